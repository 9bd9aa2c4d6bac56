/*
 * Implements all twelve IAudioPlayListener callbacks with empty bodies, so a subclass passed to
 * IAudioControl.registerPlayListener overrides only the events it needs; every event it leaves
 * alone, errors included, is dropped without notice.
 */
package com.ss.union.game.sdk.common.audio.inter;

/**
 * Empty listener, so callers override only what they need.
 */
public class AudioPlayListenerAdapter implements IAudioPlayListener {
    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onPlayProgress(int position, int duration, int bufferPercent) {
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPlayCompletion() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onBlockStart() {
    }

    @Override
    public void onBlockEnd() {
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSeekEnd() {
    }
}
