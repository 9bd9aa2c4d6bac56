/*
 * Fetches the remote config from a list of config servers on a background thread and hands
 * successful results to a callback on the main thread. Every state change goes through a Handler
 * on the main looper using four message codes. Code 1 asks for a refresh gated by a three-minute
 * interval, 2 asks for one that skips the gate, 3 carries a parsed JSON result and 4 reports that
 * every server failed. The worker thread only runs requestConfigServer, which tries servers in
 * order and posts 3 or 4. Failures are retried up to three times, three minutes apart.
 */
package com.bytedance.sdk.adtnc.manager;

import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.adtnc.config.AdTNCLogger;
import com.bytedance.sdk.adtnc.config.PackageInfoUtils;
import com.bytedance.sdk.adtnc.config.QueryUrlBuilder;
import com.bytedance.sdk.adtnc.http.HttpTncNetwork;
import com.bytedance.sdk.adtnc.inter.TNCConfigCallback;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCNetwork;

import org.json.JSONObject;

/**
 * @Description TNCConfig 文件刷新管理工具。
 * 可以通过 refreshConfig 手动请求一次 config 文件刷新，刷新的API会根据参数判断是否直接发起请求。
 * 也可以通过 setCallback 设置 TNCConfigCallback 接口方法用来接收 config 文件的回调
 */
public class TNCConfigRefreshManager {
    /**
     * Number of delayed retries scheduled since the last success; capped at 3 by onRefreshFailure
     * and set back to 0 on success.
     */
    private int failureCount;
    /**
     * Time of the last successful refresh in milliseconds, 0 until then, so the first non-focus
     * request passes the three-minute check.
     */
    private long lastRefreshTime;

    /**
     * When set, used instead of network for the config request.
     */
    private ITNCNetwork customNetwork;
    private ITNCDepend depend;
    private ITNCNetwork network;
    private TNCConfigCallback callback;

    /**
     * True from the moment a worker thread starts until message 3 or 4 is handled; while set, new
     * refresh requests are dropped, not queued.
     */
    private boolean refreshing;

    public TNCConfigRefreshManager(ITNCDepend depend) {
        this.failureCount = 0;
        this.depend = depend;
        this.network = new HttpTncNetwork();
        this.refreshing = false;
    }

    /**
     * 设置 config 刷新回调
     *
     * @param callback 刷新成功回调
     * @return this
     */
    public TNCConfigRefreshManager setCallback(TNCConfigCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 刷新 config 文件的API
     *
     * @param isFocus 是否需要直接刷新
     */
    public void refreshConfig(boolean isFocus) {
        AdTNCLogger.log("TNCConfigRefreshManager", "refreshConfig", "start refreshConfig isFocus =", isFocus);
        // Removing pending 1 and 2 messages first collapses repeated calls into one. It also
        // cancels a retry that onRefreshFailure scheduled, replacing it with this request.
        cancelMessages();
        if (isFocus) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 刷新 config 的内在条件筛选方法
     * <p>
     * 1. 网络可用
     * 2. 距离上次获取 config 文件已经过去 3 分钟以上（或 isFocus 为 true）
     * 3. 后台没有开始网络请求刷新
     * 4. depend.getConfigServers().length > 0
     *
     * @param isFocus 是否需要直接刷新
     */
    private void startRefresh(boolean isFocus) {
        // Checks run in order and the first that fails becomes the logged reason; only when all
        // pass is a thread started, and then nothing is logged.
        String errorReason = null;
        if (refreshing) {
            errorReason = "config refreshing";
        } else if (!PackageInfoUtils.isNetworkConnected(depend.getContext())) {
            errorReason = " network bad";
        } else {
            String configServers[] = depend.getConfigServers();
            if (configServers == null || configServers.length == 0) {
                errorReason = "configServices is empty";
            } else if (isFocus || System.currentTimeMillis() - lastRefreshTime > 3 * 60 * 1000) {
                // Set on the main thread before the worker starts, so another message handled
                // before the result arrives is refused.
                refreshing = true;
                Thread thread = new Thread("AppConfigRefreshThread") {
                    public void run() {
                        // The server list is read again instead of reusing the checked array;
                        // requestConfigServer handles a null or short list itself by posting
                        // message 4.
                        requestConfigServer(depend.getConfigServers(), 0);
                    }
                };
                thread.start();
                return;
            } else {
                errorReason = "Less than 3 minutes since last update";
            }
        }
        AdTNCLogger.log("TNCConfigRefreshManager", "innerRefreshConfig", errorReason);
    }

    /**
     * 查询 Config 请求的 URL 构造器
     * <p>
     * https://$domain/get_domains/v4/?latitude=&longitude=&city=&abi=&aid(sdk_app_id)=&version_code(sdk_version)=&device_platform=android&channel=&custom_info_1=&ad_tnc_version_code=1
     *
     * @param domain ConfigService的Host
     * @return 最终请求Config配置的URL
     */
    private String buildUrl(String domain) {
        QueryUrlBuilder builder;
        // Location parameters are added only when an address with both coordinates is available;
        // the city is added only if non-empty, and is URI-encoded first.
        Address address = depend.address(depend.getContext());
        StringBuilder urlBuilder = new StringBuilder();
        // The /get_domains/v4 path is what TNCReplaceManager.replaceHost looks for to leave these
        // config requests unrewritten.
        urlBuilder.append("https://").append(domain).append("/get_domains/v4/");
        builder = new QueryUrlBuilder(urlBuilder.toString());

        // host 选择参考参数
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
            builder.addParam("latitude", address.getLatitude());
            builder.addParam("longitude", address.getLongitude());
            String tempCity = address.getLocality();
            if (!TextUtils.isEmpty(tempCity)) {
                builder.addParam("city", Uri.encode(tempCity));
            }
        }
        try {
            // Below API 21 the legacy CPU_ABI is used, otherwise the first supported ABI; any
            // throwable here, such as from an empty ABI array, only drops the abi parameter.
            builder.addParam("abi", Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // SDK 模式与完整版使用不同的参数名
        builder.addParam(depend.isSdk() ? "sdk_app_id" : "aid", depend.aid());
        builder.addParam(depend.isSdk() ? "sdk_version" : "version_code", depend.versionCode());
        builder.addParam("device_platform", "android");
        builder.addParam("channel", depend.channel());
        builder.addParam("custom_info_1", depend.did());
        builder.addParam("ad_tnc_version_code", 1);
        AdTNCLogger.log("TNCConfigRefreshManager", "buildUrl", "result url:", builder);
        return builder.toString();
    }

    /**
     * config更新成功回调
     *
     * @param json 更新成功后的 config 文件
     */
    private void onRefreshSuccess(JSONObject json) {
        AdTNCLogger.log("TNCConfigRefreshManager", "innerRefreshConfigSuccess", "success");
        if (callback != null) {
            // Runs on the main thread, since this method is only called from the handler.
            callback.onConfigRefreshed(json);
        }
        lastRefreshTime = System.currentTimeMillis();
        failureCount = 0;
        refreshing = false;
    }

    /**
     * config更新失败回调，最多重试 3 次，每次间隔 3 分钟
     */
    private void onRefreshFailure() {
        AdTNCLogger.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "failure");
        // Example: three failures in a row raise the count to 1, 2 and 3, each scheduling message
        // 1 after 180000 ms. The fourth finds 3 and stops, so one request gets at most three
        // retries until a success resets the count.
        if (failureCount < 3) {
            failureCount++;
            AdTNCLogger.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "schedule refresh again after 3 minutes");
            // Retries use message 1, so they pass through the same checks as a non-focus request,
            // and a later refreshConfig call cancels a pending one.
            handler.sendEmptyMessageDelayed(1, 3 * 60 * 1000L);
        } else {
            AdTNCLogger.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "retry refresh over times");
        }
        refreshing = false;
    }

