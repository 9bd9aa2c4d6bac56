package com.ss.union.game.sdk.common.ui.floatview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns raw touch events into down, move and up calls. The move deltas are the change since the
 * previous event, so a listener can add them to a window position.
 */
public class TouchProxy {
    private final OnTouchEventListener listener;
    private int lastX;
    private int lastY;

    public TouchProxy(OnTouchEventListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(View view, MotionEvent event) {
        // Raw coordinates are screen-based, so they stay steady while the window under the finger
        // moves.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY come from the previous handled event, so the first move gives
                // the distance from the down point.
                listener.onMove(x, y, x - lastX, y - lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onUp(x, y);
                break;
            default:
                return;
        }
        // These are updated for down, move, up and cancel; other actions return early and leave
        // them unchanged.
        lastX = x;
        lastY = y;
    }

    public interface OnTouchEventListener {
        void onDown(int rawX, int rawY);

        void onMove(int rawX, int rawY, int dx, int dy);

        void onUp(int rawX, int rawY);
    }
}
