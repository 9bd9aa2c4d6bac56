package com.ss.union.game.sdk.common.mvp;

/**
 * What a presenter may ask of its page.
 */
public interface BaseView {
    /**
     * These are the methods a presenter may call while attached.
     */
    void toast(String message);

    void showLoading();

    void hideLoading();
}
