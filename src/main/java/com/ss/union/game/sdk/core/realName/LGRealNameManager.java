/*
 * Global callbacks are registered for real-name results and for anti-addiction events.
 * checkDeviceRealName answers through its own callback, and realNameAuth starts authentication
 * from an Activity.
 */
package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

/**
 * 实名认证与防沉迷的对外接口
 */
public interface LGRealNameManager {
    void setGlobalRealNameAuthCallback(LGRealNameCallback realNameCallback);

    void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback antiAddictionCallback);

    void checkDeviceRealName(LGRealNameCallback callback);

    void realNameAuth(Activity activity);
}
