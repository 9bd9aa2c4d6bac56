/*
 * Base for checks that run only when forced or when the app config reports debug mode. start runs
 * the subclass's check, logs its description and returns it, so subclasses only supply check.
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * 检测者
 */
public abstract class IChecker {


    /**
     * 仅在强制或debug模式下执行检测
     *
     * @param force 是否强制检测
     * @return 检测结果，未检测时为空字符串
     */
    public String start(boolean force) {
        String errorCode = "";
        if (force || ConfigManager.AppConfig.isDebug()) {
            errorCode = check();
            LogUtils.log(errorCode);
        }
        return errorCode;
    }


    /**
     * 检测逻辑
     *
     * @return 错误描述
     */
    protected abstract String check();


}
