package com.ss.union.game.sdk.core.realName.helper;

/**
 * Same holder as callback.UidCallback; its static members are reached through this name.
 */
public class UidCallback extends com.ss.union.game.sdk.core.realName.callback.UidCallback {
}
