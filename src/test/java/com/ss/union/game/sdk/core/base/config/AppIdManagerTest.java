package com.ss.union.game.sdk.core.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.checker.AppIdChecker;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIdManagerTest {

    @Before
    public void setUp() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        ConfigManager.init();
        SPUtils.getInstance(AppIdManager.SP_NAME_FOR_APP_ID).remove(AppIdManager.KEY_APP_ID_IN_SP);
    }

    @Test
    public void decodesTheAppIdMetaData() {
        AppIdManager.init();
        assertEquals("100001", AppIdManager.lgAppID());
        assertEquals("100002", AppIdManager.apAppID());
        assertEquals("100003", AppIdManager.adAppID());
        assertEquals("100002", AppIdManager.apmAppID());
        assertEquals("", new AppIdChecker().start(true));
    }

    @Test
    public void checkerReportsAMissingAppId() throws Exception {
        // As in a fresh process whose host gives no lg_app_id meta-data.
        Field entity = AppIdManager.class.getDeclaredField("appIdEntity");
        entity.setAccessible(true);
        entity.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove(AppIdManager.KEY_LG_APP_ID);

        AppIdManager.init();
        assertEquals("", AppIdManager.lgAppID());
        assertTrue(new AppIdChecker().start(true).contains(AppIdManager.KEY_LG_APP_ID));
    }
}
