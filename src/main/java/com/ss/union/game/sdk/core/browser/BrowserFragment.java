/*
 * Shows a URL in an embedded WebView screen with a title bar, a progress bar and a load-failure
 * panel with a retry button, and bridges page JavaScript through a JSInterface. show wraps an
 * instance from newInstance, and initArgument reads back the Bundle written there. initView looks
 * up the views, initListener wires retry and back, and initData fills the title, configures the
 * WebView and loads the URL using those views. The WebView callbacks feed progress, page title and
 * errors back into the views, and the shared flags isReloading and loadFailed coordinate the
 * failure panel across retry, page start, finish and error events. Activity results are forwarded
 * to the JS interface, and the WebView is torn down in onDestroyView.
 */
package com.ss.union.game.sdk.core.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.webview.SSWebSettings;

public class BrowserFragment extends BaseFragment {
    static final String TAG = "BrowserFragment";

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_HIDE_TITLE_LAYOUT = "extra_hide_title_layout";
    private View containerView;
    private View titleContainer;
    private TextView titleView;
    private View backButton;
    private WebView webView;

    private View loadFailContainer;
    private View reloadButton;
    private ProgressBar progressBar;

    private String url;
    private String title;
    private boolean hideTitleLayout;
    /**
     * Created in initWebView and null before then, which onActivityResult checks for.
     */
    private JSInterface jsInterface;

    // 加载相关
    boolean isReloading = false;
    /**
     * Set by showLoadFailPanel and cleared by retry or by onPageStarted. onPageFinished hides the
     * panel and shows the page only while this is false, so a failed main-frame load keeps the
     * panel up after its finish event. The isReloading flag above is set by the retry button and
     * cleared only in showLoadFailPanel.
     */
    boolean loadFailed = false;

    public static BrowserFragment newInstance(String url) {
        return newInstance(url, null, false);
    }

