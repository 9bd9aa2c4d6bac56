/*
 * Static entry points that delegate to the CpsManager singleton; whichever is called first creates
 * it, which reads the CPS asset on the calling thread.
 */
package com.ss.union.game.sdk.core.base.cps;

public class CPSHelper {

    public static boolean isEnable() {
        return CpsManager.getInstance().isEnable();
    }

    public static boolean isSimpleCpsChannel() {
        return CpsManager.getInstance().isSimpleCpsChannel();
    }

    public static boolean isPushEnable() {
        return CpsManager.getInstance().isPushEnable();
    }

    public static String replace(String sdkString) {
        return CpsManager.getInstance().replace(sdkString);
    }

    public static String getAdCpsCodeId(String adLocationCodeId) {
        return CpsManager.getInstance().getAdCpsCodeId(adLocationCodeId);
    }
}
