/*
 * Gives static access to the AccountRouter singleton: one getter exposes it as IRouterAccount for
 * callers, the other as IBaseRouter for register and unRegister, and logD logs under one tag.
 */
package com.ss.union.game.sdk.core.router.account;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.router.account.impl.AccountRouter;
import com.ss.union.game.sdk.core.router.account.in.IRouterAccount;
import com.ss.union.game.sdk.core.router.base.in.IBaseRouter;

public class RouterAccountManager {
    private static final String TAG = "Core-AccountRouterManager";

    public static IRouterAccount getAccountRouter() {
        return AccountRouter.getInstance();
    }

    public static IBaseRouter<IRouterAccount> getBaseRouter() {
        return AccountRouter.getInstance();
    }

    public static void logD(String msg) {
        LogUtils.log(TAG, msg);
    }
}
