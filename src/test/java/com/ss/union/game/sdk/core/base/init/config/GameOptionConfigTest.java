/*
 * Feeds game-option JSON through GameSDKOption.fromJson into GameOption and checks what the stored
 * options yield. This covers whether the splash ad may load under the B1, B2 and B3 groups across
 * calls and days, and the three anti-addiction flags.
 */
package com.ss.union.game.sdk.core.base.init.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig.GameOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig.GameOption.SplashAdTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameOptionConfigTest {

    @Before
    public void setUp() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
    }

    private static void update(String data) throws Exception {
        // Wraps the data section in a response with status 0, the form that fromJson parses.
        GameOption.updateGameOption(GameSDKOption.fromJson(new JSONObject("{\"status\":0,\"data\":" + data + "}")));
    }

    @Test
    public void splashGroupsFollowTheirDailyRules() throws Exception {
        update("{\"splash_ad\":{\"group\":\"B1\",\"enable\":1}}");
        assertTrue(SplashAdTest.isCanLoadAd());
        // Under B1 the first load of the day is allowed and the second is refused.
        assertFalse(SplashAdTest.isCanLoadAd());
        // A new day resets the day's count.
        SPUtils.getInstance("lg_game_option").put("sp_key_splash_ad_config_load_last_time", System.currentTimeMillis() - 2 * 86400000L);
        // The last load time is set two days back, so this call counts as the first of a new day.
        assertTrue(SplashAdTest.isCanLoadAd());

        // B2 with frequency 2 allows every second load of the day: the count is 1, then 2.
        update("{\"splash_ad\":{\"group\":\"B2\",\"enable\":1,\"frequency\":2}}");
        assertFalse(SplashAdTest.isCanLoadAd());
        assertTrue(SplashAdTest.isCanLoadAd());

        update("{\"splash_ad\":{\"group\":\"B3\",\"enable\":0}}");
        // With enable 0, no load is allowed.
        assertFalse(SplashAdTest.isCanLoadAd());
    }

    @Test
    public void storesTheAntiAddictionSections() throws Exception {
        update("{\"anti_addiction_config\":{\"account_config\":{\"identify_validate_popup_config\":{\"show\":false,\"closable\":true}},"
                + "\"trade_config\":{\"anti_addiction_enable\":false}}}");
        // show false, closable true and anti_addiction_enable false come back from the three
        // getters in that order.
        assertFalse(GameOption.AntiAddiction.Account.isShowRealNameWindowAuto());
        assertTrue(GameOption.AntiAddiction.Account.isRealNameWindowCanClose());
        assertFalse(GameOption.AntiAddiction.Pay.isEnableAntiAddiction());
    }
}
