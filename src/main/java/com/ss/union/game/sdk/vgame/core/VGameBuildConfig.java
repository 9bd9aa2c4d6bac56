/*
 * Compile-time constants describing this library's build: flavor, build type, source-control
 * fields, the debug flag, the library package and version strings for the library and related
 * components.
 */
package com.ss.union.game.sdk.vgame.core;

public final class VGameBuildConfig {

    public static final String BUILD_FLAVOR = "";
    public static final String BUILD_TYPE = "release";
    public static final String COMMIT_ID = "null";
    public static final String BRANCH_NAME = "null";
    /**
     * As static final primitives and strings, these are inlined into callers at compile time, so
     * changing them requires recompiling those callers.
     */
    public static final boolean IS_DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.ss.union.game.sdk.v.core";
    public static final int VERSION_CODE = 1462;
    public static final String VERSION_NAME = "1.4.6.2";

    public static final String SDK_VERSION = "1.4.4";

    public static final String AD_SDK_VERSION = "6.10.1";

    public static final String APM_VERSION = "1.1.1-alpha.0";

    public static final String PLUGIN_VERSION = "null";

    public static final String CORE_VERSION = "0.0.1.4";
    public static final String CORE_BASE_VERSION = "0.0.1.3";

}
