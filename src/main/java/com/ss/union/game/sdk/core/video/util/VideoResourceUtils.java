/*
 * Looks up the host app's resources by name and type through the Context held in
 * VideoContextUtils, so code can refer to resources without compiled R constants. Name lookups,
 * other than getString with an explicit Context and the styleable readers, go through
 * getResIdByType. getResIdByType yields 0 when no context is set or the name is unknown, and the
 * value getters catch the resulting failure and return a caller default or a neutral fallback
 * instead of throwing. The styleable readers read R class fields by reflection.
 */
package com.ss.union.game.sdk.core.video.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class VideoResourceUtils {

    private VideoResourceUtils() {

    }

    public static int getAnimIdByName(String resourceName) {
        return getResIdByType("anim", resourceName);
    }

    public static int getAnimatorIdByName(String resourceName) {
        return getResIdByType("animator", resourceName);
    }

    /**
     * An id of 0 makes getBoolean throw Resources.NotFoundException, and a missing context throws
     * NullPointerException. Both land in the catch and yield defaultValue.
     */
    public static boolean getBoolean(String resourceName, boolean defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getBoolean(getResIdByType("bool", resourceName));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static int getColor(String resourceName) {
        try {
            // Resources.getColor(int) without a theme is deprecated but still returns the plain
            // color value.
            return VideoContextUtils.getContext().getResources().getColor(getColorIdByName(resourceName));
        } catch (Throwable throwable) {
            // Fully transparent black.
            return Color.TRANSPARENT;
        }
    }

    public static int getColorIdByName(String resourceName) {
        return getResIdByType("color", resourceName);
    }

    public static ColorStateList getColorStateList(String resourceName) {
        try {
            return VideoContextUtils.getContext().getResources().getColorStateList(getColorIdByName(resourceName));
        } catch (Throwable throwable) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
    }

    public static int getDimen(String resourceName) {
        try {
            // Converts the dimension to whole pixels for the current density, so 10dp at density
            // 2.0 gives 20; any failure gives 0.
            return VideoContextUtils.getContext().getResources().getDimensionPixelSize(getDimenIdByName(resourceName));
        } catch (Throwable throwable) {
            return 0;
        }
    }

    public static int getDimenIdByName(String resourceName) {
        return getResIdByType("dimen", resourceName);
    }

    public static Drawable getDrawable(String resourceName) {
        try {
            return VideoContextUtils.getContext().getResources().getDrawable(getDrawableIdByName(resourceName));
        } catch (Throwable throwable) {
            // The fallback drawable draws nothing, so callers never get null. getOpacity gives
            // PixelFormat.UNKNOWN.
            return new Drawable() {
                @Override
                public void draw(Canvas canvas) {

                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return PixelFormat.UNKNOWN;
                }
            };
        }
    }

    public static int getDrawableIdByName(String resourceName) {
        return getResIdByType("drawable", resourceName);
    }

    public static int getIdByName(String resourceName) {
        return getResIdByType("id", resourceName);
    }

    public static int getInteger(String resourceName, int defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getInteger(getIntegerIdByName(resourceName));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static int[] getIntegerArray(String resourceName, int[] defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getIntArray(getResIdByType("array", resourceName));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static int getIntegerIdByName(String resourceName) {
        return getResIdByType("integer", resourceName);
    }

    public static int getLayoutIdByName(String resourceName) {
        return getResIdByType("layout", resourceName);
    }

    public static int getMipmapIdByName(String resourceName) {
        return getResIdByType("mipmap", resourceName);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists. That is the same
     * value returned when no context has been set, so callers can't tell the two cases apart.
     */
    public static int getResIdByType(String type, String resourceName) {

        Context context = VideoContextUtils.getContext();
        if (context == null) {
            return 0;
        }

        // Looks in the stored context's package; for example, type "layout" and name "video_view"
        // resolve R.layout.video_view of that package.
        return context.getResources().getIdentifier(resourceName, type, context.getPackageName());
    }

    /**
     * Uses the given context rather than the stored one, so it works before VideoContextUtils.init
     * has run.
     */
    public static String getString(Context context, String resourceName, String defaultValue) {
        try {
            return context.getString(context.getResources().getIdentifier(resourceName, "string", context.getPackageName()));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static String getString(String resourceName) {
        // Falls back to the empty string when the name can't be resolved.
        return getString(resourceName, "");
    }

    public static String getString(String resourceName, String defaultValue) {
        try {
            return VideoContextUtils.getContext().getString(getStringIdByName(resourceName));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static String[] getStringArray(String resourceName, String[] defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getStringArray(getResIdByType("array", resourceName));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static int getStringIdByName(String resourceName) {
        return getResIdByType("string", resourceName);
    }

    public static int getStyleIdByName(String resourceName) {
        return getResIdByType("style", resourceName);
    }

    public static int getStyleableInt(String type, String resourceName) {
        try {
            // Builds the nested R class name. For example, type "styleable" and name "Player_src"
            // read the static field <package>.R$styleable.Player_src. A missing class or field, or
            // a null stored context, ends in the catch and gives 0.
            Field declaredField = Class.forName(VideoContextUtils.getContext().getPackageName() + ".R$" + type).getDeclaredField(resourceName);
            declaredField.setAccessible(true);
            // get(null) reads a static field, and a field of another type throws
            // ClassCastException, which the catch turns into 0.
            Integer num = (Integer) declaredField.get(null);
            if (num != null) {
                return num;
            }
            return 0;
        } catch (Exception unused) {
            return 0;
        }
    }

    public static int[] getStyleableInts(String type, String resourceName) {
        try {
            Field declaredField = Class.forName(VideoContextUtils.getContext().getPackageName() + ".R$" + type).getDeclaredField(resourceName);
            declaredField.setAccessible(true);
            int[] values = (int[]) declaredField.get(null);
            // Returns an empty array instead of null on every failure, so callers can iterate
            // without a null check.
            return values != null ? values : new int[0];
        } catch (Exception unused) {
            return new int[0];
        }
    }

    /**
     * Resolves the string resource named format and substitutes args as String.format does; any
     * failure returns the empty string.
     */
    public String getString(String format, Object... args) {
        try {
            return VideoContextUtils.getContext().getString(getStringIdByName(format), args);
        } catch (Throwable throwable) {
            return "";
        }
    }
}
