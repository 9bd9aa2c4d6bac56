/*
 * Static entry points for audio: one measures a source's duration with a throwaway MediaPlayer,
 * and the other hands out AudioControlPlayer instances. The measurement reports to
 * IAudioDurationListener with the prepared duration, or with 0 when setup throws or preparation
 * fails. Each of those paths releases the temporary player afterwards.
 */
package com.ss.union.game.sdk.common.audio.core;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ss.union.game.sdk.common.audio.inter.IAudioControl;
import com.ss.union.game.sdk.common.audio.inter.IAudioDurationListener;

/**
 * @brief 音频控制入口
 */
public class LGAudioPlayer {
    /**
     * @brief 获取音频时长
     * @param audioUrl 音频 URL
     * @param listener 时长回调
     */
    public static void getAudioDuration(String audioUrl, final IAudioDurationListener listener) {
        // With no listener, no player is created at all, because nobody would receive the result.
        if (listener != null) {
            final MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The duration is read before release, in milliseconds as MediaPlayer
                        // reports it.
                        listener.onDuration(mp.getDuration());
                        try {
                            mp.release();
                        } catch (Throwable e) {
                        }
                    }
                });
                // A failed preparation is reported as a duration of 0 too.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        listener.onDuration(0);
                        mp.release();
                        return true;
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                listener.onDuration(0);
                mediaPlayer.release();
            }
        }
    }

    /**
     * @brief 创建一个新的音频播放器
     * @return 音频播放器
     */
    public static IAudioControl newAudioPlayer() {
        // Each call returns a separate player with its own MediaPlayer, state and listener.
        return AudioControlPlayer.create();
    }
}
