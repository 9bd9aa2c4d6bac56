/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an OnGestureListener.
 * onTouchEvent passes each event first to a platform ScaleGestureDetector and then to
 * handleTouchEvent. The scale callback reports finite, non-negative scale factors together with
 * their focus point. handleTouchEvent follows one active pointer and starts a drag only after
 * movement passes the system touch slop. A VelocityTracker obtained on ACTION_DOWN collects the
 * dragged moves, so ACTION_UP can report a fling when either axis speed reaches the minimum fling
 * velocity.
 */
package com.ss.union.game.sdk.core.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class MultiTouchGestureDetector {
    private static final int INVALID_POINTER_ID = -1; //标记id为无效
    private final ScaleGestureDetector scaleDetector;
    private OnGestureListener listener; //监听接口
    private int activePointerId = INVALID_POINTER_ID; //当前活动触摸点Id
    /**
     * Index of activePointerId inside the latest event, recomputed at the end of handleTouchEvent;
     * getActiveX and getActiveY read it on the next event.
     */
    private int activePointerIndex = 0;//当前活动触摸点Index
    /**
     * Reference point for drag deltas, set on down and on a pointer switch. It only moves forward
     * while dragging, so before the slop is crossed dx and dy are measured from the touch-down
     * point.
     */
    private float lastTouchX; //上次触摸的X坐标
    private float lastTouchY; //上次触摸的Y坐标
    private final float touchSlop; //移动的最小距离 用户可能滑动 是轻微的抖动
    private final float minimumFlingVelocity; //最小的速度
    private boolean dragging; //是否正在拖动中

    /**
     * Exists from ACTION_DOWN until ACTION_UP or ACTION_CANCEL recycles it and sets it to null.
     */
    private VelocityTracker velocityTracker; //用户处理滑动

      MultiTouchGestureDetector(Context context, OnGestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        //初始化缩放监听 相关接口
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // NaN or infinite factors are dropped and reported as not handled, so no scale
                // callback fires; a factor of 1.05 means the span grew 5% since the previous
                // event.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;
                if (scaleFactor >= 0) {
                    listener.onScale(scaleFactor,
                            detector.getFocusX(),
                            detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true accepts the gesture, so the detector goes on to deliver onScale
                // calls.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

    }

    // 根据当前的Index 获取当前的X
    private float getActiveX(MotionEvent ev) {
        float x = 0;
        try {
            // If the stored index is not valid for this event, the indexed read throws and the
            // primary pointer's X is used instead.
            x = ev.getX(activePointerIndex);
          } catch (Exception e) {
            x = ev.getX();
        }
        return x;
    }


    // 根据当前的Index 获取当前的Y
    private float getActiveY(MotionEvent ev) {
        float y = 0;
        try {
            // Same fallback as getActiveX: an invalid index falls back to the primary pointer's Y.
            y = ev.getY(activePointerIndex);
           } catch (Exception e) {
            y = ev.getY();
        }
        return y;
    }

    //是否正在缩放中
    public boolean isScaleInProgress() {
        return scaleDetector.isInProgress();
    }

    // 处理触摸事件
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        // The scale detector sees every event before the drag logic. An IllegalArgumentException
        // from either one is swallowed, and the method then returns true.
        try {
            //触发缩放事件
            scaleDetector.onTouchEvent(ev);
            //处理滑动事件
            result = handleTouchEvent(ev);
        } catch (IllegalArgumentException e) {
         }
          return result;
    }

    //处理滑动事件
    private boolean handleTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture always starts by following the first pointer.
                activePointerId = ev.getPointerId(0);
                //缓存对象
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    //记录触摸的轨迹
                    velocityTracker.addMovement(ev);
                }
                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev); //当前触摸的X、
                final float y = getActiveY(ev); //当前触摸的Y
                // Example with a slop of 8 px: a move with dx=3, dy=4 gives a distance of 5 and no
                // drag. A later move to dx=6, dy=8 from the same down point gives 10, so the drag
                // starts and reports that whole delta.
                final float dx = x - lastTouchX, dy = y - lastTouchY; //移动的位移
                if (!dragging) {
                    // 检查拖动是否已开始
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (dragging) {
                    //回调监听
                    listener.onDrag(dx, dy);
                    //缓存上次的触摸X
                    lastTouchX = x;
                    //缓存上次的触摸Y
                    lastTouchY = y;
                    //记录一个滑动轨迹
                    if (null != velocityTracker) {
                        // Only dragged moves reach the tracker, so the fling speed comes from the
                        // drag itself.
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = INVALID_POINTER_ID;
                // 回收VelocityTracker.
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER_ID;
                //确保用户充分滑动
                if (dragging) {
                    if (null != velocityTracker) {
                        lastTouchX = getActiveX(ev);
                        lastTouchY = getActiveY(ev);

                        //根据滑动的轨迹计算速度
                        velocityTracker.addMovement(ev);
                        // 1000 makes the velocity come out in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(),
                                vY = velocityTracker.getYVelocity();

                        //最小速度 fling惯性滑动
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }
                // The tracker is released whether or not a drag happened.
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = PointerUtils.getPointerIndex(action);
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // 抬起的是当前活动的触摸点，改用另一个触摸点
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            }
        }
        // After up or cancel the id is invalid, so pointer id 0 is looked up. findPointerIndex
        // gives -1 for a missing id, and the coordinate helpers then use their catch fallback.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }
    /**
     * True once the current gesture has passed the touch slop; it is reset only on the next
     * ACTION_DOWN.
     */
    public boolean getDragging(){
        return   dragging ;
    }

}
