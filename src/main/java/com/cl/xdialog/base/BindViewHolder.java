package com.cl.xdialog.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the dialog's inflated root view and caches the child views looked up by id.
 */
public class BindViewHolder {
    private final View bindView;
    private final SparseArray<View> views = new SparseArray<>();

    public BindViewHolder(View view) {
        this.bindView = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = bindView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
