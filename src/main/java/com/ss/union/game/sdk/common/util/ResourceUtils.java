/*
 * Looks up the app's resources by string name instead of compile-time R ids, using the global
 * context from GlobalApplicationUtils and the app's own package. Most lookups go through
 * getResIdByType, which turns a type and a name into an id via Resources.getIdentifier. The value
 * getters read that id inside a catch of Throwable. When the context is null or the name is
 * unknown they return a fallback: the given default, 0, a transparent ColorStateList, a no-op
 * Drawable, an empty string or an empty array. getStyleableInt and getStyleableInts instead read
 * fields of the generated R inner class by reflection.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lemon.api.LemonApi;

import java.lang.reflect.Field;

public class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getAnimIdByName(String name) {
        return getResIdByType("anim", name);
    }

    public static int getAnimatorIdByName(String name) {
        return getResIdByType("animator", name);
    }

    public static boolean getBoolean(String name, boolean defValue) {
        try {
            Resources resources = GlobalApplicationUtils.getContext().getResources();
            // An unknown name yields id 0, so getBoolean throws Resources.NotFoundException; that
            // and a null context both end in defValue.
            return resources.getBoolean(getResIdByType("bool", name));
        } catch (Throwable t) {
        }
        return defValue;
    }

    public static int getColor(String name) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            // 0 is also a real color value (fully transparent), so a caller cannot tell a missing
            // color from a transparent one by the result alone.
            return context.getResources().getColor(getColorIdByName(name));
        } catch (Throwable t) {
        }
        return 0;
    }

    public static int getColorIdByName(String name) {
        return getResIdByType("color", name);
    }

    public static ColorStateList getColorStateList(String name) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            return context.getResources().getColorStateList(getColorIdByName(name));
        } catch (Throwable t) {
        }
        // Fallback is a state list holding the single color 0, so callers always get a non-null
        // list.
        return ColorStateList.valueOf(0);
    }

    public static int getDimen(String name) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            // getDimensionPixelSize converts the dimension to whole pixels for the current display
            // density.
            return context.getResources().getDimensionPixelSize(getDimenIdByName(name));
        } catch (Throwable t) {
        }
        return 0;
    }

    public static int getDimenIdByName(String name) {
        return getResIdByType("dimen", name);
    }

    public static Drawable getDrawable(String name) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            return context.getResources().getDrawable(getDrawableIdByName(name));
        } catch (Throwable t) {
        }
        // The fallback is a non-null Drawable that draws nothing and ignores alpha and color
        // filters.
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
                // 0 equals PixelFormat.UNKNOWN.
                return 0;
            }
        };
    }

    public static int getDrawableIdByName(String name) {
        return getResIdByType("drawable", name);
    }

    public static int getIdByName(String name) {
        return getResIdByType("id", name);
    }

    public static int getInteger(String name, int defValue) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            int resID = getIntegerIdByName(name);
            return context.getResources().getInteger(resID);
        } catch (Throwable t) {
        }
        return defValue;
    }

    public static int[] getIntegerArray(String name, int[] defValue) {
        try {
            Resources resources = GlobalApplicationUtils.getContext().getResources();
            // Integer arrays and string arrays share the "array" resource type, so the same name
            // works with getStringArray only if the items are strings.
            return resources.getIntArray(getResIdByType("array", name));
        } catch (Throwable t) {
        }
        return defValue;
    }

    public static int getIntegerIdByName(String name) {
        return getResIdByType("integer", name);
    }

    public static int getLayoutIdByName(String name) {
        return getResIdByType("layout", name);
    }

    public static int getMipmapIdByName(String name) {
        return getResIdByType("mipmap", name);
    }

    /**
     * Returns 0 when the context is null or when getIdentifier finds no resource of that type and
     * name in the app's package; e.g. ("layout", "main") gives the id of layout/main.
     */
    public static int getResIdByType(String type, String name) {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name, String defValue) {
        try {
            // Uses the caller's context rather than the global one, so it works before
            // GlobalApplicationUtils has a context.
            return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
        } catch (Throwable t) {
        }
        return defValue;
    }

    public static String getString(String name) {
        // "lg_app_id" comes from LemonApi.LG_APP_ID when it is non-empty, otherwise from
        // AppUtils.getMetaValue with the same name. Every other name is read as a string resource
        // with "" as the default.
        if (name.equals("lg_app_id")) {
            if (!TextUtils.isEmpty(LemonApi.LG_APP_ID)) {
                return LemonApi.LG_APP_ID;
            } else {
                return com.lemon.utils.AppUtils.getMetaValue(GlobalApplicationUtils.getContext(), name);
            }
        }
        return getString(name, "");
    }

    public static String getString(String name, String defValue) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            return context.getString(getStringIdByName(name));
        } catch (Throwable t) {
        }
        return defValue;
    }

    public static String[] getStringArray(String name, String[] defValue) {
        try {
            Resources resources = GlobalApplicationUtils.getContext().getResources();
            return resources.getStringArray(getResIdByType("array", name));
        } catch (Throwable t) {
        }
        return defValue;
    }

    public static int getStringIdByName(String name) {
        return getResIdByType("string", name);
    }

    public static int getStyleIdByName(String name) {
        return getResIdByType("style", name);
    }

    public static int getStyleableInt(String resName, String resItemName) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            // Loads the nested class <package>.R$<resName>; e.g. resName "styleable" loads
            // R$styleable. A missing class or field, or a field that is not an Integer, gives 0.
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + resName);
            Field field = clazz.getDeclaredField(resItemName);
            field.setAccessible(true);
            Integer value = (Integer) field.get(null);
            if (value != null)
                return value;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int[] getStyleableInts(String resName, String resItemName) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + resName);
            Field field = clazz.getDeclaredField(resItemName);
            field.setAccessible(true);
            // A field that is not an int[] throws ClassCastException, which is caught, and an
            // empty array is returned.
            int[] values = (int[]) field.get(null);
            if (values != null)
                return values;
        } catch (Exception e) {
        }
        return new int[0];
    }


    public String getString(String name, Object... formatArgs) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            // formatArgs are substituted into the string through Context.getString(id, args); any
            // failure gives "".
            return context.getString(getStringIdByName(name), formatArgs);
        } catch (Throwable t) {
        }
        return "";
    }


}
