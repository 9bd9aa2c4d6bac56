/*
 * Process-wide registry holding one float view per concrete class. create builds the view by
 * reflection from targetClass through its no-arg constructor, then runs attachIntent, onCreateView
 * and onViewCreated in that order and stores it. A second create for the same class replaces the
 * map entry without destroying the earlier view.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import org.joor.Reflect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatViewManager {
    private static FloatViewManager sInstance = new FloatViewManager();
    private Map<Class<? extends BaseFloatView>, BaseFloatView> mViews = new HashMap<>();

    public static FloatViewManager getInstance() {
        return sInstance;
    }

    /**
     * Forwards lifecycle calls to the wrapped view only while it has not been garbage-collected.
     */
    static class WeakFloatViewDelegate implements IFloatView {
        private WeakReference<IFloatView> mViewRef;

        public WeakFloatViewDelegate(IFloatView view) {
            mViewRef = new WeakReference<>(view);
        }

        public <T extends IFloatView> T getView() {
            return (T) mViewRef.get();
        }

        @Override
        public void onDestroyed() {
            if (null != mViewRef && null != mViewRef.get()) {
                mViewRef.get().onDestroyed();
            }
        }

        @Override
        public void onPaused() {
            if (null != mViewRef && null != mViewRef.get()) {
                mViewRef.get().onPaused();
            }
        }

        @Override
        public void onResumed() {
            if (null != mViewRef && null != mViewRef.get()) {
                mViewRef.get().onResumed();
            }
        }
    }

    /**
     * Does nothing if no view of that class is registered; otherwise it destroys the view, then
     * drops the entry.
     */
    public void destroy(Class<? extends IFloatView> viewClazz) {
        IFloatView view = mViews.get(viewClazz);
        if (null != view) {
            view.onDestroyed();
            mViews.remove(viewClazz);
        }
    }

    public void destroyAll() {
        // Iterates over a copy of the keys, because destroy removes entries from the map.
        for (Class<? extends BaseFloatView> viewClazz : new ArrayList<>(mViews.keySet())) {
            destroy(viewClazz);
        }
        mViews.clear();
    }

    public IFloatView get(Class<? extends IFloatView> clazz) {
        return mViews.get(clazz);
    }

    /**
     * The returned type is an unchecked cast, so T must match floatIntent.targetClass.
     */
    public <T extends BaseFloatView> T create(FloatIntent floatIntent) {
        Reflect reflect = Reflect.onClass(floatIntent.targetClass);
        BaseFloatView floatView = (BaseFloatView) reflect.create().get();
        floatView.attachIntent(floatIntent);
        floatView.onCreateView();
        floatView.onViewCreated();
        mViews.put(floatIntent.targetClass, floatView);
        return (T) floatView;
    }
}
