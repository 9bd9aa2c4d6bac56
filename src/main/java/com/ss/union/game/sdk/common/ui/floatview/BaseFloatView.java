/*
 * Base for an overlay view added to an Activity's WindowManager as an application window, which
 * the user can drag and slide half off a screen edge. Setup runs in a fixed order: attachIntent
 * builds the root NoScrollFrameLayout and gets the WindowManager from the intent's activity. Then
 * onCreateView fills the content and computes wlp, and onViewCreated adds the window and hooks
 * that activity's lifecycle. Touches on the root reach onDown/onMove/onUp through TouchProxy;
 * these edit the shared wlp and push it with updateViewLayout. mAnimator holds the running slide,
 * and mUiHandler holds the delayed hide; both are cleared on a new drag and on destroy.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.lang.ref.WeakReference;

public abstract class BaseFloatView implements IFloatView, TouchProxy.OnTouchEventListener {
  /**
   * Screen margins in dp; only the left/right one is used in this class, to inset the start
   * position from the right edge.
   */
  public final static int SCREEN_MARGIN_LEFT_RIGHT_DP = 8;
  public final static int SCREEN_MARGIN_TOP_BOTTOM_DP = 8;
  /**
   * Duration of each animateX slide, returned by getMoveAnimationTime so subclasses can change it.
   */
  private final static int DEFAULT_MOVE_ANIMATION_TIME_MS = 100;
  /**
   * Wait before hideHalfAfterDelayTime slides the view to the nearest edge.
   */
  private final static int DEFAULT_HIDE_DELAY_MS = 2000;
  /**
   * Window position and size; with LEFT|TOP gravity, x and y are pixel offsets of the window's
   * top-left corner.
   */
  protected WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
  protected int mScreenWidth;
  protected int mScreenHeight;
  protected FloatIntent mFloatIntent;
  protected IFloatViewState mFloatViewState;
  /**
   * Main-looper handler; the code clears it with removeCallbacksAndMessages(null), which drops
   * every pending post, not just the hide.
   */
  protected Handler mUiHandler = new Handler(Looper.getMainLooper());
  protected NoScrollFrameLayout mRoot;
  protected TouchProxy mTouchProxy = new TouchProxy(this);
  /**
   * The one slide animation in progress, or null; animateX cancels the previous one before storing
   * a new one.
   */
  private Animator mAnimator;
  private Interpolator mInterpolator = new DecelerateInterpolator();
  private boolean mSlideEnabled = true;
  private WindowManager mWindowManager;
  private boolean mViewAdded = false;
  /**
   * When true, onViewCreated registers an ActivityLifecycleListener for the owning activity.
   */
  private boolean mRegisterLifecycleCallbacks = true;
  protected Activity mAct;

  /**
   * Registered on the Application, so it hears every activity; it acts only for the one it was
   * built with. Weak references keep this application-wide registration from holding the view or
   * activity alive.
   */
  private static class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private WeakReference<IFloatView> mViewRef;
    private WeakReference<Activity> mActivityRef;

    public ActivityLifecycleListener(Activity activity, IFloatView view) {
      mViewRef = new WeakReference<>(view);
      mActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
      // Identity check, because callbacks arrive for every activity in the application.
      if (mActivityRef != null && mActivityRef.get() == activity) {
        IFloatView floatView = mViewRef.get();
        if (null != floatView) {
          floatView.onResumed();
        }
      }
    }

    @Override
    public void onActivityPaused(Activity activity) {
      if (mActivityRef != null && mActivityRef.get() == activity) {
        IFloatView floatView = mViewRef.get();
        if (null != floatView) {
          floatView.onPaused();
        }
      }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      if (mActivityRef != null && mActivityRef.get() == activity) {
        IFloatView floatView = mViewRef.get();
        if (null != floatView) {
          // Caught so that a failing teardown still reaches the unregister below.
          try {
            floatView.onDestroyed();
          } catch (Exception e) {
            LogUtils.log("float View destroy fail:" + e.getMessage());
          }
        }
        if (null != activity) {
          // The listener is removed only here, when its activity is destroyed.
          activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
      }
    }
  }

  /**
   * Must populate mRoot; initWindowLayoutParams measures mRoot right after, so the content must
   * already be there.
   */
  protected abstract void setContent();

  /**
   * Uses the real display size, including system bars, and falls back to display metrics when
   * there is no WindowManager.
   */
  public static int getScreenWidth(Activity activity) {
    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    int widthPixel = -1;
    if (null == wm) {
      widthPixel = activity.getResources().getDisplayMetrics().widthPixels;
    } else {
      Point point = new Point();
      wm.getDefaultDisplay().getRealSize(point);
      widthPixel = point.x;
    }
    return widthPixel;
  }

  public static int getScreenHeight(Activity activity) {
    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    int height = -1;
    if (null == wm) {
      height = activity.getResources().getDisplayMetrics().heightPixels;
    } else {
      Point point = new Point();
      wm.getDefaultDisplay().getRealSize(point);
      height = point.y;
    }
    return height;
  }

  protected final int dp2px(int dp) {
    return UIUtils.dip2Px(dp);
  }

  /**
   * Needs mRoot, so it can only be called after attachIntent.
   */
  public void setSlideEnabled(boolean enabled) {
    mSlideEnabled = enabled;
    mRoot.setSlideEnabled(mSlideEnabled);
  }

  /**
   * Starts the view at the right edge, inset by the margin, with its centre at one third of the
   * screen height. Example: a 1080x2400 screen, a 150x150 view and 8dp as 24px give x =
   * 1080-150-24 = 906 and y = 800-75 = 725.
   */
  protected void initWindowLayoutParams() {
    wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    wlp.format = PixelFormat.RGBA_8888;
    // Not focusable, so key and input focus stay with the activity; NO_LIMITS lets the window
    // extend past the screen edges, which the half-hidden state needs.
    wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    wlp.gravity = Gravity.LEFT | Gravity.TOP;
    mScreenWidth = getScreenWidth(mAct);
    mScreenHeight = getScreenHeight(mAct);
    // UNSPECIFIED specs let mRoot report its natural content size for positioning.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    mRoot.measure(widthSpec, heightSpec);
    wlp.x = mScreenWidth - mRoot.getMeasuredWidth();
    wlp.x = wlp.x - UIUtils.dip2Px((float) SCREEN_MARGIN_LEFT_RIGHT_DP);
    wlp.y = mScreenHeight / 3 - mRoot.getMeasuredHeight() / 2;
  }

  /**
   * The order matters: content first, then measuring and positioning, then the subclass hook.
   */
  protected void onCreateView() {
    setContent();
    initWindowLayoutParams();
    onWindowLayoutParamsCreated();
  }

  /**
   * Hook that runs after wlp is computed and before the window is added, so changes to wlp here
   * take effect when the window appears.
   */
  protected void onWindowLayoutParamsCreated() {

  }

  /**
   * If addView throws, the error is logged and mViewAdded stays false, so onDestroyed will not try
   * to remove the window; the lifecycle listener is still registered.
   */
  protected void onViewCreated() {
    try {
      mWindowManager.addView(mRoot, wlp);
      mViewAdded = true;
    } catch (Throwable e) {
      e.printStackTrace();
      LogUtils.log(getTag(), "add  " + getTag());
    }
    if (mRegisterLifecycleCallbacks) {
      mAct.getApplication()
          .registerActivityLifecycleCallbacks(new ActivityLifecycleListener(mAct, this));
    }
  }

  /**
   * Teardown: drops pending posts, removes the window only if it was added, stops the slide and
   * releases the activity. A throw is logged, and any later steps are skipped.
   */
  @Override
  public void onDestroyed() {
    try {
      mUiHandler.removeCallbacksAndMessages(null);
      if (mViewAdded) {
        mWindowManager.removeViewImmediate(mRoot);
      }
      releaseAnimator();
      mAct = null;
      mFloatIntent = null;
    } catch (Throwable e) {
      e.printStackTrace();
      LogUtils.log(Log.ERROR, getTag(), "destroy fail" + getTag(), e);
    }
  }

  protected void onRestoreInstanceState() {

  }

  protected void onSaveInstanceState() {

  }

  protected String getTag() {
    return "BaseFloatView";
  }

  /**
   * Sets mAct, which attachIntent uses right after to build the root and get the WindowManager.
   */
  protected void parseFloatIntent(FloatIntent floatIntent) {
    mFloatIntent = floatIntent;
    mAct = floatIntent.activity;
  }

  /**
   * The order matters: mAct must be set by parseFloatIntent before the root view and the
   * WindowManager are created from it.
   */
  protected void attachIntent(FloatIntent floatIntent) {
    mFloatViewState = createFloatViewStateManager();
    parseFloatIntent(floatIntent);
    mRoot = new NoScrollFrameLayout(mAct);
    mRoot.setTouchProxy(mTouchProxy);
    mWindowManager = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
  }

  protected abstract IFloatViewState createFloatViewStateManager();

  public View getRootView() {
    return mRoot;
  }

  /**
   * Clears NO_LIMITS so a dragged window is kept within the screen once the next update is pushed,
   * and stops any slide or pending hide so they don't fight the drag.
   */
  @Override
  public void onDown(int rawX, int rawY) {
    wlp.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    releaseAnimator();
    releaseDelayRunnable();
  }

  /**
   * Applies the finger delta directly to the window position, with no clamping here; the two hooks
   * run just before and just after the layout update.
   */
  @Override
  public void onMove(int rawX, int rawY, int dx, int dy) {
    wlp.x += dx;
    wlp.y += dy;
    onPreViewMoveUp(wlp.x, wlp.y);
    mWindowManager.updateViewLayout(mRoot, wlp);
    onAfterViewMoveUp(wlp.x, wlp.y);
  }

  /**
   * Tries immediate removal first, then plain removal; failures are silently ignored, and
   * mViewAdded is left unchanged.
   */
  protected void detachView() {
    try {
      mWindowManager.removeViewImmediate(mRoot);
    } catch (Throwable e) {
      try {
        mWindowManager.removeView(mRoot);
      } catch (Throwable t) {
      }
    }
  }

  public void onPreViewMoveUp(int wx, int wy) {
  }

  protected Animator animateX(int targetX) {
    return animateX(targetX, 0);
  }

  /**
   * Slides wlp.x from its current value to targetX; x is computed from the interpolated fraction
   * rather than from the animator's int value. Example: start 906, target 1005, fraction 0.5 gives
   * 906 + 49.5, truncated to 955.
   */
  protected Animator animateX(final int targetX, long delay) {
    releaseAnimator();
    final int startX = wlp.x;
    ValueAnimator animator = ValueAnimator.ofInt(startX, targetX);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator animation) {
        wlp.x = (int) (startX + animation.getAnimatedFraction() * (targetX - startX));
        updateView();
      }
    });
    AnimatorSet set = new AnimatorSet();
    set.playTogether(animator);
    set.setInterpolator(mInterpolator);
    set.setDuration(getMoveAnimationTime());
    set.setStartDelay(delay);
    set.start();
    // Kept so releaseAnimator can cancel the slide on the next touch-down or on destroy.
    mAnimator = set;
    return set;
  }

  protected long getMoveAnimationTime() {
    return DEFAULT_MOVE_ANIMATION_TIME_MS;
  }

  protected int getDefaultHideDelayTime() {
    return DEFAULT_HIDE_DELAY_MS;
  }

  @Override
  public void onUp(int rawX, int rawY) {
  }

  /**
   * Chooses the edge by the window's left x against half the screen width; with width 1080, x =
   * 300 is below 540, so the view slides left.
   */
  protected void hideHalf(int delay) {
    boolean isOnLeft = wlp.x < mScreenWidth / 2;
    animateToSide(isOnLeft, delay);
  }

  /**
   * This post is cancelled by anything that clears mUiHandler, such as onDown or onDestroyed.
   */
  protected void hideHalfAfterDelayTime() {
    mUiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        hideHalf(0);
      }
    }, getDefaultHideDelayTime());
  }

  /**
   * Saves the position before sliding, so the state keeps the fully visible spot. It sets
   * NO_LIMITS so the window may leave the screen, and it targets half the view's laid-out width
   * past the chosen edge. The flag takes effect with the first updateView of the animation.
   */
  private void animateToSide(boolean left, int delay) {
    if (mFloatViewState != null) {
      mFloatViewState.saveX(wlp.x);
      mFloatViewState.saveY(wlp.y);
    }
    wlp.flags = wlp.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    animateX(left ? -mRoot.getWidth() / 2 : mScreenWidth - mRoot.getWidth() / 2, delay);
  }

  public void onAfterViewMoveUp(int wx, int wy) {
  }

  @Override
  public void onPaused() {
  }

  @Override
  public void onResumed() {
  }

  /**
   * Listeners are removed before cancel, so cancelling fires no end or cancel callbacks.
   */
  protected void releaseAnimator() {
    if (null != mAnimator) {
      mAnimator.removeAllListeners();
      mAnimator.cancel();
      mAnimator = null;
    }
  }

  protected void releaseDelayRunnable() {
    if (mUiHandler != null) {
      mUiHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Failures are logged rather than thrown, for example if the window was removed while a slide
   * was still running.
   */
  protected void updateView() {
    try {
      mWindowManager.updateViewLayout(mRoot, wlp);
    } catch (Throwable e) {
      LogUtils.log(Log.ERROR, getTag(), "updateView fail: " + e.getMessage(), e);
    }
  }
}
