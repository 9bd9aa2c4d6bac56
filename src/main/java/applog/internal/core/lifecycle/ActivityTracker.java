/*
 * Turns activity lifecycle callbacks into page-view sessions. On resume, a start record with
 * duration -1 is logged and kept in the static currentSession; on pause, a copy carrying the end
 * time and elapsed duration is logged and currentSession is cleared. The paused page's name is
 * kept in lastPageName and becomes the referrer of the next session until the started-activity
 * count falls to zero. Hashes of created activities let the first resume after creation be flagged
 * apart from later returns.
 */
package applog.internal.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.apm.applog.AppLogInternal;

import applog.internal.core.model.Session;

import java.util.HashMap;
import java.util.HashSet;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final HashSet<Integer> activityHashes;
    public static int startedCount;
    public static String lastPageName;
    public static long lastPauseTime;
    public static Session currentSession;
    public static Session pendingSession;

    static {
        new HashMap<>();
        activityHashes = new HashSet<>(8);
    }

    /**
     * pendingSession wins over currentSession; with neither set the result is null.
     */
    public static Session getActiveSession() {
        if (pendingSession != null) {
            return pendingSession;
        }
        if (currentSession != null) {
            return currentSession;
        }
        return null;
    }

    public static Session createSession(String sessionName, String subName, long startTime, String referrer) {
        Session session = new Session();
        // For example "Main" with "tab" gives "Main:tab"; a null or empty subName gives just
        // "Main".
        session.pageName = TextUtils.isEmpty(subName) ? sessionName : sessionName + ":" + subName;
        session.setTime(startTime);
        // A duration of -1 marks the start record; the real duration goes on the end record logged
        // in onActivityPaused.
        session.duration = -1L;
        session.referrer = (referrer == null ? "" : referrer);
        AppLogInternal.record(session);
        return session;
    }

    /**
     * Does the same as onActivityResumed but takes the page name and hash from the caller.
     */
    public void startPage(String pageName, int activityHash) {
        long startTime = System.currentTimeMillis();
        currentSession = createSession(pageName, "", startTime, lastPageName);
        // 1 unless the page was just created
        currentSession.backFlag = activityHashes.remove(activityHash) ? 0 : 1;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityHashes.add(activity.hashCode());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        long startTime = System.currentTimeMillis();
        String pageName = activity.getClass().getName();
        currentSession = createSession(pageName, "", startTime, lastPageName);
        // onActivityCreated added this hash, so only the first resume after creation finds and
        // removes it (flag 0); later resumes give 1.
        currentSession.backFlag = activityHashes.remove(activity.hashCode()) ? 0 : 1;
        if (!activity.isChild()) {
            activity.getWindow().getDecorView().hashCode();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentSession == null) {
            return;
        }

        lastPageName = currentSession.pageName;
        long endTime = System.currentTimeMillis();
        lastPauseTime = endTime;

        // The end record is a clone so its time and duration are set without changing
        // currentSession's fields.
        Session session = (Session) currentSession.clone();
        session.setTime(endTime);
        long elapsed = endTime - currentSession.timestamp;
        // A zero or negative gap becomes 1000 ms; start 5000 and end 5000 give 1000, start 5000
        // and end 7500 give 2500.
        session.duration = elapsed <= 0 ? 1000 : elapsed;

        AppLogInternal.record(session);
        // Once this is null, a second pause with no resume in between returns early and logs
        // nothing.
        currentSession = null;

        if (activity != null) {
            activity.isChild();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        if (lastPageName == null) {
            return;
        }

        // When no activity is left started, the referrer and pause time reset, so the next session
        // after returning gets an empty referrer.
        if (startedCount <= 0) {
            lastPageName = null;
            lastPauseTime = 0;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops hashes of activities destroyed before their first resume.
        activityHashes.remove(activity.hashCode());
    }

}
