/*
 * Wraps the AppLog analytics library behind AppLogService as one shared instance: it configures
 * and starts AppLog, forwards events and header info, and exposes AppLog's device, install and
 * user ids. Id and OAID listeners are one-shot. Each is notified once and then dropped, either at
 * registration if the value is already known or later from AppLog's observer callbacks. Those
 * callbacks are posted to the main thread through MainThreadExecutor before they read the listener
 * lists, so the notifications run there. AB config listeners stay registered until unregistered
 * and receive every config as a JSON string. The last non-empty OAID is cached in a field so that
 * later registrations get it at once.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppLogManager implements AppLogService {
    private static final String LOCAL_APP_ID_KEY = "local_app_id";
    private static final String OPEN_ID_KEY = "open_id";
    private static final String IS_ADULT_KEY = "is_adult";
    private static final String LGSDK_HEADER_KEY = "lgsdk_header";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static AppLogManager INSTANCE = new AppLogManager();
    /**
     * Null until the OAID observer delivers a non-empty id, and empty ids are never stored.
     * registerOaidListener uses it to answer late registrations at once.
     */
    private String oaid;
    private final List<AppLogIdUpdateListener> idUpdateListeners = new ArrayList<>();
    private final List<AppLogOaidListener> oaidListeners = new ArrayList<>();
    /**
     * Unlike the two lists above, this list is never cleared on notification, so these listeners
     * get every AB config until unRegisterAbConfigGetListener removes them.
     */
    private final List<AppLogAbConfigGetListener> abConfigGetListeners = new ArrayList<>();

    // Listeners are notified once and then removed.
    private void notifyIdUpdateListeners() {
        if (idUpdateListeners != null && idUpdateListeners.size() > 0) {
            AppLogIdUpdateListener[] listenersCopy;
            // Copying and then clearing before calling out means a callback can register or
            // unregister listeners without disturbing this loop.
            listenersCopy = idUpdateListeners.toArray(new AppLogIdUpdateListener[]{});
            idUpdateListeners.clear();
            for (AppLogIdUpdateListener item : listenersCopy) {
                // The ids are read fresh from AppLog for each listener rather than taken from the
                // observer's arguments.
                item.onIdChanged(AppLog.getDid(), AppLog.getIid());
            }
        }
    }

    // Listeners are notified once and then removed.
    private void notifyOaidListeners(String oaid) {
        if (oaidListeners != null && oaidListeners.size() > 0) {
            AppLogOaidListener[] listenersCopy;
            listenersCopy = oaidListeners.toArray(new AppLogOaidListener[]{});
            oaidListeners.clear();
            for (AppLogOaidListener item : listenersCopy) {
                item.onOaidLoaded(oaid);
            }
        }
    }

    public static AppLogManager getInstance(){
        return INSTANCE;
    }

    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getIid() {
        return AppLog.getIid();
    }

    @Override
    public String getUserID() {
        return AppLog.getUserID();
    }

    @Override
    public String getVersion() {
        // A fixed string that is not queried from AppLog.
        return "6.10.1";
    }

    @Override
    public void init(Context context, String appId, String channel, boolean enablePlay) {
        try {
            LogUtils.log("appLog init() -- start：" + appId + ",appLogChannel:" + channel + ",enablePlaySession:" + enablePlay);
            InitConfig initConfig = new InitConfig(appId, channel);
            initConfig.setEnablePlay(enablePlay);
            initConfig.setAbEnable(true);
            initConfig.setAutoStart(true);
            // This no-op logger discards all of AppLog's internal log output.
            initConfig.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                }
            });
            // The observers are attached before AppLog.init so that they are in place when init
            // starts its work.
            AppLog.addDataObserver(new AppLogDataObserver());
            AppLog.setOaidObserver(new AppLogOaidObserver());
            AppLog.init(context, initConfig);
            LogUtils.log("appLog init() -- done");
        } catch (Exception e) {
            LogUtils.log(e, "appLog init fail");
        }
    }

    @Override
    public void onEventV3(String eventName, String extra) {
        JSONObject extraJson;
        try {
            // extra must be JSON object text. For example, "{\"level\":3}" is sent, while
            // "level=3" fails to parse, is logged, and the event is dropped.
            extraJson = new JSONObject(extra);
        } catch (Exception e) {
            LogUtils.log(e, "onEventV3 StringToJSONObject fail:" + "eventName:" + eventName + "extra:" + extra);
            return;
        }
        AppLog.onEventV3(eventName, extraJson);
    }

    @Override
    public void onEventV3(String eventName, JSONObject extraJson) {
        // The object is passed through unchecked.
        AppLog.onEventV3(eventName, extraJson);
    }

    @Override
    public void registerAbConfigGetListener(AppLogAbConfigGetListener listener) {
        // Null is ignored. Duplicates are kept, so a listener added twice receives each config
        // twice.
        if (listener != null) {
            abConfigGetListeners.add(listener);
        }
    }

    @Override
    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        idUpdateListeners.add(listener);
        // If both ids are already known, the listener is called synchronously on the caller's
        // thread and removed at once. Otherwise it waits for an observer callback on the main
        // thread.
        if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
            notifyIdUpdateListeners();
        }
    }

    @Override
    public void registerOaidListener(AppLogOaidListener listener) {
        oaidListeners.add(listener);
        // The cached OAID lets a late registration be served immediately. Before the first
        // non-empty OAID arrives, the listener waits in the list.
        if (!TextUtils.isEmpty(oaid)) {
            notifyOaidListeners(oaid);
        }
    }

    @Override
    public void unRegisterAbConfigGetListener(AppLogAbConfigGetListener listener) {
        if (listener != null) {
            // ArrayList.remove drops only the first matching entry, so one registered twice still
            // gets configs once more.
            abConfigGetListeners.remove(listener);
        }
    }

    @Override
    public void unRegisterIdUpdateListener(AppLogIdUpdateListener listener) {
        // This only has an effect before the ids arrive, because notified listeners have already
        // been removed.
        idUpdateListeners.remove(listener);
    }

    @Override
    public void unRegisterOaidListener(AppLogOaidListener listener) {
        oaidListeners.remove(listener);
    }

    @Override
    public void updateDeviceAdultInfo(boolean isAdult, String localAppId) {
        try {
            JSONObject headerJson = new JSONObject();
            // With isAdult true and localAppId "123", the header map becomes {lgsdk_header:
            // {"is_adult":1, "local_app_id":"123"}}, with the flag sent as 1 or 0 rather than a
            // boolean.
            headerJson.put(IS_ADULT_KEY, isAdult ? 1 : 0);
            headerJson.put(LOCAL_APP_ID_KEY, localAppId);
            HashMap<String, Object> lgSdkHeader = new HashMap<>();
            lgSdkHeader.put(LGSDK_HEADER_KEY, headerJson);
            AppLog.setHeaderInfo(lgSdkHeader);
        } catch (Throwable t) {
            LogUtils.log(t, "设备成年信息AppLog同步失败");
        }
    }

    @Override
    public void updateUserInfo(String openId, String accessToken, boolean isAdult, String localAppId) {
        try {
            JSONObject headerJson = new JSONObject();
            // open_id is written only when it is non-empty. Otherwise the header has the same
            // shape that updateDeviceAdultInfo builds.
            if (!TextUtils.isEmpty(openId)) {
                headerJson.put(OPEN_ID_KEY, openId);
            }
            headerJson.put(IS_ADULT_KEY, isAdult ? 1 : 0);
            headerJson.put(LOCAL_APP_ID_KEY, localAppId);
            HashMap<String, Object> lgSdkHeader = new HashMap<>();
            lgSdkHeader.put(LGSDK_HEADER_KEY, headerJson);
            AppLog.setHeaderInfo(lgSdkHeader);
        } catch (Throwable t) {
            LogUtils.log(t, "用户成年信息AppLog同步失败");
        }
    }

    /**
     * A non-static inner class, so its callbacks can reach the manager's listener lists and notify
     * methods.
     */
    class AppLogDataObserver implements IDataObserver {
        @Override
        public void onAbVidsChange(String vids, String extraVids) {
        }

        private void handleIdLoaded(String did, String iid, String ssid) {
            LogUtils.log("onIdLoaded did:" + did + " iid:" + iid + " ssid:" + ssid);
            // The decision checks AppLog's current ids, not the did and iid arguments, which are
            // only logged.
            if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())){
                notifyIdUpdateListeners();
            }
        }

        @Override
        public void onIdLoaded(String did, String iid, String ssid) {
            // The captured arguments are handled later on the main thread, not on AppLog's
            // callback thread.
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    handleIdLoaded(did, iid, ssid);
                }
            });
        }

        private void handleIdChanged(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            LogUtils.log("changed: " + changed + " onIdChanged did:" + oldDid + " newDid:" + newDid + " iid:" + oldIid + " newIid:" + newIid + " ssid:" + oldSsid + " newSsid:" + newSsid);
            // The changed flag and the old and new ids only go to the log. Listeners fire whenever
            // both current ids are non-empty.
            if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
                notifyIdUpdateListeners();
            }
        }

        @Override
        public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    handleIdChanged(changed, oldDid, newDid, oldIid, newIid, oldSsid, newSsid);
                }
            });
        }

        private void dispatchAbConfig(boolean success, JSONObject config) {
            // A null config is dropped, so a failed fetch without a config never reaches
            // listeners. The success flag is passed as given alongside config.toString().
            if (config != null) {
                // Iterating over a copy lets a listener unregister itself inside its callback.
                for (AppLogAbConfigGetListener item : new ArrayList<>(abConfigGetListeners)) {
                    item.onRemoteAbConfigGet(success, config.toString());
                }
            }
        }

        @Override
        public void onRemoteAbConfigGet(boolean success, JSONObject jsonObject) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    dispatchAbConfig(success, jsonObject);
                }
            });
        }

        @Override
        public void onRemoteConfigGet(boolean success, JSONObject config) {
        }
    }

    class AppLogOaidObserver implements IOaidObserver {
        private void handleOaid(Oaid loadedOaid) {
            LogUtils.log("oaid: " + (loadedOaid != null ? loadedOaid.id : null));
            // A null or empty id is logged but neither cached nor forwarded, so waiting listeners
            // stay registered for a later delivery.
            if (loadedOaid != null && !TextUtils.isEmpty(loadedOaid.id)) {
                // The id is cached before notifying, so any listener registered afterwards is
                // answered at registration.
                oaid = loadedOaid.id;
                notifyOaidListeners(loadedOaid.id);
            }
        }

        @Override
        public void onOaidLoaded(Oaid oaid) {
            // Here the parameter shadows the cached string field. The Runnable captures the Oaid
            // object and hands it to handleOaid.
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    handleOaid(oaid);
                }
            });
        }
    }
}
