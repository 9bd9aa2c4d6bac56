/*
 * Connects host rewriting, config refresh and response analysis behind one manager. init builds a
 * config manager and a refresh manager. The refresh manager's success callback applies the new
 * config and clears the replace manager's error counts. init then gives the four strategy objects
 * one shared focus callback, which asks the refresh manager for a refresh. Callers run filterUrl
 * before a request to rewrite its host from the current config, then report the outcome through
 * onResponse or onError, which feed the enabled strategies and per-host error counts. init must
 * run before any other method, since every other field stays null until then.
 */
package com.bytedance.sdk.adtnc.manager;

import android.text.TextUtils;

import com.bytedance.sdk.adtnc.config.AdTNCLogger;
import com.bytedance.sdk.adtnc.config.PackageInfoUtils;
import com.bytedance.sdk.adtnc.inter.TNCConfigCallback;
import com.bytedance.sdk.adtnc.inter.TNCFocusCallback;
import com.bytedance.sdk.adtnc.inter.TNCManager;
import com.bytedance.sdk.adtnc.model.TNCConfig;
import com.bytedance.sdk.adtnc.strategy.FallbackManager;
import com.bytedance.sdk.adtnc.strategy.LocalManager;
import com.bytedance.sdk.adtnc.strategy.NetHeaderStrategy;
import com.bytedance.sdk.adtnc.strategy.TimerStrategy;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import java.net.URL;

import org.json.JSONObject;

/**
 * 这个管理器主要被Client使用，在整个SDK_TNC框架中，主要起一个承上启下的作用。
 * 承上：将TNC请求的URL做HOST更新。
 * 启下：接收网络请求结果通知，分发给不同的解析策略。
 */
public class MainProcessTNCManager implements TNCManager {
    /**
     * Kept so onError can check connectivity through its context.
     */
    private ITNCDepend depend;
    private TNCConfigManager configManager;
    private TNCConfigRefreshManager refreshManager;
    private TNCReplaceManager replaceManager;
    private NetHeaderStrategy probeManager;
    private LocalManager localManager;
    private TimerStrategy remoteManager;
    private FallbackManager fallbackManager;

    /**
     * 1.创建Config管理器并装载config文件
     * 2.创建Config更新管理器并设置刷新成功回调，并初始化ITNCNetwork。
     * 3.刷新回调里清空HOST更新的Map
     * <p>
     * 4.创建HOST更新管理器
     * 5.创建焦点HOST更新变化监听器
     * 6.创建header解析策略管理器（设置变化监听器）
     * 7.创建本地配置解析策略管理器（设置变化监听器）
     * 8.创建定时拉取远程配置解析策略管理器（设置变化监听器）
     * 9.创建兜底IP策略管理器（设置变化监听器）
     *
     * @param depend TNC 外部依赖
     * @return this
     */
    @Override
    public TNCManager init(ITNCDepend depend) {
        this.depend = depend;
        // 创建 Config 管理器并装载 config 文件
        configManager = new TNCConfigManager(depend);
        // Loaded before any refresh is wired up so a config can be in place early; the handlers
        // below still return early whenever getConfig yields null.
        configManager.loadConfig();
        // 设置 app config 更新回调设置
        refreshManager = new TNCConfigRefreshManager(depend);
        // On a successful refresh the new JSON is applied first and the error counts are cleared
        // second, so hosts counted as failing under the old mapping start from zero under the new
        // one. replaceManager is assigned only after this registration, hence its null check.
        refreshManager.setCallback(new TNCConfigCallback() {
            @Override
            public void onConfigRefreshed(JSONObject json) {
                // 解析app config
                if (configManager != null) {
                    configManager.updateConfig(json);
                }
                // 清空 host 更新的map（因为已经更新了）
                if (replaceManager != null) {
                    replaceManager.reset();
                }
            }
        });

        replaceManager = new TNCReplaceManager();

        // 焦点变化回调，触发刷新 config
        TNCFocusCallback focusCallback = new TNCFocusCallback() {
            @Override
            public void onFocusChanged(boolean isFocus) {
                if (refreshManager != null) {
                    refreshManager.refreshConfig(isFocus);
                }
            }
        };
        // 焦点回调设置
        probeManager = new NetHeaderStrategy(depend);
        probeManager.setFocusCallback(focusCallback);
        localManager = new LocalManager(depend);
        localManager.setFocusCallback(focusCallback);
        remoteManager = new TimerStrategy(depend);
        remoteManager.setFocusCallback(focusCallback);
        fallbackManager = new FallbackManager(depend);
        fallbackManager.setFocusCallback(focusCallback);
        return this;
    }

