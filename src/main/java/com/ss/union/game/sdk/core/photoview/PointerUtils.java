package com.ss.union.game.sdk.core.photoview;

import android.view.MotionEvent;

class PointerUtils {

    /**
     * The index of the pointer that went down or up in an ACTION_POINTER_* action.
     */
    static int getPointerIndex(int action) {
        // Pass the raw getAction(); getActionMasked() has these bits cleared. Example: 0x0105
        // (ACTION_POINTER_DOWN of a second pointer) gives (0x0100) >> 8 = 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
