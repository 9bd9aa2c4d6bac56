package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Height of the window part hidden at the bottom; below a quarter of the window it is taken
     * for the navigation bar and counts as 0.
     */
    private static int keyboardHeight(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // visible.bottom is in the root view's coordinates. Example: height 2000 and bottom 1400
        // give 600, above 500, so 600 is the keyboard height. Bottom 1880 gives 120, so 0 is
        // returned.
        int hidden = root.getHeight() - visible.bottom;
        return hidden > root.getHeight() / 4 ? hidden : 0;
    }

    public static boolean isSoftShowing(Activity activity) {
        return keyboardHeight(activity) > 0;
    }

    /**
     * Opens the soft keyboard for the focused view of the context's activity.
     */
    public static void showKeyboard(Context context) {
        Activity activity = ActivityUtils.unwrap(context);
        // With no activity or no focused view there is nothing to attach the keyboard to, and the
        // call does nothing.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Reports each change of the keyboard's height from the decor view's layout passes until
     * release is called.
     */
    public static KeyboardObserver observeKeyboard(final Activity activity, final OnKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so a layout pass with no keyboard reports nothing. The first report is
            // always a show.
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                int height = keyboardHeight(activity);
                if (height != lastHeight) {
                    lastHeight = height;
                    if (height > 0) {
                        listener.keyboardShow(height);
                    } else {
                        // height is always 0 here.
                        listener.keyboardHide(height);
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new KeyboardObserver() {
            @Override
            public void release() {
                // Until this runs, the decor view keeps the listener, and with it the activity and
                // the caller's listener.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
    }

    public interface KeyboardObserver {
        void release();
    }

    public interface OnKeyboardChangeListener {
        void keyboardShow(int height);

        void keyboardHide(int height);
    }
}
