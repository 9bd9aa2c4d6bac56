/*
 * Process-wide singleton that owns one KeepAliveConnection to the host package's keep-alive
 * service, with launching the host's keep-alive activity as a fallback. Creating it resolves the
 * host package before any bind happens. A lost connection triggers the activity launch.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class KeepAliveManager {

    private static KeepAliveManager instance;

    /**
     * Holds the application context, so the singleton never keeps an activity alive.
     */
    private final Context context;

    /**
     * Overrides disconnect so that losing the service immediately tries the activity route to
     * bring the host back.
     */
    private KeepAliveConnection connection = new KeepAliveConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            super.onServiceDisconnected(componentName);
            launchActivity();
        }
    };

    private KeepAliveManager(Context context) {
        this.context = context;
        // The connection reads the V app's package: pick the installed one first.
        VPackageUtils.initMmyPkg(context);
    }

    /**
     * Double-checked lazy creation: the first caller's context wins, and contexts passed later are
     * ignored.
     */
    public static KeepAliveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Any throwable from binding, such as a SecurityException, is reported as false.
     */
    private boolean bindKeepAliveService() {
        KeepAliveLogger.log("start bind Service");
        try {
            return connection.bindService(context);
        } catch (Throwable th) {

        }
        return false;
    }

    public boolean bindOrLaunchActivity() {
        boolean bind = bindKeepAliveService();
        if (!bind) {
            bind = launchActivity();
        }
        return bind;
    }


    public boolean bindService() {
        return bindKeepAliveService();
    }

    public boolean isBinderAlive() {
        if (connection != null) {
            return connection.isBinderAlive();
        }
        return false;
    }

    /**
     * resolveActivity guards startActivity, so a host without a matching activity yields false
     * instead of an exception. FLAG_ACTIVITY_NEW_TASK is required because the stored application
     * context has no task of its own.
     */
    public boolean launchActivity() {
        KeepAliveLogger.log("start launch Activity");
        String mmyPkg = VPackageUtils.getMmyPkg();
        Intent activityIntent = new Intent();
        activityIntent.setPackage(mmyPkg);
        activityIntent.setAction("com.sample.server.action.KEEPALIVE_ACTIVITY");
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addCategory(Intent.CATEGORY_DEFAULT);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (activityIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(activityIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
