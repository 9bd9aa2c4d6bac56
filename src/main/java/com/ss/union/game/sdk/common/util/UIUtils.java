/*
 * Reads display metrics and configuration from the application's resources. Before
 * GlobalApplicationUtils is set it falls back to the system resources. These values serve dp
 * conversion, screen size, orientation and larger touch targets.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class UIUtils {

    private static Resources resources() {
        Context context = GlobalApplicationUtils.getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int dip2Px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, which truncates to 28.
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }

    public static float getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static boolean isHorizontalScreen() {
        return resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Grows the view's touch area by dp on every side through a TouchDelegate on its parent, once
     * the parent has been laid out.
     */
    public static void expandClickRegion(final View view, final int dp) {
        // The view must already be attached to a parent that is a View. The new TouchDelegate
        // replaces any the parent had, so one parent can widen only one child this way.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int px = dip2Px(dp);
                // Negative insets grow the rect outward: a 100x40 hit rect with px 12 becomes
                // 124x64.
                rect.inset(-px, -px);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
