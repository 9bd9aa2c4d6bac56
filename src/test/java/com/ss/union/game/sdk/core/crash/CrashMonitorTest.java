package com.ss.union.game.sdk.core.crash;

import static org.junit.Assert.assertEquals;

import com.apm.insight.MonitorCrash;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorTest {

    @Test
    public void keepsTagsAddedBeforeInitAndSendsCustomReports() {
        MonitorCrash.monitors.clear();
        CrashMonitor.reportCustomCrash("early", "dropped before init");
        CrashMonitor.addTag("scene", "lobby");
        CrashMonitor.init(RuntimeEnvironment.getApplication(), "apm-1", "297546", 1462, "1.4.6.2", "store",
                Map.of("env", "test"));
        CrashMonitor.addTag("round", "2");
        CrashMonitor.reportCustomCrash("game", "boom at com.game.toponad.MainActivity");
        CrashMonitor.reportCustomCrash("sdk", "boom at com.ss.union.game.sdk.Foo");

        MonitorCrash app = MonitorCrash.monitors.get(0);
        MonitorCrash sdk = MonitorCrash.monitors.get(1);
        assertEquals("apm-1", app.aid);
        assertEquals("297546", sdk.aid);
        assertEquals(List.of("com.ss.union.game.sdk"), sdk.packagePrefixes);
        assertEquals("store", app.config().channel);
        assertEquals("store", sdk.config().channel);
        assertEquals(Map.of("env", "test", "scene", "lobby", "round", "2"), app.tags);
        assertEquals(Map.of("host_appid", "apm-1", "env", "test", "scene", "lobby", "round", "2"), sdk.tags);
        assertEquals(List.of("customCrash/game: boom at com.game.toponad.MainActivity",
                "customCrash/sdk: boom at com.ss.union.game.sdk.Foo"), app.reports);
        assertEquals(List.of("customCrash/sdk: boom at com.ss.union.game.sdk.Foo"), sdk.reports);
    }
}
