// Stand-in for the ad mediation library's network adapter type; no adapter exists here.
package com.ironsource.mediationsdk.adunit.adapter.internal;

public interface AdapterBaseInterface {
}
