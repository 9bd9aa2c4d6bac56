/*
 * Checks a server signature for a payload by recomputing a truncated SHA-256 digest from the app
 * id, the current user's open id and the Base64 payload, then comparing it with sign.
 */
package com.ss.union.game.sdk.core.util;

import android.text.TextUtils;
import android.util.Base64;

import com.ss.union.game.sdk.common.util.StringEncryptUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

public class CheckSignUtils {
    public static boolean checkSign(String data, String sign) {
        boolean result = false;
        try {
            String appId = AppIdManager.lgAppID();
            // The inner hash covers app_id, the salt and open_id. The outer hash covers app_id,
            // that inner hash, the Base64 payload with the line breaks, carriage returns and tabs
            // removed, and open_id again. Only the first 16 characters are kept.
            String client_sign = StringEncryptUtils.encryptBySHA256(
                            "app_id=" + appId + "&" + StringEncryptUtils.encryptBySHA256("app_id=" + appId + "&" + "YOUR_SIGN_SALT" + "&open_id=" + LGAccountDataUtil.getCurrentUserOpenId()) + "&payload=" + new String(Base64.encode(data.getBytes(), Base64.DEFAULT)).replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "") + "&open_id=" + LGAccountDataUtil.getCurrentUserOpenId()
                    )
                    .substring(0, 16);
            LogUtils.log("checkSign", "签名对比：client_sign: " + client_sign + ",sign:" + sign);
            result = TextUtils.equals(client_sign, sign);
        } catch (Exception e) {
            LogUtils.log(e, "check sign exception");
        }
        return result;
    }
}
