/*
 * Tells whether the login real-name choice window should show for an origin, and opens it with a
 * dialog listener.
 */
package com.ss.union.game.sdk.core.router.account.in;

import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;

/**
 * 账号模块向核心注册的能力
 */
public interface IRouterAccount {
    void invokeLoginRealNameSelect(int from, StandardDialogListenerAdapter callback);

    boolean isShowLoginRealNameSelectWindow(int from);
}
