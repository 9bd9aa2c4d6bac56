/*
 * Builds the object that a WebView page calls through @JavascriptInterface methods, and routes
 * those calls to the JSView host and to device and SDK helpers. The constructor fills a JSON
 * snapshot of device, app, related-app and login data once, and getAppInfo returns that snapshot
 * as a string. Deeplinks from the page are limited to two scheme prefixes. Results of deeplinks
 * started for a result come back through onActivityResult, which passes them to every handler.
 * startDeeplinkInner moves its work to the main thread before parsing and dispatching the page's
 * message.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.DownloadUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.RomUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInterface {

    private JSView mJSView;

    /**
     * The handlers are copied into this list, so later changes to the caller's list are not seen
     * here.
     */
    private List<JSHandler> mJSHandlers = new ArrayList<>();

    /**
     * Fields are added here only in the constructor and in the OAID callback, and getAppInfo
     * serializes whatever is present at call time.
     */
    private JSONObject appInfoObject = new JSONObject();

    public JSInterface(JSView view, List<JSHandler> handlers) {
        mJSView = view;
        // Without a Context the constructor stops early, leaving no handlers and an empty
        // snapshot, so getAppInfo returns "{}".
        if (mJSView.getContext() == null) {
            LogUtils.log("初始化JSInterface失败，context=null");
            return;
        }
        mJSHandlers.addAll(handlers);
        Context context = mJSView.getContext();
        PackageInfo info;
        // Any exception in this block stops the remaining fields from being added, but the fields
        // already put stay in the snapshot.
        try {
            String did = AppLogManager.getInstance().getDid();
            appInfoObject.put("os", "Android");
            appInfoObject.put("device_brand", Build.BRAND.toLowerCase());
            appInfoObject.put("device_model", Build.MODEL);
            appInfoObject.put("device_id", TextUtils.isEmpty(did) ? "" : did);
            appInfoObject.put("openudid", EventJSONHeaders.getInstance().getOpenUDID(context));
            // The OS version and ROM fields have their own try blocks, so a failure in either does
            // not skip the fields that follow.
            try {
                String os_version = Build.VERSION.RELEASE;
                if (os_version != null && os_version.length() > 10) {
                    os_version = os_version.substring(0, 10);
                }
                appInfoObject.put("os_version", os_version);
            } catch (Exception e) {
            }
            StringBuilder sb = new StringBuilder();
            try {
                if (RomUtils.isXiaomi()) {
                    sb.append("MIUI-");
                }
                sb.append(Build.VERSION.INCREMENTAL);
                appInfoObject.put("rom", sb.toString());
            } catch (Throwable e) {
            }
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The display name is added only when the app label is a string resource (labelRes >
            // 0), not when it is a literal label.
            if (info.applicationInfo != null) {
                if (info.applicationInfo.labelRes > 0) {
                    appInfoObject.put("display_name", context.getString(info.applicationInfo.labelRes));
                }
                appInfoObject.put("version_code", info.versionCode);
            }
            // These helpers return "" or -1 when the package is not installed, because the lookup
            // exception is caught inside them.
            appInfoObject.put("u_version_name", getYouxiaobangVersionName(context));
            appInfoObject.put("u_version_code", getYouxiaobangVersionCode(context));
            appInfoObject.put("momoyu_version_name", getMomoYuVersionName(context));
            appInfoObject.put("momoyu_version_code", getMomoYuVersionCode(context));
            appInfoObject.put("is_running_virtual", DanJuanUtils.isRunningDanJuanVirtual() ? 1 : 0);

            String open_id = LGAccountDataUtil.getCurrentUserOpenId();
            String token = LGAccountDataUtil.getLoginToken();
            appInfoObject.put("sdk_type", "lg_sdk");
            appInfoObject.put("sdk_version", 1462);
            appInfoObject.put("account_type", ConfigManager.LoginConfig.isNoUserLogin() ? "DEVICE" : "ACCOUNT");
            appInfoObject.put("open_id", TextUtils.isEmpty(open_id) ? "" : open_id);
            appInfoObject.put("token", TextUtils.isEmpty(token) ? "" : token);
            // The OAID arrives through a callback, so pages that read the app info before it fires
            // get a snapshot without an "oaid" key.
            AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
                @Override
                public void onOaidLoaded(String oaid) {
                    try {
                        appInfoObject.put("oaid", oaid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getMomoYuVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(JSConstants.HAVEFUN_PACKAGE_NAME, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private String getMomoYuVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(JSConstants.HAVEFUN_PACKAGE_NAME, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private int getYouxiaobangVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(JSConstants.UNION_PACKAGE_NAME, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Deprecated
    private String getYouxiaobangVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(JSConstants.UNION_PACKAGE_NAME, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @JavascriptInterface
    public void closePage() {
        if (mJSView != null) {
            mJSView.close();
        }
    }

    @JavascriptInterface
    public void downloadApp(String param) {
        // Downloads only when the parameter parses as JSON with a non-empty download_url, app_name
        // and pkg_name. optString yields "" for a missing key, and malformed JSON leaves all three
        // null, so either case skips the download. pkg_name is checked but not passed on.
        if (mJSView.getContext() == null || TextUtils.isEmpty(param)) {
            return;
        }
        String downloadUrl = null;
        String appName = null;
        String pkgName = null;
        try {
            JSONObject paramObject = new JSONObject(param);
            downloadUrl = paramObject.optString("download_url");
            appName = paramObject.optString("app_name");
            pkgName = paramObject.optString("pkg_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pkgName)) {
            DownloadUtils.downloadUrlLink(downloadUrl, appName, true);
        }
    }

    @JavascriptInterface
    public String getAppInfo() {
        if (appInfoObject == null) {
            return "";
        }
        return appInfoObject.toString();
    }

    @JavascriptInterface
    public void hideBackBtn() {
    }

    @JavascriptInterface
    public boolean isAppInstalled(String param) {
        return AppUtils.isInstalledApp(param);
    }

    /**
     * 启动App
     *
     * @param packageName
     */
    @JavascriptInterface
    public void launchApp(String packageName) {
        Context context = mJSView.getContext();
        if (context == null) {
            return;
        }
        // Falls through to the toast both when the package is not installed and when it has no
        // launch Intent.
        if (isAppInstalled(packageName)) {
            Intent intent = AppUtils.getLaunchIntentForPackage(context, packageName);
            if (intent != null) {
                context.startActivity(intent);
                return;
            }
        }
        ToastUtils.getInstance().toast("请下载app后继续前往");
    }

    /**
     * 把 Activity 结果分发给所有 handler
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (JSHandler handler : mJSHandlers) {
            handler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @JavascriptInterface
    public void showBackBtn() {
    }

    @JavascriptInterface
    public void startDeeplink(String link) {
        Context context = mJSView.getContext();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Only links that start with one of the two scheme prefixes are opened. If no activity can
        // handle the Intent, startActivity throws and the exception is logged and ignored.
        if (!link.startsWith(JSConstants.SNSSDK_SCHEME) && !link.startsWith(JSConstants.VGAME_SCHEME)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startDeeplink, this does not check the Context. It launches through the view with
     * DEEPLINK_REQUEST_CODE so that the result can be matched when it is forwarded to
     * onActivityResult.
     */
    @JavascriptInterface
    public void startDeeplinkForResult(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (!link.startsWith(JSConstants.SNSSDK_SCHEME) && !link.startsWith(JSConstants.VGAME_SCHEME)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            mJSView.startForResult(intent, JSConstants.DEEPLINK_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void startDeeplinkInner(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // JavaScript bridge methods are called off the main thread, so the UI work in the message
        // (page close, deeplink dispatch) is posted to the main thread.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                startDeeplinkInnerMainThread(message);
            }
        });
    }


    /**
     * Handles to_sdk first, then to_cp, then the close, so a page can close after its deeplink is
     * dispatched. For example, {"to_cp":"x","is_close":true} passes "x" on and then closes the
     * page. Any parse or dispatch error is swallowed.
     */
    private void startDeeplinkInnerMainThread(String message) {
        try {
            LogUtils.log("receive h5 message: " + message);
            JSONObject messageObject = new JSONObject(message);
            boolean isClose = messageObject.optBoolean("is_close", false);
            String toSDK = messageObject.optString("to_sdk", "");
            String toCP = messageObject.optString("to_cp", "");
            if (!TextUtils.isEmpty(toSDK)) {
                startDeeplinkToSDK(toSDK);
            }
            if (!TextUtils.isEmpty(toCP)) {
                startDeeplinkToCP(toCP);
            }
            if (isClose) {
                closePage();
            }
        } catch (Throwable e) {

        }
    }

    private void startDeeplinkToSDK(String sdkDeeplink) {
    }

    private void startDeeplinkToCP(String cpDeeplink) {
        ValueAddedServiceImpl.getInstance().dispatchDeeplink(cpDeeplink);
    }

    public static class JSConstants {
        public static final String SNSSDK_SCHEME = "snssdk174592://";
        public static final String VGAME_SCHEME = "vgame://";
        public static final String HAVEFUN_PACKAGE_NAME = "com.playgame.havefun";
        public static final String UNION_PACKAGE_NAME = "com.bd.ad.game.union";
        /**
         * This single code both tags deeplinks started for a result and is what
         * ActivityResultHandler matches on, so changing it here changes both.
         */
        public static final int DEEPLINK_REQUEST_CODE = 10232;
    }
}
