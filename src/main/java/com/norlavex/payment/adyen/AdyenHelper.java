/*
 * Wraps the Adyen checkout flow in a lazily created singleton whose readiness flag gates every
 * public payment method. checkState must run first; it sets the flag when EglsBase reports Adyen
 * as enabled. Until then, requestPurchase reports a cancel and the other calls do nothing. A
 * purchase runs in stages: requestPurchase gives the caller the SDK token and return URL so its
 * server can create a session. handlePaymentSessionResponse feeds that session back to open the
 * payment screen under REQUEST_CODE_CHECKOUT, and the hosting Activity forwards the outcome to
 * onActivityResult, which maps it to finish, cancel or error on the SDK notify handler.
 */
package com.norlavex.payment.adyen;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.adyen.checkout.core.CheckoutException;
import com.adyen.checkout.core.PaymentMethodHandler;
import com.adyen.checkout.core.PaymentResult;
import com.adyen.checkout.core.StartPaymentParameters;
import com.adyen.checkout.core.handler.StartPaymentParametersHandler;
import com.adyen.checkout.ui.CheckoutController;
import com.adyen.checkout.ui.CheckoutSetupParameters;
import com.adyen.checkout.ui.CheckoutSetupParametersHandler;
import com.norlavex.support.beans.TradeInfo;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.LogUtil;

/**
 * AdyenHelper 辅助类
 */
public class AdyenHelper {

    /**
     * Passed to handlePaymentMethodDetails and compared again in onActivityResult; both sides read
     * this one field, so a result is only handled when it comes back under the same value.
     */
    public static int REQUEST_CODE_CHECKOUT = 10101;

    /**
     * Logged by checkState and sent to OnRequestPaymentSessionHandler: 0 when a session request
     * delivered a token, 2 when Adyen is off or session setup failed.
     */
    private static final int RESULT_INIT_ADYEN_SUCCESS = 0;
    private static final int RESULT_INIT_ADYEN_WITHOUT_ENABLE = 2;

    private static AdyenHelper instance = null;

    /**
     * Set to true only by checkState and read through isReady; nothing in this class sets it back
     * to false.
     */
    private boolean checkState = false;

    /**
     * Receives RESULT_INIT_ADYEN_SUCCESS with the token and return URL, or
     * RESULT_INIT_ADYEN_WITHOUT_ENABLE with both values null when the SDK reports an error.
     */
    public interface OnRequestPaymentSessionHandler {

        void onRequestPaymentSession(int resultCode, String token, String returnUrl);
    }

    private AdyenHelper() {
    }

    /**
     * Synchronized so that concurrent first calls still create and share a single instance.
     */
    public static synchronized AdyenHelper getInstance() {
        if (instance == null) {
            instance = new AdyenHelper();
        }
        return instance;
    }

