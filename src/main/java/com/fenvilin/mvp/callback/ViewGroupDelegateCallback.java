package com.fenvilin.mvp.callback;

import android.os.Parcelable;

/**
 * A view group's delegate callback also reaches the view's own state saving.
 */
public interface ViewGroupDelegateCallback<V, P> extends MvpDelegateCallback<V, P> {
    Parcelable superOnSaveInstanceState();

    void superOnRestoreInstanceState(Parcelable state);
}
