/*
 * Holds the channel parameters of a full CPS configuration, parsed from a JSON object by the
 * second constructor. Each parse step reads one optional section, and a missing section leaves the
 * field initializers in place: empty strings, empty maps and push disabled. The no-argument
 * constructor gives that all-empty state, which CpsManager keeps when there is no full
 * configuration.
 */
package com.ss.union.game.sdk.core.base.cps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpsConfig {
    public JSONObject config;
    public String normalizedId = "";
    public String applogChannel = "";
    public String yidongAppId = "";
    public String yidongAppKey = "";
    public String liantongAppId = "";
    public String liantongAppKey = "";
    public String dianxinAppId = "";
    public String dianxinAppKey = "";
    public Map<String, String> adCodeIdMap = new HashMap<>();
    public boolean pushEnabled = false;
    public Map<String, String> extraParams = new HashMap<>();
    public Map<String, String> cpSelfParams = new HashMap<>();

    public CpsConfig() {
    }

    /**
     * config must be non-null; the parse steps read separate keys and can run in any order.
     */
    public CpsConfig(JSONObject config) {
        this.config = config;
        parseInit();
        parseApplog();
        parseOneKeyLogin();
        parsePush();
        parseAd();
        parseCpSelfParams();
    }

    private void parseInit() {
        JSONObject init = config.optJSONObject("init");
        if (init != null) {
            // optString yields an empty string when the key is missing, so fields are never null
            // after parsing.
            normalizedId = init.optString("normalizedId");
        }
    }

    private void parseApplog() {
        JSONObject applog = config.optJSONObject("applog");
        if (applog != null) {
            applogChannel = applog.optString("applogChannel");
        }
    }

    private void parseOneKeyLogin() {
        JSONObject oneKeyLogin = config.optJSONObject("oneKeyLoginId");
        if (oneKeyLogin != null) {
            yidongAppId = oneKeyLogin.optString("yidongAppId");
            yidongAppKey = oneKeyLogin.optString("yidongAppKey");
            liantongAppId = oneKeyLogin.optString("liantongAppId");
            liantongAppKey = oneKeyLogin.optString("liantongAppKey");
            dianxinAppId = oneKeyLogin.optString("dianxinAppId");
            dianxinAppKey = oneKeyLogin.optString("dianxinAppKey");
        }
    }

    private void parsePush() {
        JSONObject push = config.optJSONObject("push");
        if (push == null) {
            CpsLog.d("push参数为null，默认cps没有接push功能");
            pushEnabled = false;
        } else {
            CpsLog.d("push参数为： " + push);
            // A push object with at least one key enables push; an empty object or a missing one
            // disables it.
            if (push.length() > 0) {
                CpsLog.d("push.length() > 0,有push参数");
                pushEnabled = true;
            } else {
                CpsLog.d("push.length()< 0,没有push参数");
                pushEnabled = false;
            }
        }
    }

    private void parseAd() {
        JSONObject ad = config.optJSONObject("ad");
        JSONArray adCodeIds;
        if (ad != null) {
            adCodeIds = ad.optJSONArray("adCodeIds");
        } else {
            adCodeIds = null;
        }
        if (adCodeIds != null) {
            for (int i = 0; i < adCodeIds.length(); i++) {
                JSONObject adCodeIdItem = adCodeIds.optJSONObject(i);
                if (adCodeIdItem != null) {
                    String originAdCodeId = adCodeIdItem.optString("originAdCodeId");
                    String newAdCodeId = adCodeIdItem.optString("newAdCodeId");
                    // Maps each originAdCodeId to its newAdCodeId; non-object items are skipped, a
                    // repeated origin id keeps the last entry, and missing keys become empty
                    // strings.
                    adCodeIdMap.put(originAdCodeId, newAdCodeId);
                }
            }
        }
    }

    private void parseCpSelfParams() {
        // Keys come from cpApkValue and values from cpNewValue; for example an item with
        // cpApkValue "a" and cpNewValue "b" lets CpsManager.replace("a") return "b".
        cpSelfParams = new HashMap<>();
        JSONArray cpSelfParamsJsonArray = config.optJSONArray("cpSelfParams");
        if (cpSelfParamsJsonArray != null) {
            for (int i = 0; i < cpSelfParamsJsonArray.length(); i++) {
                JSONObject cpApkKeyJo = cpSelfParamsJsonArray.optJSONObject(i);
                if (cpApkKeyJo == null) {
                    continue;
                }
                String cpApkKey = cpApkKeyJo.optString("cpApkValue");
                String cpNewKey = cpApkKeyJo.optString("cpNewValue");
                cpSelfParams.put(cpApkKey, cpNewKey);
            }
        }
    }
}
