/*
 * Checks the sessions that AppLog's activity tracker writes to AppLogInternal.records. A resume
 * records an opening with duration -1, and a pause records a closing with the measured duration.
 * Resuming the same page again records a return with backFlag 1.
 */
package applog.internal.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import applog.internal.core.model.Session;

import com.apm.applog.AppLogInternal;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void recordsASessionOnResumeAndItsDurationOnPause() throws Exception {
        // records is static, so it is cleared first to count only this test's sessions.
        AppLogInternal.records.clear();
        // The analytics library's start registers the tracker.
        AppLog.init(RuntimeEnvironment.getApplication(), new InitConfig("1", "test"));
        // A trampoline: started and stopped before any pause recorded a page name.
        Robolectric.buildActivity(Activity.class).create().start().stop();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Keeps the page resumed for at least 20 ms, so the closing duration is at least 20.
        Thread.sleep(20);
        page.pause();
        page.resume();

        String name = Activity.class.getName();
        // Three records: open on resume, close on pause, and return on the second resume. The
        // trampoline adds none because it was never resumed.
        assertEquals(3, AppLogInternal.records.size());
        Session opened = (Session) AppLogInternal.records.get(0);
        Session closed = (Session) AppLogInternal.records.get(1);
        Session back = (Session) AppLogInternal.records.get(2);
        assertEquals(name, opened.pageName);
        assertEquals(-1L, opened.duration);
        assertEquals(0, opened.backFlag);
        assertEquals("", opened.referrer);
        assertEquals(name, closed.pageName);
        assertTrue(closed.duration >= 20);
        // The closing timestamp is the open time plus the duration. For example, an open at 1000
        // with 25 ms gives 1025.
        assertEquals(opened.timestamp + closed.duration, closed.timestamp);
        assertEquals(1, back.backFlag);
        // A resume right after a pause of the same page counts as a return, with the page itself
        // as referrer.
        assertEquals(name, back.referrer);

        // In the background, the next page starts with an empty referrer.
        page.pause().stop();
        // A new page is set up after the app has gone to the background, and its record is the
        // last one.
        Robolectric.buildActivity(Activity.class).setup();
        Session next = (Session) AppLogInternal.records.get(AppLogInternal.records.size() - 1);
        assertEquals("", next.referrer);
    }
}