    /**
     * 请求网络之前调用。
     * 根据config文件对URL进行替换。
     *
     * @param url 网络请求URL
     * @return 替换后的URL
     */
    @Override
    public String filterUrl(String url) {
        // Precondition: init has run, otherwise both fields are null and this throws. When no
        // replacement applies, the URL comes back unchanged.
        return replaceManager.replaceHost(url, configManager.getConfig());
    }

    /**
     * 网络请求成功之后调用。
     *
     * @param request  网络访问请求信息
     * @param response 网络访问解析后的结果
     */
    @Override
    public void onResponse(TNCRequest request, TNCResponse response) {
        if (request == null || response == null) return;
        TNCConfig cfg = configManager.getConfig();
        if (cfg == null) return;
        URL url = null;
        // A malformed URL is logged and swallowed; url stays null and the response is dropped by
        // the check below.
        try {
            url = new URL(request.getUrl());
        } catch (Exception e) {
            AdTNCLogger.log("MainProcessTNCManager", "onResponse", "new URL exception", e);
        }
        if (url == null) return;

        String scheme = url.getProtocol();
        String host = url.getHost();
        String path = url.getPath();
        String ip = request.getIp();
        int httpCode = response.getHttpCode();

        AdTNCLogger.log("MainProcessTNCManager", "onResponse", url, ip, httpCode);

        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            AdTNCLogger.log("MainProcessTNCManager", "onResponse", "scheme is error", scheme);
            return;
        }
        // Responses with no recorded IP are dropped here, before either strategy or the
        // error-count reset runs.
        if (TextUtils.isEmpty(ip)) {
            AdTNCLogger.log("MainProcessTNCManager", "onResponse", "ip is empty");
            return;
        }
        {
            // The probe and local strategies are independent: each runs only when its own flag in
            // the current config is set, and either may run without the other.
            if (cfg.probeEnable) {
                AdTNCLogger.log("MainProcessTNCManager", "onResponse", "probe Enable");
                probeManager.handleProbeResponse(response, cfg);
            } else {
                AdTNCLogger.log("MainProcessTNCManager", "onResponse", "probe disable");
            }

            if (!cfg.localEnable) {
                AdTNCLogger.log("MainProcessTNCManager", "onResponse", "local disable");
            } else {
                AdTNCLogger.log("MainProcessTNCManager", "onResponse", "local Enable ");
                localManager.handleResponse(httpCode, path, ip, cfg);
            }

            // Runs whatever the flags are. The host is the one actually requested, which after
            // filterUrl may be the replacement host, the same key onNetError counts.
            replaceManager.onNetSuccess(host);
        }
    }

    /**
     * 网络请求失败之后调用。
     *
     * @param request   网络访问请求信息
     * @param throwable 网络访问时的异常信息
     */
    @Override
    public void onError(TNCRequest request, Throwable throwable) {
        if (request == null) return;

        // Offline failures return before the config is read, so a dropped connection adds nothing
        // to any host's error count and never reaches the local strategy.
        if (!PackageInfoUtils.isNetworkConnected(depend.getContext())) {
            AdTNCLogger.log("MainProcessTNCManager", "onError", "no internet connection");
            return;
        }

        TNCConfig cfg = configManager.getConfig();
        if (cfg == null) return;

        URL url = null;
        try {
            url = new URL(request.getUrl());
        } catch (Exception e) {
            AdTNCLogger.log("MainProcessTNCManager", "onError", "new URL exception", e);
        }
        if (url == null) return;

        String scheme = url.getProtocol();
        String host = url.getHost();
        String path = url.getPath();
        String ip = request.getIp();

        AdTNCLogger.log("MainProcessTNCManager", "onError", "new URL ", url);

        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            AdTNCLogger.log("MainProcessTNCManager", "onError", "scheme is error", scheme);
            return;
        }
        {
            // Unlike onResponse, an empty IP is not filtered out and the probe strategy is not
            // called; only the local strategy and the error count react to failures.
            if (!cfg.localEnable) {
                AdTNCLogger.log("MainProcessTNCManager", "onError", "local disable");
            } else {
                AdTNCLogger.log("MainProcessTNCManager", "onError", "local enable");
                localManager.handleError(path, ip, configManager.getConfig());
            }

            // Counts one failure for this host only if it appears as a replacement value in the
            // config's host map; three such failures stop filterUrl from redirecting to it.
            replaceManager.onNetError(host, configManager.getConfig());
        }
    }
}
