/*
 * Launches MainActivity through Robolectric's full setup lifecycle. It then checks that the
 * activity's own layout is shown by reading the text of that layout's first child.
 */
package com.game.toponad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchesFromManifestAndShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's layout is the only child of android.R.id.content, and its first child
        // must be a TextView, or the cast below fails.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertEquals("TopOnAd", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