    public static BrowserFragment newInstance(String url, String title, boolean hideTitleLayout) {
        Bundle args = new Bundle();
        BrowserFragment fragment = new BrowserFragment();
        args.putString(EXTRA_URL, url);
        args.putString(EXTRA_TITLE, title);
        args.putBoolean(EXTRA_HIDE_TITLE_LAYOUT, hideTitleLayout);
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(final String url) {
        show(url, null, false);
    }

    public static void show(final String url, String title, boolean hideTitleLayout) {
        // The fragment is handed to OperationBuilder and shown as cancelable.
        OperationBuilder operationBuilder = new OperationBuilder(newInstance(url, title, hideTitleLayout));
        operationBuilder.cancelable(true).show();
    }

    @Override
    protected String getLayoutName() {
        return "lg_browser";
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // The result is true only for a non-empty URL; a missing bundle also gives false. The
        // title may stay null and the hide flag defaults to false.
        if (bundle != null) {
            url = bundle.getString(EXTRA_URL);
            title = bundle.getString(EXTRA_TITLE);
            hideTitleLayout = bundle.getBoolean(EXTRA_HIDE_TITLE_LAYOUT, false);
            return !TextUtils.isEmpty(url);
        }
        return false;

    }

    @Override
    protected void initData() {
        // A null or empty title shows as empty text until onReceivedTitle supplies the page's own
        // title. The title view keeps being updated even when its container is hidden.
        titleView.setText(!TextUtils.isEmpty(title) ? title : "");
        if (hideTitleLayout) {
            titleContainer.setVisibility(View.GONE);
        }
        initWebView();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 初始化WebView设置
     */
    private void initWebView() {
        // The SSWebSettings helper is applied first; the lines below then change JavaScript, mixed
        // content and the user agent on the same WebSettings.
        SSWebSettings.with(getActivity()).enableHardwareAcceleration(true).apply(webView);
        WebSettings webSettings = webView.getSettings();
        // A Throwable from enabling JavaScript is dropped, so the rest of the setup still runs.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Throwable e) {
        }
        // Mixed-content mode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP subresources, in the way modern browsers do.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Appends a fixed marker to the default user agent, so served pages can tell they run
        // inside this screen.
        String userAgent = this.webView.getSettings().getUserAgentString();
        this.webView.getSettings().setUserAgentString(userAgent + ";/android_ohayoo_sdk");
        webView.setWebViewClient(new PageWebViewClient());
        //监听进度
        webView.setWebChromeClient(new ProgressWebChromeClient());
        initJsInterface(webView);
    }

    /**
     * 更新进度条
     */
    private void updateProgress(int progress) {
        // Example: 40 moves the bar and leaves it shown, while 100 moves it and hides it.
        progressBar.setProgress(progress);
        // At 100 the bar is hidden; a retry makes it visible again through showPageAndProgress.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initJsInterface(WebView webView) {
        // Builds the bridge with this fragment as host, the default handlers and an
        // ActivityResultHandler. The result is kept so that onActivityResult can reach it.
        jsInterface = new JSInitializer.Builder(webView).setFragment(this).addDefaultHandler()
                .addHandler(new ActivityResultHandler()).build().createJSInterface();
    }

    @Override
    protected void initListener() {
        // 刷新
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry marks a reload as in progress and clears the failure, then reloads. The
                // failure panel is not hidden here; onPageFinished hides it if the reload
                // succeeds, and a new error keeps it.
                isReloading = true;
                loadFailed = false;
                webView.reload();
                showPageAndProgress();
            }
        });
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView history first and closes the screen through
                // back() only when no history is left. Any Throwable is swallowed.
                try {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        back();
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    protected void initView() {
        containerView = findViewById("lg_browser_container");
        fitStatusBar(containerView);
        titleContainer = findViewById("lg_browser_title_container");
        titleView = (TextView) findViewById("lg_browser_title");
        backButton = findViewById("lg_browser_back");
        webView = (WebView) findViewById("lg_browser_web_view");
        loadFailContainer = findViewById("lg_browser_loading_fail_container");
        reloadButton = findViewById("lg_browser_loading_fail_reload");
        progressBar = (ProgressBar) findViewById("lg_browser_progress_bar");
        // Sets the back button margin for the orientation the screen starts in.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.screenChange2Portrait();
        } else {
            this.screenChange2Landscape();
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * JSBridge 结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results reach the JS interface only while the fragment is attached to an activity
            // and after initWebView has created the interface. Failures are printed, not rethrown.
            Activity activity = getActivity();
            if (activity != null && jsInterface != null) {
                jsInterface.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to go back in web history, and false so the caller
        // can handle it some other way.
        boolean supportBack = false;
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            supportBack = true;
        }
        return supportBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops loading, clears the content and child views, destroys the WebView and then
        // detaches it from its parent. Any Throwable along the way is ignored.
        try {
            webView.stopLoading();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 显示网页与进度条
     */
    private void showPageAndProgress() {
        // Used by retry. The failure panel is not hidden here, so both can be visible until
        // onPageFinished runs.
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * 显示加载失败页面
     */
    private void showLoadFailPanel() {
        // Called from the error callbacks. It also ends any reload in progress and sets
        // loadFailed, so the next onPageFinished leaves this panel showing.
        webView.setVisibility(View.GONE);
        loadFailContainer.setVisibility(View.VISIBLE);
        isReloading = false;
        loadFailed = true;
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        // Casts on the assumption that the back button sits in a RelativeLayout. In landscape its
        // left margin equals the status bar height; in portrait it is 12 dp converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.leftMargin = StatusBarUtils.getStatusBarHeight();
        backButton.setLayoutParams(layoutParams);
    }

    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.leftMargin = UIUtils.dip2Px(12.0F);
        backButton.setLayoutParams(layoutParams);
    }

    class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleView != null && title != null) {
                titleView.setText(title);
            }
        }
    }

    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // A failed load also reaches onPageFinished, and this check keeps the failure panel up
            // in that case.
            if (!loadFailed) {
                loadFailContainer.setVisibility(View.GONE);
                BrowserFragment.this.webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadResource(WebView webView, String url) {

        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // A navigation that is not a retry, such as going back in history, clears the failure
            // panel and flag. During a retry the panel stays until the load finishes or fails.
            if (loadFailContainer.getVisibility() == View.VISIBLE) {
                if (!isReloading) {
                    loadFailContainer.setVisibility(View.GONE);
                    loadFailed = false;
                }
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webView, url, isReload);

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the request instead of proceeding.
            sslErrorHandler.cancel();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // On API 23 and above the default implementation passes main-frame errors to the
            // legacy callback below. That callback skips those versions, so the panel is not shown
            // twice for one error.
            super.onReceivedError(webView, request, error);
            // Failures of subresources are ignored; only a failed main page switches to the
            // failure panel.
            if (request.isForMainFrame()) {
                showLoadFailPanel();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Before API 23 the WebView calls only this legacy callback.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showLoadFailPanel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the WebView load each navigation itself, inside this view.
            return false;
        }
    }
}
