/*
 * Drives LGAudioPlayer through Robolectric's shadow MediaPlayer and AudioManager. Each test gets a
 * player from newAudioPlayer and often registers an AudioPlayListenerAdapter that records
 * callbacks. The test then plays an asset or URL and advances the main looper so that preparation
 * and callbacks run before asserting on isPlaying, getPlayUrl and the shadow player state.
 * Audio-focus handling is exercised by calling the focus listener that the player registered with
 * the AudioManager.
 */
package com.ss.union.game.sdk.common.audio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ss.union.game.sdk.common.audio.inter.AudioPlayListenerAdapter;
import com.ss.union.game.sdk.common.audio.inter.IAudioControl;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Before
    public void setUp() {
        // Initialises the SDK's application context before each test, ahead of creating any
        // player.
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // Robolectric's media player decodes nothing: every source lasts 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
    }

    @Test
    public void playsAnAssetLoopingThenPausesAndStops() {
        final List<String> events = new ArrayList<>();
        // Looping is set before the listener is registered; the builder calls chain and return the
        // control used below.
        IAudioControl player = LGAudioPlayer.newAudioPlayer().setLooping(true).registerPlayListener(new AudioPlayListenerAdapter() {
            @Override
            public void onPlay() {
                events.add("play");
            }

            @Override
            public void onPlayCompletion() {
                events.add("completion");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }
        });

        player.playAsset("music_suwei.mp3");
        // Five seconds is longer than the 2 s every source lasts here. The list at the end holds
        // no "completion", so looping kept the asset playing past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.isPlaying());
        assertEquals("assets://music_suwei.mp3", player.getPlayUrl());

        player.pause();
        assertFalse(player.isPlaying());
        player.stop();
        // After stop the play URL is cleared to null.
        assertNull(player.getPlayUrl());
        assertEquals(Arrays.asList("play", "pause", "stop"), events);
    }

    @Test
    public void focusRegainResumesOnlyPlaybackItPaused() {
        IAudioControl player = LGAudioPlayer.newAudioPlayer();
        player.playAsset("music_suwei.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Playing made the player request audio focus, so the test takes the listener from the
        // last request and calls it as the system would.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        // A transient loss pauses playback, and the following gain resumes it because that pause
        // came from the focus loss.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // This pause comes from the caller, so the next gain must leave playback paused.
        player.pause();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void failedSourcesAreReportedAndTheirPlayersReleased() {
        final List<MediaPlayer> created = new ArrayList<>();
        // Players are recorded in creation order: index 0 is the one play() makes and index 1 the
        // one getAudioDuration makes.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(mediaPlayer));
        // Setting this URL as a data source throws an IOException, so play() reports the error
        // without any looper idling, and errors holds exactly 1 entry.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://audio.example/missing.mp3"), new IOException("missing"));
        final List<String> errors = new ArrayList<>();
        IAudioControl player = LGAudioPlayer.newAudioPlayer().registerPlayListener(new AudioPlayListenerAdapter() {
            @Override
            public void onError(int code, String msg) {
                errors.add(msg);
            }
        });
        player.play("https://audio.example/missing.mp3");
        assertEquals(1, errors.size());
        player.release();
        // release must also end the player that failed to take its source.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());

        // A source that fails to prepare lasts 0 ms, and its player is released.
        final int[] duration = {-1};
        // duration starts at -1, so reading 0 afterwards shows the callback ran and was given 0.
        LGAudioPlayer.getAudioDuration("https://audio.example/song.mp3", d -> duration[0] = d);
        // Calling the error listener stands for a failed prepare of the player that
        // getAudioDuration created.
        shadowOf(created.get(1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(0, duration[0]);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(1)).getState());
    }
}
