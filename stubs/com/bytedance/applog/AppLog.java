// Stand-in for the analytics library's entry point (com.bytedance.applog.AppLog): not the real
// library, which registers the device with its own servers. This one makes the device, install and
// ssid ids and an oaid on the device, keeps them in SharedPreferences and reports them to its
// observers, with an empty AB config (no experiments); events and header info are only logged.
// Its start registers the page-session tracker on the application, once.
package com.bytedance.applog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import applog.internal.core.lifecycle.ActivityTracker;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    private static final HashMap<String, Object> headerInfo = new HashMap<>();
    private static volatile IOaidObserver oaidObserver;
    private static volatile String did;
    private static volatile String iid;
    private static volatile String ssid;
    private static ActivityTracker tracker;

    public static void init(Context context, InitConfig config) {
        if (tracker == null) {
            tracker = new ActivityTracker();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(tracker);
        }
        SharedPreferences sp = context.getSharedPreferences("applog_stats_stand_in", Context.MODE_PRIVATE);
        did = stored(sp, "did", number());
        iid = stored(sp, "iid", number());
        ssid = stored(sp, "ssid", UUID.randomUUID().toString());
        if (config.logger != null) {
            config.logger.log("init app " + config.appId + " channel " + config.channel + ": did " + did + ", iid " + iid, null);
        }
        for (IDataObserver observer : dataObservers) {
            observer.onIdLoaded(did, iid, ssid);
            if (config.abEnable) {
                observer.onRemoteAbConfigGet(true, new JSONObject());
            }
        }
        IOaidObserver oaid = oaidObserver;
        if (oaid != null) {
            oaid.onOaidLoaded(new IOaidObserver.Oaid(stored(sp, "oaid", UUID.randomUUID().toString())));
        }
    }

    private static String number() {
        return String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    }

    private static String stored(SharedPreferences sp, String key, String fresh) {
        String value = sp.getString(key, null);
        if (value == null) {
            value = fresh;
            sp.edit().putString(key, value).apply();
        }
        return value;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getUserID() {
        return "";
    }

    public static void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.d(TAG, "event " + event + " " + params);
    }

    public static void setHeaderInfo(HashMap<String, Object> info) {
        synchronized (headerInfo) {
            headerInfo.putAll(info);
            Log.d(TAG, "header " + headerInfo);
        }
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity);
    }
}
