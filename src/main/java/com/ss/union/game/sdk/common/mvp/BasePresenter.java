/*
 * Holds the view a presenter is attached to and routes toast and loading calls to it, dropping
 * them silently before attach or after detach clears the view.
 */
package com.ss.union.game.sdk.common.mvp;

public abstract class BasePresenter<T extends BaseView> implements IPresenter<T> {
    protected T mView;

    @Override
    public void attach(T view) {
        this.mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    protected void toast(String msg) {
        if (null != mView) {
            mView.toast(msg);
        }
    }

    protected void showLoading() {
        if (null != mView) {
            mView.showLoading();
        }
    }

    protected void hideLoading() {
        if (null != mView) {
            mView.hideLoading();
        }
    }

}
