// Stand-in for the account module, which this project lacks: the logged-in user as the core sees
// it. No account module ships with the core, so there is no user: nobody is logged in and there
// is nothing to store.
package com.ss.union.game.sdk.core.base.account;

import com.ss.union.game.sdk.core.base.account.model.User;

public class LGAccountDataUtil {
    public static User getCurrentUserLocal() {
        return null;
    }

    public static String getCurrentUserOpenId() {
        // Empty string rather than null, so callers need no null check.
        return "";
    }

    public static String getLoginToken() {
        return "";
    }

    public static boolean isLogined() {
        // getCurrentUserLocal returns null here, so this is always false.
        return getCurrentUserLocal() != null;
    }

    public static boolean isIdentifyValidated() {
        return false;
    }

    public static boolean isVisitor() {
        return false;
    }

    /**
     * Real-name results belong to the current user; without one they are not kept.
     */
    public static void refreshRealNameInfoAndSave(boolean identifyValidated, boolean adult) {
    }
}
