/*
 * Picks the log manager on each call: the recording implementation when the environment-check flag
 * is on, otherwise the empty one.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in.IBCLogManager;

public class LogManagerProvider {
    public static IBCLogManager getLogManager() {
        return ConfigManager.AppConfig.isOpenEnvCheck() ? LogManagerImpl.getInstance() : NoOpLogManager.getInstance();
    }
}
