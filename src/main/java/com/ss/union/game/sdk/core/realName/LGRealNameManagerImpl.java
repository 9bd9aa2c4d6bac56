/*
 * Singleton entry point for real-name verification. It routes outer requests either into dialogs
 * or into immediate results, and passes results on to globally registered listeners. realNameAuth
 * checks SDK init, login mode and stored verification state. It then either shows the real-name
 * fragment, possibly behind a login/real-name selection window, or reports a failure through
 * globalRealNameFail. The two global callbacks are plain fields set by the setters;
 * globalRealNameSuccess, globalRealNameFail and globalAntiAddiction read them and drop results
 * when nothing is registered. checkDeviceRealName is a logging pass-through to RealNameApi.
 */
package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.callback.GameSDKResult;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.d.RealNameApi;
import com.ss.union.game.sdk.core.realName.b.RealNameSpStore;
import com.ss.union.game.sdk.core.router.account.RouterAccountManager;
import com.ss.union.game.sdk.vgame.core.VGameCore;

public class LGRealNameManagerImpl implements LGRealNameManager {
    /**
     * Volatile so that the double-checked lazy init in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile LGRealNameManagerImpl instance;

    /**
     * Global receiver for realNameAuth outcomes; it is replaced on each set call and is null until
     * set, in which case results are only logged.
     */
    private LGRealNameCallback realNameCallback;
    /**
     * Global receiver for anti-addiction triggers; null until set.
     */
    private LGAntiAddictionGlobalCallback antiAddictionCallback;

    private LGRealNameManagerImpl() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer test from creating two instances.
     */
    public static LGRealNameManagerImpl getInstance() {
        if (instance == null) {
            synchronized (LGRealNameManagerImpl.class) {
                if (instance == null) {
                    instance = new LGRealNameManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void setGlobalRealNameAuthCallback(LGRealNameCallback realNameCallback) {
        LogUtils.commonLog(
                "setGlobalRealNameAuthCallback");
        this.realNameCallback = realNameCallback;
    }

    @Override
    public void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback antiAddictionCallback) {
        LogUtils.commonLog("setAntiAddictionGlobalCallback");
        this.antiAddictionCallback = antiAddictionCallback;
    }

    @Override
    public void checkDeviceRealName(final LGRealNameCallback callback) {
        LogUtils.commonLog("start check Device RealName");
        // Wraps the caller's callback to log each outcome; the caller's callback is invoked
        // without a null check, so it must be non-null.
        RealNameApi.checkDeviceRealName(new LGRealNameCallback() {
            @Override
            public void onFail(int code, String message) {
                LogUtils.log("check Device RealName fail code=" + code + " msg= " + message);
                callback.onFail(code, message);
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                LogUtils.log("check Device RealName success isRealNameValid=" + isRealNameValid + " isAdult= " + isAdult);
                callback.onSuccess(isRealNameValid, isAdult);
            }
        });
    }

    @Override
    public void realNameAuth(Activity activity) {
        LogUtils.commonLog(
                "start RealName from outer");
        // Every branch below either opens a dialog or reports a failure; this method itself never
        // calls globalRealNameSuccess.
        if (VGameCore.isSdkInitSuccess()) {
            // In no-user-login mode the device-level flag from RealNameSpStore decides; otherwise
            // the logged-in account's state does.
            if (ConfigManager.LoginConfig.isNoUserLogin()) {
                // If already done, report -5001 (already verified, dialog not needed) instead of
                // showing the dialog again.
                if (RealNameSpStore.DeviceFlags.getHasDone()) {
                    //多次调用不拉起，直接返回信息
                    globalRealNameFail(-5001,
                            "当前用户已经实名，不需要再展示实名制弹窗");
                } else {
                    RealNameFragment.show(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, null);
                }
            } else {
                if (LGAccountDataUtil.isLogined()) {
                    if (LGAccountDataUtil.isIdentifyValidated()) {
                        //多次调用不拉起，直接返回信息
                        globalRealNameFail(-5001,
                                "当前用户已经实名，不需要再展示实名制弹窗");
                    } else {
                        // The same outer-entry type is passed to every dialog entry in this method.
                        if (RouterAccountManager.getAccountRouter().isShowLoginRealNameSelectWindow(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER)) {
                            // When the selection window is shown, the button handled below
                            // navigates from that window to a new real-name fragment, created with
                            // true as its second argument.
                            RouterAccountManager.getAccountRouter().invokeLoginRealNameSelect(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, new StandardDialogListenerAdapter() {
                                @Override
                                public boolean onWeaknessBtnClick(BaseFragment fragment) {
                                    fragment.navigation(RealNameFragment.newInstance(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, true, null));
                                    return true;
                                }
                            });
                        } else {
                            RealNameFragment.show(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, null);
                        }
                    }
                } else {
                    // In account mode a user who is not logged in cannot be verified, so -4001
                    // asks them to log in first.
                    globalRealNameFail(-4001,
                            "请先登录");
                }
            }
        } else {
            // The init check comes first, so none of the login or stored-state lookups run before
            // SDK init succeeds.
            globalRealNameFail(GameSDKResult.ERRNO_SDK_HAS_NOT_INITIALIZED,
                    "SDK还未初始化完成");
        }

    }

    /**
     * 回调实名结果
     *
     * @param isRealNameValid
     * @param isAdult
     */
    public void globalRealNameSuccess(boolean isRealNameValid, boolean isAdult) {
        //未实名也返回成功
        LogUtils.log("RealName result success: isRealNameValid=" + isRealNameValid + " isAdult=" + isAdult);
        // The result is forwarded as is, so an unverified outcome (isRealNameValid false) still
        // arrives through onSuccess.
        if (realNameCallback != null) {
            realNameCallback.onSuccess(isRealNameValid, isAdult);
        }
    }

    /**
     * 回调实名结果
     *
     * @param code
     * @param msg
     */
    public void globalRealNameFail(int code, String msg) {
        LogUtils.log("RealName result error: code=" + code + " msg=" + msg);
        if (realNameCallback != null) {
            realNameCallback.onFail(code, msg);
        }
    }

    /**
     * 触发防沉迷限制，全局监听
     *
     * @param result
     */
    public void globalAntiAddiction(LGAntiAddictionGlobalResult result) {
        // Both a registered listener and a non-null result are required; otherwise the trigger is
        // dropped without logging.
        if (antiAddictionCallback != null && result != null) {
            antiAddictionCallback.onTriggerAntiAddiction(result);
        }
    }
}
