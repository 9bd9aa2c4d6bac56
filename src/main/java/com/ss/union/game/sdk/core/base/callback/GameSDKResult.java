/*
 * Carries the outcome of one SDK call as an error code plus optional error and success texts. The
 * constructor fills a table that maps each known code to its default message. getErrMsg falls back
 * to that table when no explicit error text was set.
 */
package com.ss.union.game.sdk.core.base.callback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GameSDKResult {
    /**
     * 0 标识操作成功
     */
    public static final int ERRNO_SUCCESS = 0;

    /**
     * 成功信息
     */
    public static final String ERRMSG_SUCCESS = "成功";

    /**
     * 未知异常
     */
    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";

    /**
     * 操作取消
     */
    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";

    public static final int ERRNO_USER_CANCEL = -1004;

    /**
     * 未知异常 错误码
     */
    public static final int ERRNO_UNKNOWN = -202;


    /**
     * 参数错误 错误码
     */
    public static final int ERRNO_PARAMS_ERROR = -203;
    /**
     * 参数错误
     */
    public static final String ERRMSG_PARAMS_ERROR = "参数错误";


    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;

    /**
     * sdk未初始化完成
     */
    public final static String ERRMSG_SDK_HAS_NOT_INITIALIZED = "SDK还未初始化完成";

    /**
     * Starts at 0, which is ERRNO_SUCCESS, until setErrno is called.
     */
    private int errno;


    /**
     * 错误信息
     */
    private String errMsg;

    /**
     * 成功信息
     */
    private String sucMsg;


    /**
     * Table from code to default message, built for each instance by the constructor; it is
     * protected, so subclasses can add their own codes.
     */
    protected Map<Integer, String> map;

    public GameSDKResult() {
        map = new HashMap<>();
        map.put(ERRNO_SUCCESS, ERRMSG_SUCCESS);
        map.put(ERRNO_USER_CANCEL, ERRMSG_USER_CANCEL);
        map.put(ERRNO_UNKNOWN, ERRMSG_UNKNOWN);
        map.put(ERRNO_PARAMS_ERROR, ERRMSG_PARAMS_ERROR);
        map.put(ERRNO_SDK_HAS_NOT_INITIALIZED, ERRMSG_SDK_HAS_NOT_INITIALIZED);
    }


    /**
     * 获取错误信息
     */
    public String getErrMsg() {
        // A non-empty errMsg wins; otherwise the table entry for errno is used, and ERRMSG_UNKNOWN
        // for codes not in it. Example: errno -203 with no text gives ERRMSG_PARAMS_ERROR, errno 7
        // gives ERRMSG_UNKNOWN, and a fresh result with errno 0 gives ERRMSG_SUCCESS.
        return !TextUtils.isEmpty(errMsg) ? errMsg : map.get(errno) == null ? ERRMSG_UNKNOWN : map.get(errno);
    }

    /**
     * 获取错误码
     */
    public int getErrNo() {
        return errno;
    }

    public String getSucMsg() {
        return sucMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setSucMsg(String sucMsg) {
        this.sucMsg = sucMsg;
    }
}
