/*
 * Pairs a view and a presenter for real-name forms. The presenter submits an ID card number and a
 * name for the device or the account. The view gets validity and adult flags on success, or a code
 * and message on failure.
 */
package com.ss.union.game.sdk.core.realName.e;

import com.ss.union.game.sdk.common.mvp.BaseView;

public interface RealNameContract {

    interface View extends BaseView {
        void onDeviceRealNameSuccess(boolean isRealNameValid, boolean isAdult);

        void onDeviceRealNameFailure(int code, String msg);

        void onAccountRealNameSuccess(boolean isRealNameValid, boolean isAdult);

        void onAccountRealNameFailure(int code, String msg);
    }

    interface Presenter {
        void submitDeviceRealName(String cardNo, String name);

        void submitAccountRealName(String cardNo, String name);
    }
}
