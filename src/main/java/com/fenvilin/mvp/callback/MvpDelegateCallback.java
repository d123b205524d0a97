package com.fenvilin.mvp.callback;

/**
 * What a delegate needs from the activity or fragment it works for.
 * V is the MvpView, P its MvpPresenter (plain type parameters: this file is compiled before Kotlin).
 */
public interface MvpDelegateCallback<V, P> {
    P createPresenter();

    P getPresenter();

    void setPresenter(P presenter);

    V getMvpView();
}
