/*
 * Drives the real-name form in the SDK test host. A badly formatted ID shows an error and disables
 * submit, while a valid adult ID clears the error. Submitting does nothing until the privacy box
 * is ticked. A successful verification reaches the global callback and is stored in the device
 * flags, after which a further auth request fails at once with -5001. Closing the form instead
 * reports -1004. Answer is shared with other tests, which compare its formatted strings.
 */
package com.ss.union.game.sdk.core.realName;

import static com.ss.union.game.sdk.core.SdkTestHost.click;
import static com.ss.union.game.sdk.core.SdkTestHost.view;
import static com.ss.union.game.sdk.core.CoreTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.sdk.core.SdkTestHost;
import com.ss.union.game.sdk.core.realName.b.RealNameSpStore;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /** 18 digits with a valid check digit, born 1990-03-07. */
    public static final String ADULT_ID = "110101199003071233";

    /** Keeps the last answer as "success valid adult" or "fail code". */
    public static class Answer implements LGRealNameCallback {
        /**
         * Stays null until a callback fires, which is what waitFor polls for.
         */
        public String last;

        @Override
        public void onFail(int code, String msg) {
            last = "fail " + code;
        }

        @Override
        public void onSuccess(boolean isRealNameValid, boolean isAdult) {
            last = "success " + isRealNameValid + " " + isAdult;
        }
    }

    @Test
    public void realNameAuthVerifiesTheDeviceThroughTheForm() throws Exception {
        Activity activity = SdkTestHost.start();
        RealNameSpStore.clear(); // what an earlier test in this sandbox stored
        Answer global = new Answer();
        LGRealNameManager manager = VGameCore.getRealNameManager();
        manager.setGlobalRealNameAuthCallback(global);
        View before = view("lg_rl_ll"); // init's own real-name window, if it opened one
        manager.realNameAuth(activity);
        // Waits for a view with this id other than the one seen before, so the form found next is
        // the one this call opened.
        waitFor(() -> view("lg_rl_ll") != before);
        // Kept so the test can later wait for this exact form to leave the window.
        View form = view("lg_rl_ll");
        ((EditText) view("lg_rl_name_et")).setText("张三");
        ((EditText) view("lg_rl_card_et")).setText("12345678901234567A");
        // This 18-character value ending in A gets the format error, and submit stays disabled.
        assertEquals("填写格式不正确", ((TextView) view("lg_card_error_tv")).getText().toString());
        assertFalse(view("lg_submit_fl").isEnabled());

        ((EditText) view("lg_rl_card_et")).setText(ADULT_ID);
        // With a well-formed ID the error view is gone, so the lookup returns null.
        assertNull(view("lg_card_error_tv"));
        click("lg_submit_fl");
        assertNull(view("lg_rl_loading")); // not sent before the privacy box is ticked
        ((CheckBox) view("lg_privacy_checkbox")).setChecked(true);
        // The second click, with the box ticked, sends the verification, whose answer arrives
        // asynchronously.
        click("lg_submit_fl");
        waitFor(() -> global.last != null);

        // "success true true" means valid and adult, which matches ADULT_ID's 1990 birth date.
        assertEquals("success true true", global.last);
        waitFor(() -> !form.isAttachedToWindow());
        // Both device flags are stored, so the later device check answers the same without the
        // form.
        assertTrue(RealNameSpStore.DeviceFlags.getHasDone() && RealNameSpStore.DeviceFlags.getAdult());
        Answer check = new Answer();
        manager.checkDeviceRealName(check);
        waitFor(() -> check.last != null);
        assertEquals("success true true", check.last);
        manager.realNameAuth(activity);
        // No waitFor here: after a completed verification, the global callback already holds -5001
        // when realNameAuth returns.
        assertEquals("fail -5001", global.last);
    }

    @Test
    public void closingTheFormGivesMinus1004() throws Exception {
        Activity activity = SdkTestHost.start();
        RealNameSpStore.clear();
        Answer global = new Answer();
        VGameCore.getRealNameManager().setGlobalRealNameAuthCallback(global);
        View before = view("lg_rl_ll");
        VGameCore.getRealNameManager().realNameAuth(activity);
        waitFor(() -> view("lg_rl_ll") != before);
        View form = view("lg_rl_ll");
        // Closing through the form's close control is the only action. The -1004 is read after the
        // form has detached.
        click("lg_rl_close");
        waitFor(() -> !form.isAttachedToWindow());
        assertEquals("fail -1004", global.last);
    }
}
