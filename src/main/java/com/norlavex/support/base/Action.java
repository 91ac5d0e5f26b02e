/*
 * Holds four enums whose ordinal() values identify server requests, server responses, steps
 * between screens and pages within a screen.
 */
package com.norlavex.support.base;

/**
 * SDK 流程动作: 只以 ordinal() 使用
 * Request / Response 的顺序与原生库 eglsplatform 的 src/main/jni/action.h 一致, 两边须同改.
 * Step 的序号用作 Activity 的请求码与结果码: SUCCESS/CANCEL/ERROR 与 Constants.SDK_STATE_* (0/1/2) 一致,
 * 其余从 3 起, 不与 RESULT_CANCELED(0) 及 "clientAction" 的缺省值 0 相撞.
 */
public class Action {

    // 向账号服务器发出的请求
    public enum Request {
        /**
         * REQUEST_POLICY is ordinal 0 and QUERY_PAY is 44; adding, removing or reordering an entry
         * shifts every later ordinal, e.g. inserting one before LOGIN moves it from 3 to 4.
         */
        REQUEST_POLICY,
        SDK_ACTIVITY,
        LOGIN_QUICK,
        LOGIN,
        LOGIN_THIRD_GOOGLE,
        LOGIN_THIRD_FACEBOOK,
        LOGIN_THIRD_WE_CHAT,
        LOGIN_THIRD_QQ,
        LOGIN_THIRD_CR,
        BIND_THIRD_GOOGLE,
        BIND_THIRD_FACEBOOK,
        BIND_THIRD_WE_CHAT,
        BIND_THIRD_QQ,
        BIND_THIRD_CR,
        QUERY_ACCOUNT,
        SEND_MOBILE_REGISTER_AUTH_CODE,
        SEND_MAIL_REGISTER_AUTH_CODE,
        REGISTER_MOBILE,
        REGISTER_MAIL,
        SEND_MOBILE_AUTH_CODE,
        SEND_MAIL_AUTH_CODE,
        BIND_MOBILE,
        BIND_MAIL,
        MOBILE_REBIND,
        MAIL_REBIND,
        CAPTCHA_SEND_FOR_PASSWORD_RESET,
        CAPTCHA_SEND_FOR_MOBILE_BIND,
        CAPTCHA_SEND_FOR_MOBILE_REBIND,
        CAPTCHA_SEND_FOR_MAIL_BIND,
        CAPTCHA_SEND_FOR_MAIL_REBIND,
        CAPTCHA_VALIDATE,
        RESET_PASSWORD_MAIL,
        CHANGE_PASSWORD,
        REAL_NAME_AUTHENTICATION,
        WX,
        ALI,
        ALI_WEB,
        GOOGLE,
        ONE_STORE,
        MYCARD,
        GASH,
        ADYEN,
        EC,
        CARD,
        QUERY_PAY
    }

    // 账号服务器的应答
    public enum Response {
        /**
         * Ordinals run from SUCCESS 0 to ACCOUNT_REPEAT 6, so appending keeps the existing values
         * while reordering changes them.
         */
        SUCCESS,
        FAIL,
        LOGIN_FAIL,
        TOKEN_FAIL,
        AUTHENTICATION_FAIL,
        AUTH_CODE_WRONG,
        ACCOUNT_REPEAT
    }

    // 界面间的步骤 (请求码 / 结果码 / "clientAction")
    public enum Step {
        SUCCESS,
        CANCEL,
        ERROR,
        /**
         * BIND_MOBILE is the first step past the three outcome values, at 3, and the list ends
         * with EC_WEB_PAY at 27; inserting an entry changes the code of every step after it.
         */
        BIND_MOBILE,
        BIND_MOBILE_SUCCESS,
        BIND_EMAIL,
        BIND_EMAIL_SUCCESS,
        REBIND_MOBILE,
        REBIND_MOBILE_SUCCESS,
        REBIND_EMAIL,
        REBIND_EMAIL_SUCCESS,
        BIND_CANCEL,
        REAL_NAME_AUTHENTICATION,
        REAL_NAME_AUTHENTICATION_SUCCESS,
        REAL_NAME_AUTHENTICATION_CANCEL,
        REAL_NAME_AUTHENTICATION_FAILED,
        APP_RATING,
        APP_RATING_FINISH,
        FACEBOOK_JOIN_FANS,
        FACEBOOK_JOIN_FANS_FINISH,
        LINE_PROMOTION,
        LINE_PROMOTION_FINISH,
        MOBILE_PAY,
        UNICOM_PAY,
        TELECOM_PAY,
        J_CARD_PAY,
        MYCARD_WEB_PAY,
        EC_WEB_PAY
    }

    // 界面内的页面
    public enum Page {
        /**
         * SIGN_IN_BASE is 0 and PAY_CARD is 17; as with the other enums, only its position gives a
         * page its number.
         */
        SIGN_IN_BASE,
        SIGN_IN_CHANNEL_SELECT,
        SIGN_IN_EGLS,
        SIGN_IN_PLAYER_LIST,
        SIGN_IN_PLAYER_INFO,
        SIGN_IN_REGISTER_INFO,
        SIGN_IN_REGISTER_VERIFY,
        GUEST_BIND_BASE,
        GUEST_BIND_EGLS,
        RETRIEVE_BASE,
        RETRIEVE_VERIFY_MOBILE,
        RETRIEVE_VERIFY_EMAIL,
        USER_CENTER_BASE,
        USER_CENTER_MODIFY,
        USER_CENTER_RECORD,
        USER_CENTER_SECURITY,
        PAY_BASE,
        PAY_CARD
    }
}
