package com.game.toponad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchesFromManifestAndShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertEquals("TopOnAd", ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void namesFromTheFirstRResolveToTheirPinnedIds() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(0x7f0d003a, res.getIdentifier("app_name", "string", "com.game.toponad"));
        assertEquals(0x7f030000, res.getIdentifier("lg_permission_request", "array", "com.game.toponad"));
        assertEquals(0x7f0c0000, R.layout.activity_main);
    }
}
