/*
 * Callback contract for lifecycle and outcome notifications; only onHandleFinish carries data, as
 * order, channel and product strings.
 */
package com.norlavex.support.interfaces;

public interface SDKNotifyHandler {

    void onHandleStart();

    void onHandleResume();

    void onHandlePause();

    void onHandleFinish(String orderId, String channel, String productId, String message);

    void onHandleAgain();

    void onHandleCancel();

    void onHandleError();

}
