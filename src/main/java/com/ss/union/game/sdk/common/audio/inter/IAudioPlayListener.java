/*
 * Player callbacks for preparation, play, pause, stop, completion, buffering, block start and end,
 * seek start and end, progress and errors.
 */
package com.ss.union.game.sdk.common.audio.inter;

/**
 * @brief 播放状态监听
 */
public interface IAudioPlayListener {
    void onBufferingUpdate(int percent);

    void onPlayProgress(int position, int duration, int bufferPercent);

    void onError(int code, String msg);

    void onPrepare();

    void onPlay();

    void onStop();

    void onPlayCompletion();

    void onPause();

    void onBlockStart();

    void onBlockEnd();

    void onSeekStart();

    void onSeekEnd();
}
