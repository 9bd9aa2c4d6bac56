/*
 * Checks that getAppAccount returns null while no account exists. Once accounts exist, it must
 * return the one named after the app label whose type is the package name.
 */
package applog.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    @Test
    public void findsTheAccountNamedAfterTheAppOfItsOwnType() {
        Application app = RuntimeEnvironment.getApplication();
        // The app label resolved from the manifest's label resource is the account name to look
        // for.
        String label = app.getString(app.getApplicationInfo().labelRes);
        assertNull(AccountUtils.getAppAccount(app));

        Account account = new Account(label, app.getPackageName());
        // Two decoys: the right name with another type, and the right type with another name.
        // Neither may be returned.
        shadowOf(AccountManager.get(app)).addAccount(new Account(label, "com.other.app"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("someone", app.getPackageName()));
        shadowOf(AccountManager.get(app)).addAccount(account);
        assertEquals(account, AccountUtils.getAppAccount(app));
    }
}
