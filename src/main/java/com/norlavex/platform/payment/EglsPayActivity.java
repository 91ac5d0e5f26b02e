/*
 * Runs one in-game purchase from start to finish. It first copies the trade details from the
 * launching intent into a TradeInfo. In the Egls pay mode it shows a chooser of Alipay, WeChat and
 * phone-card options; in the store modes (Google Play, MyCard, OneStore, Gash, Adyen) it starts
 * the platform order at once and shows no chooser. Each platform answer arrives in
 * handleResultFromPlatform, which picks the payment helper, browser page or dialog from the native
 * helper's request action. Store results that come back as activity results are routed by request
 * code in onActivityResult. pageAction and stepAction decide which views are shown, mTradeInfo
 * carries the order data between these steps, and the SDK notify handler, when one is set, gets
 * start, resume, finish, error and cancel calls along the way.
 */
package com.norlavex.platform.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.payment.adyen.AdyenHelper;
import com.norlavex.payment.alipay.AliPayHelper;
import com.norlavex.payment.gash.GashHelper;
import com.norlavex.payment.google.play.GooglePlayHelper;
import com.norlavex.payment.mycard.MyCardHelper;
import com.norlavex.payment.onestore.OneStoreHelperV5;
import com.norlavex.payment.wechat.WeChatPayHelper;
import com.norlavex.platform.R;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.EglsPlatformNativeHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.support.activities.EglsBrowserAcitivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Settings;
import com.norlavex.support.beans.TradeInfo;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the close button, both wallet buttons, the four card buttons and
 * the submit button. showProgress and hideProgress come from the base activity.
 */
public class EglsPayActivity extends EglsBaseActivity implements View.OnClickListener {

    /**
     * Set to the current instance in initData and used as the Context for toasts, dialogs and
     * helper calls, including those made from payment callbacks. Because it is static, a newer
     * instance replaces the reference.
     */
    private static Activity me = null;

    private ConstraintLayout clPayFrame;
    private ImageButton ibPayClose;
    private ImageButton ibPayAlipay;
    private ImageButton ibPayWeChat;
    private ImageButton ibPayMobile;
    private ImageButton ibPayUnicom;
    private ImageButton ibPayTelecom;
    private ImageButton ibPayJcard;
    private TextView tvPayTitle;
    private TextView tvPayMessage;
    private TextView tvPayTip;
    private TextView tvPayAmount;
    private EditText etPayNumber;
    private EditText etPayPassword;
    private Button btnPaySubmit;
    private TextView tvPayWarning;

    /**
     * Holds an Action.Page ordinal, either PAY_BASE (the chooser) or PAY_CARD (the card number and
     * password form); changeUI and onPressCross both branch on it.
     */
    private int pageAction;
    /**
     * Holds the Action.Step ordinal of the chosen card. It sets the card form's title and is
     * passed to startPayment when the form is submitted.
     */
    private int stepAction;
    /**
     * Text shown in front of the amount, read from the "payUnit" extra. It has no default, so it
     * is null when that extra is missing.
     */
    private String payUnit;
    /**
     * Filled from intent extras in initData. The result handlers later add the platform order id
     * and the Google Play or OneStore request code to it.
     */
    private TradeInfo mTradeInfo = new TradeInfo();

    /**
     * Amounts each card type accepts. isHaveProduct checks the trade amount against these tables
     * to pick each card's icon and to decide whether tapping that card opens the card form or
     * shows a toast.
     */
    private static final int[] AGPUnicomCard = {20, 30, 50, 100, 300, 500}; // 中国联通：20，30，50，100，300，500
    private static final int[] AGPMobileCard = {10, 20, 30, 50, 100, 300}; // 中国移动：10，20，30，50，100，300
    private static final int[] AGPTelecomCard = {20, 30, 50, 100}; // 中国电信：20，30，50，100
    private static final int[] AGPJCard = {1, 10, 30, 50, 100, 300, 500}; // 移动J卡：1，10，30，50，100，300，500

    /**
     * Every exit from the payment flow goes through this method.
     */
    private void closeSelf() {
        finish();
    }

    /**
     * Math.random() * 999 lies in [0, 999), so after the cast and the +1 the draw is 1 to 999. Any
     * draw of 100 or less is drawn again, so the result is always 101 to 999. For example, 0.05
     * gives 49 + 1 = 50 and is redrawn, while 0.5 gives 499 + 1 = 500 and is returned. Starting at
     * -1 forces at least one draw.
     */
    private static int getRequestCode() {
        int requestCode = -1;
        while (requestCode <= 100) {
            // 生成随机数
            requestCode = (int) (Math.random() * 999) + 1;
        }
        return requestCode;
    }

