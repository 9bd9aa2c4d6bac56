/*
 * Startup step that fetches the privacy popup config from the server, saves any protocol URLs it
 * returns, and shows the privacy dialog when the server asks for it and the user has not yet
 * agreed. The flow item stays unfinished while the dialog is up and finishes only once the user
 * agrees, so later startup steps wait on that choice. A failed request, an agreement already on
 * record, or a config without the popup each finish the step without showing anything. Every
 * finish goes through finishOnMainThread.
 */
package com.ss.union.game.sdk.core.base.init.startup;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.init.fragment.PrivacyPolicyFragment;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;

import org.json.JSONObject;

public class PrivacyPolicyInit extends FlowItem {

    private void showPrivacyPolicyOrFinish(boolean isShow) {
        if (isShow) {
            showPrivacyPolicy();
        } else {
            finishOnMainThread();
        }
    }

    /**
     * Posts the platform, package name and version name and code. The callback then either
     * finishes the step or goes on to show the dialog, so exactly one of those paths ends each
     * request.
     */
    private void requestPrivacyConfig() {
        CoreNetClient.post(CoreUrls.Privacy.URL_PRIVACY_POLICY_CONFIG)
                .param("device_platform", "android")
                .param("package", DeviceUtils.getAppPackageName())
                .param("version_name", DeviceUtils.getVersionName())
                .param("version_code", DeviceUtils.getVersionCode())
                .api(new ICoreNetCallback() {
                    public void handleNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        // A network failure finishes the step without the dialog, even when the
                        // user has never agreed.
                        showPrivacyPolicyOrFinish(false);
                    }

                    public void handleNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // isShow stays false if the payload has no data object or parsing throws,
                        // so a malformed response behaves like a server that turned the popup off.
                        boolean isShow = false;
                        try {
                            JSONObject data = response.data.optJSONObject("data");
                            if (data != null) {
                                isShow = data.optBoolean("use_privacy_popup");
                                String serverUserUrl = data.optString("user_protocol");
                                // Each URL is saved only when it is non-empty, so a response that
                                // lacks a field keeps the previously saved URL.
                                if (!TextUtils.isEmpty(serverUserUrl)) {
                                    LGPrivacyPolicyManager.saveServerUserProtocolUrl(serverUserUrl);
                                }
                                String serverPrivacyUrl = data.optString("privacy_protocol");
                                if (!TextUtils.isEmpty(serverPrivacyUrl)) {
                                    LGPrivacyPolicyManager.saveServerPrivacyProtocolUrl(serverPrivacyUrl);
                                }
                                String serverIdentifyUrl = data.optString("identify_protocol");
                                if (!TextUtils.isEmpty(serverIdentifyUrl)) {
                                    LGPrivacyPolicyManager.saveServerIdentifyProtocolUrl(serverIdentifyUrl);
                                }
                            }
                        } catch (Throwable throwable) {

                        }

                        // An agreement already stored takes precedence over the server flag, so a
                        // user who has agreed is not shown the dialog again.
                        if (isPrivacyAgreed()) {
                            finishOnMainThread();
                        } else {
                            showPrivacyPolicyOrFinish(isShow);
                        }
                    }

                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleNetError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleNetSuccess((ACoreRequestPost) request, response);
                    }
                });
    }

    /**
     * Used when no activity exists yet: the callback removes itself on the first created activity,
     * so it fires once, and then retries showPrivacyPolicy from the start.
     */
    private void waitForActivityThenShowPolicy() {
        ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                ActivityUtils.unregisterActivityLifecycleCallbacks(this);
                showPrivacyPolicy();
            }
        });
    }

    /**
     * Posting to the main thread makes finish run there, whichever thread the network or dialog
     * callback arrives on.
     */
    private void finishOnMainThread() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Reads the agreement flag from the init config store. A read failure counts as not agreed,
     * which leads to showing the dialog if the server asks for it.
     */
    private boolean isPrivacyAgreed() {
        boolean isPrivacyAgreed = false;
        try {
            isPrivacyAgreed = SPUtils.getInstance("lg_init_config")
                    .getBoolean("key_is_agree_privacy_policy", false);
        } catch (Throwable e) {
        }
        return isPrivacyAgreed;
    }

    public void showPrivacyPolicy() {
        // The dialog needs a top activity, so without one, showing is deferred until an activity
        // is created.
        if (ActivityUtils.getTopActivity() == null) {
            waitForActivityThenShowPolicy();
            return;
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyFragment.show(new PrivacyPolicyFragment.PrivacyCallback() {
                    @Override
                    public void onAgreed() {
                        finishOnMainThread();
                    }
                });
            }
        });
    }

    @Override
    public void doIt() {
        requestPrivacyConfig();
    }

    @Override
    public String toString() {
        return "PrivacyPolicyInit";
    }
}
