package com.ss.union.game.sdk.core.video.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

/**
 * Resolves resources by name through getIdentifier in the package of the stored context. Each
 * value getter returns a fallback instead of throwing.
 */
public class VideoResourceUtils {

    private VideoResourceUtils() {

    }

    public static int getAnimIdByName(String resourceId) {
        return getResIdByType("anim", resourceId);
    }

    public static int getAnimatorIdByName(String resourceId) {
        return getResIdByType("animator", resourceId);
    }

    public static boolean getBoolean(String resourceId, boolean defaultValue) {
        try {
            // The Throwable catch also covers a null stored context, which throws
            // NullPointerException here.
            return VideoContextUtils.getContext().getResources().getBoolean(getResIdByType("bool", resourceId));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static int getColor(String resourceId) {
        try {
            return VideoContextUtils.getContext().getResources().getColor(getColorIdByName(resourceId));
        } catch (Throwable throwable) {
            // 0 is fully transparent black.
            return 0;
        }
    }

    public static int getColorIdByName(String resourceId) {
        return getResIdByType("color", resourceId);
    }

    public static ColorStateList getColorStateList(String resourceId) {
        try {
            return VideoContextUtils.getContext().getResources().getColorStateList(getColorIdByName(resourceId));
        } catch (Throwable throwable) {
            // The fallback is a transparent ColorStateList, so callers never get null.
            return ColorStateList.valueOf(0);
        }
    }

    public static int getDimen(String resourceId) {
        try {
            return VideoContextUtils.getContext().getResources().getDimensionPixelSize(getDimenIdByName(resourceId));
        } catch (Throwable throwable) {
            return 0;
        }
    }

    public static int getDimenIdByName(String resourceId) {
        return getResIdByType("dimen", resourceId);
    }

    public static Drawable getDrawable(String resourceId) {
        try {
            return VideoContextUtils.getContext().getResources().getDrawable(getDrawableIdByName(resourceId));
        } catch (Throwable throwable) {
            // The fallback drawable draws nothing, so callers never get null. getOpacity 0 is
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
                    return 0;
                }
            };
        }
    }

    public static int getDrawableIdByName(String resourceId) {
        return getResIdByType("drawable", resourceId);
    }

    public static int getIdByName(String resourceId) {
        return getResIdByType("id", resourceId);
    }

    public static int getInteger(String resourceId, int defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getInteger(getIntegerIdByName(resourceId));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static int[] getIntegerArray(String resourceId, int[] defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getIntArray(getResIdByType("array", resourceId));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static int getIntegerIdByName(String resourceId) {
        return getResIdByType("integer", resourceId);
    }

    public static int getLayoutIdByName(String resourceId) {
        return getResIdByType("layout", resourceId);
    }

    public static int getMipmapIdByName(String resourceId) {
        return getResIdByType("mipmap", resourceId);
    }

    /**
     * Returns 0 when no context has been stored or the name is unknown. Passing 0 to Resources
     * throws NotFoundException, which the value getters catch.
     */
    public static int getResIdByType(String type, String resourceId) {

        Context context = VideoContextUtils.getContext();
        if (context == null) {
            return 0;
        }

        return context.getResources().getIdentifier(resourceId, type, context.getPackageName());
    }

    /**
     * Resolves against the given context's own package, so it works before VideoContextUtils.init.
     */
    public static String getString(Context context, String resourceId, String defaultValue) {
        try {
            return context.getString(context.getResources().getIdentifier(resourceId, "string", context.getPackageName()));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static String getString(String resourceId) {
        // A missing string comes back as "", never null.
        return getString(resourceId, "");
    }

    public static String getString(String resourceId, String defaultValue) {
        try {
            return VideoContextUtils.getContext().getString(getStringIdByName(resourceId));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static String[] getStringArray(String resourceId, String[] defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getStringArray(getResIdByType("array", resourceId));
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static int getStringIdByName(String resourceId) {
        return getResIdByType("string", resourceId);
    }

    public static int getStyleIdByName(String resourceId) {
        return getResIdByType("style", resourceId);
    }

    /**
     * Reads a field of the generated R inner class by reflection, e.g. type "styleable" and name
     * "Foo_bar" reads R$styleable.Foo_bar. Returns 0 if the class or field is absent or the value
     * is not an Integer.
     */
    public static int getStyleableInt(String type, String resourceId) {
        try {
            Field declaredField = Class.forName(VideoContextUtils.getContext().getPackageName() + ".R$" + type).getDeclaredField(resourceId);
            declaredField.setAccessible(true);
            Integer num = (Integer) declaredField.get(null);
            if (num != null) {
                return num;
            }
            return 0;
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Same lookup for int[] fields such as styleable arrays. Returns an empty array on any
     * failure, never null.
     */
    public static int[] getStyleableInts(String type, String resourceId) {
        try {
            Field declaredField = Class.forName(VideoContextUtils.getContext().getPackageName() + ".R$" + type).getDeclaredField(resourceId);
            declaredField.setAccessible(true);
            int[] iArr = (int[]) declaredField.get(null);
            return iArr != null ? iArr : new int[0];
        } catch (Exception unused) {
            return new int[0];
        }
    }

    /**
     * args are formatted into the string resource named by format. Returns "" on any failure.
     */
    public String getString(String format, Object... args) {
        try {
            return VideoContextUtils.getContext().getString(getStringIdByName(format), args);
        } catch (Throwable throwable) {
            return "";
        }
    }
}
