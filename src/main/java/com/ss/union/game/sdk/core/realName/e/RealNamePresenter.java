/*
 * Submits real-name details to RealNameApi for either the device or the logged-in account, shows a
 * loading state while the request runs, and routes the asynchronous result back to the view. Only
 * the device path stores the returned adult and completion flags in RealNameSpStore; the account
 * path just forwards them to the view.
 */
package com.ss.union.game.sdk.core.realName.e;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.core.realName.b.RealNameSpStore;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.d.RealNameApi;

public class RealNamePresenter extends BasePresenter<RealNameContract.View> implements RealNameContract.Presenter {

    @Override
    public void submitDeviceRealName(final String cardNo, final String name) {
        showLoading();

        RealNameApi.verifyRealName(cardNo, name, new LGRealNameCallback() {
            @Override
            public void onFail(int status, String msg) {
                // The view may be detached when the callback arrives; in that case loading is not
                // hidden and nothing is shown.
                if (mView != null) {
                    hideLoading();
                    mView.onDeviceRealNameFailure(status, msg);
                }
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                // The flags are saved before the view check, so they persist even when the view is
                // gone; hasDone records whether the name was valid, not merely that the call
                // returned.
                RealNameSpStore.DeviceFlags.setAdult(isAdult);
                RealNameSpStore.DeviceFlags.setHasDone(isRealNameValid);
                if (mView != null) {
                    hideLoading();
                    mView.onDeviceRealNameSuccess(isRealNameValid, isAdult);
                }
            }
        });
    }

    @Override
    public void submitAccountRealName(String cardNo, String name) {
        showLoading();

        RealNameApi.validateIdentity(cardNo, name, new LGRealNameCallback() {
            @Override
            public void onFail(int status, String msg) {
                if (mView != null) {
                    hideLoading();
                    mView.onAccountRealNameFailure(status, msg);
                }
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                if (mView != null) {
                    hideLoading();
                    mView.onAccountRealNameSuccess(isRealNameValid, isAdult);
                }
            }
        });
    }
}
