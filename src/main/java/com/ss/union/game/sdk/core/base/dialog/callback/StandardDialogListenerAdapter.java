package com.ss.union.game.sdk.core.base.dialog.callback;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * Handles no click, so every button closes the page unless a subclass says otherwise.
 */
public class StandardDialogListenerAdapter implements DialogCallback {
    /**
     * Override only the events you need. show does nothing here.
     */
    @Override
    public void show(BaseFragment fragment) {
    }

    /**
     * false lets the dialog go back as usual.
     */
    @Override
    public boolean onBackClick(BaseFragment fragment) {
        return false;
    }

    @Override
    public boolean onCloseClick(BaseFragment fragment) {
        return false;
    }

    @Override
    public boolean onWeaknessBtnClick(BaseFragment fragment) {
        return false;
    }

    @Override
    public boolean onEnhanceBtnClick(BaseFragment fragment) {
        return false;
    }
}
