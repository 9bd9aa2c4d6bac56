/*
 * Forwards the two account calls to whichever IRouterAccount was registered through BaseRouter,
 * and logs instead when none is registered. There is one instance, created lazily by the holder
 * class.
 */
package com.ss.union.game.sdk.core.router.account.impl;

import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.router.account.RouterAccountManager;
import com.ss.union.game.sdk.core.router.account.in.IRouterAccount;
import com.ss.union.game.sdk.core.router.base.in.BaseRouter;

public class AccountRouter extends BaseRouter<IRouterAccount> implements IRouterAccount {

    private AccountRouter() {
    }

    public static AccountRouter getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void invokeLoginRealNameSelect(int from, StandardDialogListenerAdapter callback) {
        // With nothing registered the callback is not invoked at all, so the caller gets no
        // answer.
        if (router != null) {
            router.invokeLoginRealNameSelect(from, callback);
        } else {
            RouterAccountManager.logD("router == null ,please register router");
        }
    }

    @Override
    public boolean isShowLoginRealNameSelectWindow(int from) {
        if (router != null) {
            return router.isShowLoginRealNameSelectWindow(from);
        } else {
            RouterAccountManager.logD("router == null ,please register router");
        }
        // Falls back to false when no router is registered.
        return false;
    }

    /**
     * The JVM's class-loading rules initialise this on the first getInstance call, with no
     * explicit locking needed.
     */
    private static class SingletonHolder {
        static AccountRouter instance = new AccountRouter();
    }
}
