/*
 * Checks that SPUtils hands back one cached instance for a whitespace-only name, for the
 * no-argument form and for "LGSdkSpUtils".
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void blankNamesShareTheDefaultFile() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // assertSame demands the very same object, not just the same backing file.
        SPUtils sp = SPUtils.getInstance("  ");
        assertSame(SPUtils.getInstance("LGSdkSpUtils"), sp);
        assertSame(SPUtils.getInstance(), sp);
    }
}
