/*
 * Shows a real-name verification form with a name field, an ID-card field and a privacy checkbox,
 * and sends the entered pair to a presenter for checking. The card field is checked for format as
 * the user types, and the submit control is enabled only while both fields pass, tracked by the
 * shared flags nameEmpty and cardInvalid. On submit, the form calls the account path when a user
 * is logged in and the device path otherwise. The presenter answers through the four
 * on...Success/Failure methods, which either close the form with a success callback or show the
 * error under the card field. Close and back both end in finishWithResult. initListener needs the
 * views found in initView, and logWindowShow needs bundleType set by initArgument.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SpannableStringUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.callback.GameSDKResult;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.UidCallback;
import com.ss.union.game.sdk.core.realName.e.RealNameContract;
import com.ss.union.game.sdk.core.realName.e.RealNamePresenter;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证表页。
 */
public class RealNameFragment extends BaseFragment<LGRealNameCallback, RealNamePresenter> implements RealNameContract.View {
    /**
     * Entry types passed to newInstance. In this class only 108 (outer entry) and 109 (from
     * payment) change behaviour; any other value is just stored and handed to the close-window log
     * event.
     */
    public static final int TYPE_DEVICE_REAL_NAME_AFTER_INIT = 100;
    public static final int TYPE_ACCOUNT_REAL_NAME_ALTER_LOGIN = 101;
    public static final int TYPE_AFTER_GUEST_LOGIN = 102;
    public static final int TYPE_CREATE_GUEST_FAIL = 103;
    public static final int KEY_TYPE_VISITOR_TIME_LIMITED = 104;
    public static final int TYPE_TEENAGER_ANTI_ADDI = 105;
    public static final int KEY_TYPE_22_POINT_REAL_NAME_TEENAGER = 106;
    public static final int KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER = 107;
    public static final int KEY_TYPE_REAL_NAME_INVOKE_OUTER = 108;
    public static final int KEY_TYPE_FROM_PAY = 109;
    private static final String ID_TOO_LONG_MSG = "身份证长度不能超过18位！";
    private static final String ID_FORMAT_ERROR_MSG = "填写格式不正确";
    private static final String ID_ILLEGAL_CHAR_MSG = "身份证有非法字符！";
    /**
     * States accepted by showCardError: STATE_ERROR marks the card field red and sets cardInvalid,
     * and STATE_NORMAL restores it and clears cardInvalid.
     */
    private final static int STATE_ERROR = 1;
    private final static int STATE_NORMAL = 2;
    private static final String ARG_BUNDLE_TYPE = "key_bundle_type";
    private static final String ARG_SHOW_CLOSE_BTN = "key_show_close_btn";
    /**
     * Stays 0 when the arguments carry no type, because getInt falls back to the field's own
     * initial value.
     */
    private int bundleType;
    private boolean showCloseButton = true;
    private KeyboardUtils.KeyboardObserver keyboardObserver;
    View rootView;
    LinearLayout contentLayout;
    ImageView closeButton;
    ImageView nameClearButton;
    ImageView cardClearButton;
    EditText nameInput;
    EditText cardInput;
    /**
     * Both flags start true, so submit stays disabled until the user has typed a name and a card
     * number that passes validation. cardInvalid is written only by showCardError and the focus
     * listener.
     */
    boolean nameEmpty = true;
    boolean cardInvalid = true;
    TextView cardErrorText;
    TextView nameErrorText;
    TextView nextButton;
    ProgressBar loadingBar;
    FrameLayout submitLayout;
    TextView messageText;
    ImageView backButton;
    private CheckBox privacyCheckBox;
    private TextView privacyText;

