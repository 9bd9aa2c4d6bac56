/*
 * Stores two device-level real-name flags, completion and adulthood, as booleans in the SPUtils
 * store named lg_game_real_name; clear() erases the whole store, both flags included.
 */
package com.ss.union.game.sdk.core.realName.b;

import com.ss.union.game.sdk.common.util.SPUtils;

public class RealNameSpStore {
    private static SPUtils getPrefs() {
        return SPUtils.getInstance("lg_game_real_name");
    }

    public static void clear() {
        SPUtils sp = getPrefs();
        if (sp != null) {
            sp.clear();
        }
    }

    public static class DeviceFlags {
        private final static String hasDoneKey = "sp_key_real_name_device_has_done";
        private final static String isAdultKey = "sp_key_real_name_device_is_adult";

        public static void setHasDone(boolean has) {
            getPrefs().put(hasDoneKey, has);
        }

        public static boolean getHasDone() {
            // Defaults to false, so a device with no stored flag reads as not yet verified.
            return getPrefs().getBoolean(hasDoneKey, false);
        }

        public static void setAdult(boolean isAdult) {
            getPrefs().put(isAdultKey, isAdult);
        }

        public static boolean getAdult() {
            return getPrefs().getBoolean(isAdultKey, false);
        }
    }


}
