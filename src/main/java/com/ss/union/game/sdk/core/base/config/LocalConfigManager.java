package com.ss.union.game.sdk.core.base.config;

/**
 * Switches set on this device only, never by the host's config or the server.
 */
public class LocalConfigManager {
    /**
     * Lets VGameCore.triggerCrash throw. Off unless code sets it.
     */
    public static boolean canTriggerCrash = false;
}
