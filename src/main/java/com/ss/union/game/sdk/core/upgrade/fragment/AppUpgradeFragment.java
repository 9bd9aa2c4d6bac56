/*
 * Shows an app upgrade dialog with the update text and either an optional update button plus
 * cancel or a single forced update button. Pressing update either binds and starts an in-app APK
 * download once storage permissions are granted, or opens the URL in a browser chooser. Only the
 * forced path attaches a download listener, which swaps the content panel for a progress panel
 * and, on failure, a retry panel. Arguments travel through the Bundle written by createFragment
 * and read back in initArgument.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.download.GameDownloadShortInfo;
import com.ss.union.game.sdk.common.download.GameDownloadStatusChangeListener;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.upgrade.callback.UpgradeCallback;
import com.ss.union.game.sdk.core.upgrade.tracker.UpgradeTracker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AppUpgradeFragment extends BaseFragment<UpgradeCallback, BasePresenter> {
    public static final String TAG = "AppUpgradeFragment";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_IS_FORCE = "key_is_force";
    public static final String KEY_NEW_VERSION = "key_new_version";
    public static final String KEY_URL = "key_url";
    private View containerView;
    private View cancelView;
    private TextView contentView;
    private View forceUpdateView;
    private View updateView;
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView progressSizeView;
    private View failureContainer;
    private View retryView;
    private boolean isForce;
    private String type;
    private String content;
    private String url;
    private String newVersion;
    /**
     * Derived from the URL's hash in initData and passed to both bind and download, so the two
     * calls name the same task.
     */
    private long downloadId;

    /**
     * After showProgress or showFailure, exactly one of the content, progress and failure panels
     * is visible.
     */
    private void showProgress() {
        containerView.setVisibility(View.GONE);
        failureContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Checking for a handling activity first avoids starting an intent that nothing can open;
        // in that case the user only sees a toast.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.getInstance().toast("启动浏览器失败");
        }
    }

    /**
     * Static entry point that builds the fragment with its arguments and callback and shows it
     * without animation.
     */
    public static void showUpgradeDialog(String type, String content, String url, String newVersion, boolean isForce, UpgradeCallback upgradeCallback) {
        AppUpgradeFragment appUpgradeFragment = AppUpgradeFragment.createFragment(type, content, url, newVersion, isForce, upgradeCallback);
        new OperationBuilder(appUpgradeFragment).animation(OperationBuilder.Animation.NONE).show();
    }

    private void startDownload(boolean isForce) {
        // Both conditions must hold for the in-app download; any other type, or a missing download
        // component, falls through to the browser.
        if (GameDownloadManager.hasDownloadComponent() && "ApkUrl".equals(type)) {
            final String packageName = getContext().getPackageName();
            // Hash of the host package name, passed together with the name itself to download.
            final long packageHash = Math.abs(packageName.hashCode());
            GameDownloadStatusChangeListener downloadListenerForBtn = null;
            // Only the forced flow gets a listener; the optional flow binds with null because its
            // dialog closes right after the download starts.
            if (isForce) {
                downloadListenerForBtn = new GameDownloadStatusChangeListener() {
                    // Filled from the first active event that carries info and then kept; zero
                    // marks it as unknown, which also leaves the size text untouched.
                    float totalSizeMb = 0.0f;

                    // Rounds half-up to one decimal, so 12.46 becomes 12.5; BigDecimal starts from
                    // the float's exact binary value.
                    private float toOneDecimal(float value) {
                        return new BigDecimal(value)
                                .setScale(1, RoundingMode.HALF_UP)
                                .floatValue();
                    }

                    @Override
                    public void onDownloadActive(GameDownloadShortInfo gameDownloadShortInfo, int percent) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadActive percent:" + percent);
                        showProgress();
                        float currentSizeMb = 0.0f;
                        if (gameDownloadShortInfo != null) {
                            // Example: totalBytes 52,428,800 gives 50.0 MB and currentBytes
                            // 13,107,200 gives 12.5 MB, shown as 12.5MB/50.0MB.
                            if (totalSizeMb == 0) {
                                totalSizeMb = toOneDecimal(gameDownloadShortInfo.totalBytes / 1024f / 1024f);
                            }
                            currentSizeMb = toOneDecimal(gameDownloadShortInfo.currentBytes / 1024f / 1024f);
                        }
                        // Without a known total the size text keeps its previous value and only
                        // the bar moves.
                        if (totalSizeMb > 0) {
                            progressSizeView.setText(currentSizeMb + "MB" + "/" + totalSizeMb + "MB");
                        }
                        progressBar.setProgress(percent);
                    }

                    @Override
                    public void onDownloadFailed(GameDownloadShortInfo gameDownloadShortInfo) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadFailed");
                        showFailure();
                    }

                    @Override
                    public void onDownloadFinished(GameDownloadShortInfo gameDownloadShortInfo) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadFinished");
                    }

                    @Override
                    public void onDownloadPaused(GameDownloadShortInfo gameDownloadShortInfo, int percent) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadPaused");
                    }

                    @Override
                    public void onDownloadStart() {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadStart ");
                        // Clears the bar and size text left over from any earlier attempt.
                        progressBar.setProgress(0);
                        progressSizeView.setText("");
                    }

                    @Override
                    public void onIdle() {
                        LogUtils.log(TAG, "onIdle");
                    }

                    @Override
                    public void onInstalled(GameDownloadShortInfo gameDownloadShortInfo) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onInstalled");
                    }
                };
            }
            // Registers the task with the download manager before download is requested, then
            // setAutoInstall is passed true for this activity.
            GameDownloadManager.bind(getActivity(), downloadId, url, "", ConfigManager.AppConfig.appName(), newVersion, downloadListenerForBtn);
            GameDownloadManager.setAutoInstall(getActivity(), true);
            LGRequestPermissionCallback lgRequestPermissionCallback = new LGRequestPermissionCallback() {
                @Override
                public void onRequestPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                    // A null or empty denied list counts as a full grant; if anything is denied,
                    // no download starts and the forced dialog stays on its content panel, since
                    // showProgress is never reached.
                    if (deniedPermissions == null || deniedPermissions.size() <= 0) {
                        GameDownloadManager.download(getActivity(), downloadId, packageHash, 0L, -1L, "", packageName);
                    }
                }
            };
            PermissionFragment.startRequestPermission(true,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, lgRequestPermissionCallback);
        } else {
            // The browser fallback also covers forced upgrades, where the dialog stays open
            // afterwards.
            openBrowser(getContext(), url);
        }
        // In the optional flow the dialog closes and onUpdate fires right after the download or
        // the browser is started, without waiting for either to finish.
        if (!isForce) {
            back();
            if (getCallback() != null) getCallback().onUpdate();
        }
    }

    /**
     * Stores every argument in the Bundle so that initArgument can restore them; the callback is
     * set directly on the fragment.
     */
    private static AppUpgradeFragment createFragment(String type, String content, String url, String newVersion, boolean isForce, UpgradeCallback upgradeCallback) {
        AppUpgradeFragment appUpgradeFragment = new AppUpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_IS_FORCE, isForce);
        bundle.putString(KEY_NEW_VERSION, newVersion);
        appUpgradeFragment.setArguments(bundle);
        appUpgradeFragment.setCallback(upgradeCallback);
        return appUpgradeFragment;
    }

    private void showFailure() {
        containerView.setVisibility(View.GONE);
        failureContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }


    @Override
    protected String getLayoutName() {
        return "lg_fragment_app_upgrade";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            isForce = bundle.getBoolean(KEY_IS_FORCE, false);
            content = bundle.getString(KEY_CONTENT, "");
            type = bundle.getString(KEY_TYPE);
            url = bundle.getString(KEY_URL);
            newVersion = bundle.getString(KEY_NEW_VERSION);
        }
        // Valid only with a non-empty url; a null bundle leaves url null, so it also returns
        // false.
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void initData() {
        UpgradeTracker.trackShow(isForce);
        // Relies on the non-empty url that initArgument checked; the same URL gives the same id
        // each time the dialog is built.
        downloadId = Math.abs(url.hashCode());
        // Forced mode hides cancel and shows the forced button in place of the normal update
        // button.
        if (isForce) {
            forceUpdateView.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else {
            forceUpdateView.setVisibility(View.GONE);
            updateView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
        }
        contentView.setText(content);
    }

    @Override
    protected void initListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeTracker.trackCancelClick();
                back();
                if (getCallback() != null) getCallback().onCancel();
            }
        });
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeTracker.trackUpdateClick();
                startDownload(false);
            }
        });
        forceUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeTracker.trackForceUpdateClick();
                startDownload(true);
            }
        });
        // Retry always takes the forced path, because the failure panel is only reached through
        // the forced listener.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(true);
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        containerView = findViewById("id_lg_app_upgrade_container");
        contentView = (TextView) findViewById("id_lg_app_upgrade_content");
        // Lets links inside the update text respond to taps.
        contentView.setMovementMethod(new LinkMovementMethod());
        cancelView = findViewById("id_lg_app_upgrade_cancel");
        updateView = findViewById("id_lg_app_upgrade_update");
        forceUpdateView = findViewById("id_lg_app_upgrade_update_force");
        progressContainer = findViewById("id_lg_app_upgrade_progress_container");
        progressBar = (ProgressBar) findViewById("id_lg_app_upgrade_progress_bar");
        progressSizeView = (TextView) findViewById("id_lg_app_upgrade_progress_download_size");
        failureContainer = findViewById("id_lg_app_upgrade_failure_container");
        retryView = findViewById("id_lg_app_upgrade_retry");
    }
}
