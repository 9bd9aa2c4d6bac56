/*
 * Holds one process-wide age rating, read from ConfigManager when the singleton is built, and
 * tells callers whether it is one of the three shown ratings.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class AgeTipsManager {
    /**
     * 适龄提示年龄类型
     */
    public interface AgeType {
        int NONE = -1;
        int EIGHT = 8;
        int TWELVE = 12;
        int SIXTEEN = 16;
    }

    private static volatile AgeTipsManager instance;
    /**
     * Read once when the instance is built and not reloaded afterwards; public and writable by
     * callers.
     */
    public int ageType = ConfigManager.AppConfig.ageTipsType();

    /**
     * Double-checked locking on a volatile field; the context passed in is ignored by the
     * constructor.
     */
    public static AgeTipsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AgeTipsManager.class) {
                if (instance == null) {
                    instance = new AgeTipsManager(context);
                }
            }
        }
        return instance;
    }

    private AgeTipsManager(Context context) {
    }

    /**
     * NONE (-1) or any value other than 8, 12 or 16 counts as disabled.
     */
    public boolean isEnabled() {
        return ageType == AgeType.EIGHT || ageType == AgeType.TWELVE || ageType == AgeType.SIXTEEN;
    }
}
