package com.ss.union.game.sdk.core.base.utils;

import android.content.Context;

/**
 * Whether the game runs inside the virtual-app container. No marker of that container is known
 * here, so the game never counts as running in it and there is nothing to report.
 */
public class DanJuanUtils {
    public static void init(Context context) {
    }

    public static boolean isRunningDanJuanVirtual() {
        return false;
    }

    public static void reportEvent() {
    }
}
