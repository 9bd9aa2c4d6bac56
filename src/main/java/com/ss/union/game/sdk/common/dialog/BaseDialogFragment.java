/*
 * Builds a full-window, untitled dialog whose layout is looked up by resource name, then runs a
 * fixed subclass setup sequence. onCreateDialog applies a named theme when it exists, and
 * onCreateView first configures the window in initLayout and then inflates the layout from
 * getLayoutName. onActivityCreated runs initExtraData and, only when it returns true, initView,
 * initData, initListener and loadData; otherwise the dialog is dismissed. The showing flag blocks
 * a second show until a dismiss clears it, and every registered OnDismissListener runs after
 * onDismiss. Size, gravity, dim, animations, soft-input mode and back-key handling come from
 * protected hooks that subclasses override.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SafeLayoutInflater;
import com.ss.union.game.sdk.common.util.StatusBarUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View mRootView;

    /**
     * Set by show and cleared by dismissAllowingStateLoss and onDismiss; while it is true, further
     * show calls do nothing.
     */
    private boolean showing = false;

    /**
     * Listeners run in the order they were added; a listener added twice runs twice.
     */
    protected List<OnDismissListener> onDismissListeners = new ArrayList<>();

    public BaseDialogFragment addOnDismissListener(OnDismissListener listener) {
        onDismissListeners.add(listener);
        return this;
    }

    protected int dialogWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    protected int dialogHeight() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An id of 0 means the style was not found, and the default dialog theme is then kept.
        int styleId = ResourceUtils.getStyleIdByName("lg_style_dialog_theme");
        if (styleId != 0) {
            setStyle(DialogFragment.STYLE_NORMAL, styleId);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView, so the window is configured here; any failure is
        // swallowed so that inflation still happens.
        try {
            initLayout();
        } catch (Throwable throwable) {
            //ignored
        }
        int layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());

        // A 0 id can mean the resource resolver has no application context yet, so a context is
        // taken from the first available of fragment, activity, container or dialog, the global
        // context is initialized from it and the lookup is retried.
        if (layoutId == 0) {

            Context context = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context = getContext();
            }
            if (context == null) {
                context = getActivity();
            }
            if (context == null) {
                if (container != null) {
                    context = container.getContext();
                }
            }
            if (context == null) {
                if (getDialog() != null) {
                    context = getDialog().getContext();
                }
            }

            if (context != null) {
                if (GlobalApplicationUtils.getContext() == null) {
                    GlobalApplicationUtils.init(context.getApplicationContext());
                    layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
                }
            }

            // If the layout still cannot be found, an empty FrameLayout is used; with no context
            // at all, mRootView stays null and the fragment has no view.
            if (layoutId == 0) {
                if (context != null) {
                    mRootView = new FrameLayout(context);
                }
            } else {
                mRootView = SafeLayoutInflater.inflate(inflater, layoutId, container, false);
            }
        } else {
            mRootView = SafeLayoutInflater.inflate(inflater, layoutId, container, false);
        }

        if (mRootView != null) {
            viewContext = mRootView.getContext();
        }

        return mRootView;
    }

    private Context viewContext;

    /**
     * -1 means the window's soft-input mode is left as the theme set it.
     */
    protected int softInputMode() {
        return -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initExtraData acts as a gate: false closes the dialog before any view setup runs.
        if (initExtraData()) {
            initView();
            initData();
            initListener();
            loadData();
        } else {
            dismiss();
        }
    }

    /**
     * Any value outside 0..1, including this -1 default, keeps the theme's dim amount.
     */
    protected float getBackgroundDimAmount() {
        return -1f;
    }

    protected boolean isBackgroundTransparent() {
        return false;
    }

    protected void initLayout() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = getDialog().getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (hideStatusBar()) {
                    StatusBarUtils.openImmersion(this);
                }
                int softInputMode = softInputMode();//展示时键盘是否弹起
                if (softInputMode != -1) {
                    window.setSoftInputMode(softInputMode);
                    //键盘弹起挤占主布局
                    if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                        final View decorView = window.getDecorView();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                            // Setting the decor view's bottom padding to the keyboard inset
                            // shrinks the content above the keyboard; for example, an 800 px
                            // keyboard gives 800 px of bottom padding, and 0 once it closes.
                            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                                @Override
                                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                                    decorView.setPadding(decorView.getPaddingLeft(), decorView.getPaddingTop(), decorView.getPaddingRight(), insets.getSystemWindowInsetBottom());
                                    return insets;
                                }
                            });
                        }
                    }
                }

                window.setGravity(dialogGravity());
                // The enter animation is installed first, then after lg_int_slide_anim_time
                // milliseconds (400 if not found) the window is switched to the exit animation, so
                // that the exit plays on dismiss; an exit animation is applied only when an enter
                // animation is set.
                int enterAnimations = windowEnterAnimations();
                if (enterAnimations != 0) {
                    window.setWindowAnimations(enterAnimations);
                    final int exitAnimations = windowExitAnimations();
                    if (exitAnimations != 0) {
                        MainThreadExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                window.setWindowAnimations(exitAnimations);
                            }
                        }, ResourceUtils.getInteger("lg_int_slide_anim_time", 400));
                    }
                }

                if (window.getDecorView() != null) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                }
                // Back is consumed on both key down and key up but handled only on up; if
                // onBackPressed returns true the subclass has handled it, otherwise the dialog
                // closes only when cancelable() allows it.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                if (!onBackPressed()) {
                                    if (cancelable()) {
                                        //按返回键取消Dialog
                                        dismiss();
                                    }
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // The system's own back-key cancel is turned off so that the key listener above
                // alone decides whether back closes the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(canCanceledOnTouchOutside());
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dialogWidth();
                lp.height = dialogHeight();
                // A transparent background forces zero dim and ignores getBackgroundDimAmount.
                if (isBackgroundTransparent()) {
                    lp.dimAmount = 0.0f;
                } else {
                    float dimAmount = getBackgroundDimAmount();
                    if (dimAmount >= 0f && dimAmount <= 1f) {
                        lp.dimAmount = dimAmount;
                    }
                }
                window.setAttributes(lp);
            }
        }
    }

    protected boolean onBackPressed() {
        return false;
    }

    /**
     * 退出动画
     */
    protected int windowExitAnimations() {
        return 0;
    }

    /**
     * 进入动画
     */
    protected int windowEnterAnimations() {
        return 0;
    }

    /**
     * view加载成功可以初始化一些数据
     */
    protected abstract boolean initExtraData();

    protected abstract String getLayoutName();

    public boolean hideStatusBar() {
        return true;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void loadData();

    /**
     * 默认不能按返回键取消
     */
    protected boolean cancelable() {
        return false;
    }

    /**
     * 默认不能点击外部
     */
    protected boolean canCanceledOnTouchOutside() {
        return false;
    }

    protected int dialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!showing) {
            showing = true;
            showAllowingStateLoss(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss is routed through the state-loss variant, so it does not throw after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Exceptions from the framework dismiss are swallowed, and showing is still reset so the
        // dialog can be shown again.
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable throwable) {
            //ignored
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        //反射设置mDismissed和mShownByMe
        try {
            // showAllowingStateLoss bypasses DialogFragment.show, so the private flags that show
            // would set are written by reflection; if a field is missing or not accessible, the
            // error is only printed and the transaction is still committed.
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Committing with state loss allowed lets the dialog be shown even after the activity has
        // saved its instance state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        if (!onDismissListeners.isEmpty()) {
            for (OnDismissListener listener : onDismissListeners) {
                listener.onDismiss(dialog);
            }
        }
    }

    protected View findViewByName(String idName) {
        // The id is resolved from its resource name; the result is null when there is no root view
        // or no matching view.
        return mRootView == null ? null : mRootView.findViewById(ResourceUtils.getIdByName(idName));
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
