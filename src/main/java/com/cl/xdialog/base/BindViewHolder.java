package com.cl.xdialog.base;

import android.view.View;

/**
 * Holds the dialog's inflated root view.
 */
public class BindViewHolder {
    private final View bindView;

    public BindViewHolder(View view) {
        this.bindView = view;
    }
}