    /**
     * Readiness depends only on EglsBase.isAdyenPay; a false result just logs code 2 and leaves
     * the flag as it was.
     */
    public void checkState(Activity mActivity) {
        if (EglsBase.isAdyenPay()) {
            checkState = true;
            LogUtil.debug("AdyenHelper -> checkState():resultCode = " + RESULT_INIT_ADYEN_SUCCESS);
        } else {
            LogUtil.debug("AdyenHelper -> checkState():resultCode = " + RESULT_INIT_ADYEN_WITHOUT_ENABLE);
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * RESULT_OK reports finish with the order fields of mTradeInfo, so mTradeInfo must be non-null
     * in that case. RESULT_CANCELED reports cancel, and every other result code reports error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent, final TradeInfo mTradeInfo) {
        if (isReady()) {
            LogUtil.debug("AdyenHelper -> onAtivityResult():requestCode = " + requestCode);
            LogUtil.debug("AdyenHelper -> onAtivityResult():resultCode = " + resultCode);
            if (requestCode == REQUEST_CODE_CHECKOUT) {
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        // The intent is read only to log the payment result code; finish is still
                        // reported when the intent is null.
                        PaymentResult paymentResult = PaymentMethodHandler.Util.getPaymentResult(intent);
                        LogUtil.debug("AdyenHelper -> onAtivityResult():paymentResultCode = " + String.valueOf(paymentResult.getResultCode()));
                    }
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleFinish(mTradeInfo.getEglsOrderInfo(), mTradeInfo.getAmount(), mTradeInfo.getProductId(), mTradeInfo.getOtherParam());
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleCancel();
                    }
                } else {
                    PaymentMethodHandler.Util.getCheckoutException(intent);
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleError();
                    }
                }
            }
        }
    }

    /**
     * When not ready, the caller's callback is never invoked; the notify handler gets a cancel
     * instead.
     */
    public void requestPurchase(final Activity mActivity, final OnRequestPaymentSessionHandler onRequestPaymentSessionHandler) {
        if (isReady()) {
            // Start the payment from your Activity in a few simple steps
            CheckoutController.startPayment(mActivity, new CheckoutSetupParametersHandler() {

                @Override
                public void onRequestPaymentSession(@NonNull CheckoutSetupParameters checkoutSetupParameters) {
                    // Retrieve the params, including the session token
                    String sdkToken = checkoutSetupParameters.getSdkToken();
                    String returnUrl = checkoutSetupParameters.getReturnUrl();

                    LogUtil.debug("AdyenHelper -> onRequestPaymentSession():token = " + sdkToken);
                    LogUtil.debug("AdyenHelper -> onRequestPaymentSession():returnUrl = " + returnUrl);

                    if (onRequestPaymentSessionHandler != null) {
                        // The caller's server is expected to turn this token and return URL into a
                        // payment session, whose response then goes to
                        // handlePaymentSessionResponse.
                        onRequestPaymentSessionHandler.onRequestPaymentSession(RESULT_INIT_ADYEN_SUCCESS, sdkToken, returnUrl);
                    }
                }

                @Override
                public void onError(@NonNull CheckoutException error) {
                    String message = error.getMessage();
                    LogUtil.debug("AdyenHelper -> onError():message = " + message);
                    if (onRequestPaymentSessionHandler != null) {
                        // Errors reach the caller through the same callback, distinguished only by
                        // the result code and the null token.
                        onRequestPaymentSessionHandler.onRequestPaymentSession(RESULT_INIT_ADYEN_WITHOUT_ENABLE, null, null);
                    }
                }
            });
        } else {
            if (EglsBase.isHaveSDKNotifyHandler()) {
                EglsBase.getSDKNotifyHandler().onHandleCancel();
            }
        }
    }

    /**
     * Does nothing when not ready, so no notify event fires at all in that case.
     */
    public void handlePaymentSessionResponse(final Activity mActivity, String sessionResult) {
        if (isReady()) {
            // ..and when the server has returned a payment session, call handlePaymentSessionResponse
            CheckoutController.handlePaymentSessionResponse(mActivity, sessionResult, new StartPaymentParametersHandler() {

                @Override
                public void onPaymentInitialized(@NonNull StartPaymentParameters paymentParameters) {
                    LogUtil.debug("AdyenHelper -> onPaymentInitialized()");
                    PaymentMethodHandler paymentMethodHandler = CheckoutController.getCheckoutHandler(paymentParameters);
                    // Opens the payment method screen for a result; its outcome comes back through
                    // the Activity into onActivityResult under REQUEST_CODE_CHECKOUT.
                    paymentMethodHandler.handlePaymentMethodDetails(mActivity, REQUEST_CODE_CHECKOUT);
                }

                @Override
                public void onError(@NonNull CheckoutException error) {
                    String message = error.getMessage();
                    LogUtil.debug("AdyenHelper -> onError():message = " + message);
                    // Session errors are reported only to the notify handler, never to the
                    // purchase callback.
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleError();
                    }
                }
            });
        }
    }
}