    /**
     * Upper-cases first, so a trailing lowercase x is accepted. A match needs 15 digits, or 17
     * digits followed by a digit or X. For example, 17 digits plus "x" passes, but 17 digits plus
     * "Y" fails. Only length and character pattern are tested, and a null id throws.
     */
    public static boolean isLegalId(String id) {
        return id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * The type and the closable flag go into the arguments for initArgument to read later. The
     * callback is set directly on the instance.
     */
    public static RealNameFragment newInstance(int type, boolean closable, LGRealNameCallback callback) {
        final Bundle args = new Bundle();
        final RealNameFragment fragment = new RealNameFragment();
        args.putInt(ARG_BUNDLE_TYPE, type);
        args.putBoolean(ARG_SHOW_CLOSE_BTN, closable);
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Always asks for a closable window, but initArgument may still hide the close button
     * according to the anti-addiction config.
     */
    public static void show(int type, LGRealNameCallback callback) {
        new OperationBuilder(newInstance(type, true, callback)).show();
    }

    /**
     * 根据错误码返回对应的错误提示
     */
    private static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case GameSDKResult.ERRNO_USER_CANCEL:
                return "取消实名认证";
            case 4:
                return "参数错误";
            case 40003:
                return "实名认证失败";
            case 40002:
                return "身份证号不合法";
            case 40000:
                return "不能对游客账号进行实名";
            case 40001:
                return "该账号已经完成实名认证";
            case 41000:
                return "当天实名认证次数达到限制";
            case 10002:
                return "自动登录token不合法";
            default:
                return "服务器出错,请稍后重试";

        }
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_real_name_authentication";
    }

