/*
 * Base Fragment for pages hosted inside a MainDialog, with an optional presenter of type P and a
 * caller-supplied callback of type C. onCreateView wraps the layout named by getLayoutName in a
 * full-size FrameLayout. onActivityCreated then calls init, either right away or, when
 * isOpenLazyLoad is true, only once the view exists and the page is visible. init checks arguments
 * with initArgument, attaches the presenter and runs initView, initData, initListener and loadData
 * in that order, or logs and goes back on failure. setUserVisibleHint, onHiddenChanged and
 * onResume drive onVisible, which applies the status-bar settings to the host dialog. back,
 * replace, navigation and close go through the MainDialog given to setDialog, hiding the keyboard
 * first, and do nothing until one is set.
 */
package com.ss.union.game.sdk.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SafeLayoutInflater;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.List;

public abstract class BaseFragment<C, P extends IPresenter> extends Fragment implements BaseView {

    /**
     * The FrameLayout returned as this fragment's view; findViewById and hideKeyboard search
     * inside it, and it is null before onCreateView.
     */
    protected ViewGroup containerView;
    // 是否已经显示给用户
    protected boolean isVisible = false;
    // 标志位，防止重复加载
    protected boolean isLazyLoad = false;
    /**
     * Set to true by onPause and to false by onResume and onCreateView.
     */
    protected boolean isPaused;
    /**
     * Returned by the getContext override; set on attach, or taken from the container in
     * onCreateView if attach did not set it.
     */
    private Context hostContext;
    // 屏幕的横竖屏状态，默认-1表示尚未记录
    private int lastOrientation = -1;
    // 视图是否已创建
    private boolean viewCreated = false;
    /**
     * The host dialog; it stays null until setDialog, and every navigation helper checks it first.
     */
    private MainDialog mainDialog;
    protected P mPresenter;
    private ProgressDialog loadingDialog;
    private C callback;

    // 懒加载，视图已创建且可见时只执行一次
    private void tryLazyLoad() {
        // All three conditions must hold: the page is visible, the view is created, and nothing
        // has been loaded yet; onDestroyView clears isLazyLoad, so a recreated view loads again.
        if (!isVisible || !viewCreated || isLazyLoad) return;

        isLazyLoad = true;
        init();
    }

    /**
     * A null presenter is allowed, and it is what the default initPresenter returns; nothing is
     * attached in that case.
     */
    private void attachPresenter(P presenter) {
        mPresenter = presenter;
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
    }

    private void showLoadingDialog() {
        loadingDialog = LoadingUtils.showDialog();
    }

    /**
     * The reference is cleared after dismissing, so a later hideLoading passes null to
     * LoadingUtils.
     */
    private void dismissLoadingDialog() {
        LoadingUtils.dismissDialog(loadingDialog);
        loadingDialog = null;
    }

    /**
     * 解除 Presenter
     */
    private void detachPresenter() {
        if (mPresenter != null) {
            mPresenter.detach();
            mPresenter = null;
        }
    }

    /**
     * getDialog here returns the host MainDialog, not a framework Dialog; without a host, nothing
     * happens.
     */
    private void applyStatusBar() {
        if (getDialog() != null) {
            if (isShowStatusBar()) {
                StatusBarUtils.showStatusBar(getDialog());
                StatusBarUtils.changeStatusBarColor(getDialog(), statusBarColor());
                StatusBarUtils.statusBarLightMode(getDialog(), isStatusBarDarkMode());
            } else {
                StatusBarUtils.hideStatusBar(getDialog());
            }
        }
    }

    void setDialog(MainDialog mainDialog) {
        this.mainDialog = mainDialog;
    }

    protected View.OnClickListener antiShake(View.OnClickListener listener) {
        return new AntiShakeClickListener(listener);
    }

    @Override
    public void toast(final String message) {
        ToastUtils.getInstance().toast(message);
    }

    protected void back() {
        if (mainDialog != null) {
            hideKeyboard();
            mainDialog.back();
        }
    }

    /**
     * True only when the host dialog holds more than one fragment, e.g. 2 after one navigation, 1
     * on the first page.
     */
    protected boolean canShowBack() {
        if (mainDialog != null) {
            List<Fragment> fragments = mainDialog.findAllFragments();
            return fragments != null && fragments.size() > 1;
        }
        return false;
    }

    /**
     * Differs from navigation only in passing null instead of this fragment as the source page to
     * MainDialog.navigation.
     */
    protected void replace(BaseFragment fragment) {
        if (mainDialog != null) {
            hideKeyboard();
            mainDialog.navigation(null, fragment);
        }
    }

    public void navigation(BaseFragment fragment) {
        if (mainDialog != null) {
            hideKeyboard();
            mainDialog.navigation(this, fragment);
        }
    }

