/*
 * Creates two BaseFloatView subclasses through the FloatViewManager singleton over a real
 * activity, and looks them up by class. The test then drags the first one with touch events and
 * destroys all of them. Each view's content is a single 100 by 100 view, and
 * createFloatViewStateManager returns null.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    public static class First extends BaseFloatView {
        @Override
        protected void setContent() {
            mRoot.addView(new View(mAct), new FrameLayout.LayoutParams(100, 100));
        }

        @Override
        protected IFloatViewState createFloatViewStateManager() {
            return null;
        }
    }

    /**
     * A separate class with the same content, so the manager holds two entries keyed by different
     * classes.
     */
    public static class Second extends First {
    }

    @Test
    public void createdViewIsDraggedAndDestroyed() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatViewManager manager = FloatViewManager.getInstance();
        First first = manager.create(new FloatIntent(activity, First.class));
        Second second = manager.create(new FloatIntent(activity, Second.class));
        // Running the main looper lets the created windows attach before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, manager.get(First.class));
        View root = first.getRootView();
        assertTrue(root.isAttachedToWindow());

        // The starting position is recorded because the drag is checked as an offset from it.
        int x = first.wlp.x;
        int y = first.wlp.y;
        long t = SystemClock.uptimeMillis();
        // Down at (500, 500) and a move to (530, 510) shift the window by 30 in x and 10 in y,
        // which wlp must show after the up event.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 530, 510, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 530, 510, 0));
        assertEquals(x + 30, first.wlp.x);
        assertEquals(y + 10, first.wlp.y);

        // destroyAll detaches both roots once the looper runs, and get then returns null for each
        // class.
        manager.destroyAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(root.isAttachedToWindow());
        assertFalse(second.getRootView().isAttachedToWindow());
        assertNull(manager.get(First.class));
        assertNull(manager.get(Second.class));
    }
}
