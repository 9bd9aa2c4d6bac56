/*
 * Keeps at most one looping music player in audioControl, created through LGAudioPlayer. Each
 * player carries a listener that releases it and clears the field on error, completion or stop, so
 * a finished player is never reused. playUrl and playDefaultMusic build a fresh player only when
 * nothing is playing, or for playUrl when the URL differs. stop just releases the current player.
 */
package com.ss.union.game.sdk.core.base.debug.audio;

import com.ss.union.game.sdk.common.audio.core.LGAudioPlayer;
import com.ss.union.game.sdk.common.audio.inter.AudioPlayListenerAdapter;
import com.ss.union.game.sdk.common.audio.inter.IAudioControl;

public class BackgroundMusicPlayer {

    private static volatile BackgroundMusicPlayer instance;

    IAudioControl audioControl;

    private BackgroundMusicPlayer() {}

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static BackgroundMusicPlayer getInstance() {
        if (instance == null) {
            synchronized (BackgroundMusicPlayer.class) {
                if (instance == null) {
                    instance = new BackgroundMusicPlayer();
                }
            }
        }
        return instance;
    }

    private IAudioControl createPlayer() {
        return LGAudioPlayer.newAudioPlayer()
                .setLooping(true)
                .registerPlayListener(new AudioPlayListenerAdapter() {
                    @Override
                    public void onError(int what, String msg) {
                        super.onError(what, msg);
                        // Clearing the field here means the next play call sees null and creates a
                        // new player.
                        releasePlayer();
                    }

                    @Override
                    public void onPlayCompletion() {
                        super.onPlayCompletion();
                        releasePlayer();
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        releasePlayer();
                    }
                });
    }

    private void releasePlayer() {
        if (audioControl != null)
            audioControl.release();
        // The field is set to null even if it was already null, so after this call the field is
        // always empty.
        audioControl = null;
    }

    public void playUrl(String url) {
        // Example: "a.mp3" is playing and playUrl("a.mp3") is called, so nothing changes;
        // playUrl("b.mp3") releases the old player and starts a new one.
        if (audioControl == null || !audioControl.isPlaying() || !audioControl.getPlayUrl().equals(url)) {
            // Releasing before replacing stops the old player, so two tracks never overlap.
            releasePlayer();
            audioControl = createPlayer();
            audioControl.play(url);
        }
    }

    public void playDefaultMusic() {
        // Unlike playUrl, the track is not compared, so any music that is already playing is kept.
        if (audioControl == null || !audioControl.isPlaying()) {
            releasePlayer();
            audioControl = createPlayer();
            audioControl.playAsset("music_suwei.mp3");
        }
    }

    public void stop() {
        releasePlayer();
    }
}
