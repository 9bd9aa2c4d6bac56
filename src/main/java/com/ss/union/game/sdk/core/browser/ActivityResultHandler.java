/*
 * Shows a toast for the result of a deeplink started with DEEPLINK_REQUEST_CODE, and ignores
 * results with any other code or with no Intent. The Intent's "v_bind_msg" text is shown whenever
 * it is present. On result code 0 with no message, a fixed error text is shown only if the bind
 * token or the nickname is missing. Otherwise nothing is shown. attachView and detachView do
 * nothing, so the handler keeps no view state.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class ActivityResultHandler implements JSHandler {

    private static final String TAG = "JSVHandlerAdapter";

    @Override
    public void attachView(JSView view) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.log(TAG, "onActivityResult：" + requestCode + ":" + resultCode + ",data:" + data);
        if (requestCode != JSInterface.JSConstants.DEEPLINK_REQUEST_CODE) {
            return;
        }
        if (data == null) {
            return;
        }
        String toast = "";
        // Example: resultCode 0 with no message but both token and nickname set returns silently;
        // the same result with an empty nickname toasts the error text.
        if (resultCode == 0) {
            String bindToken = data.getStringExtra("v_bind_token");
            String nickName = data.getStringExtra("v_nick_name");
            toast = data.getStringExtra("v_bind_msg");
            if (TextUtils.isEmpty(toast)) {
                if (TextUtils.isEmpty(bindToken) || TextUtils.isEmpty(nickName)) {
                    toast = "参数错误";
                } else {
                    return;
                }
            }
        } else {
            // On any non-zero result code, a toast appears only when the Intent carries a message.
            toast = data.getStringExtra("v_bind_msg");
            if (TextUtils.isEmpty(toast)) {
                return;
            }
        }
        ToastUtils.getInstance().toast(toast);
    }

    @Override
    public void detachView(JSView view) {

    }
}
