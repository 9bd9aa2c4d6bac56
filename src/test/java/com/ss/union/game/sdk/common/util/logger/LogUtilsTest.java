/*
 * Checks LogUtils. With the switch on, log() writes to logcat under a "V_GAME-" tag, appends a
 * formatted entry to logsCache and hands that same entry to each listener. Delivery still works
 * when one listener unregisters itself during dispatch. Disk.log formats its arguments and appends
 * them to a file under filesDir/logs, written on another thread.
 */
package com.ss.union.game.sdk.common.util.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.union.game.sdk.common.callback.ILogListener;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GlobalApplicationUtils.init(context);
    }

    @Test
    public void consoleLogGoesToLogcatTheCacheAndListeners() {
        // Turns console logging on for this test.
        LogUtils.updateLogSwitch(true);
        final List<String> entries = new ArrayList<>();
        ILogListener listener = new ILogListener() {
            @Override
            public void log(String tag, String msg, String logEntry) {
                entries.add(logEntry);
            }
        };
        // Registered ahead of the recording listener, so that it removes itself during the same
        // dispatch; the test then checks that the later listener still receives the entry.
        LogUtils.registerLogListener(new ILogListener() {
            @Override
            public void log(String tag, String msg, String logEntry) {
                // A listener may leave inside its own callback.
                LogUtils.unRegisterLogListener(this);
            }
        });
        LogUtils.registerLogListener(listener);
        LogUtils.log("Flow", "step 50%");
        // Listener delivery is awaited by running the main looper before the entries are read.
        shadowOf(Looper.getMainLooper()).idle();
        LogUtils.unRegisterLogListener(listener);

        assertEquals("step 50%", ShadowLog.getLogsForTag("V_GAME-Flow").get(0).msg);
        // The cached entry ends with a newline, the tag in 【】 brackets, a full-width colon, the
        // message and a final newline; anything before the first newline is not checked.
        assertTrue(LogUtils.logsCache.getLast().endsWith("\n【V_GAME-Flow】：step 50%\n"));
        assertEquals(LogUtils.logsCache.getLast(), entries.get(0));
    }

    @Test
    public void diskLogIsAppendedToTheDaysFile() throws Exception {
        // "%d" with 42 gives "saved 42".
        LogUtils.Disk.log("saved %d", 42);
        File dir = new File(context.getFilesDir(), "logs");
        // The file is written on the printer's own thread.
        String written = "";
        // Polls at most 100 times, 50 ms apart (about 5 s), rereading the first file in the folder
        // until the line shows up.
        for (int i = 0; i < 100 && !written.contains("DEBUG/V_GAME: saved 42\n"); i++) {
            Thread.sleep(50);
            File[] files = dir.listFiles();
            written = files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        }
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // One file only, whose name ends in an underscore, eight digits, then "_0.l".
        assertTrue(files[0].getName().matches(".*_\\d{8}_0\\.l"));
        assertTrue(written.contains("DEBUG/V_GAME: saved 42\n"));
    }
}
