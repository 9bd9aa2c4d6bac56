/*
 * Forwards download work to a separate download class that it reaches only by name through jOOR
 * reflection, so this code runs whether or not that class is present. Each entry point loads the
 * class, fetches its singleton through getInstance and calls a method with the same purpose,
 * catching failures instead of throwing them. bind also builds a dynamic proxy for a listener
 * interface, also found by name, which turns each library callback into a call on the caller's
 * GameDownloadStatusChangeListener and converts the library's info objects through toShortInfo.
 */
package com.ss.union.game.sdk.common.download;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import org.joor.Reflect;
import org.joor.ReflectException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GameDownloadManager {

    private static final String DOWNLOAD_MANAGER_CLASS_NAME = "com.ss.union.game.sdk.common.download.DownloadManager";
    /**
     * Caches only a positive lookup: once set it is never cleared, while a failed lookup leaves it
     * false so the next call tries again.
     */
    private static boolean componentChecked = false;

    public static void init(Context context) {
        try {
            // Only ReflectException is caught here, and nothing is logged; any other Throwable
            // from this chain reaches the caller.
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS_NAME).call("getInstance").call("doInit", context);
        } catch (ReflectException ignored) {
        }
    }

    public static void setAutoInstall(Context context, boolean isAuto) {
        try {
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS_NAME).call("getInstance").call("setAutoInstall", context, isAuto);
        } catch (Throwable e) {
            LogUtils.log("No Download component is connected... exception: " + Log.getStackTraceString(e));
        }
    }

    public static boolean hasDownloadComponent() {
        if (componentChecked) {
            return true;
        }

        try {
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS_NAME);
            componentChecked = true;
            return true;
        } catch (ReflectException e) {
            return false;
        }
    }

    /**
     * The seven values are forwarded unchanged and in this order, so they must match the reflected
     * download method's parameters, or the call fails and is only logged.
     */
    public static void download(Activity activity, long appId, long id, long backId, long flowId,
                                            String url, String recallInfo) {
        try {
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS_NAME).call("getInstance").call("download", activity, appId,
                    id, backId, flowId, url, recallInfo);
        } catch (Throwable e) {
            LogUtils.log("No Download component is connected... exception: " + Log.getStackTraceString(e));
        }
    }

    public static void bind(Context context, final long downloadId, String name, String packageName,
                            String logExtra, final String url,
                            final GameDownloadStatusChangeListener callback) {
        try {
            // If this interface cannot be loaded, forName throws before any proxy exists, and the
            // outer catch logs it and reports onDownloadFailed(null).
            Class listenerClass = Class.forName("com.ss.android.download.api.download.DownloadStatusChangeListener");
            Object listener = Proxy.newProxyInstance(GameDownloadManager.class.getClassLoader(), new Class[]{listenerClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // Object methods are answered from identity without touching the callback;
                        // the equals branch checks the parameter type so only equals(Object)
                        // matches.
                        if (method.getName().equals("toString")) {
                            return proxy.getClass().toString() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                        }
                        if (method.getName().equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (method.getName().equals("equals") && method.getParameterTypes()[0] == Object.class) {
                            return proxy == args[0];
                        }
                        if (method.getName().equals("onIdle")) {
                            if (callback != null) {
                                callback.onIdle();
                            }
                            return null;
                        }
                        // Each listener method is matched by name and argument count, and a listed
                        // name with another count falls through to the exception below;
                        // onDownloadActive is the exception, matched by name alone and silently
                        // skipped unless it has two arguments.
                        if (method.getName().equals("onDownloadStart") && args != null && 2 == args.length) {
                            if (callback != null) {
                                callback.onDownloadStart();
                            }

                        } else if (method.getName().equals("onDownloadActive")) {
                            if (args != null && 2 == args.length && callback != null) {
                                callback.onDownloadActive(toShortInfo(args[0]), (Integer) args[1]);
                            }

                        } else if (method.getName().equals("onDownloadPaused") && args != null && 2 == args.length) {
                            if (callback != null) {
                                callback.onDownloadPaused(toShortInfo(args[0]), (Integer) args[1]);
                            }

                        } else if (method.getName().equals("onDownloadFailed") && args != null && 1 == args.length) {
                            if (callback != null) {
                                callback.onDownloadFailed(toShortInfo(args[0]));
                            }

                        } else if (method.getName().equals("onInstalled") && args != null && 1 == args.length) {
                            if (callback != null) {
                                callback.onInstalled(toShortInfo(args[0]));
                            }

                        } else if (method.getName().equals("onDownloadFinished") && args != null && 1 == args.length) {
                            if (callback != null) {
                                callback.onDownloadFinished(toShortInfo(args[0]));
                            }
                        } else {
                            // Thrown only to reach the catch below, which turns any unmatched call
                            // into onDownloadFailed(null) plus a log line.
                            throw new IllegalStateException("Method not implemented: " + method);
                        }
                        return null;
                    } catch (Throwable e) {
                        // Any failure in the handler, such as a missing field read by toShortInfo
                        // or a failed Integer cast of args[1], reaches the caller as a failure
                        // with no info and is not rethrown.
                        if (callback != null) {
                            callback.onDownloadFailed(null);
                        }
                        LogUtils.log("invoke method error" + method.getName() + " exception: " + Log.getStackTraceString(e));
                    }
                    return null;
                }
            });
            // If this reflected call fails, the outer catch still tells the caller through
            // onDownloadFailed(null), not only through the log.
            Reflect.onClass(DOWNLOAD_MANAGER_CLASS_NAME)
                    .call("getInstance").call("bind", context,
                    downloadId, name, packageName, logExtra, url, listener);
        } catch (Throwable e) {
            LogUtils.log("No Download component is connected... exception: " + Log.getStackTraceString(e));
            if (callback != null) {
                callback.onDownloadFailed(null);
            }
        }
    }

    /**
     * Reads seven fields by name from the library's info object, one reflective lookup each; a
     * missing field or mismatched type throws out of this method. A null input yields a newly
     * constructed GameDownloadShortInfo with no fields set here.
     */
    private static GameDownloadShortInfo toShortInfo(Object originalInfo) {
        GameDownloadShortInfo resultInfo;
        if (originalInfo != null) {
            resultInfo = new GameDownloadShortInfo();
            resultInfo.id = (Long) Reflect.on(originalInfo).field("id").get();
            resultInfo.status = (Integer) Reflect.on(originalInfo).field("status").get();
            resultInfo.totalBytes = (Long) Reflect.on(originalInfo).field("totalBytes").get();
            resultInfo.currentBytes = (Long) Reflect.on(originalInfo).field("currentBytes").get();
            resultInfo.fileName = (String) Reflect.on(originalInfo).field("fileName").get();
            resultInfo.failStatus = (Integer) Reflect.on(originalInfo).field("failStatus").get();
            resultInfo.onlyWifi = (Boolean) Reflect.on(originalInfo).field("onlyWifi").get();
        } else {
            resultInfo = new GameDownloadShortInfo();
        }
        return resultInfo;
    }

}
