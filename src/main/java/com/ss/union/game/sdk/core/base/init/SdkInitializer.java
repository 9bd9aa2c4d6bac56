/*
 * Boots the SDK. The static block loads a native library once, when the class is first used; a
 * failure is logged and reported as a configuration error. initSdk starts AppLog with the app id
 * and channel and pushes the common params as AppLog headers. It then registers a one-shot
 * listener that waits until both device and install ids exist. When they do, it updates the event
 * headers and network parameters, reapplies the headers, resumes AppLog for the top activity, and
 * syncs real-name info. Within initSdk, network common params are set only from that listener,
 * after the ids are known.
 */
package com.ss.union.game.sdk.core.base.init;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.realName.callback.UidCallback;
import com.ss.union.game.sdk.core.realName.b.RealNameSpStore;

import java.util.Map;

public class SdkInitializer {
	static {
		try {
			System.loadLibrary("EncryptorP");
		} catch (Throwable throwable) {
			LogUtils.log("load so fail " + Log.getStackTraceString(throwable));
			// Loading failure does not stop class loading. It is recorded through the behaviour
			// check as a configuration error, and the SDK goes on.
			LGBehaviourCheck.behaviour().error(BCError.Init.configuration("4001002"));
		}
	}

	public static void initSdk() {
		// 初始化 AppLog
		AppLogManager.getInstance().init(GlobalApplicationUtils.getContext(), AppIdManager.apAppID(), ConfigManager.AppConfig.appChannel(), true);
		// This first pass runs before the ids exist. The listener repeats it after they arrive,
		// picking up whatever LGSDKParam.commonParam() returns at that point.
		setCommonHeaders();
		// AppLog初始化成功后，再初始化网络框架
		AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
			@Override
			public void onIdChanged(String did, String iid) {
				EventJSONHeaders.getInstance().updateDid(did);
				EventJSONHeaders.getInstance().updateIid(iid);
				// This runs after the event headers take the new ids, and here AppLog's did and
				// iid are non-empty.
				refreshNetCommonParams();
				// iid 更新设置头部
				setCommonHeaders();
				resumeAppLog();
				syncRealNameInfo();
			}
		});
		// Also one-shot. If an OAID is already cached, it is applied immediately.
		AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
			@Override
			public void onOaidLoaded(String oaid) {
				EventJSONHeaders.getInstance().updateOaid(oaid);
			}
		});
	}

	/**
	 * A package-visible entry point so other classes in this package can re-push network params.
	 */
	static void refreshNetCommonParams() {
		setNetCommonParams();
	}

	/**
	 * 设置事件上报公参
	 */
	private static void setCommonHeaders() {
		try {
			Map<String, String> commonParams = LGSDKParam.commonParam();
			// A null or empty map leaves the headers unchanged.
			if (commonParams == null || commonParams.size() <= 0) {
				return;
			}
			for (Map.Entry<String, String> entry : commonParams.entrySet()) {
				if (entry == null) {
					continue;
				}
				AppLogHeaderHelper.setCommonHeader(entry.getKey(), entry.getValue());
			}
		} catch (Throwable t) {
			// do nothing
		}
	}

	private static void setNetCommonParams() {
		// 设置网络框架的公共参数
		CoreNetClient.commonParam("iid", AppLogManager.getInstance().getIid());
		CoreNetClient.commonParam("aid", AppIdManager.apAppID());
		CoreNetClient.commonParam("app_id", AppIdManager.lgAppID());
		CoreNetClient.commonParam("channel", ConfigManager.AppConfig.appChannel());
		CoreNetClient.commonParam("bd_did", AppLogManager.getInstance().getDid());
		// Fixed campaign, medium, SDK version and type values follow.
		CoreNetClient.commonParam("utm_campaign", "open");
		CoreNetClient.commonParam("utm_medium", "sdk");
		CoreNetClient.commonParam("sdk_version", "1462");
		CoreNetClient.commonParam("sdk_version_name", "1.4.6.2");
		CoreNetClient.commonParam("sdk_type", "lg_sdk");

		// Optional client keys are sent only when configured, that is, when non-empty.
		if (!TextUtils.isEmpty(AppIdManager.dyAppKey())) {
			CoreNetClient.commonParam("client_key_douyin", AppIdManager.dyAppKey());
		}
		if (!TextUtils.isEmpty(AppIdManager.ttAppKey())) {
			CoreNetClient.commonParam("client_key", AppIdManager.ttAppKey());
		}

		CoreNetClient.commonParam("app_name", ConfigManager.AppConfig.appName());
		CoreNetClient.commonParam("app_name_display", DeviceUtils.getAppName());
		CoreNetClient.commonParam("package", DeviceUtils.getAppPackageName());
		CoreNetClient.commonParam("version_code", DeviceUtils.getVersionCode() + "");
		CoreNetClient.commonParam("version_name", DeviceUtils.getVersionName());

		CoreNetClient.commonParam("device_platform", "android");
		// device_type and device_model both carry the model string.
		CoreNetClient.commonParam("device_type", DeviceUtils.getModel());
		CoreNetClient.commonParam("device_brand", DeviceUtils.getBrand());
		CoreNetClient.commonParam("device_model", DeviceUtils.getModel());

		CoreNetClient.commonParam("os_api", DeviceUtils.getOsApi() + "");
		CoreNetClient.commonParam("os_version", DeviceUtils.getOsVersion());

		String imei = DeviceUtils.getImei();
		// uuid is sent only when an IMEI is returned.
		if (!TextUtils.isEmpty(imei)) {
			CoreNetClient.commonParam("uuid", imei);
		}

	}

	private static void resumeAppLog() {
		try {
			LogUtils.log("---------------LG AppLogOnResume--------------");
			Activity activity = ActivityUtils.getTopActivity();
			// With no top activity the resume is skipped. Any exception is printed and ignored.
			if (activity != null) {
				AppLog.onResume(activity);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static void syncRealNameInfo() {
		// A locally stored user gets a user-level sync. Without one, the device-level adult flag
		// from stored flags is synced instead.
		User user = LGAccountDataUtil.getCurrentUserLocal();
		if (user != null) {
			UidCallback.syncUser(user);
		} else {
			// 其它途径获取是否成年
			UidCallback.syncDeviceAdult(RealNameSpStore.DeviceFlags.getAdult());
		}
	}
}
