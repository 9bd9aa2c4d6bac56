/*
 * Collects app facts (name, package, version, channel, signature, target and min SDK) into a list
 * of keyed BehaviourRecords. This happens once, when the singleton is first used, and only if the
 * environment check is on. putItem adds a value to a record with the same key or appends a new
 * record, findItem looks a record up by key, and getItems hands out the list.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.envinfo;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.report.BehaviourRecord;

import java.util.ArrayList;
import java.util.List;

public class AppInfoCollector {
    private List<BehaviourRecord> items = new ArrayList<>();

    private AppInfoCollector() {
        collectAppInfo();
    }

    public static AppInfoCollector getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        /**
         * Built on the first getInstance call. If the check is off at that moment the list starts
         * empty, and every putItem also does nothing while the switch stays off.
         */
        static AppInfoCollector INSTANCE = new AppInfoCollector();
    }

    private void collectAppInfo() {
        if (isEnabled()) {
            putItem("游戏名称", ConfigManager.AppConfig.appName());
            putItem("游戏包名", GlobalApplicationUtils.getContext().getPackageName());
            putItem("游戏版本", DeviceUtils.getVersionName());
            putItem("渠道", ConfigManager.AppConfig.appChannel());
            putItem("MD5", DeviceUtils.appSign());
            putItem("targetSdkVersion", DeviceUtils.appTargetSdkVersion());
            putItem("minSdkVersion", DeviceUtils.appMinSdkVersion());
        }
    }

    private boolean isEnabled() {
        return ConfigManager.AppConfig.isOpenEnvCheck();
    }


    /**
     * A linear scan that returns the first record whose key equals the argument, or null if there
     * is none.
     */
    public BehaviourRecord findItem(String key) {
        for (BehaviourRecord item : items) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    public void putItem(String key, String value) {
        if (isEnabled()) {
            BehaviourRecord item = new BehaviourRecord(key);
            // contains uses BehaviourRecord.equals. On a match, the value is added to the stored
            // record whose key equals key, and no duplicate record is added.
            if (items.contains(item)) {
                for (BehaviourRecord behaviourRecord : items) {
                    if (behaviourRecord.key.equals(key)) {
                        behaviourRecord.addValue(value);
                        return;
                    }
                }
            } else {
                // A new key gets a record holding just this value, appended at the end, so records
                // keep their insertion order.
                item.addValue(value);
                items.add(item);
            }
        }
    }

    public List<BehaviourRecord> getItems() {
        // This is the live internal list, not a copy, so callers see later additions and any
        // change they make affects this collector.
        return items;
    }
}
