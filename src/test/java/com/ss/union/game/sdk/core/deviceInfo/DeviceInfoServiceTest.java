/*
 * Verifies a real-name identity, marks the device as done and then queries the device privacy
 * info, expecting the identity flag and the host package in the returned JSON. It then closes the
 * device info and checks the effect. The stored device flag must be cleared, and a later device
 * real-name check must report neither verified nor adult. Each service call answers
 * asynchronously, so every step polls its own fresh Answer with waitFor until a callback has
 * filled it.
 */
package com.ss.union.game.sdk.core.deviceInfo;

import static com.ss.union.game.sdk.core.CoreTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.core.SdkTestHost;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.impl.DeviceInfoServiceImpl;
import com.ss.union.game.sdk.core.realName.RealNameTest;
import com.ss.union.game.sdk.core.realName.b.RealNameSpStore;
import com.ss.union.game.sdk.core.realName.d.RealNameApi;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {

    /** Keeps the last answer of either service call. */
    static class Answer implements ICloseDeviceInfoCallback, IQueryDevicePrivacyInfoCallback {
        String last;

        @Override
        public void onSuccess(String message) {
            last = message;
        }

        @Override
        public void onQuerySuccess(String json) {
            last = json;
        }

        @Override
        public void onFail(int code, String msg) {
            // The message is dropped, so a failure shows up in assertions only by its code, for
            // example "fail -5001".
            last = "fail " + code;
        }
    }

    @Test
    public void queriesThenClosesTheDeviceInfo() throws Exception {
        SdkTestHost.start();
        RealNameTest.Answer verified = new RealNameTest.Answer();
        RealNameApi.verifyRealName(RealNameTest.ADULT_ID, "张三", verified);
        waitFor(() -> verified.last != null);
        // The flag is set here so the assertFalse after closeDeviceInfo shows that closing cleared
        // it.
        RealNameSpStore.DeviceFlags.setHasDone(true);

        Answer query = new Answer();
        DeviceInfoServiceImpl.getInstance().queryDevicePrivacyInfo(query);
        waitFor(() -> query.last != null);
        // The query result arrives as a JSON string and is parsed before its fields are checked.
        JSONObject info = new JSONObject(query.last);
        assertTrue(info.getBoolean("has_identify_validated"));
        assertEquals("com.game.toponad", info.getString("package"));

        Answer close = new Answer();
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(close);
        waitFor(() -> close.last != null);
        assertEquals("success", close.last);
        assertFalse(RealNameSpStore.DeviceFlags.getHasDone());
        RealNameTest.Answer check = new RealNameTest.Answer();
        VGameCore.getRealNameManager().checkDeviceRealName(check);
        waitFor(() -> check.last != null);
        // The format is RealNameTest.Answer's "success valid adult". After the close, the device
        // check still succeeds, but both flags read false.
        assertEquals("success false false", check.last);
    }
}
