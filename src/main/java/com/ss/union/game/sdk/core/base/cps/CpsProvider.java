package com.ss.union.game.sdk.core.base.cps;

/**
 * The CPS channel settings read from the CPS asset.
 */
public interface CpsProvider {
    /**
     * Implementations return the text to use in place of sdkString.
     */
    String replace(String sdkString);

    String getAdCpsCodeId(String adLocationCodeId);

    boolean isEnable();

    boolean isPushEnable();

    boolean isSimpleCpsChannel();
}
