/*
 * Checks that, when no download component is present, GameDownloadManager.bind reports one
 * onDownloadFailed call with a null info to its listener.
 */
package com.ss.union.game.sdk.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadManagerTest {

    @Test
    public void withoutDownloadComponentBindReportsFailure() {
        // This precondition must hold in the test runtime; the rest of the test depends on it.
        assertFalse(GameDownloadManager.hasDownloadComponent());
        final List<Object> failures = new ArrayList<>();
        // The listener's other callbacks do nothing, so only failure calls are recorded.
        GameDownloadManager.bind(RuntimeEnvironment.getApplication(), 1L, "app", "com.example", "", "https://example.com/app.apk",
                new GameDownloadStatusChangeListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadStart() {
                    }

                    @Override
                    public void onDownloadActive(GameDownloadShortInfo info, int percent) {
                    }

                    @Override
                    public void onDownloadPaused(GameDownloadShortInfo info, int percent) {
                    }

                    @Override
                    public void onDownloadFailed(GameDownloadShortInfo info) {
                        // String.valueOf turns a null info into "null", so the expected list
                        // ["null"] means exactly one failure call whose info was null.
                        failures.add(String.valueOf(info));
                    }

                    @Override
                    public void onDownloadFinished(GameDownloadShortInfo info) {
                    }

                    @Override
                    public void onInstalled(GameDownloadShortInfo info) {
                    }
                });
        assertEquals(Arrays.asList("null"), failures);
    }
}