    /**
     * 从遍历的ConfigService中获取Config文件，全部失败时通知主线程 Handler 走 onRefreshFailure 流程延时重新尝试请求
     *
     * @param configServers 可用的ConfigService Host数组
     * @param index         尝试的索引数，config获取成功时为无效值
     */
    private void requestConfigServer(final String[] configServers, final int index) {
        // Runs on the worker thread and recurses once per server; an index past the end, or a null
        // list, ends the chain with message 4 so the failure is handled on the main thread.
        if (configServers == null || configServers.length <= index) {
            handler.sendEmptyMessage(4);
            AdTNCLogger.log("TNCConfigRefreshManager", "getDomainInternalNext", "configServers array out of bounds");
            return;
        }

        String configServer = configServers[index];

        try {
            String responseString;
            JSONObject json;
            // An empty entry is skipped, not treated as fatal: with servers {"", "s"} index 0 is
            // passed over and s is tried at index 1.
            if (TextUtils.isEmpty(configServer)) {
                AdTNCLogger.log("TNCConfigRefreshManager", "getDomainInternalNext", "configServer is empty");
                requestConfigServer(configServers, index + 1);
                return;
            }

            String urlString = buildUrl(configServer);
            if (TextUtils.isEmpty(urlString)) {
                AdTNCLogger.log("TNCConfigRefreshManager", "getDomainInternalNext", "url is empty");
                requestConfigServer(configServers, index + 1);
                return;
            }

            // Blocking GET on the worker thread; an exception here, a body that is not JSON or a
            // missing message field is caught below and moves on to the next server.
            responseString = (customNetwork == null ? network : customNetwork).executeGet(depend, urlString, null);

            json = new JSONObject(responseString);
            // Only a message field exactly equal to success counts; any other value throws, so the
            // catch tries the next server.
            if (!"success".equals(json.getString("message"))) {
                throw new Exception("response json is failure");
            }

            // The parsed JSON goes to the main thread as message 3 for onRefreshSuccess, and no
            // later server is tried.
            Message message = Message.obtain();
            message.what = 3;
            message.obj = json;
            handler.sendMessage(message);
        } catch (Throwable t) {
            AdTNCLogger.log("TNCConfigRefreshManager", "getDomainInternalNext", "try app config exception:", t);
            requestConfigServer(configServers, index + 1);
        }
    }

    /**
     * Bound to the main looper, so startRefresh, onRefreshSuccess and onRefreshFailure all run on
     * the main thread, one message at a time.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    startRefresh(false);
                }
                break;
                case 2: {
                    startRefresh(true);
                }
                break;
                case 3: {
                    JSONObject json = (JSONObject) msg.obj;
                    onRefreshSuccess(json);
                }
                break;
                case 4:
                    onRefreshFailure();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only requests (1 and 2) are removed; results (3 and 4) are left, so a refresh already in
     * flight still completes.
     */
    private void cancelMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
    }
}
