// Stand-in for the ad mediation library's bid answer of one instance: the id prefix, the instance
// name, the bid payload (null when the instance did not bid), how long it took and the error text.
package com.ironsource.mediationsdk.utils;

import java.util.Map;

public class g {
    private final Object prefix;
    private final String instanceName;
    private final Map<String, Object> payload;
    private final long duration;
    private final String error;

    public g(Object prefix, String instanceName, Map<String, Object> payload, long duration, String error) {
        this.prefix = prefix;
        this.instanceName = instanceName;
        this.payload = payload;
        this.duration = duration;
        this.error = error;
    }

    public Object a() {
        return prefix;
    }

    public String b() {
        return instanceName;
    }

    public Map<String, Object> c() {
        return payload;
    }

    public long d() {
        return duration;
    }

    public String e() {
        return error;
    }
}
