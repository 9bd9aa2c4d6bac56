/*
 * Loads the CPS channel configuration once per process and answers queries about it. The first
 * getInstance call builds the singleton, whose constructor synchronously reads a JSON asset and
 * accepts it as plain or XOR-encoded text. It then sets exactly one mode: a simple channel when a
 * non-empty simpleCps value is present, or otherwise a full CpsConfig with cpsEnabled set. If
 * loading fails, both modes stay off and config remains the empty CpsConfig; the query methods
 * only read this state.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.XORUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class CpsManager implements CpsProvider {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CpsManager instance;
    private boolean cpsEnabled = false;
    private boolean simpleCpsEnabled = false;
    private String simpleCpsChannel = "";
    private CpsConfig config = new CpsConfig();

    CpsManager() {
        initCps();
    }

    public static CpsManager getInstance() {
        if (instance == null) {
            synchronized (CpsManager.class) {
                if (instance == null) {
                    instance = new CpsManager();
                }
            }
        }
        return instance;
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
        // Decoding once at the end keeps multi-byte UTF-8 characters intact even when they
        // straddle two reads.
        return out.toString("UTF-8");
    }

    private boolean loadCpsConfig(Context context) {
        InputStream in = null;
        boolean result = false;
        try {
            in = context.getAssets().open("lg-cps-sdk-services.json");
            JSONObject root = parseSdkParams(readStream(in));

            // In simple mode cpsEnabled stays false, so the ad id and push queries behave as with
            // no CPS, and replace throws because cpSelfParams is empty.
            if (parseSimpleCps(root)) {
                CpsLog.d("初始化cps配置成功", "简单的CPS渠道");
            } else {
                config = new CpsConfig(root);
                cpsEnabled = true;
                CpsLog.d("初始化cps配置成功", "换参数的CPS渠道");
            }
            result = true;
        } catch (Exception e) {
            // A missing asset, a null context or unparsable content all end here, leaving both
            // modes off.
            CpsLog.d("初始化cps配置失败，若未接入cps渠道可忽略此异常", Log.getStackTraceString(e), e);
        } finally {
            if (in != null) {
                // Errors from close are swallowed so they cannot change the result.
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    private boolean parseSimpleCps(JSONObject root) {
        String simpleCps = root.optString("simpleCps");
        if (!TextUtils.isEmpty(simpleCps)) {
            simpleCpsEnabled = true;
            simpleCpsChannel = simpleCps;
        }
        return simpleCpsEnabled;
    }

    private static JSONObject parseSdkParams(String jsonString) throws Exception {
        JSONObject sdkParams;
        try {
            // If the plain parse fails, the text is decrypted and parsed again; a second failure
            // propagates to loadCpsConfig.
            sdkParams = new JSONObject(jsonString);
        } catch (Exception e) {
            // 明文解析失败时按加密内容解密
            String decryptString = XORUtils.decrypt(jsonString);
            sdkParams = new JSONObject(decryptString);
            CpsLog.d("解析sdk参数成功");
        }
        return sdkParams;
    }

    private void initCps() {
        long t = System.currentTimeMillis();
        Context context = GlobalApplicationUtils.getContext();
        loadCpsConfig(context);
        CpsLog.d("CPS初始化耗时：" + (System.currentTimeMillis() - t) + "ms");
    }

    @Override
    public String replace(String sdkString) {
        // Only cpSelfParams is consulted, whatever the mode; a missing or empty mapping throws, so
        // callers must ask only for keys that the channel configures.
        String result = config.cpSelfParams.get(sdkString);
        if (TextUtils.isEmpty(result)) {
            CpsLog.forceE("cp替换三方sdk参数失败:参数=" + sdkString);
            throw new RuntimeException("cp替换三方sdk参数失败:参数=" + sdkString);
        } else {
            CpsLog.d("cpReplace替换参数: " + ("参数" + sdkString + "====>" + result));
            return result;
        }
    }

    @Override
    public String getAdCpsCodeId(String adLocationCodeId) {
        // Returns null when CPS is off or the id has no mapping.
        if (isEnable()) {
            return config.adCodeIdMap.get(adLocationCodeId);
        } else {
            return null;
        }
    }

    @Override
    public boolean isEnable() {
        return cpsEnabled;
    }

    @Override
    public boolean isPushEnable() {
        // Push defaults to allowed; only a full CPS configuration can turn it off, for example one
        // whose push section is empty or absent.
        boolean isEnable = true;

        if (isEnable()) {
            CpsLog.d("cps有push： " + config.pushEnabled);
            isEnable = config.pushEnabled;
        }

        return isEnable;
    }

    @Override
    public boolean isSimpleCpsChannel() {
        return simpleCpsEnabled;
    }
}
