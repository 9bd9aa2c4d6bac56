package com.ss.union.game.sdk.core.realName;

import static org.junit.Assert.assertEquals;

import com.game.toponad.MainActivity;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In a Robolectric sandbox of its own (the instrumented package only sets it apart), so no other
 * test has initialised the SDK in it yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.union.game.sdk.core.realName.callback")
public class RealNameBeforeInitTest {

    @Test
    public void realNameAuthBeforeInitGivesMinus204() {
        RealNameTest.Answer global = new RealNameTest.Answer();
        VGameCore.getRealNameManager().setGlobalRealNameAuthCallback(global);
        // The activity is only built, not created; the answer comes synchronously because init
        // never ran in this sandbox.
        VGameCore.getRealNameManager().realNameAuth(Robolectric.buildActivity(MainActivity.class).get());
        // -204 is the code the manager gives when called before init.
        assertEquals("fail -204", global.last);
    }
}
