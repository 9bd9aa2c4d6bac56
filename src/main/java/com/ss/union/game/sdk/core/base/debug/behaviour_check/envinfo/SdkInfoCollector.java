/*
 * Builds, once per process, display rows describing the SDK setup, using the same keyed-record
 * store as AppInfoCollector. The rows cover the SDK version, which optional modules are present
 * (each with an audit notice), app IDs, device ID, server and runtime environment, and, for the
 * account and pay modules, the login mode and the configured keys. Every value is a display
 * string, and empty settings are shown as a placeholder instead of being left blank.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.envinfo;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.report.BehaviourRecord;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.base.utils.ModuleUtils;

import java.util.ArrayList;
import java.util.List;

public class SdkInfoCollector {
    private List<BehaviourRecord> items = new ArrayList<>();

    private SdkInfoCollector() {
        collectSdkInfo();
    }

    public static SdkInfoCollector getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        /**
         * Holder loading defers collection until the first getInstance call, so values read from
         * ConfigManager reflect the config at that moment.
         */
        static SdkInfoCollector INSTANCE = new SdkInfoCollector();
    }

    private void collectSdkInfo() {
        if (isEnabled()) {
            // This is a fixed literal and is not read from the build, so it must be kept in step
            // with the version that DebugServiceImpl returns.
            putItem("SDK版本", "1.4.6.2");
            putItem("核心组件", "已接入");

            // A module that is absent gets no row at all, so the list length varies with the
            // modules included.
            if (ModuleUtils.hasAdModule()) {
                putItem("广告组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
            }

            if (ModuleUtils.hasPayModule()) {
                putItem("支付组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
            }

            if (ModuleUtils.hasAccountModule()) {
                putItem("账号组件", "已接入\n游戏提包审核阶段平台将回测此功能\n若您未使用相关功能，请移除该组件");
            }

            if (ModuleUtils.hasBuyoutModule()) {
                putItem("买断制组件", "已接入\n游戏提包审核阶段平台将回测此功能\n接入模块后游戏将只能在摸摸鱼即玩环境打开\n若为非买断制游戏请删除，请移除该组件");
            }

            putItem("归一化id", AppIdManager.secretAppId());
            putItem("深度转化id", AppIdManager.apAppID());
            putItem("Apm崩溃上报id", AppIdManager.apmAppID());
            putItem("设备ID", AppLogManager.getInstance().getDid());
            // Only an exact "SANDBOX" counts as sandbox; any other value, including null, is shown
            // as the online environment.
            putItem("Server环境", "SANDBOX".equals(LGUris.getServerEnv()) ? "沙盒环境" : "线上环境");
            // The label depends only on what DanJuanUtils reports at collection time, and it is
            // not refreshed later.
            putItem("运行环境", DanJuanUtils.isRunningDanJuanVirtual() ? "即玩环境" : "真机环境");

            if (ModuleUtils.hasAccountModule()) {
                //静默登录 弹窗登录
                String loginType = ConfigManager.LoginConfig.isSilentLogin() ? "有账号-静默" :
                        (ConfigManager.LoginConfig.isDialogLogin() ? "有账号-弹窗" :
                                (ConfigManager.LoginConfig.isNoUserLogin() ? "无账号" : "未设置"));
                putItem("当前登录类型", loginType);

                //此cp是否准许游客登录【true 是 false 否】
                putItem("cp是否允许游客登录", ConfigManager.LoginConfig.isAllowGuestLoginSwitch() ? "是" : "否");

                //移动appId
                String oneKeyCMAppId = ConfigManager.LoginConfig.oneKeyCMAppID();
                // TextUtils.isEmpty treats both null and "" as unset, so neither case puts a blank
                // row in the list.
                putItem("移动appId", TextUtils.isEmpty(oneKeyCMAppId) ? "未设置" : oneKeyCMAppId);

                //移动appKey
                String oneKeyCMAppKey = ConfigManager.LoginConfig.getOneKeyCMAppKey();
                putItem("移动appKey", TextUtils.isEmpty(oneKeyCMAppKey) ? "未设置" : oneKeyCMAppKey);

                //联通appKey
                String oneKeyCUAppId = ConfigManager.LoginConfig.oneKeyCUAppID();
                putItem("联通appKey", TextUtils.isEmpty(oneKeyCUAppId) ? "未设置" : oneKeyCUAppId);

                //联通appSecret
                String oneKeyCUAppKey = ConfigManager.LoginConfig.getOneKeyCUAppKey();
                putItem("联通appSecret", TextUtils.isEmpty(oneKeyCUAppKey) ? "未设置" : oneKeyCUAppKey);

                //电信appKey
                String oneKeyCTAppID = ConfigManager.LoginConfig.oneKeyCTAppID();
                putItem("电信appKey", TextUtils.isEmpty(oneKeyCTAppID) ? "未设置" : oneKeyCTAppID);

                //电信appSecret
                String oneKeyCTAppKey = ConfigManager.LoginConfig.getOneKeyCTAppKey();
                putItem("电信appSecret", TextUtils.isEmpty(oneKeyCTAppKey) ? "未设置" : oneKeyCTAppKey);
            }

            if (ModuleUtils.hasPayModule()) {
                //支付pay_key
                String payKey = ConfigManager.PayConfig.getPayKey();
                // The pay key placeholder is "未填写", while the login fields above use "未设置".
                putItem("支付pay_key", TextUtils.isEmpty(payKey) ? "未填写" : payKey);
            }
        }
    }

    /**
     * Read on every call, so switching the config off later also makes putItem ignore new values.
     */
    private boolean isEnabled() {
        return ConfigManager.AppConfig.isOpenEnvCheck();
    }

    public BehaviourRecord findItem(String key) {
        for (BehaviourRecord item : items) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The same merge rule as AppInfoCollector: a key that is already present gets the value added
     * to its stored record, and a new key gets a new record at the end.
     */
    public void putItem(String key, String value) {
        if (isEnabled()) {
            BehaviourRecord item = new BehaviourRecord(key);
            if (items.contains(item)) {
                for (BehaviourRecord behaviourRecord : items) {
                    if (behaviourRecord.key.equals(key)) {
                        behaviourRecord.addValue(value);
                        return;
                    }
                }
            } else {
                item.addValue(value);
                items.add(item);
            }
        }
    }


    public List<BehaviourRecord> getItems() {
        return items;
    }
}
