/*
 * Controls one audio player: play a path or an asset, pause, seek, stop, query position, duration
 * and buffering, and release. The listener, looping and volume setters return the control itself,
 * so calls can be chained.
 */
package com.ss.union.game.sdk.common.audio.inter;

/**
 * @brief 音频播放控制
 */
public interface IAudioControl {
    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    String getPlayUrl();

    boolean isPlaying();

    void pause();

    void play();

    void play(String path);

    void playAsset(String assetName);

    void playOrPause();

    void release();

    void seekTo(int offset);

    void stop();

    IAudioControl registerPlayListener(IAudioPlayListener playListener);

    IAudioControl setLooping(boolean looping);

    IAudioControl setVolume(float leftVolume, float rightVolume);
}
