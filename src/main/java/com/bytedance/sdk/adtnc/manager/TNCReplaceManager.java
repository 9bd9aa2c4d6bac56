/*
 * Rewrites request hosts using the config's host map and stops rewriting to a replacement host
 * once it has failed three times. hostErrorCounts is keyed by replacement hosts. onNetError adds
 * to it only for hosts that appear as map values, onNetSuccess zeroes entries that already exist
 * and reset empties it. replaceHost consults it through isHostFailed. For a map {a -> b}, requests
 * to a go to b until three errors on b, then stay on a. b is used again only after a success on b
 * or a reset.
 */
package com.bytedance.sdk.adtnc.manager;

import android.text.TextUtils;

import com.bytedance.sdk.adtnc.config.AdTNCLogger;
import com.bytedance.sdk.adtnc.model.TNCConfig;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 1. 记录 Host 错误访问次数
 * 2. 网络请求前根据规则替换 Host
 * 3. 网络请求成功后会重置 Host 错误访问次数
 * 4. 更新 Config 后会重置 Host 错误访问次数
 */
public class TNCReplaceManager {
    /**
     * Failure counts per replacement host; entries are created only by onNetError.
     */
    private Map<String, Integer> hostErrorCounts;

    public TNCReplaceManager() {
        hostErrorCounts = new HashMap<>();
    }

    /**
     * Looks up the replacement for the original host and checks that replacement's count; a
     * replacement never counted, or counted fewer than three times, is not failed.
     */
    private boolean isHostFailed(String host, TNCConfig cfg) {
        String replaceHost = cfg.hostReplaceMap.get(host);
        return hostErrorCounts.get(replaceHost) != null && hostErrorCounts.get(replaceHost) >= 3;
    }

    public TNCReplaceManager reset() {
        hostErrorCounts.clear();
        return this;
    }

    /**
     * 发送请求前 Host 替换的核心逻辑，根据远程配置的 Map 与本地错误计数进行判断最终需要替换的HOST。
     * @param url               请求的URL
     * @param cfg               当前的 TNC 配置
     * @return 如果该 URL 需要替换 Host 则返回替换后的 URL，否则返回原 URL。
     */
    public String replaceHost(String url, TNCConfig cfg) {
        String errReason = null;
        AdTNCLogger.log("TNCReplaceManager", "filterUrl", "TNC host: ", url);
        // 如果 TNCConfig 为空、url为空、url就是 config 配置请求列表，直接返回
        if (cfg == null || TextUtils.isEmpty(url) || url.contains("/get_domains/v4")) {
            errReason = "TNC host ignore";
        } else {
            // step1: 获取request url 的协议和Host
            String protocol = null;
            String host = null;
            // A URL that does not parse leaves protocol and host null and lands in the bad-host
            // branch below.
            try {
                URL target = new URL(url);
                protocol = target.getProtocol();
                host = target.getHost();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(protocol) || !("http".equals(protocol) || "https".equals(protocol)) || TextUtils.isEmpty(host)) {
                // 协议不为空且为http和https、以及host不为空都需要满足
                errReason = "TNC host is bad";
            } else {
                // step2: 根据tncConfig里的自带的数据开启查找该host是否满足替换规则
                Map<String, String> hostItem = cfg.hostReplaceMap;
                if (hostItem != null && hostItem.containsKey(host)) {
                    String newHost = hostItem.get(host);
                    // A key mapped to an empty value is treated as no match.
                    if (TextUtils.isEmpty(newHost)) {
                        errReason = "TNC host not match 2";
                    } else if (isHostFailed(host, cfg)) {
                        // step3: 判断找到的HOST错误计数是否满足替换条件>=3
                        errReason = "TNC host number of failures over limit";
                    } else {
                        // step4: 替换url的host内容
                        AdTNCLogger.log("TNCReplaceManager", "filterUrl", "match, origin:", url);
                        String originString = protocol + "://" + host;
                        String targetString = protocol + "://" + newHost;
                        if (url.startsWith(originString)) {
                            url = url.replaceFirst(originString, targetString);
                        }
                        AdTNCLogger.log("TNCReplaceManager", "filterUrl", "match, target:", url);
                        return url;
                    }
                } else {
                    errReason = "TNC host not match 1";
                }
            }
        }
        AdTNCLogger.log("TNCReplaceManager", "filterUrl", errReason);
        return url;
    }

    /**
     * 请求成功的 Host 错误次数表重置
     */
    public void onNetSuccess(String host) {
        AdTNCLogger.log("TNCReplaceManager", "onNetSuccess", "host:", host);
        if (!TextUtils.isEmpty(host)) {
            String errorReason = null;
            if (!hostErrorCounts.containsKey(host)) {
                errorReason = "host not in hostReplaceMap";
            } else {
                // Only hosts already counted are reset to 0; the entry is kept, not removed.
                hostErrorCounts.put(host, 0);
                errorReason = "host error count reset";
            }
            AdTNCLogger.log("TNCReplaceManager", "onNetSuccess", errorReason);
        }
    }

    /**
     * 请求失败的 Host 错误次数表更新
     */
    public void onNetError(String host, TNCConfig cfg) {
        AdTNCLogger.log("TNCReplaceManager", "onNetError", "host:", host);
        if (cfg != null && !TextUtils.isEmpty(host)) {
            Map<String, String> map = cfg.hostReplaceMap;
            // containsValue checks the replacement side of the map, so failures on an original
            // host are never counted. Each call adds one, 1, 2, 3, and at 3 isHostFailed turns
            // true.
            if (map != null && map.containsValue(host)) {
                if (hostErrorCounts.get(host) == null) {
                    hostErrorCounts.put(host, 1);
                } else {
                    int count = hostErrorCounts.get(host);
                    hostErrorCounts.put(host, count + 1);
                }
                AdTNCLogger.log("TNCReplaceManager", "onNetError", "host error count", hostErrorCounts.get(host));
            } else {
                AdTNCLogger.log("TNCReplaceManager", "onNetError", "host not in hostReplaceMap");
            }
        }
    }
}
