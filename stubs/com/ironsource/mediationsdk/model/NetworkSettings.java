// Stand-in for the ad mediation library's settings of one network instance; here only its name.
package com.ironsource.mediationsdk.model;

public class NetworkSettings {
    private final String instanceName;

    public NetworkSettings(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getInstanceName() {
        return instanceName;
    }
}
