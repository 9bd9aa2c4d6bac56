/*
 * Checks that the account router from RouterAccountManager forwards to whatever IRouterAccount is
 * registered with the base router. With none registered it answers false. While one is registered,
 * both its answer and its invocation are used. After unRegister it answers false again.
 */
package com.ss.union.game.sdk.core.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.router.account.RouterAccountManager;
import com.ss.union.game.sdk.core.router.account.in.IRouterAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRouterTest {

    @Test
    public void delegatesToTheRegisteredRouterOnly() {
        // A one-element array lets the anonymous class record the from value it was called with.
        int[] invokedFrom = {0};
        IRouterAccount account = new IRouterAccount() {
            @Override
            public void invokeLoginRealNameSelect(int from, StandardDialogListenerAdapter callback) {
                invokedFrom[0] = from;
            }

            @Override
            public boolean isShowLoginRealNameSelectWindow(int from) {
                return true;
            }
        };
        // The router is fetched once before registering. The same object then changes its answers
        // as registration changes.
        IRouterAccount router = RouterAccountManager.getAccountRouter();
        assertFalse(router.isShowLoginRealNameSelectWindow(108));

        RouterAccountManager.getBaseRouter().register(account);
        assertTrue(router.isShowLoginRealNameSelectWindow(108));
        // The null callback is passed straight through. Only the from value, 108, is checked.
        router.invokeLoginRealNameSelect(108, null);
        assertEquals(108, invokedFrom[0]);

        RouterAccountManager.getBaseRouter().unRegister(account);
        assertFalse(router.isShowLoginRealNameSelectWindow(108));
    }
}
