// Stand-in for the crash-report library: each monitor keeps its channel, tags and custom reports
// in memory and logs the reports; nothing is uploaded. Every monitor made is listed in monitors.
package com.apm.insight;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorCrash {
    public static final List<MonitorCrash> monitors = new ArrayList<>();
    public final String aid;
    public final List<String> packagePrefixes;
    public final Map<String, String> tags = new HashMap<>();
    public final List<String> reports = new ArrayList<>();
    private final Config config = new Config();

    private MonitorCrash(String aid, String... packagePrefixes) {
        this.aid = aid;
        this.packagePrefixes = Arrays.asList(packagePrefixes);
        monitors.add(this);
    }

    public static MonitorCrash init(Context context, String aid, long versionCode, String versionName) {
        return new MonitorCrash(aid);
    }

    public static MonitorCrash initSDK(Context context, String aid, long versionCode, String versionName, String... packagePrefixes) {
        return new MonitorCrash(aid, packagePrefixes);
    }

    public Config config() {
        return config;
    }

    public MonitorCrash addTags(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public void reportCustomErr(String name, String type, Throwable throwable) {
        reports.add(name + "/" + type + ": " + throwable.getMessage());
        Log.e("MonitorCrash", aid + " " + name + "/" + type, throwable);
    }

    public static class Config {
        public String channel;

        public Config setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
