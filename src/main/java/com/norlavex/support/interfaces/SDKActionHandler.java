/*
 * Callback contract that delivers results of account, sharing, payment, ad and attribution
 * operations back to the caller. Several methods carry an integer result code, while the agreement
 * and exit callbacks carry only a boolean.
 */
package com.norlavex.support.interfaces;

import java.util.Map;

public interface SDKActionHandler {

    void onHandleInit(int resultCode, String message);

    void onHandleLogin(int resultCode, String uid, String channel, String token, String message);

    void onHandleChannelBind(int resultCode, String channel, String message);

    void onHandleShare(int resultCode, int shareType, String message);

    void onHandlePay(int resultCode, String message);

    void onHandleAgreement(boolean isAgree);

    void onHandleExit(boolean isShow);

    void onHandleTokenFailure();

    void onAdShow();

    void onAdSkip();

    void onAdError();

    void onAdClose();

    void onHandleAppsFlyerData(int resultCode, int dataSource, Map<String, String> info);

}
