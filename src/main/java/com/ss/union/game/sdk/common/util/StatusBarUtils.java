/*
 * Adjusts an Android window's status bar: its background color, whether it is hidden, whether
 * content draws edge to edge beneath it, and whether its icons are dark. Each public action has
 * Activity, Dialog and DialogFragment overloads that ignore null and reduce to the Window form,
 * with a DialogFragment going through its Dialog. Dark-icon mode tries a MIUI reflection path,
 * then a Flyme reflection path, then the standard light-status-bar flag, and falls back to a black
 * background when none applies. Every public Window-level method swallows exceptions, so a failure
 * leaves the window unchanged or partly changed instead of crashing.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * On API 28 and above, lets the window lay out into the display cutout along the short edges,
     * so openImmersion content can fill the notch area; on lower levels it does nothing.
     */
    private static void setDisplayCutoutModeShortEdges(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Flyme path: reads the MEIZU_FLAG_DARK_STATUS_BAR_ICON constant and the meizuFlags field of
     * the layout params by reflection, sets or clears that bit, and writes the params back. Where
     * those fields do not exist, getDeclaredField throws and false is returned, which sends
     * statusBarLightMode on to the next approach. Returns true only after the write completes.
     */
    private static boolean setMeizuDarkStatusBarIcon(Window window, boolean darkIcon){
        boolean isDarkStatusBar = false;
        try{
            if(window != null){
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkStatusBarFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkStatusBarFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The static constant is read with a null receiver. Example: with value 0b1010 and
                // bit 0b0100, dark mode gives 0b1110 and light mode leaves 0b1010.
                int bit = darkStatusBarFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if(darkIcon){
                    value |= bit;
                }else{
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing lp alone has no effect until the params are passed back through
                // setAttributes.
                window.setAttributes(lp);
                isDarkStatusBar = true;
            }
        }catch(Exception e){
        }
        return isDarkStatusBar;
    }

    /**
     * MIUI path: reads EXTRA_FLAG_STATUS_BAR_DARK_MODE from MiuiWindowManager$LayoutParams and
     * calls the window's setExtraFlags(value, mask) by reflection. Passing the flag as both value
     * and mask sets it, and passing 0 with the flag as mask clears it. A missing class, field or
     * method throws, so false is returned.
     */
    private static boolean setMiuiDarkStatusBarIcon(Window window, boolean darkIcon){
        boolean isDarkStatusBar = false;
        if(window != null){
            Class miuiClass = window.getClass();
            try{
                int flagDarkMode = 0x00000000;
                Class cmpClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = cmpClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the receiver argument is ignored.
                flagDarkMode = field.getInt(cmpClass);
                Method method = miuiClass.getMethod("setExtraFlags", int.class, int.class);
                if(darkIcon){
                    method.invoke(window, flagDarkMode, flagDarkMode);
                }else{
                    method.invoke(window, 0, flagDarkMode);
                }
                // Also applies the standard flag. Its result is ignored, so success here depends
                // only on the reflection call.
                setLightStatusBarFlag(window, darkIcon);
                isDarkStatusBar = true;
            }catch(Exception e){
            }
        }
        return isDarkStatusBar;
    }

    /**
     * Sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view; while that flag is set,
     * the bar draws dark icons. Returns true on API 23 and above even if the bit was already as
     * requested. Below that level it changes nothing and returns false. The window must be
     * non-null, and both callers ensure this.
     */
    private static boolean setLightStatusBarFlag(Window window, boolean darkIcon){
        boolean result = false;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = window.getDecorView();
            int original = decorView.getSystemUiVisibility();
            int vis = original;
            if(darkIcon){
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }else{
                vis &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // The visibility is written only when the bit actually changed. Example: with original
            // 0 and darkIcon true, vis becomes the light flag and is written; a second identical
            // call finds vis equal to original and skips the write.
            if(vis != original){
                decorView.setSystemUiVisibility(vis);
            }
            result = true;
        }
        return result;
    }

    public static void changeStatusBarColor(Activity activity, String color) {
        if (activity != null) {
            changeStatusBarColor(activity.getWindow(), color);
        }
    }

    public static void changeStatusBarColor(Dialog dialog, String color) {
        if (dialog != null) {
            changeStatusBarColor(dialog.getWindow(), color);
        }
    }

    /**
     * The fragment is resolved to its Dialog, and the Dialog overload ignores a null Dialog.
     */
    public static void changeStatusBarColor(DialogFragment dialog, String color) {
        if (dialog != null) {
            changeStatusBarColor(dialog.getDialog(), color);
        }
    }

    /**
     * @param window 当前窗口.
     * @param color  状态栏背景.
     */
    public static void changeStatusBarColor(Window window, int color) {
        // setStatusBarColor exists from API 21, so on older levels this does nothing. The int is
        // an ARGB color.
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && window != null) {
                window.setStatusBarColor(color);
            }
        } catch (Throwable t) {
        }
    }


    /**
     * @param window 当前窗口.
     * @param color  状态栏背景.
     */
    public static void changeStatusBarColor(Window window, String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", so "#000000" becomes
        // opaque black. An unparsable string throws, the exception is swallowed, and the bar keeps
        // its color.
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && window != null) {
                window.setStatusBarColor(Color.parseColor(color));
            }
        } catch (Throwable t) {
        }
    }

    public static void closeImmersion(Activity activity) {
        if (activity != null) {
            closeImmersion(activity.getWindow());
        }
    }

    public static void closeImmersion(Dialog dialog) {
        if (dialog != null) {
            closeImmersion(dialog.getWindow());
        }
    }

    public static void closeImmersion(DialogFragment dialog) {
        if (dialog != null) {
            closeImmersion(dialog.getDialog());
        }
    }

    /**
     * @param window 当前窗口.
     */
    public static void closeImmersion(Window window) {
        // Undoes fullscreen. On API 21 and above it resets the decor visibility, and on API 28 and
        // above it also restores the default cutout mode; on API 19–20 it clears translucent
        // status instead.
        try {
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // setSystemUiVisibility overwrites rather than ORs, so immersive, fullscreen
                    // and light-status-bar bits are all dropped. Call statusBarLightMode again
                    // afterward if dark icons are needed.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                        window.setAttributes(layoutParams);
                    }
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    winParams.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setAttributes(winParams);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the platform's status_bar_height dimension in pixels, read through the context from
     * GlobalApplicationUtils. It returns 0 when that context is null, when getIdentifier finds no
     * resource (it returns 0), or when the lookup throws. The value does not depend on whether the
     * bar is currently shown.
     */
    public static int getStatusBarHeight() {
        Context context = GlobalApplicationUtils.getContext();
        if (context != null) {
            try {
                int result = 0;
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    result = context.getResources().getDimensionPixelSize(resourceId);
                }

                return result;
            } catch (Throwable t) {
            }
        }
        return 0;
    }

    public static void hideStatusBar(Activity activity) {
        if (activity != null) {
            hideStatusBar(activity.getWindow());
        }
    }

    public static void hideStatusBar(Dialog dialog) {
        if (dialog != null) {
            hideStatusBar(dialog.getWindow());
        }
    }

    public static void hideStatusBar(DialogFragment dialog) {
        if (dialog != null) {
            hideStatusBar(dialog.getDialog());
        }
    }

    /**
     * Hides the bar and lays content out beneath it. IMMERSIVE_STICKY lets a swipe reveal the bar
     * briefly before it hides again. Unlike openImmersion, it does not touch the translucent
     * flags, the bar color or the cutout mode.
     */
    public static void hideStatusBar(Window window) {
        if (window != null) {
            try {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Reports whether some path in statusBarLightMode can produce dark icons: MIUI 6 or later,
     * Flyme 4 or later, or API 23 and above.
     */
    public static boolean isSupportStatusBarLightMode() {
        return OSUtils.isMIUI6Later() || OSUtils.isFlymeOS4Later() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public static void openImmersion(Activity activity) {
        if (activity != null) {
            openImmersion(activity.getWindow());
        }
    }

    public static void openImmersion(Dialog dialog) {
        if (dialog != null) {
            openImmersion(dialog.getWindow());
        }
    }

    public static void openImmersion(DialogFragment dialog) {
        if (dialog != null) {
            openImmersion(dialog.getDialog());
        }
    }

    /**
     * @param window 当前窗口.
     */
    public static void openImmersion(Window window) {
        try {
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // A bar color set with setStatusBarColor only shows when FLAG_TRANSLUCENT_STATUS
                // is cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS is set. A transparent color then
                // lets content show through. EMUI 3.x and levels below API 21 use
                // FLAG_TRANSLUCENT_STATUS instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !OSUtils.isEMUI3_x()) {
                    setDisplayCutoutModeShortEdges(window);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                // Uses the same decor flags as hideStatusBar, replacing any earlier visibility
                // bits, including light-status-bar.
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } catch (Throwable t) {
        }
    }

    public static void showStatusBar(Activity activity) {
        if (activity != null) {
            showStatusBar(activity.getWindow());
        }
    }

    public static void showStatusBar(Dialog dialog) {
        if (dialog != null) {
            showStatusBar(dialog.getWindow());
        }
    }

    public static void showStatusBar(DialogFragment dialog) {
        if (dialog != null) {
            showStatusBar(dialog.getDialog());
        }
    }

    /**
     * Drops only the FULLSCREEN flags, so the bar reappears while LAYOUT_FULLSCREEN keeps content
     * drawing beneath it. The visibility flags are overwritten, which clears any light-status-bar
     * bit.
     */
    public  static  void showStatusBar(Window window) {
        if (window != null) {
            try {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } catch (Throwable t) {
            }
        }
    }

    public static boolean statusBarLightMode(Activity activity, boolean darkIcon) {
        return activity == null ? false : statusBarLightMode(activity.getWindow(), darkIcon);
    }

    public static boolean statusBarLightMode(Dialog dialog, boolean darkIcon) {
        return dialog == null ? false : statusBarLightMode(dialog.getWindow(), darkIcon);
    }

    public static boolean statusBarLightMode(DialogFragment dialog, boolean darkIcon) {
        return dialog == null ? false : statusBarLightMode(dialog.getDialog(), darkIcon);
    }

    /**
     * 设置状态栏字体图标为深色
     *
     * @param window   需要设置的窗口
     * @param darkIcon 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean statusBarLightMode(Window window, boolean darkIcon) {
        if (window == null) {
            return false;
        }
        // Records which path applied: 1 for MIUI, 2 for Flyme, 3 for the standard flag, and 0 for
        // none. A path that succeeds skips the ones after it.
        int result = 0;
        try {
            // Below API 19 nothing is attempted, so result stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //小米
                if (setMiuiDarkStatusBarIcon(window, darkIcon)) {
                    result = 1;
                }
                //魅族
                else if (setMeizuDarkStatusBarIcon(window, darkIcon)) {
                    result = 2;
                }
                else {
                    // When both reflection paths fail, this succeeds only on API 23 and above; on
                    // API 19–22, result stays 0.
                    if (setLightStatusBarFlag(window, darkIcon)) {
                        result = 3;
                    }
                }
            }
        } catch (Throwable t) {
        }

        // Example: on a stock API 21 device with darkIcon true, both reflection paths fail and
        // setLightStatusBarFlag returns false, so result is 0 and the background turns black to
        // keep the light icons readable. With darkIcon false, no fallback is applied.
        if (result == 0 && darkIcon) {
            //无法设置深色图标时，改用黑色状态栏背景
            changeStatusBarColor(window, "#000000");
        }

        return result != 0;
    }
}
