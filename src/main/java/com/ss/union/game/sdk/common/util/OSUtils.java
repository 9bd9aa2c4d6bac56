package com.ss.union.game.sdk.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Vendor ROM checks from ro.* system properties; each is false when the property is absent.
 */
public class OSUtils {

    private static String property(String key) {
        try {
            // SystemProperties is reached by reflection. Any failure gives "", so every check
            // below is false.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * First number in the property after the given prefix, -1 when there is none.
     */
    private static int version(String key, String prefix) {
        // The prefix is matched case-insensitively and non-digits after it are skipped. With
        // prefix "V", "V12" gives 12 and "EmotionUI_3.1" with prefix "EmotionUI" gives 3.
        Matcher matcher = Pattern.compile(prefix + "\\D*(\\d+)", Pattern.CASE_INSENSITIVE).matcher(property(key));
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }

    public static boolean isMIUI6Later() {
        return version("ro.miui.ui.version.name", "V") >= 6;
    }

    public static boolean isFlymeOS4Later() {
        return version("ro.build.display.id", "Flyme") >= 4;
    }

    public static boolean isEMUI3_x() {
        return version("ro.build.version.emui", "EmotionUI") == 3;
    }
}
