package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.init.AccountComponentLoader;

/**
 * Which optional SDK modules the host carries, and their versions. Only the core ships here; the
 * account module is found at run time.
 */
public class ModuleUtils {
    /**
     * Ad, pay and buyout are always reported absent.
     */
    public static boolean hasAdModule() {
        return false;
    }

    public static boolean hasPayModule() {
        return false;
    }

    public static boolean hasBuyoutModule() {
        return false;
    }

    public static boolean hasAccountModule() {
        return AccountComponentLoader.isAccountAvailable();
    }

    public static int coreModuleVersion() {
        return SDKVersion.LG_SDK_VERSION_CODE;
    }

    /**
     * Every module version is the core's version code, whether the module is present or not.
     */
    public static int adModuleVersion() {
        return SDKVersion.LG_SDK_VERSION_CODE;
    }

    public static int payModuleVersion() {
        return SDKVersion.LG_SDK_VERSION_CODE;
    }

    public static int accountModuleVersion() {
        return SDKVersion.LG_SDK_VERSION_CODE;
    }
}
