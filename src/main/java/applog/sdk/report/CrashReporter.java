package applog.sdk.report;

import android.util.Log;

import com.ss.union.game.sdk.core.crash.CrashMonitor;

/**
 * Hands errors that the analytics helpers catch to the crash monitor as custom reports.
 */
public class CrashReporter {

    public static void report(Throwable throwable) {
        // The full stack trace is sent as text under the tag "applog".
        CrashMonitor.reportCustomCrash("applog", Log.getStackTraceString(throwable));
    }
}
