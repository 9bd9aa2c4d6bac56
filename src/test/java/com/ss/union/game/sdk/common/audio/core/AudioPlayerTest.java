package com.ss.union.game.sdk.common.audio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.audio.inter.AudioPlayListenerAdapter;
import com.ss.union.game.sdk.common.audio.inter.IAudioControl;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void playsAnAssetLoopingThenPausesAndStops() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // Robolectric's media player decodes nothing: every source lasts 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        final List<String> events = new ArrayList<>();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.isPlaying());
        assertEquals("assets://music_suwei.mp3", player.getPlayUrl());

        player.pause();
        assertFalse(player.isPlaying());
        player.stop();
        assertNull(player.getPlayUrl());
        assertEquals(Arrays.asList("play", "pause", "stop"), events);
    }
}
