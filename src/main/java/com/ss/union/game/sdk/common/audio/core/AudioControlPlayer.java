package com.ss.union.game.sdk.common.audio.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.audio.inter.IAudioControl;
import com.ss.union.game.sdk.common.audio.inter.IAudioPlayListener;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

/**
 * @brief 音频播放器
 */
class AudioControlPlayer implements IAudioControl {
    /**
     * @brief 处于异常状态，无法播放
     */
    private static final int STATE_ERROR = -1;
    /**
     * @brief 处于闲置状态（各状态的初始状态）
     */
    private static final int STATE_IDLE = 0;
    /**
     * @brief 处于准备的状态
     */
    private static final int STATE_PREPARING = 1;
    /**
     * @brief 已准备就绪
     */
    private static final int STATE_PREPARED = 2;
    /**
     * @brief 处于播放状态
     */
    private static final int STATE_PLAYING = 3;
    /**
     * @brief 处于暂停状态
     */
    private static final int STATE_PAUSED = 4;
    /**
     * @brief 播放完成（未设置循环播放）
     */
    private static final int STATE_COMPLETED = 5;
    /**
     * @brief 即将调用播放或者暂停
     */
    private static final int PENDING_PLAY_OR_PAUSE = 6;
    /**
     * @brief 播放状态
     */
    private int playState = STATE_IDLE;
    /**
     * @brief 目标播放状态
     */
    private int targetState = STATE_IDLE;
    /**
     * @brief 是否因为音频焦点丢失而暂停播放
     */
    private boolean pausedByFocusLoss = false;
    /**
     * @brief 媒体播放器
     */
    private MediaPlayer mediaPlayer;
    /**
     * @brief 播放链接
     */
    private String playUrl;
    /**
     * @brief 缓冲进度
     */
    private int bufferPercentage = 0;
    /**
     * @brief 是否循环播放
     */
    private boolean looping = false;
    /**
     * @brief 左侧声音大小
     */
    private float leftVolume = 1.0f;
    /**
     * @brief 右侧声音大小
     */
    private float rightVolume = 1.0f;
    /**
     * @brief 播放监听
     */
    private IAudioPlayListener playListener;
    /**
     * @brief 进度更新
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run reschedules itself through updateProgress, so one post keeps the loop going
            // until it is cancelled or playState leaves STATE_PLAYING.
            updateProgress();
        }
    };

    /**
     * @brief 准备回调
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // stop() leaves a preparing player untouched, so play(path) can create a new player
            // while the old one is still preparing. When the old one finishes it no longer matches
            // mediaPlayer, and the else branch stops and releases it.
            if (mp == mediaPlayer) {
                playState = STATE_PREPARED;

                // Calls made while preparing only set targetState, and each branch replays the
                // last such request now that isPrepared() is true. STATE_COMPLETED or STATE_ERROR
                // in targetState leaves the player prepared and idle.
                if (targetState == PENDING_PLAY_OR_PAUSE) {
                    /**
                     * 若收到即将播放或者即将暂停的状态，则在准备完成后调用播放或暂停
                     */
                    playOrPause();
                } else if (targetState == STATE_PLAYING) {
                    play();
                } else if (targetState == STATE_PAUSED) {
                    pause();
                } else if (targetState == STATE_IDLE) {
                    // targetState is STATE_IDLE here only after a stop() during preparation, so
                    // the fresh player is released instead of started.
                    stop();
                }
            } else {
                try {
                    mp.stop();
                    mp.reset();
                    mp.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * @brief 播放完成回调
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;

            // Progress is reported at the full duration first, so a listener sees the end reached
            // before onPlayCompletion.
            notifyPlayProgress(getDuration(), getDuration(), getBufferPercentage());
            notifyPlayCompletion();
            // playState stays STATE_COMPLETED, which still passes isPrepared(), so a later play()
            // can call start on this player again.
            cancelProgressUpdates();
        }
    };

    /**
     * @brief 缓冲回调
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Stored so that getBufferPercentage and every progress report carry the latest value.
            bufferPercentage = percent;
            notifyBufferingUpdate(percent);
        }
    };
    /**
     * @brief 媒体播放器错误监听
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            String msg = "无法播放此音频。";
            // The extra code is checked first, so an IO or timeout extra gives the network message
            // even when what is MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK.
            if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                msg = "网络出错";
            } else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                msg = "抱歉，该音频不适合在此设备上播放。";
            }
            msg += "(" + what + "," + extra + ")";
            notifyError(what, msg);
            cancelProgressUpdates();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };
    /**
     * @brief 音频指针跳转完成
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            notifySeekEnd();
        }
    };
    /**
     * @brief 信息回调，例如卡顿
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    notifyBlockStart();
                    break;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    notifyBlockEnd();
                    break;
                }
            }
            // Returning false leaves the info unhandled; only buffering start and end are passed
            // on, as block start and block end.
            return false;
        }
    };
    /**
     * Bound to the main looper, so progress reports run on the main thread. Only progressRunnable
     * is ever posted to it, which lets cancelProgressUpdates clear it with a null token.
     */
    private Handler handler;
    AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    if (pausedByFocusLoss) {
                        pausedByFocusLoss = false;
                        // Resuming resets both channels to 1.0, replacing any volume set earlier
                        // through setVolume.
                        setVolume(1.0f, 1.0f);
                        play();
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // All three loss kinds, including the duckable one, pause rather than lower the
                // volume. The flag marks the pause so that a later gain resumes it.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    if (isPlaying()) {
                        pausedByFocusLoss = true;
                        pause();
                    }
                    break;
                }
            }
        }
    };
    /**
     * @brief 高版本播放焦点设置对象
     */
    private AudioFocusRequest focusRequest;
    /**
     * @brief 资源前缀
     */
    private static final String ASSETS_PREFIX = "assets://";

    /**
     * Private, so instances come only through create(); the audio manager is fetched here from the
     * GlobalApplicationUtils context.
     */
    private AudioControlPlayer() {
        initHandler();
        initAudioManager();
    }

    public static AudioControlPlayer create() {
        return new AudioControlPlayer();
    }

    private void notifyBufferingUpdate(int percent) {
        if (playListener != null) {
            playListener.onBufferingUpdate(percent);
        }
    }

    private void notifyPlayProgress(int position, int duration, int bufferPercent) {
        if (playListener != null) {
            playListener.onPlayProgress(position, duration, bufferPercent);
        }
    }

    private void notifyError(int code, String msg) {
        if (playListener != null) {
            playListener.onError(code, msg);
        }
        abandonAudioFocus();
    }

    /**
     * @return 媒体播放器是否有效
     */
    private boolean isPrepared() {
        // True for STATE_PREPARED, STATE_PLAYING, STATE_PAUSED and STATE_COMPLETED. Position,
        // duration, start, pause and seekTo calls on the MediaPlayer are all guarded by it.
        return mediaPlayer != null
                &&
                playState != STATE_ERROR
                &&
                playState != STATE_IDLE
                &&
                playState != STATE_PREPARING;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    private void updateProgress() {
        // Removing the pending tick first keeps at most one progress runnable queued.
        cancelProgressUpdates();
        if (playState == STATE_PLAYING) {
            int position = getCurrentPosition();
            // The next run is aimed at the next whole second, and a report goes out only when the
            // position is within the first 100 ms of a second, with values rounded down. At 2350
            // ms nothing is sent and the next run comes after 650 ms. At 3040 ms with a duration
            // of 65432 ms it reports 3000 of 65000 and waits 960 ms.
            int offset = position % 1000;
            if (offset < 100) {
                notifyPlayProgress(position / 1000 * 1000, getDuration() / 1000 * 1000, getBufferPercentage());
            }
            handler.postDelayed(progressRunnable, 1000 - offset);
        }
    }

    private void cancelProgressUpdates() {
        // The null token removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void prepareMediaPlayer() {
        try {
            // Setting PREPARING before the player exists keeps isPrepared() false, so play, pause
            // and stop calls are stored in targetState until onPrepared.
            playState = STATE_PREPARING;
            notifyPrepare();
            mediaPlayer = new MediaPlayer();
            if (playUrl.startsWith(ASSETS_PREFIX)) {
                // The prefix is stripped and the rest is opened as an asset file descriptor. That
                // descriptor is closed as soon as setDataSource has read its offset and length.
                AssetFileDescriptor afd = GlobalApplicationUtils.getContext().getAssets().openFd(playUrl.replace(ASSETS_PREFIX, ""));
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                mediaPlayer.setDataSource(playUrl);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            // Looping comes from the stored field, so a setLooping call made before a source
            // started still applies to this player.
            mediaPlayer.setLooping(looping);
            // Focus is requested before prepareAsync, so focus changes can arrive during
            // preparation. A loss at that point finds isPlaying() false and does nothing.
            requestAudioFocus();
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            // A failure goes to the error listener, which reports it and sets STATE_ERROR.
            e.printStackTrace();
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void initAudioManager() {
        audioManager = (AudioManager) GlobalApplicationUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void requestAudioFocus() {
        if (audioManager == null) {
            initAudioManager();
        }
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(focusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                // The request is built once and then reused, so abandonAudioFocusRequest receives
                // the same object that was requested.
                if (focusRequest == null) {
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                    .build())
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(focusChangeListener)
                            .build();
                }
                audioManager.requestAudioFocus(focusRequest);
            }
        }
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocus(focusChangeListener);
            } else {
                // On API 26 and up nothing was requested until focusRequest was built, so a null
                // request leaves nothing to abandon.
                if (focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                }
            }
        }
    }

    private void notifyPrepare() {
        if (playListener != null) {
            playListener.onPrepare();
        }
    }

    private void notifyPlay() {
        if (playListener != null) {
            playListener.onPlay();
        }
    }

    private void notifyStop() {
        if (playListener != null) {
            playListener.onStop();
        }
        abandonAudioFocus();
    }

    private void notifyPlayCompletion() {
        if (playListener != null) {
            playListener.onPlayCompletion();
        }
        abandonAudioFocus();
    }

    private void notifyPause() {
        if (playListener != null) {
            playListener.onPause();
        }
    }

    private void notifyBlockStart() {
        if (playListener != null) {
            playListener.onBlockStart();
        }
    }

    private void notifyBlockEnd() {
        if (playListener != null) {
            playListener.onBlockEnd();
        }
    }

    private void notifySeekStart() {
        if (playListener != null) {
            playListener.onSeekStart();
        }
    }

    private void notifySeekEnd() {
        if (playListener != null) {
            playListener.onSeekEnd();
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 until the player is prepared and after a stop, like getDuration.
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (isPrepared()) {
            // The listener is notified and the state moves to STATE_PAUSED even when nothing was
            // playing, for example from STATE_COMPLETED.
            if (isPlaying()) {
                mediaPlayer.pause();
            }
            notifyPause();
            cancelProgressUpdates();
            playState = STATE_PAUSED;
        } else {
            // Before preparation the pause is only recorded; onPrepared calls pause() again once
            // the player is ready.
            targetState = STATE_PAUSED;
        }
    }

    @Override
    public void play() {
        if (isPrepared()) {
            // start is skipped when already playing, yet onPlay still fires and the progress loop
            // restarts. The stored volume is then applied, so setVolume calls made before this
            // player existed take effect.
            if (!isPlaying()) {
                mediaPlayer.start();
            }
            playState = STATE_PLAYING;
            notifyPlay();
            updateProgress();
            mediaPlayer.setVolume(leftVolume, rightVolume);
        } else {
            targetState = STATE_PLAYING;
        }
    }

    @Override
    public void play(String path) {
        // stop() runs first because it clears playUrl; assigning the path before it would lose the
        // new value.
        stop();
        playUrl = path;
        // Setting PLAYING makes onPrepared start playback as soon as preparation finishes.
        targetState = STATE_PLAYING;
        prepareMediaPlayer();
    }

    @Override
    public void playAsset(String assetName) {
        play(ASSETS_PREFIX + assetName);
    }

    @Override
    public void playOrPause() {
        if (isPrepared()) {
            if (!isPlaying()) {
                play();
            } else {
                pause();
            }
        } else {
            // Resolved in onPrepared, which calls playOrPause() again and, as nothing is playing
            // yet, starts playback.
            targetState = PENDING_PLAY_OR_PAUSE;
        }
    }

    @Override
    public IAudioControl registerPlayListener(IAudioPlayListener playListener) {
        // Only one listener is kept, so a later registration replaces the earlier one; returning
        // this allows chaining.
        this.playListener = playListener;
        return this;
    }

    @Override
    public void release() {
        // stop() runs while the listener is still set, so releasing a prepared player still
        // delivers onStop before the listener is dropped.
        stop();
        playListener = null;
    }

    @Override
    public void seekTo(int offset) {
        // Seeks before preparation are dropped rather than deferred. onSeekStart fires here, and
        // onSeekEnd comes from the seek-complete callback.
        if (isPrepared()) {
            notifySeekStart();
            mediaPlayer.seekTo(offset);
        }
    }

    @Override
    public IAudioControl setLooping(boolean looping) {
        // Kept in the field so that the next player picks it up in prepareMediaPlayer.
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
        return this;
    }

    @Override
    public IAudioControl setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
        return this;
    }

    @Override
    public void stop() {
        // A player in the error state is released too; only stop() is not valid there.
        if (isPrepared() || playState == STATE_ERROR) {
            try {
                if (mediaPlayer != null) {
                    if (playState != STATE_ERROR) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            } catch (Throwable throwable) {
            }
            // playUrl is cleared as well, so getPlayUrl returns null after a stop until the next
            // play(path).
            playState = STATE_IDLE;
            targetState = STATE_IDLE;
            playUrl = null;
            mediaPlayer = null;
            bufferPercentage = 0;
            cancelProgressUpdates();
            notifyStop();
        } else {
            // A stop during preparation is only recorded; onPrepared sees STATE_IDLE and calls
            // stop() again to release the player.
            targetState = STATE_IDLE;
        }
    }
}
