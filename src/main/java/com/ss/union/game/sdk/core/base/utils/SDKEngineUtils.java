/*
 * Detects a Unity host once by looking for the Unity player class; isUnityEngine reports false
 * until init has run.
 */
package com.ss.union.game.sdk.core.base.utils;

import android.content.Context;

/**
 * Which game engine hosts the SDK, found once at init.
 */
public class SDKEngineUtils {
    private static boolean unityEngine;

    public static void init(Context context) {
        try {
            // Passing false for initialize only locates the class and does not run its static
            // set-up.
            Class.forName("com.unity3d.player.UnityPlayer", false, context.getClassLoader());
            unityEngine = true;
        } catch (Throwable t) {
            unityEngine = false;
        }
    }

    public static boolean isUnityEngine() {
        return unityEngine;
    }
}
