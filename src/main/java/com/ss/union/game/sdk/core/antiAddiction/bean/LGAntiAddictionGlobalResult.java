/*
 * Result handed to LGAntiAddictionGlobalCallback, adding the autoPopup flag to GameSDKResult.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import com.ss.union.game.sdk.core.base.callback.GameSDKResult;

/**
 * 触发防沉迷时交给游戏的结果；autoPopup 表示 SDK 已自动弹出防沉迷窗口
 */
public class LGAntiAddictionGlobalResult extends GameSDKResult {
    public boolean autoPopup;
}
