package com.ss.union.game.sdk.common.ui.floatview;

/**
 * Follows the lifecycle of the activity the float view belongs to.
 */
public interface IFloatView {
    /**
     * Each call mirrors the activity lifecycle event of the same name.
     */
    void onDestroyed();

    void onPaused();

    void onResumed();
}
