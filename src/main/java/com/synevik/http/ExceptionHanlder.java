/*
 * Maps integer result codes to short toast messages shown with the given Context. handle covers
 * the -100 data-load code and the 1001–1005 account codes, while handleTaskResult covers zero, the
 * negative session and system codes, and 5–7. A code that matches no case in the switch it is
 * passed to shows nothing. showMsg does not show a toast and only writes to the log.
 */
package com.synevik.http;

import android.content.Context;
import android.util.Log;

import com.synevik.util.ToastUtils;

/**
 * 异常码的约定
 */

public class ExceptionHanlder {
    /**
     * Zero and the codes down to -4 belong to handleTaskResult; -100, although negative, is
     * handled in handle instead.
     */
    public static final int RESPONSE_OK = 0;
    public static final int SYSTEM_ERROR = -1;
    public static final int SESSION_OVERDUE = -2;
    public static final int client_error = -3;
    public static final int session_null = -4;

    /**
     * Account and login codes in the 1000 range, each of which has a message in handle.
     */
    public static final int DROLO_PHONE_NUMBER_ERROR = 1001;
    public static final int DROLO_PHONE_NUMBER_EXIT = 1002;
    public static final int USERNAME_OR_PASSWORD_NULL = 1003;
    public static final int USERNAME_NO_EXIT = 1004;
    public static final int USERNAME_OR_PASSWORD_ERROR = 1005;

    public static final int TS_EXCEPTION_JSON_DATA_NULL = -100;

    public static final int TS_EXCPETION_NOTICE = 5000;

    /**
     * Shows a short toast for codes 1001–1005 and -100; any other code, RESPONSE_OK included,
     * displays nothing because there is no default message.
     */
    public static void handle(Context mContext, int code) {
        switch (code) {

            case DROLO_PHONE_NUMBER_ERROR:
                ToastUtils.showToastShort(mContext, "请输入正确的手机号");
                break;

            case DROLO_PHONE_NUMBER_EXIT:
                ToastUtils.showToastShort(mContext, "手机号已经存在");
                break;

            case USERNAME_OR_PASSWORD_NULL:
                ToastUtils.showToastShort(mContext, "用户名或密码不能为空)");
                break;

            case TS_EXCEPTION_JSON_DATA_NULL:
                ToastUtils.showToastShort(mContext, "数据加载失败，请重试...");
                break;

            case USERNAME_NO_EXIT:
                ToastUtils.showToastShort(mContext, "用户不存在");
                break;

            case USERNAME_OR_PASSWORD_ERROR:
                ToastUtils.showToastShort(mContext, "用户名或密码错误)");
                break;
        }
    }

    /**
     * Only logs msg at info level; nothing is shown on screen.
     */
    public static void showMsg(Context mContext, String msg) {
        Log.i("", msg);
    }

    /**
     * Toast for a task outcome: RESPONSE_OK and unknown codes stay silent, and SESSION_OVERDUE
     * shows a task-cancelled message.
     */
    public static void handleTaskResult(Context mContext, int code) {
        switch (code) {
            case client_error:
                ToastUtils.showToastShort(mContext, "权限不足");
                break;
            case session_null:
                ToastUtils.showToastShort(mContext, "亲，服务器忙不过来了，请稍后再试！");
                break;

            case RESPONSE_OK:
                break;

            case SESSION_OVERDUE:
                ToastUtils.showToastShort(mContext, "任务被取消");
                break;

            case SYSTEM_ERROR:
                ToastUtils.showToastShort(mContext, "亲，服务器忙不过来了，请稍后再试！");
                break;

            // HttpRequest.checkNetInfo reports 5 when the network is not connected and 6 when it
            // is not available; 5, 6 and 7 all show the same network-busy message.
            case 5:
                ToastUtils.showToastShort(mContext, "您的网络堵车了，请检查后再试！");
                break;
            case 6:
                ToastUtils.showToastShort(mContext, "您的网络堵车了，请检查后再试！");
                break;
            case 7:
                ToastUtils.showToastShort(mContext, "您的网络堵车了，请检查后再试！");
                break;
            default:
                break;
        }
    }

}