    @Override
    protected boolean initArgument(Bundle args) {
        // Null arguments return false and leave bundleType and showCloseButton at their defaults.
        if (args != null) {
            bundleType = args.getInt(ARG_BUNDLE_TYPE, bundleType);
            if (bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER) {//调用实名入口，展示关闭按钮
                showCloseButton = true;
            } else {
                // The close button needs both the caller's closable flag and the config's
                // can-close setting. Device config applies in no-user-login mode, and account
                // config applies otherwise. For example, type 101 with closable true but account
                // can-close false hides the button.
                showCloseButton = args.getBoolean(ARG_SHOW_CLOSE_BTN, true) && (ConfigManager.LoginConfig.isNoUserLogin()
                        ? GameOptionConfig.GameOption.AntiAddiction.Device.isRealNameWindowCanClose()
                        : GameOptionConfig.GameOption.AntiAddiction.Account.isRealNameWindowCanClose());
            }
            return true;
        }

        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        //初始化监听
        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameInput != null) {
                    nameInput.setText("");
                }
            }
        });
        cardClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardInput != null) {
                    cardInput.setText("");
                }
            }
        });
        // Runs once with both flags still true, so submit starts disabled.
        updateSubmitEnabled();
        cardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus hides the error but keeps cardInvalid, so an invalid number
                    // still blocks submit. The submit state is not recomputed until the next text
                    // or name change.
                    boolean invalid = cardInvalid;
                    // showCardError(STATE_NORMAL) would reset cardInvalid to false, so the saved
                    // value is written back right after.
                    showCardError(STATE_NORMAL, null);
                    cardInvalid = invalid;
                    RealNameLogEvent.realNameWindowIDNumberInputClick();
                }
            }
        });
        cardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the EditText itself rather than the Editable argument; both hold the same
                // text here.
                String data = cardInput.getText().toString();
                if (!TextUtils.isEmpty(data)) {
                    final int length = data.length();
                    if (length > 0) {
                        // A verdict is given only at length 15 or 18 (pattern check) and above 18
                        // (too-long error). For example, 18 characters ending in a letter other
                        // than X get the format error, while 16 or 17 characters get no new
                        // verdict.
                        if (length >= 15) {
                            if (length == 15 || length == 18) {
                                if (isLegalId(data)) {
                                    showCardError(STATE_NORMAL, null);
                                } else {
                                    showCardError(STATE_ERROR, ID_FORMAT_ERROR_MSG);
                                }
                            } else if (length > 18) {
                                showCardError(STATE_ERROR, ID_TOO_LONG_MSG);
                            }
                        }
                        if (cardClearButton != null && cardClearButton.getVisibility() == View.GONE) {
                            cardClearButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // An emptied field clears the error state, and submit is still disabled by the
                    // empty-text check in updateSubmitEnabled.
                    showCardError(STATE_NORMAL, null);
                    if (cardClearButton != null && cardClearButton.getVisibility() == View.VISIBLE) {
                        cardClearButton.setVisibility(View.GONE);
                    }
                }
                updateSubmitEnabled();
            }
        });
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RealNameLogEvent.realNameWindowNameInputClick();
                }
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name gets no format check, only a non-empty check. nameErrorText is never
                // set in this class.
                if (s != null && s.length() > 0) {
                    if (nameClearButton != null && nameClearButton.getVisibility() == View.GONE) {
                        nameClearButton.setVisibility(View.VISIBLE);
                    }
                    nameEmpty = false;
                } else {
                    if (nameClearButton != null && nameClearButton.getVisibility() == View.VISIBLE) {
                        nameClearButton.setVisibility(View.GONE);
                    }
                    nameEmpty = true;
                }
                updateSubmitEnabled();
            }
        });
        // Counts as a user cancel: the failure goes to the global manager and to the callback, the
        // form closes, and then the close event is logged with the entry type.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(GameSDKResult.ERRNO_USER_CANCEL, true);
                RealNameLogEvent.closeRealNameWindow(bundleType);
            }
        });
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPrivacyAgreed()) {
                    RealNameLogEvent.realNameWindowSubmitClick();
                    submitRealName();
                }
            }
        });
        // Back uses the same cancel code but skips both failure callbacks and calls back() instead
        // of close(). The status event in finishWithResult is still logged.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(GameSDKResult.ERRNO_USER_CANCEL, false);
            }
        });
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        backButton.setVisibility(canShowBack() ? View.VISIBLE : View.GONE);
        showPayMessage();
        // When the keyboard appears, the root scrolls up 85 dp unless it is already scrolled at
        // least half that much. This stops repeated show events from stacking: the first event at
        // scrollY 0 scrolls to 85 dp, and a second event at 85 dp does nothing. Hiding the
        // keyboard resets the scroll to 0.
        keyboardObserver = KeyboardUtils.observeKeyboard(getActivity(), new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void keyboardHide(int height) {
                if (rootView != null) {
                    rootView.scrollTo(0, 0);
                }
            }

            @Override
            public void keyboardShow(int height) {
                if (rootView != null && rootView.getScrollY() < UIUtils.dip2Px(85.0F) / 2) {
                    rootView.scrollBy(0, UIUtils.dip2Px(85.0F));
                }
            }
        });
    }

    private void showCardError(final int state, final String msg) {
        // Does nothing if either view is missing; in that case cardInvalid is left untouched.
        if (cardInput != null && cardErrorText != null) {
            switch (state) {
                case STATE_ERROR:
                    // An error with an empty message still turns the background red and sets
                    // cardInvalid, but keeps whatever text the error view already had.
                    if (!TextUtils.isEmpty(msg)) {
                        cardErrorText.setVisibility(View.VISIBLE);
                        cardErrorText.setText(msg);
                    }
                    cardInput.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_real_name_input_error"));
                    cardInvalid = true;
                    break;
                case STATE_NORMAL:
                    if (cardErrorText.getVisibility() == View.VISIBLE) {
                        cardErrorText.setVisibility(View.GONE);
                    }
                    cardInput.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_selector_real_name_input"));
                    cardInvalid = false;
                    break;
            }
        }
    }

    private void finishWithResult(int code, boolean callBack) {
        // The "unnamed" status event is sent on every exit through this method, whether callbacks
        // run or not.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("realname_status", "unnamed");
        PageStater.onEvent("ohayoo_sdk_realname", eventMap);
        if (callBack) {
            // The global manager and the caller's callback receive the same code and mapped
            // message, and then the form closes.
            LGRealNameManagerImpl.getInstance().globalRealNameFail(code, getErrorMessage(code));
            if (getCallback() != null) {
                getCallback().onFail(code, getErrorMessage(code));
            }
            close();
        } else {
            back();
        }
    }

    private boolean checkPrivacyAgreed() {
        boolean isSucceed = true;
        // Submission is blocked with a toast unless the checkbox is ticked; the submit control's
        // enabled state does not depend on it.
        if (!privacyCheckBox.isChecked()) {
            ToastUtils.getInstance().toast("阅读并同意底部协议才可进行实名认证");
            isSucceed = false;
        }
        return isSucceed;
    }

    @Override
    protected void initView() {
        rootView = findViewById("root_view");
        contentLayout = (LinearLayout) findViewById("lg_rl_ll");
        closeButton = (ImageView) findViewById("lg_rl_close");
        nameClearButton = (ImageView) findViewById("lg_name_del_iv");
        cardClearButton = (ImageView) findViewById("lg_card_del_iv");
        nameInput = (EditText) findViewById("lg_rl_name_et");
        cardInput = (EditText) findViewById("lg_rl_card_et");
        cardErrorText = (TextView) findViewById("lg_card_error_tv");
        nameErrorText = (TextView) findViewById("lg_name_error_tv");
        nextButton = (TextView) findViewById("lg_rl_next");
        loadingBar = (ProgressBar) findViewById("lg_rl_loading");
        submitLayout = (FrameLayout) findViewById("lg_submit_fl");
        messageText = (TextView) findViewById("real_name_msg_tv");
        backButton = (ImageView) findViewById("lg_real_name_back");
        privacyCheckBox = (CheckBox) findViewById("lg_privacy_checkbox");
        // Enlarges the touch area of the small checkbox; the unit of 36 is defined by UIUtils.
        UIUtils.expandClickRegion(privacyCheckBox, 36);
        privacyText = (TextView) findViewById("lg_real_name_privacy_container");
        // The clickable and underline ranges 0..6 cover the whole six-character link text.
        CharSequence spannableStringBuilder = SpannableStringUtils.create("认证服务协议").setUnderLine(0, 6).setClickable(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 打开认证服务协议
                LGPrivacyPolicyManager.openIdentifyProtocol(RealNameFragment.this);
            }

            // The empty override stops ClickableSpan's default link colour and underline, so only
            // the underline set above is drawn.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, 0, 6).makeText();
        privacyText.setText(spannableStringBuilder);
        // A transparent highlight hides the tap flash on the link, and LinkMovementMethod is what
        // lets the span receive clicks.
        privacyText.setHighlightColor(Color.parseColor("#00000000"));
        privacyText.setMovementMethod(new LinkMovementMethod());
        logWindowShow();
    }

    private void logWindowShow() {
        // Opening through the outer entry logs no show event. Otherwise the event depends on login
        // state and, when logged in, on whether the user is a visitor.
        boolean openedFromOuter = bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER;
        if (LGAccountDataUtil.isLogined()) {
            if (!openedFromOuter) {
                if (LGAccountDataUtil.isVisitor()) {
                    RealNameLogEvent.accountGuestRealNameWindowShowBeiDong();
                } else {
                    RealNameLogEvent.accountNonGuestRealNameWindowShowBeiDong();
                }
            }
        } else if (!openedFromOuter) {
            RealNameLogEvent.deviceRealNameWindowShowBeiDong();
        }
    }

    private void submitAccountVerify(String cardNo, String name) {
        mPresenter.submitAccountRealName(cardNo, name);
    }

    private void submitDeviceVerify(String cardNo, String name) {
        mPresenter.submitDeviceRealName(cardNo, name);
    }

    private void showPayMessage() {
        // Only the payment entry replaces the message; every other type keeps the layout's own
        // text.
        if (bundleType == KEY_TYPE_FROM_PAY) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"));
        }
    }

    // 根据输入状态切换提交按钮是否可用
    private void updateSubmitEnabled() {
        // Reads both inputs before the submitLayout null check, so the EditTexts must already be
        // bound. The text checks and the flags overlap: the flags also catch a non-empty card
        // number that failed validation.
        if (TextUtils.isEmpty(nameInput.getText().toString()) ||
                TextUtils.isEmpty(cardInput.getText().toString()) || nameEmpty || cardInvalid) {
            if (submitLayout == null) {
                return;
            }
            // Toggles both the clickable frame and its label so that they look and act alike.
            submitLayout.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            if (submitLayout == null) {
                return;
            }
            submitLayout.setEnabled(true);
            nextButton.setEnabled(true);
        }
    }

    private void submitRealName() {
        // The spinner replaces the button label until a presenter callback restores it in
        // handleSuccess or showFailure. The inputs are sent exactly as typed, without trimming.
        loadingBar.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        hideKeyboard();
        String name = nameInput.getText().toString();
        String cardNo = cardInput.getText().toString();
        // Login state at submit time picks the call, so it matches the account or device log
        // branch in logWindowShow.
        if (LGAccountDataUtil.isLogined()) {
            submitAccountVerify(cardNo, name);
        } else {
            submitDeviceVerify(cardNo, name);
        }
    }

    @Override
    protected void loadData() {

    }

    private void handleSuccess(boolean isRealNameValid, boolean isAdult) {
        // The success event is logged only when isRealNameValid is true, but callbacks run either
        // way.
        if (isRealNameValid) {
            RealNameLogEvent.reportRealNameSuccess(isAdult);
        }
        // Restores the button before closing, so the view is consistent if close() leaves it
        // visible for a moment.
        loadingBar.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        if (getCallback() != null) {
            getCallback().onSuccess(isRealNameValid, isAdult);
        }
        // The caller's callback runs first, then the global manager, and the form closes last.
        LGRealNameManagerImpl.getInstance().globalRealNameSuccess(isRealNameValid, isAdult);
        close();
    }

    private void showFailure(int code, String msg) {
        // The code is logged as a string, for example 41000 becomes "41000".
        RealNameLogEvent.reportRealNameFail(code + "");
        loadingBar.setVisibility(View.GONE);
        cardErrorText.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        // Code 40001 does not stay inline: it leaves through finishWithResult, which reports
        // failure with that code and closes the form.
        if (code == 40001) {
            finishWithResult(code, true);
        } else if (!TextUtils.isEmpty(msg)) {
            cardErrorText.setText(msg);
        } else {
            cardErrorText.setText(getErrorMessage(code));
        }
    }

    @Override
    public void onAccountRealNameSuccess(final boolean isRealNameValid, final boolean isAdult) {
        handleSuccess(isRealNameValid, isAdult);
    }

    @Override
    public void onAccountRealNameFailure(int code, String msg) {
        showFailure(code, msg);
    }

    /**
     * Device success does everything account success does, then also passes the adult flag to
     * UidCallback, after handleSuccess has already closed the form.
     */
    @Override
    public void onDeviceRealNameSuccess(final boolean isRealNameValid, final boolean isAdult) {
        handleSuccess(isRealNameValid, isAdult);
        UidCallback.onRealNameSuccess(isAdult);
    }

    @Override
    public void onDeviceRealNameFailure(int code, String msg) {
        showFailure(code, msg);
    }

    /**
     * Releases the keyboard listener registered in initListener, so it no longer scrolls a view
     * that has been torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyboardObserver != null) {
            keyboardObserver.release();
        }
    }

    /**
     * A new presenter per fragment; mPresenter is used by both submit paths.
     */
    @Override
    protected RealNamePresenter initPresenter() {
        return new RealNamePresenter();
    }
}
