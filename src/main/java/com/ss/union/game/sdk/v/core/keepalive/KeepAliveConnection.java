/*
 * Starts and binds a keep-alive service in the host package reported by VPackageUtils, and keeps
 * the binder it receives so callers can ask whether the link is still alive. The binder is stored
 * on connect and cleared on disconnect or unbind.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class KeepAliveConnection implements ServiceConnection {

    /**
     * Null until onServiceConnected runs, and null again after a disconnect or unBindService.
     */
    private IBinder iBinderService;

    public boolean bindService(Context context) {
        ComponentName componentName = new ComponentName(VPackageUtils.getMmyPkg(),
                "com.bd.ad.mira.keepalive.KeepAliveService");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // Starting the service first makes it a started service, not only a bound one. A start
        // failure is only printed, and binding is still attempted.
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false when the system cannot bind, for example when the host package is not
        // installed. The binder itself arrives later, in onServiceConnected.
        return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public boolean isBinderAlive() {
        try {
            if (iBinderService != null) {
                return iBinderService.isBinderAlive();
            }
        } catch (Throwable th) {

        }
        return false;
    }

    @Override
    public void onBindingDied(ComponentName componentName) {
        KeepAliveLogger.log("onBindingDied");
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        iBinderService = iBinder;
        KeepAliveLogger.log("onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        iBinderService = null;
        KeepAliveLogger.log("onServiceDisconnected");
    }

    /**
     * isBind lets callers skip unbindService when bindService returned false. Unbinding a
     * connection that was never registered throws IllegalArgumentException.
     */
    public void unBindService(Context context, boolean isBind) {
        if (isBind) {
            context.unbindService(this);
            iBinderService = null;
        }
    }

}
