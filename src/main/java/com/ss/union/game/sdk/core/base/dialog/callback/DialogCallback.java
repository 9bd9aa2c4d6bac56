package com.ss.union.game.sdk.core.base.dialog.callback;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * Events of StandardFragmentDialog. A click method returning true has handled the click; false
 * lets the dialog go back.
 */
public interface DialogCallback {
    /**
     * fragment is the dialog page the event came from.
     */
    void show(BaseFragment fragment);

    /**
     * Every click method returns false unless it has handled the click itself.
     */
    boolean onBackClick(BaseFragment fragment);

    boolean onCloseClick(BaseFragment fragment);

    boolean onWeaknessBtnClick(BaseFragment fragment);

    boolean onEnhanceBtnClick(BaseFragment fragment);
}
