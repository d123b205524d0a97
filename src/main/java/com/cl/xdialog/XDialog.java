/*
 * Builder writes each setting straight into one XDialog instance, create hands that instance back,
 * and show adds it through the Builder's FragmentManager. onCreateView inflates the layout and
 * wires a click handler on each listed id. Each handler passes the view holder, the clicked view
 * and the dialog to one listener. onStart then sizes and places the window.
 */
package com.cl.xdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cl.xdialog.base.BindViewHolder;
import com.cl.xdialog.listener.OnViewClickListener;

/**
 * A DialogFragment built from a layout resource through {@link Builder}: width as a share of the
 * screen width, gravity, and click listeners on the given view ids handed to an
 * {@link OnViewClickListener}.
 */
public class XDialog extends DialogFragment {
    private static final String TAG = "XDialog";

    private FragmentManager fragmentManager;
    private int layoutRes;
    /**
     * Without setScreenWidthAspect, the window keeps wrap-content width, and its height is always
     * wrap-content.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;
    private int[] clickIds = new int[0];
    private OnViewClickListener onViewClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area, and theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        final BindViewHolder holder = new BindViewHolder(view);
        for (int id : clickIds) {
            View child = view.findViewById(id);
            // Listed ids that are not found in the inflated layout are skipped.
            if (child != null) {
                child.setOnClickListener(v -> {
                    // The listener is read at click time, so clicks do nothing while it is null.
                    if (onViewClickListener != null) {
                        onViewClickListener.onViewClick(holder, v, XDialog.this);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, once the dialog's window exists. The transparent
        // background lets the layout's own background show.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
        }
    }

    /** Shows the dialog through the FragmentManager given to the Builder. */
    public XDialog show() {
        show(fragmentManager, TAG);
        return this;
    }

    public static class Builder {
        private final XDialog dialog = new XDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        /** Width as the given share (0..1) of the screen width. */
        public Builder setScreenWidthAspect(Context context, float widthAspect) {
            // A 1080px-wide screen with an aspect of 0.8 gives a width of 864px, and the cast
            // drops any fraction.
            dialog.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthAspect);
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder addOnClickListener(int... ids) {
            // Each call replaces the whole id list instead of adding to it, so all ids must be
            // passed in one call.
            dialog.clickIds = ids;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            dialog.onViewClickListener = listener;
            return this;
        }

        public XDialog create() {
            return dialog;
        }
    }
}
