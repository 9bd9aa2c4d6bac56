/*
 * Callback that delivers a measured audio duration as one int.
 */
package com.ss.union.game.sdk.common.audio.inter;

public interface IAudioDurationListener {
    /**
     * @param duration 时长，毫秒；失败时为 0
     */
    void onDuration(int duration);
}
