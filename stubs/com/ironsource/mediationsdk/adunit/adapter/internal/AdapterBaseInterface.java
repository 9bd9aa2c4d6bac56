package com.ironsource.mediationsdk.adunit.adapter.internal;

/**
 * Stand-in for the ad mediation library's network adapter type; no adapter exists here.
 */
public interface AdapterBaseInterface {
}
