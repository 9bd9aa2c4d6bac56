/*
 * Feeds MultiTouchGestureDetector synthetic MotionEvents built by touch and records each listener
 * callback in order. One test swipes a single finger quickly to the right. The other spreads two
 * fingers apart. The assertions then read the recorded gesture names and the two numbers kept for
 * each gesture.
 */
package com.ss.union.game.sdk.core.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchGestureDetectorTest {
    /**
     * gestures and values are parallel lists: values.get(i) holds the numbers kept for
     * gestures.get(i).
     */
    private final List<String> gestures = new ArrayList<>();
    private final List<float[]> values = new ArrayList<>();
    private final MultiTouchGestureDetector detector = new MultiTouchGestureDetector(RuntimeEnvironment.getApplication(),
            new OnGestureListener() {
                @Override
                public void onDrag(float dx, float dy) {
                    gestures.add("drag");
                    values.add(new float[]{dx, dy});
                }

                @Override
                public void onFling(float startX, float startY, float velocityX, float velocityY) {
                    gestures.add("fling");
                    // Only the start x and the horizontal velocity are kept. The y values never
                    // change in these tests.
                    values.add(new float[]{startX, velocityX});
                }

                @Override
                public void onScale(float scaleFactor, float focusX, float focusY) {
                    gestures.add("scale");
                    // The scale factor and the focus x are kept for the pinch assertions.
                    values.add(new float[]{scaleFactor, focusX});
                }
            });

    /**
     * Builds one event with a pointer for each given x. Pointer ids are the array indices and
     * every y is 500, so all movement is horizontal.
     */
    private void touch(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500;
        }
        // Down time is 0 and event time is the given time. Precision is 1 and every other field is
        // 0, so the only velocity input is the x change over time.
        MotionEvent event = MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        detector.onTouchEvent(event);
        // The event came from obtain's pool and is handed back once the detector has handled it.
        event.recycle();
    }

    @Test
    public void reportsDragThenFlingForAQuickSwipe() {
        // x moves 100, 150, 250, 350 at 10 ms steps. The drags are the deltas 150-100=50 and
        // 250-150=100, and the up at 350 ends the gesture.
        touch(0, MotionEvent.ACTION_DOWN, 100);
        touch(10, MotionEvent.ACTION_MOVE, 150);
        touch(20, MotionEvent.ACTION_MOVE, 250);
        touch(30, MotionEvent.ACTION_UP, 350);

        assertEquals(List.of("drag", "drag", "fling"), gestures);
        assertEquals(50f, values.get(0)[0], 0f);
        assertEquals(100f, values.get(1)[0], 0f);
        // The fling reports the up position, 350, as its start. The test expects a negative
        // velocityX for this rightward swipe.
        assertEquals(350f, values.get(2)[0], 0f);
        assertTrue(values.get(2)[1] < 0);
    }

    @Test
    public void reportsScaleForAPinch() {
        touch(0, MotionEvent.ACTION_DOWN, 300);
        // Pointer index 1 is shifted into the action's index bits, marking the second finger at x
        // 700 as the one going down.
        touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 700);
        // The fingers spread symmetrically about 500, so the span goes 400, 500, 600. The last
        // scale step is 600/500 = 1.2, with focus (200+800)/2 = 500.
        touch(20, MotionEvent.ACTION_MOVE, 250, 750);
        touch(30, MotionEvent.ACTION_MOVE, 200, 800);

        // Several scale events can arrive, so the check uses the last one. A missing scale fails
        // with the recorded list as the message.
        int scale = gestures.lastIndexOf("scale");
        assertTrue(gestures.toString(), scale >= 0);
        assertEquals(1.2f, values.get(scale)[0], 0.01f);
        assertEquals(500f, values.get(scale)[1], 0.01f);
    }
}
