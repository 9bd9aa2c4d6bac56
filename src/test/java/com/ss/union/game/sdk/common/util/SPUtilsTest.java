package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void blankNamesShareTheDefaultFileAndValuesRoundTrip() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        SPUtils sp = SPUtils.getInstance("  ");
        assertSame(SPUtils.getInstance("LGSdkSpUtils"), sp);
        assertSame(SPUtils.getInstance(), sp);

        sp.put("name", "value");
        sp.put("count", 3);
        assertEquals("value", SPUtils.getInstance().getString("name"));
        assertEquals(3, sp.getInt("count"));
        sp.remove("name");
        assertEquals("", sp.getString("name"));
    }
}
