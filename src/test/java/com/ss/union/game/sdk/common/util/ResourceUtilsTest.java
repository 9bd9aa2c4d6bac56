package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;

import com.lemon.api.LemonApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    @Before
    public void setUp() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void looksUpValuesByNameWithDefaultsForMissingNames() {
        assertEquals("TopOnAd", ResourceUtils.getString("app_name"));
        assertEquals(-1, ResourceUtils.getInteger("lg_account_login_mode", 7));
        assertEquals(7, ResourceUtils.getInteger("no_such_integer", 7));
        assertEquals("def", ResourceUtils.getString("no_such_string", "def"));
    }

    @Test
    public void appIdComesFromTheManifestUnlessTheHostSetsOne() throws Exception {
        JSONObject ids = new JSONObject(XORUtils.decrypt(ResourceUtils.getString("lg_app_id")));
        assertEquals("100001", ids.getString("appID"));
        LemonApi.LG_APP_ID = "host";
        try {
            assertEquals("host", ResourceUtils.getString("lg_app_id"));
        } finally {
            LemonApi.LG_APP_ID = "";
        }
    }
}