    /**
     * Compares every table entry with the amount parsed as a float. "30" and "30.00" both match
     * 30, while "30.5" matches nothing. The amount must be numeric text, because an empty or
     * non-numeric string makes Float.parseFloat throw.
     */
    private boolean isHaveProduct(String amount, int[] products) {
        boolean isHave = false;

        for (int product : products) {
            if (product == Float.parseFloat(amount)) {
                isHave = true;
                break;
            }
        }

        return isHave;
    }

    /**
     * Counterpart of unlockButton: it makes the four card buttons unclickable, and only in the
     * Egls pay mode, where they exist on screen.
     */
    private void lockButton() {
        if (EglsBase.isEglsPay()) {
            ibPayMobile.setClickable(false);
            ibPayUnicom.setClickable(false);
            ibPayTelecom.setClickable(false);
            ibPayJcard.setClickable(false);
        }
    }

    /**
     * On the Egls pay flow this shows the chooser. Alipay is gated by aliPayEnabled and WeChat
     * by weChatPayEnabled. In other modes the whole frame is hidden and the activity only hosts the
     * store flow.
     */
    private void setPayUI4Base(int visibility) {
        if (EglsBase.isEglsPay()) {
            tvPayTitle.setText(getString(R.string.egls_agp_payment_text_1));
            tvPayMessage.setVisibility(visibility);
            tvPayTip.setVisibility(visibility);
            // Joins the unit and the amount with one space; for example, unit "¥" and amount "30"
            // show "¥ 30".
            tvPayAmount.setText(payUnit + " " + mTradeInfo.getAmount());
            tvPayAmount.setVisibility(visibility);

            if (SdkConfig.aliPayEnabled) {
                ibPayAlipay.setVisibility(visibility);
            } else {
                ibPayAlipay.setVisibility(View.GONE);
            }

            if (SdkConfig.weChatPayEnabled) {
                ibPayWeChat.setVisibility(visibility);
            } else {
                ibPayWeChat.setVisibility(View.GONE);
            }

            // The four card buttons are set to GONE whatever visibility is passed in. The blocks
            // below only choose each one's icon: the first drawable when the amount is in that
            // card's table and the second when it is not.
            ibPayMobile.setVisibility(View.GONE);
            ibPayUnicom.setVisibility(View.GONE);
            ibPayTelecom.setVisibility(View.GONE);
            ibPayJcard.setVisibility(View.GONE);

            if (isHaveProduct(mTradeInfo.getAmount(), AGPMobileCard)) {
                ibPayMobile.setImageResource(R.drawable.ts_09);
            } else {
                ibPayMobile.setImageResource(R.drawable.ts_14);
            }

            if (isHaveProduct(mTradeInfo.getAmount(), AGPUnicomCard)) {
                ibPayUnicom.setImageResource(R.drawable.ts_10);
            } else {
                ibPayUnicom.setImageResource(R.drawable.ts_15);
            }

            if (isHaveProduct(mTradeInfo.getAmount(), AGPTelecomCard)) {
                ibPayTelecom.setImageResource(R.drawable.ts_07);
            } else {
                ibPayTelecom.setImageResource(R.drawable.ts_12);
            }

            if (isHaveProduct(mTradeInfo.getAmount(), AGPJCard)) {
                ibPayJcard.setImageResource(R.drawable.ts_06);
            } else {
                ibPayJcard.setImageResource(R.drawable.ts_11);
            }
        } else {
            clPayFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the card form. tvPayMessage and tvPayAmount are shared with the chooser. The
     * title follows stepAction; if stepAction matches none of the four card steps, the title keeps
     * its previous text.
     */
    private void setPayUI4Card(int visibility) {
        tvPayMessage.setVisibility(visibility);
        tvPayAmount.setVisibility(visibility);
        etPayNumber.setVisibility(visibility);
        etPayPassword.setVisibility(visibility);
        btnPaySubmit.setVisibility(visibility);
        tvPayWarning.setVisibility(visibility);

        if (stepAction == Action.Step.MOBILE_PAY.ordinal()) {
            tvPayTitle.setText(getString(R.string.egls_agp_text_chinamobile));
        } else if (stepAction == Action.Step.UNICOM_PAY.ordinal()) {
            tvPayTitle.setText(getString(R.string.egls_agp_text_chinaunicom));
        } else if (stepAction == Action.Step.TELECOM_PAY.ordinal()) {
            tvPayTitle.setText(getString(R.string.egls_agp_text_chinatelecom));
        } else if (stepAction == Action.Step.J_CARD_PAY.ordinal()) {
            tvPayTitle.setText(getString(R.string.egls_agp_text_jcard));
        }
    }

    /**
     * Makes the card buttons clickable again, only in the Egls pay mode. It runs before the
     * activity hands off to a browser page and from showWarningToast.
     */
    private void unlockButton() {
        if (EglsBase.isEglsPay()) {
            ibPayMobile.setClickable(true);
            ibPayUnicom.setClickable(true);
            ibPayTelecom.setClickable(true);
            ibPayJcard.setClickable(true);
        }
    }

    /**
     * The view argument is not read. The order of the two calls matters because tvPayMessage and
     * tvPayAmount belong to both groups: the group being hidden goes first so the group being
     * shown can turn the shared views back on. Reversed, the shared views would end up hidden.
     * tvPayTitle is also written by the last call. Any other pageAction value changes nothing.
     */
    @Override
    protected void changeUI(View view) {
        if (pageAction == Action.Page.PAY_CARD.ordinal()) {
            setPayUI4Base(View.GONE);
            setPayUI4Card(View.VISIBLE);
        } else if (pageAction == Action.Page.PAY_BASE.ordinal()) {
            setPayUI4Card(View.GONE);
            setPayUI4Base(View.VISIBLE);
        }
    }

    @Override
    protected void handleResultFromPlatform(int state, int requestCode, int resultCode, final String message) {
        // For states 0 and 2 the passport result is not read; the activity shows a tip
        // and closes. For other states the branch is chosen by the native helper's request
        // action and response, not by requestCode or resultCode.
        if (state == 2 || state == 0) {
            hideProgress();
            LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_5));
            closeSelf();
        } else {
            // These debug lines print the request action and response under the labels requestCode
            // and resultCode. They are not the method's parameters.
            final int requestAction = EglsPlatformNativeHelper.getPassportRequestAction();
            EglsTester.printDebug("PayReceiver -> onReceive():requestCode = " + requestAction);
            final int resultAction = EglsPlatformNativeHelper.getPassportResponse();
            EglsTester.printDebug("PayReceiver -> onReceive():resultCode = " + resultAction);

            // In the Alipay app flow, a successful response carries the order string that
            // AliPayHelper needs; an empty string ends in the shared warning instead.
            if (requestAction == Action.Request.ALI.ordinal()) {
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    final String orderInfo = EglsPlatformNativeHelper.getPayResult();
                    EglsTester.printDebug("PayReceiver -> onReceive():alipay orderInfo = " + orderInfo);

                    if (TextUtils.isEmpty(orderInfo)) {
                        showWarningToast();
                    } else {
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleStart();
                        }
                        // The callback checks the status string from AliPayHelper. Exactly "9000"
                        // reports onHandleFinish with the order, amount, product id and other
                        // parameter; any other value, null included, reports onHandleError. The
                        // activity stays open either way.
                        AliPayHelper.getInstance().requestPurchase(me, orderInfo, new AliPayHelper.OnAliPayResultCallback() {
                            @Override
                            public void onPayResult(String resultStatus) {
                                if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
                                    if (EglsBase.isHaveSDKNotifyHandler()) {
                                        EglsBase.getSDKNotifyHandler().onHandleFinish(mTradeInfo.getEglsOrderInfo(), mTradeInfo.getAmount(), mTradeInfo.getProductId(), mTradeInfo.getOtherParam());
                                    }
                                } else {
                                    if (EglsBase.isHaveSDKNotifyHandler()) {
                                        EglsBase.getSDKNotifyHandler().onHandleError();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // A failed passport response hides the progress and toasts the platform's
                    // message. The activity stays open, so the user can pick a method again.
                    hideProgress();
                    LogUtil.toast(me, EglsPlatformNativeHelper.getPassportMessage());
                }
            } else if (requestAction == Action.Request.ALI_WEB.ordinal()) {
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    final String orderInfo = EglsPlatformNativeHelper.getPayResult();
                    EglsTester.printDebug("PayReceiver -> onReceive():alipay orderInfo = " + orderInfo);

                    if (TextUtils.isEmpty(orderInfo)) {
                        showWarningToast();
                    } else {
                        // The order info is used as the page address, and the activity closes once
                        // the browser has started. On failure the progress goes, the message is
                        // shown and the activity stays open.
                        Intent intent = new Intent(me, EglsBrowserAcitivity.class);
                        intent.putExtra("url", orderInfo);
                        startActivity(intent);
                        unlockButton();
                        closeSelf();
                    }
                } else {
                    hideProgress();
                    LogUtil.toast(me, EglsPlatformNativeHelper.getPassportMessage());
                }
            } else if (requestAction == Action.Request.WX.ordinal()) {
                // In the WeChat flow, the pay result is a JSON object whose partnerid, prepayid,
                // noncestr, timestamp and sign fields are all passed on to WeChatPayHelper.
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    String orderInfo = EglsPlatformNativeHelper.getPayResult();
                    EglsTester.printDebug("PayReceiver -> onReceive():wxpay orderInfo = " + orderInfo);

                    if (FormatUtil.isEmpty(orderInfo)) {
                        showWarningToast();
                    } else {
                        try {
                            String partnerId;
                            String prepayId;
                            String nonceStr;
                            String timeStamp;
                            String sign;

                            // The fields are checked one at a time in the order above, and the
                            // first empty or absent one is logged and stops the flow with the
                            // shared warning. For example, {"partnerid":"p","prepayid":""} stops
                            // at prepayid, and later fields are never read.
                            JSONObject jsonObject = new JSONObject(orderInfo);
                            partnerId = jsonObject.optString("partnerid", "");

                            if (FormatUtil.isEmpty(partnerId)) {
                                EglsTester.printError("PayReceiver -> onReceive():wxpay partnerId is null");
                                showWarningToast();
                            } else {
                                prepayId = jsonObject.optString("prepayid", "");

                                if (FormatUtil.isEmpty(prepayId)) {
                                    EglsTester.printError("PayReceiver -> onReceive():wxpay prepayId is null");
                                    showWarningToast();
                                } else {
                                    nonceStr = jsonObject.optString("noncestr", "");

                                    if (FormatUtil.isEmpty(nonceStr)) {
                                        EglsTester.printError("PayReceiver -> onReceive():wxpay nonceStr is null");
                                        showWarningToast();
                                    } else {
                                        timeStamp = jsonObject.optString("timestamp", "");

                                        if (FormatUtil.isEmpty(timeStamp)) {
                                            EglsTester.printError("PayReceiver -> onReceive():wxpay timeStamp is null");
                                            showWarningToast();
                                        } else {
                                            sign = jsonObject.optString("sign", "");

                                            if (FormatUtil.isEmpty(sign)) {
                                                EglsTester.printError("PayReceiver -> onReceive():wxpay sign is null");
                                                showWarningToast();
                                            } else {
                                                if (EglsBase.isHaveSDKNotifyHandler()) {
                                                    EglsBase.getSDKNotifyHandler().onHandleStart();
                                                }
                                                // The WeChat outcome is passed straight through:
                                                // cancel, error or success becomes onHandleCancel,
                                                // onHandleError or onHandleFinish with the trade's
                                                // order, amount, product id and other parameter.
                                                WeChatPayHelper.getInstance().requestPurchase(me, partnerId, prepayId, nonceStr, timeStamp, sign, new WeChatPayHelper.WeChatPurchaseCallback() {
                                                    @Override
                                                    public void onCancel() {
                                                        if (EglsBase.isHaveSDKNotifyHandler()) {
                                                            EglsBase.getSDKNotifyHandler().onHandleCancel();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(int errCode, String msg) {
                                                        if (EglsBase.isHaveSDKNotifyHandler()) {
                                                            EglsBase.getSDKNotifyHandler().onHandleError();
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        if (EglsBase.isHaveSDKNotifyHandler()) {
                                                            EglsBase.getSDKNotifyHandler().onHandleFinish(mTradeInfo.getEglsOrderInfo(), mTradeInfo.getAmount(), mTradeInfo.getProductId(), mTradeInfo.getOtherParam());
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Text that is not valid JSON hides the progress, reports an error and
                            // always closes. An empty field, by contrast, only shows the warning,
                            // which closes the activity only outside the Egls pay mode.
                            e.printStackTrace();

                            hideProgress();
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleError();
                            }
                            closeSelf();
                        }
                    }
                } else {
                    hideProgress();
                    LogUtil.toast(me, EglsPlatformNativeHelper.getPassportMessage());
                }
            } else if (requestAction == Action.Request.GOOGLE.ordinal()) {
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    // For Google Play, the pay result becomes the platform order id, and a fresh
                    // code in the range 101 to 999 is stored so the purchase can be told apart.
                    mTradeInfo.setEglsOrderInfo(EglsPlatformNativeHelper.getPayResult());
                    mTradeInfo.setGooglePlayRequestCode(getRequestCode());

                    // Three checks must pass in turn before buying: the product id is not empty,
                    // the order id passes isEGLSOrderId, and the stored request code is above
                    // zero. A failure at any of them shows the shared warning.
                    if (FormatUtil.isEmpty(mTradeInfo.getProductId())) {
                        showWarningToast();
                    } else {
                        if (!FormatUtil.isEGLSOrderId(mTradeInfo.getEglsOrderInfo())) {
                            showWarningToast();
                        } else {
                            if (mTradeInfo.getGooglePlayRequestCode() <= 0) {
                                showWarningToast();
                            } else {
                                // Logs a Facebook checkout event before buying, with the current
                                // time as the content id, a quantity of 1 and the amount parsed as
                                // a double, so the amount must be numeric text here.
                                FacebookLogger.getInstance().logInitiatedCheckoutEvent("" + System.currentTimeMillis(),
                                        "product", 1, true, Settings.eglsPayCurrency, Double.parseDouble(mTradeInfo.getAmount()));

                                if (EglsBase.isHaveSDKNotifyHandler()) {
                                    EglsBase.getSDKNotifyHandler().onHandleStart();
                                }
                                GooglePlayHelper.getInstance().requestPurchase(mTradeInfo.getProductId(), mTradeInfo.getEglsOrderInfo(), mTradeInfo.getGooglePlayRequestCode(), mTradeInfo.getAmount());
                            }
                        }
                    }
                } else {
                    // For the store flows a failed response hides the progress and closes, with no
                    // toast, since the store modes have no chooser to return to.
                    hideProgress();
                    closeSelf();
                }
            } else if (requestAction == Action.Request.MYCARD.ordinal()) {
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    String orderId = EglsPlatformNativeHelper.getPayResult();
                    if (FormatUtil.isEmpty(orderId)) {
                        showWarningToast();
                    } else {
                        // Only the flag "TYPE_FLAG_MYCARD_WEB" sends MyCard to the in-app browser,
                        // with the pay result as the page address and MYCARD_WEB_PAY as the client
                        // action. Any other flag uses the MyCard SDK, whose result comes back
                        // through onActivityResult under MyCardHelper.REQUEST_CODE.
                        if (!FormatUtil.isEmpty(mTradeInfo.getFlag()) && mTradeInfo.getFlag().equals("TYPE_FLAG_MYCARD_WEB")) {
                            Intent intent = new Intent(me, EglsBrowserAcitivity.class);
                            intent.putExtra("clientAction", Action.Step.MYCARD_WEB_PAY.ordinal());
                            intent.putExtra("url", orderId);
                            startActivity(intent);
                            unlockButton();
                            closeSelf();
                        } else {
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleStart();
                            }
                            MyCardHelper.getInstance().requestPurchase(me, orderId, mTradeInfo.getAmount(), mTradeInfo.getProductId());
                        }
                    }
                } else {
                    hideProgress();
                    closeSelf();
                }
            } else if (requestAction == Action.Request.ONE_STORE.ordinal()) {
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    mTradeInfo.setEglsOrderInfo(EglsPlatformNativeHelper.getPayResult());
                    // The random code is saved in mTradeInfo because onActivityResult matches
                    // OneStore results against this stored value, not against a fixed constant.
                    mTradeInfo.setOnestoreRequestCode(getRequestCode());

                    if (FormatUtil.isEmpty(mTradeInfo.getEglsOrderInfo())) {
                        showWarningToast();
                    } else {
                        if (FormatUtil.isEmpty(mTradeInfo.getProductId())) {
                            showWarningToast();
                        } else {
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleStart();
                            }
                            OneStoreHelperV5.getInstance().requestPurchase(me, mTradeInfo.getEglsOrderInfo(),
                                    mTradeInfo.getProductName(), mTradeInfo.getProductId(), mTradeInfo.getAmount(), mTradeInfo.getOnestoreRequestCode());
                        }
                    }
                } else {
                    hideProgress();
                    closeSelf();
                }
            } else if (requestAction == Action.Request.GASH.ordinal()) {
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    String orderId = null;
                    if (!FormatUtil.isEmpty(EglsPlatformNativeHelper.getPayResult())) {
                        // The Gash pay result has the form "orderId|orderInfo". The pipe is
                        // escaped because split takes a regular expression, at least two parts are
                        // needed, and any further parts are ignored. For example, "A1|xyz" gives
                        // order A1 and info xyz.
                        String[] strResult = EglsPlatformNativeHelper.getPayResult().split("\\|");
                        if (strResult.length > 1) {
                            orderId = strResult[0];
                            String orderInfo = strResult[1];
                            mTradeInfo.setEglsOrderInfo(orderId);
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleStart();
                            }
                            GashHelper.getInstance().requestPurchase(me, mTradeInfo.getEglsOrderInfo(), orderInfo, mTradeInfo.getAmount(), mTradeInfo.getProductId());
                            // Returning here skips the warning below, which handles an empty
                            // result or one with no pipe.
                            return;
                        }
                    }
                    showWarningToast();
                } else {
                    hideProgress();
                    closeSelf();
                }
            } else if (requestAction == Action.Request.ADYEN.ordinal()) {
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    // The Adyen result uses the same "orderId|session" form. The session part is
                    // URL-decoded as UTF-8 before it reaches AdyenHelper; for example, "a%3Db"
                    // becomes "a=b".
                    String[] strResult = EglsPlatformNativeHelper.getPayResult().split("\\|");
                    if (strResult.length > 1) {
                        String orderId = strResult[0];//Order
                        String session = strResult[1];//session
                        mTradeInfo.setEglsOrderInfo(orderId);
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleStart();
                        }
                        try {
                            session = URLDecoder.decode(session, "UTF-8");
                            AdyenHelper.getInstance().handlePaymentSessionResponse(this, session);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleError();
                            }
                        }
                    } else {
                        showWarningToast();
                    }
                } else {
                    hideProgress();
                    closeSelf();
                }
            } else if (requestAction == Action.Request.EC.ordinal()) {
                // The EC pay result is JSON with a callbackURL string and an order field. The
                // order field is itself JSON text, so it is parsed a second time, and its
                // MerchantTradeNo becomes the platform order id.
                String orderInfo = EglsPlatformNativeHelper.getPayResult();
                if (FormatUtil.isEmpty(orderInfo)) {
                    showWarningToast();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(orderInfo);
                        String order;
                        String callbackURL;
                        order = jsonObject.optString("order", "");
                        EglsTester.printDebug("order = " + order);
                        callbackURL = jsonObject.optString("callbackURL", "");
                        EglsTester.printDebug("callbackURL = " + callbackURL);
                        JSONObject orderJson = new JSONObject(order);
                        String orderId = orderJson.optString("MerchantTradeNo", "");
                        mTradeInfo.setEglsOrderInfo(orderId);
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleStart();
                        }
                        Intent intent = new Intent(me, EglsBrowserAcitivity.class);
                        intent.putExtra("clientAction", Action.Step.EC_WEB_PAY.ordinal());

                        // Builds a GET address from the callback URL and every order field,
                        // URL-encoding only the values and using the keys as they are. Each pair
                        // ends with "&", and substring drops the final character. For example,
                        // callbackURL "C" with order {"A":"1 2"} builds "C?A=1+2&", which is sent
                        // as "C?A=1+2". With no order fields, "C?" becomes "C".
                        String args = callbackURL + "?";
                        for (Iterator<String> it = orderJson.keys(); it.hasNext(); ) {
                            String key = it.next();
                            args = args + key + "=" + URLEncoder.encode(orderJson.get(key).toString(), "UTF-8") + "&";
                        }
                        intent.putExtra("url", args.substring(0, args.length() - 1));
                        startActivity(intent);
                        unlockButton();
                        closeSelf();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleError();
                        }
                        closeSelf();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleError();
                        }
                        closeSelf();
                    }
                }
            } else if (requestAction == Action.Request.CARD.ordinal()) {
                // For the card form, both outcomes show a one-button dialog with the platform
                // message. On success, the dismiss also closes the activity. On failure, it only
                // dismisses, so the user stays on the card form and can fix the number or
                // password.
                if (resultAction == Action.Response.SUCCESS.ordinal()) {
                    hideProgress();
                    String msg = EglsPlatformNativeHelper.getPassportMessage();
                    String title = getString(com.norlavex.support.R.string.egls_support_dialog_text_1);
                    String text = getString(com.norlavex.support.R.string.egls_support_dialog_text_2);
                    DialogUtil.showDialog(me, title, msg, false, text, new OnDialogCallback() {
                        @Override
                        public void dialogCallBack(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            closeSelf();
                        }
                    });
                } else {
                    hideProgress();
                    String msg = EglsPlatformNativeHelper.getPassportMessage();
                    String title = getString(com.norlavex.support.R.string.egls_support_dialog_text_1);
                    String text = getString(com.norlavex.support.R.string.egls_support_dialog_text_2);
                    DialogUtil.showDialog(me, title, msg, false, text, new OnDialogCallback() {
                        @Override
                        public void dialogCallBack(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Set first because the toasts and helper calls below use this reference.
        me = this;

        // Expects the launching intent to carry extras. Strings default to empty, except serverId
        // and roleId, which default to "0", and the two levels default to 0. The server, role and
        // levels are then passed to the native helper as strings.
        Bundle bundle = getIntent().getExtras();
        mTradeInfo.setAmount(bundle.getString("amount", ""));
        mTradeInfo.setProductId(bundle.getString("productId", ""));
        mTradeInfo.setProductName(bundle.getString("productName", ""));
        mTradeInfo.setCpOrderInfo(bundle.getString("cpOrderInfo", ""));
        mTradeInfo.setSandBox(bundle.getBoolean("isSandboxMode", false));
        mTradeInfo.setOtherParam(bundle.getString("otherParam", ""));
        mTradeInfo.setFlag(bundle.getString("flag", ""));
        mTradeInfo.setServerId(bundle.getString("serverId", "0"));
        mTradeInfo.setRoleId(bundle.getString("roleId", "0"));
        mTradeInfo.setRoleLevel(bundle.getInt("roleLevel", 0));
        mTradeInfo.setVipLevel(bundle.getInt("vipLevel", 0));
        EglsPlatformNativeHelper.setSubgame(mTradeInfo.getServerId());
        EglsPlatformNativeHelper.setRoleId(mTradeInfo.getRoleId());
        EglsPlatformNativeHelper.setLevel(mTradeInfo.getRoleLevel() + "");
        EglsPlatformNativeHelper.setVipLevel(mTradeInfo.getVipLevel() + "");
        payUnit = bundle.getString("payUnit");

        // Every launch starts on the chooser page; only a card button moves it to PAY_CARD.
        pageAction = Action.Page.PAY_BASE.ordinal();
    }

    @Override
    protected void initViews() {
        // The text and edit views only need references, so they get no click listener.
        setContentView(R.layout.egls_agp_pay_layout);

        clPayFrame = (ConstraintLayout) findViewById(R.id.cl_pay_frame);
        ibPayClose = (ImageButton) findViewById(R.id.ib_pay_close);
        ibPayClose.setOnClickListener(this);
        tvPayTitle = (TextView) findViewById(R.id.tv_pay_title);
        tvPayMessage = (TextView) findViewById(R.id.tv_pay_message);
        tvPayTip = (TextView) findViewById(R.id.tv_pay_tip);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        ibPayAlipay = (ImageButton) findViewById(R.id.ib_pay_alipay);
        ibPayAlipay.setOnClickListener(this);
        ibPayWeChat = (ImageButton) findViewById(R.id.ib_pay_wechat);
        ibPayWeChat.setOnClickListener(this);
        ibPayMobile = (ImageButton) findViewById(R.id.ib_pay_mobile);
        ibPayMobile.setOnClickListener(this);
        ibPayUnicom = (ImageButton) findViewById(R.id.ib_pay_unicom);
        ibPayUnicom.setOnClickListener(this);
        ibPayTelecom = (ImageButton) findViewById(R.id.ib_pay_telecom);
        ibPayTelecom.setOnClickListener(this);
        ibPayJcard = (ImageButton) findViewById(R.id.ib_pay_jcard);
        ibPayJcard.setOnClickListener(this);
        etPayNumber = (EditText) findViewById(R.id.et_pay_number);
        etPayPassword = (EditText) findViewById(R.id.et_pay_password);
        btnPaySubmit = (Button) findViewById(R.id.btn_pay_submit);
        btnPaySubmit.setOnClickListener(this);
        tvPayWarning = (TextView) findViewById(R.id.tv_pay_warning);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        EglsTester.printDebug("EglsPayActivity -> onActivityResult():requestCode = " + requestCode);
        EglsTester.printDebug("EglsPayActivity -> onActivityResult():resultCode = " + resultCode);
        // Results are routed by request code. MyCard and OneStore treat RESULT_OK as success,
        // while Gash expects its own GashHelper.RESULT_CODE. Each branch acts only when the
        // matching pay mode is on and otherwise ignores the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyCardHelper.REQUEST_CODE) {
            if (EglsBase.isMycardPay()) {
                if (resultCode == Activity.RESULT_OK) {
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        // onHandleResume is reported before the helper reads the result, so the
                        // notify handler learns the store screen has returned before any finish or
                        // error from the helper.
                        EglsBase.getSDKNotifyHandler().onHandleResume();
                    }
                    MyCardHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                } else {
                    // Any other result code counts as a failure: the progress is hidden, an error
                    // is reported and the activity closes.
                    hideProgress();
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleError();
                    }
                    closeSelf();
                }
            }
        } else if (requestCode == GashHelper.REQUEST_CODE) {
            if (EglsBase.isGashPay()) {
                if (resultCode == GashHelper.RESULT_CODE) {
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleResume();
                    }
                    GashHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                } else {
                    hideProgress();
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleError();
                    }
                    closeSelf();
                }
            }
        } else if (requestCode == mTradeInfo.getOnestoreRequestCode()) {
            if (EglsBase.isOneStorePay()) {
                if (resultCode == Activity.RESULT_OK) {
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleResume();
                    }
                    OneStoreHelperV5.getInstance().onActivityResult(requestCode, resultCode, data);
                } else {
                    hideProgress();
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleError();
                    }
                    closeSelf();
                }
            }
        } else if (requestCode == AdyenHelper.REQUEST_CODE_CHECKOUT) {
            if (EglsBase.isAdyenPay()) {
                // Adyen results go to AdyenHelper whatever the result code is, together with
                // mTradeInfo so the helper has the order details.
                AdyenHelper.getInstance().onActivityResult(requestCode, resultCode, data, mTradeInfo);
            }
        }
    }

    /**
     * Clicks are matched against the stored view references. The Alipay and WeChat buttons show
     * the progress and start a platform order tagged with their flag; the platform's answer then
     * arrives in handleResultFromPlatform.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(ibPayClose)) {
            onPressCross(false);
        } else if (view.equals(ibPayAlipay)) {
            showProgress();
            PlatformHelper.getInstance().startPay(this, mTradeInfo.getProductId(), mTradeInfo.getProductName(), mTradeInfo.getAmount(), mTradeInfo.getCpOrderInfo(), "TYPE_FLAG_ALI");
        } else if (view.equals(ibPayWeChat)) {
            showProgress();
            PlatformHelper.getInstance().startPay(this, mTradeInfo.getProductId(), mTradeInfo.getProductName(), mTradeInfo.getAmount(), mTradeInfo.getCpOrderInfo(), "TYPE_FLAG_WECHAT");
        } else if (view.equals(btnPaySubmit)) {
            // The number is checked before the password, so only the first missing field is
            // reported. When both are present, stepAction tells startPayment which card type is
            // being used.
            String number = etPayNumber.getText().toString();
            String password = etPayPassword.getText().toString();

            if (FormatUtil.isEmpty(number)) {
                LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_46));
            } else {
                if (FormatUtil.isEmpty(password)) {
                    LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_47));
                } else {
                    PlatformHelper.getInstance().startPayment(this, stepAction, mTradeInfo.getProductId(), mTradeInfo.getAmount(), mTradeInfo.getCpOrderInfo(), number, password);
                }
            }
        } else if (view.equals(ibPayMobile)) {
            // A card whose table holds the amount switches to the card form for that card type;
            // otherwise a toast shows and the page stays on the chooser.
            if (isHaveProduct(mTradeInfo.getAmount(), AGPMobileCard)) {
                pageAction = Action.Page.PAY_CARD.ordinal();
                stepAction = Action.Step.MOBILE_PAY.ordinal();
                changeUI(ibPayMobile);
            } else {
                LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_44));
            }
        } else if (view.equals(ibPayUnicom)) {
            if (isHaveProduct(mTradeInfo.getAmount(), AGPUnicomCard)) {
                pageAction = Action.Page.PAY_CARD.ordinal();
                stepAction = Action.Step.UNICOM_PAY.ordinal();
                changeUI(ibPayMobile);
            } else {
                LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_44));
            }
        } else if (view.equals(ibPayTelecom)) {
            if (isHaveProduct(mTradeInfo.getAmount(), AGPTelecomCard)) {
                pageAction = Action.Page.PAY_CARD.ordinal();
                stepAction = Action.Step.TELECOM_PAY.ordinal();
                changeUI(ibPayMobile);
            } else {
                LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_44));
            }
        } else if (view.equals(ibPayJcard)) {
            if (isHaveProduct(mTradeInfo.getAmount(), AGPJCard)) {
                pageAction = Action.Page.PAY_CARD.ordinal();
                stepAction = Action.Step.J_CARD_PAY.ordinal();
                changeUI(ibPayMobile);
            } else {
                LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_44));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Users who are not logged in leave at once. Logged-in users in a store mode start the
        // order here with the flag from the extras, which relies on mTradeInfo already being
        // filled by initData. In the Egls pay mode, nothing starts until a button is tapped.
        if (EglsPlatformNativeHelper.isLogin()) {
            if (EglsBase.isGooglePay() || EglsBase.isMycardPay() || EglsBase.isOneStorePay() || EglsBase.isGashPay() || EglsBase.isAdyenPay()) {
                PlatformHelper.getInstance().startPay(this, mTradeInfo.getProductId(), mTradeInfo.getProductName(), mTradeInfo.getAmount(), mTradeInfo.getCpOrderInfo(), mTradeInfo.getFlag());
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The isBack argument is not read. From the card form, the close or back action returns to the
     * chooser; from the chooser, it closes the activity.
     */
    @Override
    protected void onPressCross(boolean isBack) {
        if (pageAction == Action.Page.PAY_CARD.ordinal()) {
            pageAction = Action.Page.PAY_BASE.ordinal();
            changeUI(ibPayClose);
        } else if (pageAction == Action.Page.PAY_BASE.ordinal()) {
            closeSelf();
        }
    }

    /**
     * The shared failure exit: it hides the progress, shows the generic warning and re-enables the
     * card buttons. In the Egls pay mode the activity stays open so another method can be chosen;
     * in the store modes the chooser frame is hidden, so the activity closes.
     */
    public void showWarningToast() {
        hideProgress();
        LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_45));
        unlockButton();

        if (!EglsBase.isEglsPay()) {
            closeSelf();
        }
    }
}
