package com.ss.union.game.sdk.common.ui.floatview;

/**
 * Keeps the float view's on-screen position between showings.
 */
public interface IFloatViewState {
    int getX();

    int getY();

    /**
     * Saved values are what getX and getY return on the next showing.
     */
    void saveX(int x);

    void saveY(int y);
}
