/*
 * Debug actions that report or show the SDK version and start or stop background music.
 */
package com.ss.union.game.sdk.core.debug;

public interface IDebugService {
    String getSdkVersion();

    void playBackgroundMusic();

    void showSdkVersion();

    void stopBackgroundMusic();
}
