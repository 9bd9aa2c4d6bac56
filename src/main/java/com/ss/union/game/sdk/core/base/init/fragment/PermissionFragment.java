/*
 * Shows an in-app permission prompt over the top activity and reports which of the requested
 * permissions end up granted or denied. startRequestPermission sorts the requested permissions
 * into granted, denied and still-to-request lists. It either answers the callback at once or opens
 * this fragment carrying only the permissions still to request. After the view is built, the
 * fragment hides its explanation panel, records a request time per permission in the
 * "lg_init_config" preferences and runs the runtime request. showDenyDialogOrGrant then either
 * finishes or shows a retry panel or a go-to-settings panel, and returning from settings runs the
 * same check again. finishWithResult re-reads every permission, hands both lists to the callback
 * and closes the fragment.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.permission.PermissionMaster;
import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.SettingUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends BaseFragment<LGRequestPermissionCallback, BasePresenter> {

    /**
     * 172800000 ms is 48 hours: in time-limited mode a denied permission last requested less than
     * this long ago is not requested again.
     */
    public static final int SKIP_INTERVAL_MILLIS = 172800000;
    public static final String KEY_SKIP_TIME_SPACE = "key_skip_time_space";
    public static final String KEY_TARGET_PERMISSION = "key_target_permission";
    public static final int REQUEST_CODE_SETTING = 10010;
    private static final String PERMISSION_TAG = "PermissionRequest";
    /**
     * Read from the arguments; true re-requests every denied permission and judges all of them
     * after the result, false applies the 48-hour rule and judges only READ_PHONE_STATE.
     */
    private boolean skipTimeSpace = false;
    /**
     * Holds only the permissions still to request, not the full list given to
     * startRequestPermission; null or empty makes the fragment finish with empty lists.
     */
    private String[] permissions;
    private View contentView;
    private TextView titleView;
    private TextView warningView;
    private TextView allowButton;
    private TextView denyButton;
    /**
     * Starts at -1, which no Configuration orientation value equals, so the first
     * onConfigurationChanged always resets the panel width.
     */
    private int orientation = -1;
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;

    /**
     * The timestamp is stored in milliseconds under permission + "_time"; -1 means there is no
     * record or the read threw.
     */
    private static long getRequestTime(String permission) {
        try {
            return SPUtils.getInstance("lg_init_config").getLong(permission + "_time", -1);
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * needRequest is always a subset of deniedList; they are equal unless the 48-hour rule holds
     * some denied permissions back.
     */
    private static class PermissionGroups {
        List<String> needRequest = new ArrayList<>();
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();
    }

    /**
     * Used when skipTimeSpace is true: every permission that is not granted is both denied and to
     * be requested, whatever its stored time.
     */
    private static PermissionGroups classifyPermissions(Activity activity, String[] target) {
        PermissionGroups groups = new PermissionGroups();
        for (String permission : target) {
            if (!PermissionMaster.createDynamicPermissionMaster().isGranted(activity, permission)) {
                groups.deniedList.add(permission);
                groups.needRequest.add(permission);
            } else {
                groups.grantedList.add(permission);
            }
        }
        return groups;
    }

    /**
     * Example: a denied permission last requested 30 hours ago stays in deniedList only, since 30h
     * < 48h, so it is reported as denied without a prompt. Asked 50 hours ago and still
     * promptable, it is requested again. With no stored time it is always requested.
     */
    private static PermissionGroups classifyPermissionsWithTime(Activity activity, String[] target) {
        PermissionGroups groups = new PermissionGroups();
        for (String permission : target) {
            if (!PermissionMaster.createDynamicPermissionMaster().isGranted(activity, permission)) {
                groups.deniedList.add(permission);
                long requestTime = getRequestTime(permission);
                // A missing record reads as -1, which would make the gap huge; hasRecord is tested
                // first, so an unrecorded permission is requested without the rationale check.
                boolean hasRecord = requestTime != -1;
                boolean satisfiesTimeGap =
                        (System.currentTimeMillis() - requestTime) >= SKIP_INTERVAL_MILLIS;
                // Re-request only if never asked, or the interval has passed and the user can still be prompted
                if (!hasRecord || (satisfiesTimeGap && canShowRationale(activity, permission))) {
                    groups.needRequest.add(permission);
                }
            } else {
                groups.grantedList.add(permission);
            }
        }
        return groups;
    }

    public static void startRequestPermission(boolean skipTimeSpace,
            String[] permissions,
            LGRequestPermissionCallback simpleCallback) {
        Activity targetActivity = ActivityUtils.getTopActivity();
        // Without a top activity or with an empty list, the callback gets an empty granted list
        // and every given permission as denied, or two empty lists when permissions is null.
        if (targetActivity == null || permissions == null || permissions.length <= 0) {
            LogUtils.log(PERMISSION_TAG, "startRequestPermission error IllegalArgumentException");
            if (simpleCallback == null) {
                return;
            }
            simpleCallback.onRequestPermissionResult(new ArrayList<>(),
                    permissions == null ? new ArrayList<String>() : Arrays.asList(permissions));
            return;
        }
        PermissionGroups groups;
        if (skipTimeSpace) {
            groups = classifyPermissions(targetActivity, permissions);
        } else {
            groups = classifyPermissionsWithTime(targetActivity, permissions);
        }
        // With something left to request, the callback fires later from the fragment. Otherwise it
        // fires here synchronously with the classification lists, so a held-back permission is
        // reported as denied.
        if (groups.needRequest.size() > 0) {
            LogUtils.log(PERMISSION_TAG, "startRequestPermission: " + groups.needRequest);
            // The fragment receives only needRequest, so permissions already granted are not
            // re-requested. They are also left out of the lists this fragment reports later.
            new OperationBuilder(newInstance(skipTimeSpace,
                    groups.needRequest.toArray(new String[groups.needRequest.size()]), simpleCallback))
                    .animation(OperationBuilder.Animation.NONE)
                    .show();
        } else {
            LogUtils.log(PERMISSION_TAG, "startRequestPermission There is no permission to request");
            if (simpleCallback == null) {
                return;
            }
            simpleCallback.onRequestPermissionResult(groups.grantedList, groups.deniedList);
        }
    }

    /**
     * True unless the permission library reports that the user chose not to be prompted again; a
     * false result routes to the settings panel.
     */
    private static boolean canShowRationale(Activity activity, String permission) {
        return !PermissionMaster.createDynamicPermissionMaster().isSelectedNoPrompt(activity,
                permission);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return PermissionMaster.createDynamicPermissionMaster().isGranted(context, permission);
    }

    /**
     * Every permission gets the same timestamp, written before the system request, so the 48-hour
     * window starts even if the user dismisses the system dialog.
     */
    private void requestDynamicPermissions(final String[] checkPermissions) {
        long requestTime = System.currentTimeMillis();
        for (String checkPermission : checkPermissions) {
            saveRequestTime(checkPermission, requestTime);
        }
        PermissionMaster.createDynamicPermissionMaster().requestPermission(getActivity(),
                new DynamicPermissionCallback() {
                    @Override
                    public void onResult(Map<String,
                            DynamicPermissionResult> resultMap, boolean bPassed) {
                        // The result map and passed flag are not used: after a 100 ms post to the
                        // main thread, showDenyDialogOrGrant reads the current state again from
                        // the system.
                        MainThreadExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDenyDialogOrGrant();
                            }
                        }, 100);
                    }
                },
                checkPermissions);
    }

    /**
     * Hides the explanation panel before the system dialog appears. This path is also used by the
     * retry button, so each retry writes new request times.
     */
    private void requestPermissionsOrFinish() {
        hideContent();
        if (hasPermissions()) {
            requestDynamicPermissions(permissions);
        } else {
            finishWithResult();
        }
    }

    /**
     * Skip mode and permissions go into the argument Bundle and come back through initArgument;
     * the callback is set directly on the instance and is not part of the Bundle.
     */
    private static PermissionFragment newInstance(boolean skipTime, String[] permissions,
            LGRequestPermissionCallback simpleCallback) {
        Bundle argument = new Bundle();
        argument.putBoolean(KEY_SKIP_TIME_SPACE, skipTime);
        argument.putStringArray(KEY_TARGET_PERMISSION, permissions);
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(argument);
        fragment.setCallback(simpleCallback);
        return fragment;
    }

    private boolean hasPermissions() {
        return permissions != null && permissions.length > 0;
    }

    /**
     * Sends one event each for location, storage and phone state, coded "1" for granted, "2" for
     * denied but still promptable, and "3" for denied with no prompt possible. Storage counts as
     * granted only when READ and WRITE are both granted, and WRITE is checked only after READ is
     * granted.
     */
    private void reportPermissionStates() {
        if (getActivity() == null) {
            return;
        }
        if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit Location GET");
            PageStater.V1.onEvent("system_authority", "location_authorize", "1");
        } else if (canShowRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit Location DENY");
            PageStater.V1.onEvent("system_authority", "location_authorize", "2");
        } else {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit Location FOREVER DENY");
            PageStater.V1.onEvent("system_authority", "location_authorize", "3");
        }

        boolean read = PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean write = read && PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (read && write) {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit SD GET");
            PageStater.V1.onEvent("system_authority", "file_authorize", "1");
        } else if (canShowRationale(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) && canShowRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit SD DENY");
            PageStater.V1.onEvent("system_authority", "file_authorize", "2");
        } else {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit SD FOREVER DENY");
            PageStater.V1.onEvent("system_authority", "file_authorize", "3");
        }

        if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(),
                Manifest.permission.READ_PHONE_STATE)) {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit phone GET");
            PageStater.V1.onEvent("system_authority", "device_authorize", "1");
        } else if (canShowRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit phone DENY");
            PageStater.V1.onEvent("system_authority", "device_authorize", "2");
        } else {
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment permission result TimeLimit phone FOREVER DENY");
            PageStater.V1.onEvent("system_authority", "device_authorize", "3");
        }
    }

    /**
     * Skip mode looks only at the first permission that is not granted, because the loop breaks
     * there. Example: [A granted, B denied but promptable, C never-ask] shows the retry panel,
     * since the loop stops at B. When all are granted, neither flag is set and it finishes.
     */
    private void showDenyDialogOrGrant() {
        if (hasPermissions()) {
            if (skipTimeSpace) {
                boolean shouldShowRationals = false;
                boolean needPermissionSetting = false;
                for (String permission : permissions) {
                    if (PermissionMaster.createDynamicPermissionMaster()
                            .isGranted(getActivity(),
                                    permission)) {
                        continue;
                    }

                    if (canShowRationale(getActivity(), permission)) {
                        shouldShowRationals = true;
                    } else {
                        needPermissionSetting = true;
                    }
                    break;
                }

                if (shouldShowRationals) {
                    LogUtils.log(PERMISSION_TAG,
                            "PermissionFragment permission result show deny dialog");
                    showDenyDialog();
                } else {
                    if (needPermissionSetting) {
                        LogUtils.log(PERMISSION_TAG,
                                "PermissionFragment permission result show forever deny dialog");
                        showForeverDenyDialog();
                    } else {
                        LogUtils.log(PERMISSION_TAG,
                                "PermissionFragment permission result get permission");
                        finishWithResult();
                    }
                }
            } else {
                // Time-limited mode reports all three states, but only READ_PHONE_STATE decides
                // the outcome; other denied permissions finish without any panel.
                reportPermissionStates();
                if (getActivity() == null) {
                    finishWithResult();
                    return;
                }
                if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)) {
                    finishWithResult();
                } else {
                    if (canShowRationale(getActivity(),
                            Manifest.permission.READ_PHONE_STATE)) {
                        LogUtils.log(PermissionFragment.PERMISSION_TAG,
                                "PermissionFragment permission result TimeLimit show deny " +
                                        "dialog");
                        showDenyDialog();
                    } else {
                        LogUtils.log(PermissionFragment.PERMISSION_TAG,
                                "PermissionFragment permission result TimeLimit show forever " +
                                        "deny dialog");
                        showForeverDenyDialog();
                    }
                }
            }
        } else {
            finishWithResult();
        }
    }

    /**
     * Builds the lists from the current system state, not from the request result. Permissions
     * granted in the settings page therefore count as granted. back() closes the fragment after
     * the callback.
     */
    private void finishWithResult() {
        LogUtils.log(PermissionFragment.PERMISSION_TAG, "PermissionFragment permission end");
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        if (hasPermissions()) {
            for (String permission : permissions) {
                if (PermissionMaster.createDynamicPermissionMaster()
                        .isGranted(getActivity(),
                                permission)) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
        }
        this.grantedPermissions = grantedPermissions;
        this.deniedPermissions = deniedPermissions;
        if (getCallback() != null) {
            getCallback().onRequestPermissionResult(this.grantedPermissions,
                    this.deniedPermissions);
        }
        back();
    }

    /**
     * Retry panel: allow requests the same permissions again, and deny finishes at once with the
     * current lists. With no content view nothing is shown.
     */
    private void showDenyDialog() {
        if (contentView != null) {
            PageStater.V1.onEvent("device_authority", "forbid_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResourceUtils.getString("lg_request_permission_waring1"));
            allowButton.setText(ResourceUtils.getString("lg_request_permission_allow"));
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStater.V1.onEvent("device_authority", "click_allow");
                    requestPermissionsOrFinish();
                }
            });
            denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStater.V1.onEvent("device_authority", "click_forbid_one");
                    finishWithResult();
                }
            });
        }
    }

    /**
     * Settings panel: allow opens the app's permission settings with REQUEST_CODE_SETTING, and
     * onActivityResult runs the check again when the user comes back.
     */
    private void showForeverDenyDialog() {
        if (contentView != null) {
            PageStater.V1.onEvent("device_authority", "forbid_never_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResourceUtils.getString("lg_request_permission_waring2"));
            allowButton.setText(ResourceUtils.getString("lg_request_permission_go_setting"));
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStater.V1.onEvent("device_authority", "click_to_setup");
                    SettingUtils.Permission.goToPermissionSettingPage(PermissionFragment.this,
                            REQUEST_CODE_SETTING);
                }
            });
            denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStater.V1.onEvent("device_authority", "click_forbid_two");
                    finishWithResult();
                }
            });
        }
    }

    private void hideContent() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_permission";
    }

    /**
     * A missing key leaves skipTimeSpace false and permissions null, which later leads to an
     * immediate finish with empty lists.
     */
    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            skipTimeSpace = bundle.getBoolean(KEY_SKIP_TIME_SPACE, false);
            permissions = bundle.getStringArray(KEY_TARGET_PERMISSION);
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment argument isSkipTime =" + skipTimeSpace);
            LogUtils.log(PERMISSION_TAG,
                    "PermissionFragment argument permissions =" + Arrays.toString(permissions));
            return true;
        }
        return false;
    }

    /**
     * The request starts 100 ms after posting to contentView; if contentView was not found, no
     * request is started here.
     */
    @Override
    protected void initData() {
        if (contentView != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPermissionsOrFinish();
                }
            }, 100);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        contentView = findViewById("lg_request_permission_content");
        titleView = (TextView) findViewById("lg_request_permission_title");
        warningView = (TextView) findViewById("lg_request_permission_waring");
        allowButton = (TextView) findViewById("lg_request_permission_allow");
        denyButton = (TextView) findViewById("lg_request_permission_deny");

    }

    @Override
    protected void loadData() {

    }

    /**
     * resultCode is ignored because showDenyDialogOrGrant reads permission state directly; only
     * the settings request code triggers it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING) {
            showDenyDialogOrGrant();
        }
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the orientation actually changes, re-reading the panel width from the
        // "lg_request_permission_container_width" dimension.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            contentParams.width =
                    ResourceUtils.getDimen("lg_request_permission_container_width");
            contentView.setLayoutParams(contentParams);
        }
    }

    /**
     * Public so the stored time can be written from outside; write failures are swallowed, which
     * leaves the permission with no record, so it is requested next time.
     */
    public void saveRequestTime(String permission, long time) {
        try {
            SPUtils.getInstance("lg_init_config").put(permission + "_time", time);
        } catch (Throwable ignored) {

        }
    }
}
