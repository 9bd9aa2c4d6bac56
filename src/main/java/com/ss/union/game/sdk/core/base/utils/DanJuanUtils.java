// Stand-in for the virtual-app container, which this project lacks: whether the game runs inside
// it. No marker of that container is known here, so the game never counts as running in it and
// there is nothing to report.
package com.ss.union.game.sdk.core.base.utils;

import android.content.Context;

public class DanJuanUtils {
    public static void init(Context context) {
    }

    /**
     * Always false, so no caller's in-container path runs.
     */
    public static boolean isRunningDanJuanVirtual() {
        return false;
    }

    public static void reportEvent() {
    }
}
