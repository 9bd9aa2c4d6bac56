/*
 * Checks device anti-addiction after real-name verification. A verified adult passes with no block
 * screen and no callback. A minor at noon gets 90 minutes and then the block screen, and the
 * global callback reports autoPopup with errNo -5001. A minor at night is blocked at once. An
 * unverified device sees the real-name window once, and closing it leads to a 60-minute limit.
 */
package com.ss.union.game.sdk.core.antiAddiction;

import static com.ss.union.game.sdk.core.SdkTestHost.click;
import static com.ss.union.game.sdk.core.SdkTestHost.view;
import static com.ss.union.game.sdk.core.CoreTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import com.ss.union.game.sdk.core.SdkTestHost;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.antiAddiction.device.DeviceAntiAddictionStrategy;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.impl.DeviceInfoServiceImpl;
import com.ss.union.game.sdk.core.realName.RealNameTest;
import com.ss.union.game.sdk.core.realName.b.RealNameSpStore;
import com.ss.union.game.sdk.core.realName.d.RealNameApi;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The network layer is instrumented here, so each request's "timestamp" follows Robolectric's clock,
 * which starts at 1970-01-01 08:00 China time and which these tests move on. (That also gives
 * this class a sandbox of its own.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.union.game.sdk.common.net")
public class DeviceAntiAddictionTest {
    /**
     * Robolectric's clock starts at 08:00 China time, so 4 hours gives 12:00 and 15 hours gives
     * 23:00.
     */
    private static final long NOON = TimeUnit.HOURS.toMillis(4);
    private static final long NIGHT = TimeUnit.HOURS.toMillis(15);
    /** Born 2015-06-01. */
    private static final String MINOR_ID = "110101201506010010";

    /**
     * The last result passed to the global anti-addiction callback; null means it never fired.
     */
    private LGAntiAddictionGlobalResult triggered;

    /**
     * The clock is set only after the verify answer has come, so the verify request keeps the
     * earlier clock while the check started afterwards runs at the chosen time.
     */
    private void startVerifiedAs(String idNumber, long clock) throws Exception {
        SdkTestHost.start();
        RealNameSpStore.clear(); // the stores outlive a test: start from what the stand-in says
        AntiAddictionConfig.Device.triggerAnti();
        VGameCore.getRealNameManager().setAntiAddictionGlobalCallback(result -> triggered = result);
        RealNameTest.Answer verified = new RealNameTest.Answer();
        RealNameApi.verifyRealName(idNumber, "李四", verified);
        waitFor(() -> verified.last != null);
        SystemClock.setCurrentTimeMillis(clock);
        AntiAddictionManager.getInstance().antiAddictionStart();
    }

    @Test
    public void aVerifiedAdultPasses() throws Exception {
        startVerifiedAs(RealNameTest.ADULT_ID, NOON);
        // Waits until the stored flags mark an adult, then runs three hours of main-looper time:
        // neither a block screen nor a callback may appear.
        waitFor(RealNameSpStore.DeviceFlags::getAdult);
        ShadowLooper.idleMainLooper(3, TimeUnit.HOURS);
        assertNull(view("confirm_btn"));
        assertNull(triggered);
    }

    @Test
    public void aMinorGetsTheCountdownThenTheBlockScreen() throws Exception {
        startVerifiedAs(MINOR_ID, NOON);
        // 90 minutes remain. After 89 no block screen is shown; 2 more (91 in all) pass the limit,
        // so the confirm button is there to click.
        waitFor(() -> AntiAddictionConfig.Device.remainTime() == 90);
        ShadowLooper.idleMainLooper(89, TimeUnit.MINUTES);
        assertNull(view("confirm_btn"));
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        click("confirm_btn");
        assertTrue(triggered.autoPopup);
        assertEquals(-5001, triggered.getErrNo());
    }

    @Test
    public void theCurfewBlocksAtOnce() throws Exception {
        startVerifiedAs(MINOR_ID, NIGHT);
        // At 23:00 the block screen comes without any countdown, and the stored info marks the
        // minor limit.
        waitFor(() -> view("confirm_btn") != null);
        assertTrue(AntiAddictionConfig.Device.info().isInMinorLimit);
    }

    @Test
    public void anUnverifiedDeviceGetsTheRealNameWindowOnce() throws Exception {
        SdkTestHost.start();
        boolean[] forgotten = {false};
        // Closing the device info makes the device count as unverified before the check runs.
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(new ICloseDeviceInfoCallback() {
            @Override
            public void onSuccess(String message) {
                forgotten[0] = true;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        waitFor(() -> forgotten[0]);
        // Options that turn on the real-name popup and let the user close it.
        GameOptionConfig.GameOption.updateGameOption(GameSDKOption.fromJson(new JSONObject("{\"status\":0,\"data\":"
                + "{\"anti_addiction_config\":{\"device_config\":{\"identify_validate_popup_config\":"
                + "{\"show\":true,\"closable\":true}}}}}")));
        // The view on screen before the check, possibly null; a different view afterwards means a
        // new real-name window opened.
        View before = view("lg_rl_ll");
        DeviceAntiAddictionStrategy strategy = new DeviceAntiAddictionStrategy();
        strategy.antiAddictionStart();
        waitFor(() -> view("lg_rl_ll") != before);
        AntiAddictionConfig.Device.triggerAnti();
        click("lg_rl_close");
        // Closing the window goes on to the stand-in's time limit.
        waitFor(() -> AntiAddictionConfig.Device.remainTime() == 60);
        AntiAddictionConfig.Device.triggerAnti();
        // A second start reaches the same 60-minute limit.
        strategy.antiAddictionStart();
        waitFor(() -> AntiAddictionConfig.Device.remainTime() == 60);
        // The view found is again what it was before the first window, so the second start opened
        // no new real-name window.
        assertSame(before, view("lg_rl_ll"));
    }
}
