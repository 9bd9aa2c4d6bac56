/*
 * Finds the name of the running process and tells whether the app's main process is in the
 * foreground. getCurrentProcessName tries three sources in turn and stores the first non-empty
 * result in the static processName, so later calls return it without another lookup. The sources
 * are the Application API on Android P and later, reflection on ActivityThread, and a scan of
 * ActivityManager's running processes by pid. isMainProcess compares that name with the package
 * name. appIsForeground and the pid scan both read the global context from GlobalApplicationUtils
 * and give false or "" when it is null.
 */
package com.ss.union.game.sdk.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    /**
     * Cache for getCurrentProcessName. Empty means not yet resolved, and each fallback overwrites
     * it, so after a failed lookup it holds null or "" and the next call tries all sources again.
     */
    private static String processName = "";

    @TargetApi(Build.VERSION_CODES.P)
    private static String getProcessNameFromApplication() {
        // Application.getProcessName exists only from API 28; on older devices null tells the
        // caller to move on to the reflection source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 判断所处进程是否在前台，前台指的是 IMPORTANCE_FOREGROUND
     */
    public static boolean appIsForeground() {
        boolean result = false;
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return result;
        }
        ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runProcessInfos = null;
        try {
            // Any exception from the system call is logged and reported as not in the foreground,
            // as is a null list.
            runProcessInfos = manager.getRunningAppProcesses();
            if (runProcessInfos == null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        String packageName = context.getPackageName();
        // True only when the process named exactly like the package has IMPORTANCE_FOREGROUND;
        // e.g. for package "com.a.b", a foreground "com.a.b:push" process does not count.
        for (ActivityManager.RunningAppProcessInfo processInfo : runProcessInfos) {
            if ((processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) &&
                    (processInfo.processName.equals(packageName))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static String getCurrentProcessNameByReflection() {
        String processName = null;
        // Using the same technique as Application.getProcessName() for older devices
        // Using reflection since ActivityThread is an internal API
        try {
            // Passing false loads the class without running its static initialisers.
            @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method getProcessName = activityThread.getDeclaredMethod("currentProcessName", new Class[0]);
            getProcessName.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver; a non-String
            // result leaves processName null.
            Object returnStr = getProcessName.invoke(null);
            if (returnStr instanceof String) {
                processName = (String) returnStr;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getCurrentProcessNameByActivityManager() {
        String processName = "";
        Context context = GlobalApplicationUtils.getContext();
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager
                        .getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                        // Matches this process by pid; if no entry matches, or the list is null,
                        // the result stays "".
                        if (processInfo.pid == pid) {
                            processName = processInfo.processName;
                            break;
                        }
                    }
                }
            }
        }
        return processName;
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        //1)通过Application的API获取当前进程名
        processName = getProcessNameFromApplication();

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        //2)通过反射ActivityThread获取当前进程名
        processName = getCurrentProcessNameByReflection();

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        //3)通过ActivityManager获取当前进程名
        processName = getCurrentProcessNameByActivityManager();
        // Can be "" when all three sources fail; the isEmpty check at the top then lets the next
        // call retry.
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        // For package "com.a.b", the process "com.a.b" gives true and "com.a.b:web" gives false;
        // context must be non-null because getPackageName is called on it directly.
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName());
    }
}
