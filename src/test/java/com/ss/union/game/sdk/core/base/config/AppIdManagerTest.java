/*
 * Checks that AppIdManager.init reads the ids from the app's meta-data into its four getters, with
 * the apm id the same as the ap id, and that AppIdChecker.start(true) then returns an empty
 * string.
 */
package com.ss.union.game.sdk.core.base.config;

import static org.junit.Assert.assertEquals;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.checker.AppIdChecker;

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
        // Removes any cached id so that init has to read the meta-data rather than a value left
        // behind by another test.
        SPUtils.getInstance(AppIdManager.SP_NAME_FOR_APP_ID).remove(AppIdManager.KEY_APP_ID_IN_SP);
    }

    @Test
    public void decodesTheAppIdMetaData() {
        AppIdManager.init();
        assertEquals("100001", AppIdManager.lgAppID());
        assertEquals("100002", AppIdManager.apAppID());
        assertEquals("100003", AppIdManager.adAppID());
        assertEquals("100002", AppIdManager.apmAppID());
        // An empty string is the checker's result for these ids.
        assertEquals("", new AppIdChecker().start(true));
    }
}