    public void close() {
        if (mainDialog != null) {
            hideKeyboard();
            mainDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Overrides the framework value with hostContext, so it is null until attach or onCreateView
     * sets it.
     */
    @Override
    public Context getContext() {
        return hostContext;
    }

    protected MainDialog getDialog() {
        return mainDialog;
    }

    /**
     * Null when there is no host dialog or its framework Dialog does not exist yet.
     */
    protected Window getWindow() {
        return mainDialog != null && mainDialog.getDialog() != null ? mainDialog.getDialog().getWindow() : null;
    }

    protected <T extends View> T findViewById(String idName) {
        return findViewById(ResourceUtils.getIdByName(idName));
    }

    protected <T extends View> T findViewById(int id) {
        return containerView == null ? null : containerView.findViewById(id);
    }

    protected abstract String getLayoutName();

    protected int layoutId(String name) {
        return ResourceUtils.getLayoutIdByName(name);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * 状态栏颜色 #xxxxxxxx
     */
    protected String statusBarColor() {
        return "#00000000";
    }

    protected boolean isShowStatusBar() {
        return false;
    }

    protected boolean isStatusBarDarkMode() {
        return true;
    }

    /**
     * Below API 23 the framework calls only this Activity variant; from API 23 on,
     * onAttach(Context) also runs, so the version check keeps onAttachToContext from running
     * twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    protected void onAttachToContext(Context context) {
        hostContext = context;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = null;
        try {
            // Each slide animator id is matched by name and replaced with a translationX animator
            // over the full screen width, e.g. slide in from the right on a 1080 px screen goes
            // from 1080 to 0; the target is left null for the framework to set, and any other id
            // or any exception falls back to the default animator.
            if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", UIUtils.getScreenWidth(), 0);
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0, -UIUtils.getScreenWidth());
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", -UIUtils.getScreenWidth(), 0);
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0, UIUtils.getScreenWidth());
            } else {
                return super.onCreateAnimator(transit, enter, nextAnim);
            }
            animator.setDuration(400);
        } catch (Throwable throwable) {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return animator;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // onVisible() is called only for an added, non-hidden page that the user is meant to see.
        if (!isAdded()) return;
        if (!isHidden() && getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    protected void screenChange2Landscape() {
    }

    protected void screenChange2Portrait() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Callbacks fire only when the orientation actually changes; the first call always differs
        // from -1, and orientations other than landscape and portrait are recorded without a
        // callback.
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 切换为横屏了。
                screenChange2Landscape();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 切换为竖屏了。
                screenChange2Portrait();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hostContext == null) {
            hostContext = container.getContext();
        }
        // A null inflater is replaced from the activity, then the host context, then the global
        // application context, in that order.
        if (inflater == null) {
            if (getActivity() != null) {
                inflater = LayoutInflater.from(getActivity());
            } else if (getContext() != null) {
                inflater = LayoutInflater.from(getContext());
            } else if (GlobalApplicationUtils.getContext() != null) {
                inflater = LayoutInflater.from(GlobalApplicationUtils.getContext());
            }
        }

        containerView = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(params);

        if (inflater != null) {
            int layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
            // A 0 id can mean the resource resolver has no application context yet, so it is
            // initialized from the host context and the lookup is retried once.
            if (layoutId == 0) {
                if (GlobalApplicationUtils.getContext() == null) {
                    GlobalApplicationUtils.init(getContext().getApplicationContext());
                    layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
                }
            }
            // The layout is inflated detached and added as the container's only child; if
            // inflation yields null, the container stays empty.
            View view = SafeLayoutInflater.inflate(inflater, layoutId, null, false);
            if (view != null) {
                containerView.addView(view);
            }
        } else {
            containerView.addView(super.onCreateView(inflater, container, savedInstanceState));
        }
        // From here on, setUserVisibleHint fires onVisible and onInvisible instead of only
        // recording the hint.
        viewCreated = true;
        isPaused = false;
        return containerView;
    }

    protected boolean isOpenLazyLoad() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, only the flag is recorded; the later onActivityCreated call to
        // tryLazyLoad picks it up.
        isVisible = isVisibleToUser;
        if (viewCreated) {
            if (isVisibleToUser) {
                if (isOpenLazyLoad()) {
                    tryLazyLoad();
                }
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In lazy mode, init runs here only if the page is already visible; otherwise it waits for
        // setUserVisibleHint or onHiddenChanged.
        if (isOpenLazyLoad()) {
            tryLazyLoad();
        } else {
            init();
        }
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Receives getArguments(), which is null when no arguments were set; returning false makes
     * init log and go back.
     */
    protected abstract boolean initArgument(Bundle bundle);

    protected abstract void loadData();

    protected P initPresenter() {
        return null;
    }

    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike setUserVisibleHint, this does not check viewCreated; tryLazyLoad still refuses to
        // load before the view exists.
        isVisible = !hidden;
        if (hidden) {
            onInvisible();
        } else {
            if (isOpenLazyLoad()) {
                tryLazyLoad();
            }
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these lets a recreated view lazy-load again, and detaching the presenter drops
        // its reference to this view.
        isLazyLoad = false;
        isVisible = false;
        viewCreated = false;
        //释放引用
        detachPresenter();
    }

    /**
     * An override that does not call super loses the status-bar update.
     */
    protected void onVisible() {
        isVisible = true;
        applyStatusBar();
    }

    protected void onInvisible() {
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    protected C getCallback() {
        return callback;
    }

    protected void init() {
        // Setup order is fixed: arguments, presenter, then views, data, listeners, and finally
        // loading.
        if (initArgument(getArguments())) {
            attachPresenter(initPresenter());
            initView();
            initData();
            initListener();
            loadData();
        } else {
            LogUtils.log(getClass().getSimpleName() + " show error ，parameter error");
            // Without a host dialog, back does nothing, so the page stays in place after this log.
            back();
        }
    }

    /**
     * Adds the status-bar height to the current top padding, so each call adds it again: 20 px
     * plus a 60 px bar gives 80, and a second call gives 140.
     */
    protected void fitStatusBar(View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected void hideKeyboard() {
        // Nothing to hide unless a view inside this page currently holds focus and the input
        // method is active.
        if (containerView == null || hostContext == null) return;
        View view = containerView.findFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected boolean isLandscape() {
        return UIUtils.isHorizontalScreen();
    }

    public void log(String msg) {
        LogUtils.log(msg);
    }
}
