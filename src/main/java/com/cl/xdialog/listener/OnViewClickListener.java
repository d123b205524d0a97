/*
 * Single-method click callback that receives a BindViewHolder, the clicked View and an XDialog
 * instance.
 */
package com.cl.xdialog.listener;

import android.view.View;

import com.cl.xdialog.XDialog;
import com.cl.xdialog.base.BindViewHolder;

public interface OnViewClickListener {
    void onViewClick(BindViewHolder mViewHolder, View view, XDialog mDialog);
}
