/*
 * Checks that ResourceUtils name lookups return the resource's value when the name exists and the
 * caller's default when it does not.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;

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
        // The resource exists with value -1, so the default 7 is ignored; the missing name on the
        // next line gets 7.
        assertEquals(-1, ResourceUtils.getInteger("lg_account_login_mode", 7));
        assertEquals(7, ResourceUtils.getInteger("no_such_integer", 7));
        assertEquals("def", ResourceUtils.getString("no_such_string", "def"));
    }
}
