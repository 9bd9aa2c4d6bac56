/*
 * Wraps SharedPreferences with one cached instance per file name. getInstance maps a blank name to
 * "LGSdkSpUtils" and looks the name up in a ConcurrentHashMap. On a miss it checks again under the
 * class lock, so concurrent first calls for one name build only one wrapper. Reads go straight to
 * SharedPreferences with per-type defaults. Each write, remove or clear opens a fresh editor and
 * applies asynchronously, unless isCommit is true, when commit writes synchronously.
 * GlobalApplicationUtils must have a context before the first getInstance for a name, since the
 * constructor reads it.
 */
package com.ss.union.game.sdk.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description sp 工具类
 */
public final class SPUtils {

    /**
     * Keyed by resolved file name only; a later call with the same name but another mode returns
     * the instance built with the first mode.
     */
    private static final Map<String, SPUtils> CACHE = new ConcurrentHashMap<>();
    private SharedPreferences preferences;

    private SPUtils(final String spName) {
        this(spName, Context.MODE_PRIVATE);
    }

    private SPUtils(final String spName, final int mode) {
        // A null global context makes this throw NullPointerException, and no instance is cached
        // for that name.
        preferences = GlobalApplicationUtils.getContext().getSharedPreferences(spName, mode);
    }

    /**
     * 返回字符串是否为 {@code null} 或全为空字符
     */
    private static boolean isBlank(final String s) {
        // null, "" and whitespace-only strings all count as blank; e.g. " \t" gives true, " a "
        // gives false.
        if (s != null) {
            for (int i = 0, len = s.length(); i < len; i++) {
                char c = s.charAt(i);
                if (!Character.isWhitespace(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取默认 Sp 工具类
     */
    public static SPUtils getInstance() {
        // "" is blank, so this opens the default "LGSdkSpUtils" file.
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(int mode) {
        return getInstance("", mode);
    }

    /**
     * 以 spName 为设置类型的 sp 工具类
     */
    public static SPUtils getInstance(final String spName) {
        return getInstance(spName, Context.MODE_PRIVATE);
    }

    /**
     * 获取 sp 工具类
     * 静态工厂方法模式，按名缓存在 ConcurrentHashMap 中重复使用
     */
    public static SPUtils getInstance(final String spName, final int mode) {
        String targetSpName = spName;
        if (isBlank(targetSpName)) {
            targetSpName = "LGSdkSpUtils";
        }
        SPUtils spUtils = CACHE.get(targetSpName);
        // Lock-free fast path for names already cached; the second get inside the lock stops two
        // threads that both missed from each creating and storing a wrapper.
        if (spUtils == null) {
            synchronized (SPUtils.class) {
                spUtils = CACHE.get(targetSpName);
                if (spUtils == null) {
                    spUtils = new SPUtils(targetSpName, mode);
                    CACHE.put(targetSpName, spUtils);
                }
            }
        }
        return spUtils;
    }

    /**
     * 清除所有数据
     */
    @SuppressLint("ApplySharedPref")
    public void clear() {
        clear(false);
    }

    /**
     * 清除所有数据
     *
     * @param isCommit 是否同步提交
     */
    @SuppressLint("ApplySharedPref")
    public void clear(boolean isCommit) {
        if (isCommit) {
            // commit's boolean result is discarded, so a failed synchronous write is not reported
            // to the caller.
            preferences.edit().clear().commit();
        } else {
            preferences.edit().clear().apply();
        }
    }

    /**
     * 判断 Sp 是否含有 key
     */
    public boolean contains(final String key) {
        return preferences.contains(key);
    }

    /**
     * 取出所有的键值对
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * 以 key 取出 boolean 类型的数据
     */
    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 以 key 取出 float 类型的数据
     */
    public float getFloat(final String key) {
        // With -1 as the default, a stored -1 and a missing key read the same; use contains to
        // tell them apart.
        return getFloat(key, -1f);
    }

    public float getFloat(final String key, final float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * 以 key 取出 int 类型的数据
     */
    public int getInt(final String key) {
        return getInt(key, -1);
    }

    public int getInt(final String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * 以 key 取出 long 类型的数据
     */
    public long getLong(final String key) {
        return getLong(key, -1L);
    }

    public long getLong(final String key, final long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * 以 key 取出 String 类型的数据
     */
    public String getString(final String key) {
        // A missing key reads as "", the same as a stored empty string.
        return getString(key, "");
    }

    public String getString(final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * 以 key 取出 set 类型的数据
     */
    @SuppressLint("NewApi")
    public Set<String> getStringSet(final String key) {
        // The default is the immutable Collections.emptySet, so callers must not add to a set
        // returned for a missing key.
        return getStringSet(key, Collections.<String>emptySet());
    }

    @SuppressLint("NewApi")
    public Set<String> getStringSet(final String key, final Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    /**
     * 以 key 添加 float value 数据, 默认使用异步提交的方式
     */
    public void put(final String key, final float value) {
        // Delegates with isCommit false, so the value is applied in the background.
        put(key, value, false);
    }

    @SuppressLint("ApplySharedPref")
    public void put(final String key, final float value, boolean isCommit) {
        if (isCommit) {
            preferences.edit().putFloat(key, value).commit();
        } else {
            preferences.edit().putFloat(key, value).apply();
        }
    }

    /**
     * 以 key 添加 int value 数据, 默认使用异步提交的方式
     */
    public void put(final String key, final int value) {
        put(key, value, false);
    }

    @SuppressLint("ApplySharedPref")
    public void put(final String key, final int value, boolean isCommit) {
        if (isCommit) {
            preferences.edit().putInt(key, value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    /**
     * 以 key 添加 long value 数据, 默认使用异步提交的方式
     */
    public void put(final String key, final long value) {
        put(key, value, false);
    }

    @SuppressLint("ApplySharedPref")
    public void put(final String key, final long value, boolean isCommit) {
        if (isCommit) {
            preferences.edit().putLong(key, value).commit();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * 以 key 添加 String value 数据, 默认使用异步提交的方式
     */
    public void put(final String key, final String value) {
        put(key, value, false);
    }

    @SuppressLint("ApplySharedPref")
    public void put(final String key, final String value, boolean isCommit) {
        if (isCommit) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * 以 key 添加 Set value 数据, 默认使用异步提交的方式
     */
    public void put(final String key, final Set<String> value) {
        put(key, value, false);
    }

    @SuppressLint("ApplySharedPref")
    public void put(final String key, final Set<String> value, boolean isCommit) {
        if (isCommit) {
            preferences.edit().putStringSet(key, value).commit();
        } else {
            preferences.edit().putStringSet(key, value).apply();
        }
    }

    /**
     * 以 key 添加 boolean value 数据, 默认使用异步提交的方式
     */
    public void put(final String key, final boolean value) {
        put(key, value, false);
    }

    @SuppressLint("ApplySharedPref")
    public void put(final String key, final boolean value, boolean isCommit) {
        if (isCommit) {
            preferences.edit().putBoolean(key, value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * 以 key 移除数据, 默认使用异步提交的方式
     */
    public void remove(final String key) {
        remove(key, false);
    }

    @SuppressLint("ApplySharedPref")
    public void remove(final String key, boolean isCommit) {
        if (isCommit) {
            preferences.edit().remove(key).commit();
        } else {
            // Removing a key that is not stored leaves the file unchanged.
            preferences.edit().remove(key).apply();
        }
    }
}
