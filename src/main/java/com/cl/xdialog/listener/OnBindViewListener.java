/*
 * Single-method callback that receives a BindViewHolder, so the implementer can set up the views
 * it holds.
 */
package com.cl.xdialog.listener;

import com.cl.xdialog.base.BindViewHolder;

public interface OnBindViewListener {
    void bindView(BindViewHolder holder);
}
