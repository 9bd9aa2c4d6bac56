/*
 * Checks ActivityUtils' activity stack and its foreground tracking. After init on the application,
 * two activities set up in turn show up as bottom and top, and destroying the top one makes the
 * first the top again. Stopping the last started activity then reports background after the single
 * foreground event. Because the class holds static state, a @Before step resets its fields by
 * reflection before each test.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    /**
     * ActivityUtils keeps static state and Robolectric reuses loaded classes across tests, so each
     * test starts from the uninitialised state.
     */
    @Before
    public void resetStaticState() throws Exception {
        // Resets initialized to false, activities to null and both listener lists to new empty
        // lists; a field name the class lacks throws NoSuchFieldException and fails setup.
        for (String name : new String[]{"initialized", "activities", "lifecycleCallbacks", "foregroundListeners"}) {
            Field field = ActivityUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("initialized") ? false : name.equals("activities") ? null : new ArrayList<>());
        }
    }

    @Test
    public void tracksTopAndBottomActivityAndForegroundChanges() {
        ActivityUtils.init(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
            @Override
            public void onBackground() {
                events.add("background");
            }

            @Override
            public void onForeground(Activity activity) {
                events.add("foreground");
            }
        });
        // setup() runs create, start and resume; the first activity's resume gives the one
        // "foreground" event.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), ActivityUtils.getBottomActivity());
        assertSame(second.get(), ActivityUtils.getTopActivity());

        second.pause().stop().destroy();
        assertSame(first.get(), ActivityUtils.getTopActivity());
        // Only one foreground and one background appear in total, so neither the second activity's
        // start nor its stop and destroy changed the state while the first was still started;
        // stopping the first gives "background".
        first.pause().stop();
        assertEquals(Arrays.asList("foreground", "background"), events);
    }
}
