/*
 * Holds the application Context in a static field for the video utilities; getContext stays null
 * until init receives a non-null context.
 */
package com.ss.union.game.sdk.core.video.util;

import android.content.Context;

public class VideoContextUtils {

    public static Context sContext;

    public static void init(Context context) {

        if (context != null) {
            sContext = context.getApplicationContext();
        }

    }


    public static Context getContext() {
        return sContext;
    }

}
