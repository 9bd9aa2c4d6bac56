/*
 * Decides for the device whether play must be limited. antiAddictionStart asks the real-name
 * manager for the device status and caches it, then checkDeviceStatus either stops for a valid
 * adult, auto-shows a real-name dialog, or fetches the remaining play time from the server.
 * checkRemainingTime then shows the blocking window during the minor-limit period, or passes the
 * remaining time in seconds to the base countdown, whose end calls antiAddictionFinished.
 */
package com.ss.union.game.sdk.core.antiAddiction.device;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.abs.AbsAntiAddictionStrategy;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.callback.UidCallback;
import com.ss.union.game.sdk.core.realName.b.RealNameSpStore;

import org.json.JSONObject;

public class DeviceAntiAddictionStrategy extends AbsAntiAddictionStrategy {

    private static final String TAG = "AntiAddictionDevice";
    /**
     * Set just before either real-name dialog is shown and never cleared, so each instance shows
     * at most one such dialog; later paths fall through to the timer or the blocking window.
     */
    private boolean realNameWindowShown = false;

    private void updateDeviceAntiAddiction() {
        LGRealNameManagerImpl.getInstance().checkDeviceRealName(new LGRealNameCallback() {
            @Override
            public void onFail(int errorNo, String errorMsg) {
                // A failed check leaves the cached flags unchanged, so checkDeviceStatus decides
                // from the last stored values.
                LogUtils.log(TAG, "updateDeviceAntiAddiction error , errNo = " + errorNo + " , errMsg = " + errorMsg);
                //防沉迷检查
                checkDeviceStatus();
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                LogUtils.log(TAG, "updateDeviceAntiAddiction success , isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                // The flags are stored before checkDeviceStatus runs because it reads them back
                // from the store, not from these arguments.
                RealNameSpStore.DeviceFlags.setHasDone(isRealNameValid);
                RealNameSpStore.DeviceFlags.setAdult(isAdult);
                UidCallback.notifyAdult(isAdult);
                //防沉迷检查
                checkDeviceStatus();
            }
        });
    }

    private void checkDeviceStatus() {
        LogUtils.log(TAG, "checkDeviceAntiAddiction start");
        boolean hasDone = RealNameSpStore.DeviceFlags.getHasDone();
        boolean isAdult = RealNameSpStore.DeviceFlags.getAdult();

        // 实名有效，且已成年
        if (hasDone && isAdult) {
            LogUtils.log(TAG, "checkDeviceAntiAddiction user is adult");
            // 未实名，需要自动拉起实名弹窗
        } else if (!hasDone && GameOptionConfig.GameOption.AntiAddiction.Device.isShowRealNameWindowAuto() && !realNameWindowShown) {
            LogUtils.log(TAG, "checkDeviceAntiAddiction show real name auto");
            realNameWindowShown = true;
            RealNameFragment.show(RealNameFragment.TYPE_DEVICE_REAL_NAME_AFTER_INIT, new LGRealNameCallback() {
                @Override
                public void onFail(int errorNo, String errorMsg) {
                    //goto timer
                    updateRemainingTime();
                }

                @Override
                public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                    LogUtils.log(TAG, "checkDeviceAntiAddiction show real name auto success isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                    // A valid adult result ends the flow with no timer; any other result falls
                    // back to the remaining-time check.
                    if (!isRealNameValid || !isAdult) {
                        //goto timer
                        updateRemainingTime();
                    }
                }
            });

        } else {
            // Reached for a real-named minor, or for a device that is not real-named when
            // auto-show is off or a dialog was already shown.
            updateRemainingTime();
        }
    }

    /**
     * 更新设备防沉迷
     */
    private void updateRemainingTime() {
        LogUtils.log(TAG, "updateAntiAddictionTime start");
        // On success the info is parsed from the response using the server timestamp in seconds
        // and the device id. On a network error the cached info is reused with the local time in
        // seconds. Either way it is stored before checkRemainingTime reads it back from the
        // config.
        CoreNetClient.post(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO)
                .param("type", "DEVICE")
                .param("app_id", AppIdManager.lgAppID())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        LogUtils.log(TAG, "updateAntiAddictionTime error code = " + response.code() + " msg = " + response.message());
                        AntiAddictionInfo info = AntiAddictionConfig.Device.info();
                        info.serverTime = System.currentTimeMillis() / 1000;
                        info.id = AppLogManager.getInstance().getDid();
                        AntiAddictionConfig.Device.update(info);
                        // 防沉迷检查
                        checkRemainingTime();
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        AntiAddictionInfo info = new AntiAddictionInfo();
                        info.parse(response.data, response.serverTimestampS, AppLogManager.getInstance().getDid());
                        AntiAddictionConfig.Device.update(info);
                        LogUtils.log(TAG, "updateAntiAddictionTime success remainingTime = " + info.remainingTime);
                        // 防沉迷检查
                        checkRemainingTime();
                    }
                });
    }

    /**
     * 检查防沉迷剩余时间
     */
    private void checkRemainingTime() {
        LogUtils.log(TAG, "checkAntiAddictionTime");
        //判断是否在宵禁时间内
        if (AntiAddictionConfig.Device.info().isInMinorLimit) {
            // During the minor-limit period the blocking window is shown at once and no countdown
            // starts.
            LogUtils.log(TAG, "isInMinorLimit = true, show AntiAddictionFragment");
            AntiAddictionFragment.show();
            //不在宵禁时间内，倒计时防沉迷
        } else {
            startCountdown();
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        int time;
        // A real-named adult returns with no countdown; for everyone else, zero time left means
        // blocking instead of counting.
        if (RealNameSpStore.DeviceFlags.getHasDone()) {
            //用户 已成年，无需防沉迷
            if (RealNameSpStore.DeviceFlags.getAdult()) {
                return;
            }
            // Multiplied by 60 to match the one-second ticks, so 30 becomes an 1800-tick
            // countdown.
            time = AntiAddictionConfig.Device.remainTime() * 60;
            if (time == 0) {
                showAntiAddictionFragment();
                return;
            }
        } else {
            time = AntiAddictionConfig.Device.remainTime() * 60;
            if (time == 0) {
                // A device that is not real-named and has no time left is offered the dialog only
                // if none was shown before; otherwise it is blocked directly.
                if (!realNameWindowShown) {
                    realNameWindowShown = true;
                    RealNameFragment.show(RealNameFragment.TYPE_TEENAGER_ANTI_ADDI, new LGRealNameCallback() {
                        @Override
                        public void onFail(int errorNo, String errorMsg) {
                            showAntiAddictionFragment();
                        }

                        @Override
                        public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                            // realNameWindowShown is already true, so if this pass again finds the
                            // device not real-named with zero time, it reaches the blocking window
                            // instead of a second dialog.
                            startCountdown();
                        }
                    });
                } else {
                    showAntiAddictionFragment();
                }
                return;
            }
        }
        startAntiAddiction(time);
    }

    private void showAntiAddictionFragment() {
        AntiAddictionFragment.show();
    }

    /**
     * The flags are re-read when the countdown ends, so a device that became a real-named adult in
     * the meantime is not blocked.
     */
    @Override
    protected void antiAddictionFinished() {
        //未实名或未成年，弹出防沉迷窗口
        if (!RealNameSpStore.DeviceFlags.getHasDone() || !RealNameSpStore.DeviceFlags.getAdult()) {
            AntiAddictionFragment.show();
            AntiAddictionConfig.Device.triggerAnti();
        }
    }

    @Override
    public void antiAddictionStart() {
        LogUtils.log(TAG, "antiAddictionStart");
        updateDeviceAntiAddiction();
    }

}
