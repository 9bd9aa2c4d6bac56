/*
 * Exercises the event pipeline after the init steps it needs. The tests cover the event header's
 * ids, storing an event and then uploading and deleting it, keeping it while offline, the timed
 * upload surviving a missing strategy, quitting the guarded event thread, and a single send before
 * consent. Progress on the background event thread is observed through log messages gathered by a
 * listener, through a latch task queued behind earlier work, and through polling with
 * CoreTestEnv.waitFor.
 */
package com.ss.union.game.sdk.core.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.CoreTestEnv;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.SdkInitializer;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EventPipelineTest {
    /**
     * A concurrent list, since the log listener adds to it while the test thread reads it in
     * waitFor.
     */
    private final List<String> logs = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The steps of GameSdkCoreInit that the event pipeline rests on.
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        ConfigManager.init();
        AppIdManager.init();
        CoreNetClient.init(app, AppIdManager.sdkDemoAid());
        PageStater.init(app, null);
        LogUtils.updateLogSwitch(true);
        // Every log message is recorded, so a test can wait for a given message such as the upload
        // success text.
        LogUtils.registerLogListener((tag, msg, entry) -> logs.add(msg));
    }

    /** Waits until the event thread has run everything handed to it so far. */
    private static void awaitEventThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TeaSafeThread.getInst().ensureTeaThreadLite(done::countDown);
        // Ten seconds bound the wait; a thread that never reaches the latch fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void headerCarriesTheAnalyticsIds() {
        SdkInitializer.initSdk();
        // Init posts work to the main looper, so that work is run before the header is read.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject header = EventJSONHeaders.getInstance().getJSONObject();
        assertFalse(TextUtils.isEmpty(AppLogManager.getInstance().getDid()));
        assertEquals(AppLogManager.getInstance().getDid(), header.optString("bd_did"));
        assertEquals(AppLogManager.getInstance().getIid(), header.optString("install_id"));
        assertFalse(TextUtils.isEmpty(header.optString("oaid")));
    }

    @Test
    public void storedEventsAreUploadedAndDeleted() throws Exception {
        // The ids and device fields that SDK init puts into the header.
        EventJSONHeaders.getInstance().updateDid("1001");
        EventJSONHeaders.getInstance().updateIid("2002");
        EventJSONHeaders.getInstance().update("device_brand", "robolectric");
        List<Long> rows = new CopyOnWriteArrayList<>();
        // Records the row id of each stored event; the other callbacks are not needed here.
        PageStater.registerLogRequestCallback(new PageStater.EventRequestTraceCallback() {
            @Override
            public void onLogRequestResult(boolean success, List<Long> sendFailedEvent) {
            }

            @Override
            public void onEventInsertResult(boolean insertSuccess, String eventName, long dbRow) {
                rows.add(dbRow);
            }

            @Override
            public void onEventDeleteResult(boolean deleteSuccess, String eventName, long deleteNum) {
            }

            @Override
            public void onEventDiscard(int eventNum) {
            }

            @Override
            public void onEventExpired(List<Long> expiredEvent) {
            }
        });

        PageStater.onEvent("lg_test_level_up", Collections.singletonMap("level", "3"));
        PageStater.eagerFlush();
        // Upload is done once the success message is logged and no event is left in the table.
        CoreTestEnv.waitFor(() -> logs.contains("发送日志成功") && EventDatabase.getInstance().queryEventCount() == 0);
        assertTrue(rows.get(0) > 0);
        // Unregisters so the callback does not reach into later tests.
        PageStater.registerLogRequestCallback(null);
    }

    @Test
    public void eventsStayStoredWithoutNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) GlobalApplicationUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device is offline as far as the pipeline can tell.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Lets earlier queued work finish so the stored count is a stable baseline.
        awaitEventThread();
        long stored = EventDatabase.getInstance().queryEventCount();

        PageStater.onEvent("lg_test_offline", new JSONObject());
        PageStater.eagerFlush();
        awaitEventThread();
        // The flush without network keeps the new event in the table, one more than before.
        assertEquals(stored + 1, EventDatabase.getInstance().queryEventCount());
    }

    @Test
    public void timedUploadOutlivesAMissingStrategy() throws Exception {
        // Robolectric empties the event thread's queue after each test, timer included.
        ReflectionHelpers.setStaticField(EventScheduler.class, "timerStarted", false);
        InitConfig none = new InitConfig();
        // A config with no upload strategy, whose timer is then run for five minutes of
        // main-looper time; the thread has to keep working afterwards.
        none.uploadStrategy = null;
        PageStater.init(RuntimeEnvironment.getApplication(), none);
        awaitEventThread();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        awaitEventThread();

        int[] handled = {0};
        InitConfig counting = new InitConfig();
        counting.uploadStrategy = () -> ++handled[0];
        PageStater.init(RuntimeEnvironment.getApplication(), counting);
        // As the assert expects, 61 seconds of looper time let the restarted timer fire, and each
        // firing raises the count through the new strategy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitEventThread();
        assertTrue(handled[0] > 0);
    }

    @Test
    public void quitEndsTheGuardedEventThread() throws Exception {
        // A second thread, apart from the shared getInst one, is built through its declared
        // constructor with access forced on.
        Constructor<TeaSafeThread> create = TeaSafeThread.class.getDeclaredConstructor(String.class);
        create.setAccessible(true);
        TeaSafeThread thread = create.newInstance("quit-test");
        thread.start();
        thread.install(null);
        // A task still running when quit() is called: the quit drops the tasks queued behind it.
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch finish = new CountDownLatch(1);
        thread.ensureTeaThreadLite(() -> {
            running.countDown();
            try {
                finish.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The first task is confirmed running before quit is called.
        assertTrue(running.await(10, TimeUnit.SECONDS));

        thread.quit();
        finish.countDown();
        // After the running task is released, the thread has to end within five seconds.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void sendsOneEventBeforeConsent() throws Exception {
        int[] result = {0};
        // Sends one event with the given name and label; the callback records success as 1 and
        // failure as -1, and the test waits until either is set.
        NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_disagree", new NoneDidUploadStrategy.SendLogCallback() {
            @Override
            public void onSuccess() {
                result[0] = 1;
            }

            @Override
            public void onFailure() {
                result[0] = -1;
            }
        });
        CoreTestEnv.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }
}
