/*
 * Keeps a process-wide list of live activities, ordered from bottom (index 0) to top (last), and
 * passes every Application lifecycle event on to the registered LifecycleCallbacks. init must
 * succeed once before the list-based methods are used, since activities stays null until then; it
 * seeds the list by reflection from the activity thread and registers one application callback. A
 * built-in LifecycleCallbacks counts started activities and notifies ForegroundListeners when the
 * count goes from 0 to 1 or from 1 to 0. Both registration lists are guarded by the class lock and
 * copied to arrays before each dispatch.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityUtils {

    /**
     * Activity stack, bottom first; null until init succeeds, and afterwards changed only by the
     * lifecycle callbacks and exit's finishing.
     */
    private static List<Activity> activities;
    /**
     * Activities started but not yet stopped; 0 means the app is in the background.
     */
    private static int foregroundCount;
    /**
     * Set only after init has registered its callbacks, so a call that found no context can be
     * retried.
     */
    private static volatile boolean initialized;
    private static List<LifecycleCallbacks> lifecycleCallbacks = new ArrayList<LifecycleCallbacks>();
    private static List<ForegroundListener> foregroundListeners = new ArrayList<ForegroundListener>();

    /**
     * Calls finish on each tracked activity; does nothing before init.
     */
    public static void exit() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    /**
     * Reads the framework ActivityThread's private activity map by reflection and collects the
     * activity field of each record, in the map's iteration order.
     */
    private static List<Activity> fetchActivitiesFromThread() {
        List<Activity> activities = new LinkedList<Activity>();
        // Any failure is swallowed, and whatever was collected so far is returned, possibly an
        // empty list.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map mActivities = (Map) mActivitiesField.get(currentActivityThread);
            for (Map.Entry entry : (Set<Map.Entry>) mActivities.entrySet()) {
                Object activityRecord = entry.getValue();
                Class activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                activities.add((Activity) activityField.get(activityRecord));
            }
        } catch (Throwable ignored) {

        }
        return activities;
    }

    /**
     * Returns the oldest tracked activity, or null when there is none; requires init to have run.
     */
    public static Activity getBottomActivity() {
        return activities.size() > 0 ? activities.get(0) : null;
    }

    /**
     * Returns the most recently created or resumed activity, or null when there is none; requires
     * init to have run.
     */
    public static Activity getTopActivity() {
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    /**
     * Copies the callbacks under the class lock, so dispatch iterates a snapshot and callbacks may
     * register or unregister while it runs; null means none are registered.
     */
    private static LifecycleCallbacks[] getLifecycleCallbacksArray() {
        synchronized (ActivityUtils.class) {
            if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
                LifecycleCallbacks[] callbacksArray = new LifecycleCallbacks[lifecycleCallbacks.size()];
                return lifecycleCallbacks.toArray(callbacksArray);
            } else {
                return null;
            }
        }
    }

    private static void registerForegroundTracker() {
        // Seeds the count from the current state, because activities started before init produced
        // no onActivityStarted: 1 if an activity is tracked and the process reports foreground,
        // else 0.
        Activity activity = getTopActivity();
        if (activity != null && ProcessUtils.appIsForeground()) {
            foregroundCount = 1;
        } else {
            foregroundCount = 0;
        }

        registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Example: A starts (1, onForeground), B starts (2), A stops (1), B stops (0,
                // onBackground); only the steps from 0 to 1 and from 1 to 0 notify.
                foregroundCount++;
                if (foregroundCount == 1) {
                    ForegroundListener[] listeners = getForegroundListenersArray();
                    if (listeners != null && listeners.length > 0) {
                        for (ForegroundListener listener : listeners) {
                            if (listener != null) {
                                listener.onForeground(activity);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                foregroundCount--;
                // Switching between two activities stays above 0, because Android starts the next
                // activity before it stops the previous one.
                if (foregroundCount == 0) {
                    ForegroundListener[] listeners = getForegroundListenersArray();
                    if (listeners != null && listeners.length > 0) {
                        for (ForegroundListener listener : listeners) {
                            if (listener != null) {
                                listener.onBackground();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Idempotent under the class lock. A null context falls back to
     * GlobalApplicationUtils.getContext(); if that is also null, nothing is registered and
     * initialized stays false. The application context must be an Application for the cast.
     */
    public static void init(Context context) {
        synchronized (ActivityUtils.class) {
            if (!initialized) {
                if (context == null) {
                    context = GlobalApplicationUtils.getContext();
                }

                if (context != null) {
                    // The list is seeded before any callback is registered, because the foreground
                    // tracker reads getTopActivity.
                    activities = fetchActivitiesFromThread();
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            // Every hook dispatches to the registered callbacks; created and
                            // resumed also update the stack after dispatch, and destroyed does so
                            // before it.
                            LifecycleCallbacks[] callbacks = getLifecycleCallbacksArray();
                            if (callbacks != null && callbacks.length > 0) {
                                for (LifecycleCallbacks callback : callbacks) {
                                    if (callback != null) {
                                        callback.onActivityCreated(activity, savedInstanceState);
                                    }
                                }
                            }
                            // A created activity is appended unless the list is non-empty and the
                            // activity is already on top.
                            if (activities.size() <= 0 || getTopActivity() != activity) {
                                activities.add(activity);
                            }

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            // Removed before the callbacks run, so they see a stack without the
                            // destroyed activity.
                            if (activities.contains(activity)) {
                                activities.remove(activity);
                            }
                            LifecycleCallbacks[] callbacks = getLifecycleCallbacksArray();
                            if (callbacks != null && callbacks.length > 0) {
                                for (LifecycleCallbacks callback : callbacks) {
                                    if (callback != null) {
                                        callback.onActivityDestroyed(activity);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                            LifecycleCallbacks[] callbacks = getLifecycleCallbacksArray();
                            if (callbacks != null && callbacks.length > 0) {
                                for (LifecycleCallbacks callback : callbacks) {
                                    if (callback != null) {
                                        callback.onActivityPaused(activity);
                                    }
                                }
                            }

                            // A finishing activity is dropped at pause, before it is destroyed, so
                            // getTopActivity stops returning it early; the later destroy then
                            // finds nothing to remove.
                            if (activity.isFinishing()) {
                                activities.remove(activity);
                            }
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            LifecycleCallbacks[] callbacks = getLifecycleCallbacksArray();
                            if (callbacks != null && callbacks.length > 0) {
                                for (LifecycleCallbacks callback : callbacks) {
                                    if (callback != null) {
                                        callback.onActivityResumed(activity);
                                    }
                                }
                            }
                            // Removing before adding keeps each activity in the list once; for
                            // example, [A, B] with A resumed becomes [B, A].
                            if (activities.size() <= 0 || getTopActivity() != activity) {
                                // An activity brought back to front moves to the top.
                                activities.remove(activity);
                                activities.add(activity);
                            }
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                            LifecycleCallbacks[] callbacks = getLifecycleCallbacksArray();
                            if (callbacks != null && callbacks.length > 0) {
                                for (LifecycleCallbacks callback : callbacks) {
                                    if (callback != null) {
                                        callback.onActivitySaveInstanceState(activity, outState);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                            LifecycleCallbacks[] callbacks = getLifecycleCallbacksArray();
                            if (callbacks != null && callbacks.length > 0) {
                                for (LifecycleCallbacks callback : callbacks) {
                                    if (callback != null) {
                                        callback.onActivityStarted(activity);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                            LifecycleCallbacks[] callbacks = getLifecycleCallbacksArray();
                            if (callbacks != null && callbacks.length > 0) {
                                for (LifecycleCallbacks callback : callbacks) {
                                    if (callback != null) {
                                        callback.onActivityStopped(activity);
                                    }
                                }
                            }
                        }

                    });
                    // Registered last, after activities is seeded, so its initial count can read
                    // the top activity.
                    registerForegroundTracker();
                    initialized = true;
                }
            }
        }
    }

    /**
     * True only for portrait; landscape and undefined orientations give false.
     */
    public static boolean isPortrait(Context context) {
        return Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation;
    }

    /**
     * Snapshot of the foreground listeners, taken under the class lock; null when there are none.
     */
    private static ForegroundListener[] getForegroundListenersArray() {
        synchronized (ActivityUtils.class) {
            if (foregroundListeners != null && foregroundListeners.size() > 0) {
                ForegroundListener[] listenersArray = new ForegroundListener[foregroundListeners.size()];
                return foregroundListeners.toArray(listenersArray);
            } else {
                return null;
            }
        }
    }

    /**
     * Null and duplicate entries are accepted; nulls are skipped at dispatch, and a duplicate is
     * called once per entry.
     */
    public static void registerActivityLifecycleCallbacks(LifecycleCallbacks callbacks) {
        synchronized (ActivityUtils.class) {
            lifecycleCallbacks.add(callbacks);
        }
    }

    /**
     * Null listeners are ignored; duplicates are kept and notified once per entry.
     */
    public static void registerForegroundListener(ForegroundListener listener) {
        synchronized (ActivityUtils.class) {
            if (listener != null) {
                foregroundListeners.add(listener);
            }
        }
    }

    /**
     * Sets the given orientation only if it differs, and returns the previously requested one so a
     * caller can restore it; for example, with landscape current and portrait given, portrait is
     * set and landscape is returned. On any exception it logs and returns
     * SCREEN_ORIENTATION_PORTRAIT.
     */
    public static int replaceOrientation(Activity activity, int orientation) {
        int currentOrientation;
        try {
            currentOrientation = activity.getRequestedOrientation();
            if (currentOrientation != orientation) {
                activity.setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
            LogUtils.log("ActivityUtils", "replaceOrientation fail: " + e.getMessage());
            e.printStackTrace();
            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return currentOrientation;
    }

    /**
     * Returns false without calling the listener when context or intent is null; otherwise returns
     * true with onSuccess if startActivity returns, or false with onFail and the thrown error.
     */
    public static boolean startActivity(Context context, Intent intent, IActivityStartListener listener) {
        if (context != null && intent != null) {
            try {
                // A context with no Activity behind it needs FLAG_ACTIVITY_NEW_TASK, which Android
                // requires when an activity is started from outside an activity.
                if (unwrap(context) == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (listener != null) {
                    listener.onSuccess();
                }
                return true;
            } catch (Throwable t) {
                if (listener != null) {
                    listener.onFail(t);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Removes one matching entry; a callback that was never registered is ignored.
     */
    public static void unregisterActivityLifecycleCallbacks(LifecycleCallbacks callbacks) {
        synchronized (ActivityUtils.class) {
            lifecycleCallbacks.remove(callbacks);
        }
    }

    public static void unregisterForegroundListener(ForegroundListener listener) {
        synchronized (ActivityUtils.class) {
            foregroundListeners.remove(listener);
        }
    }

    /**
     * Follows getBaseContext through ContextWrapper layers until it finds an Activity or reaches a
     * non-wrapper, then returns that Activity or null.
     */
    public static Activity unwrap(Context context) {
        while (!(context instanceof Activity) && (context instanceof ContextWrapper)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (context instanceof Activity) ? (Activity) context : null;
    }

    /**
     * Gives an empty implementation of every hook, so subclasses override only the ones they need.
     */
    public static abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    public interface ForegroundListener {
        /**
         * Called when the last started activity stops.
         */
        void onBackground();

        /**
         * Called with the activity whose start took the count from 0 to 1.
         */
        void onForeground(Activity activity);
    }

    public interface IActivityStartListener {
        void onFail(Throwable t);

        void onSuccess();
    }
}
