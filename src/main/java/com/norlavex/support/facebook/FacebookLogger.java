/*
 * Gates and forwards game analytics events to the Facebook App Events SDK through one shared
 * instance. checkState(Activity) has to run first. It reads the facebook_logger_enable flag from
 * app metadata and requires EglsBase.isGooglePay() and a non-empty Settings.facebookAppId; only
 * then does it create the AppEventsLogger and mark the instance ready. Each log method rechecks
 * readiness and isGooglePay(), packs its arguments into a Bundle keyed by the SDK's standard
 * parameter names, sends one event and writes the values to the debug log. When either check
 * fails, the call does nothing.
 */
package com.norlavex.support.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookLogger {
    /**
     * Created lazily by the synchronized getInstance(), so concurrent first calls still share a
     * single object.
     */
    private static FacebookLogger instance = null;

    /**
     * Assigned only on the success path of checkState and null until then, which is why every log
     * method tests isReady() before using it.
     */
    private AppEventsLogger mLogger;

    /**
     * Readiness flag written by checkState: true only once the logger exists, and set back to
     * false on each failing check, while mLogger keeps any earlier logger.
     */
    private boolean checkState = false;
    /**
     * Last value read from the facebook_logger_enable metadata; only checkState uses it.
     */
    private boolean isEnable = false;


    private FacebookLogger() {
    }


    public static synchronized FacebookLogger getInstance() {
        if (instance == null) {
            instance = new FacebookLogger();
        }
        return instance;
    }


    /**
     * Reports the result of the most recent checkState call; false if checkState has never run.
     */
    public boolean isReady() {
        return checkState;
    }


    /**
     * These codes only appear in debug log lines and are never returned to the caller.
     */
    private static final int RESULT_INIT_FACEBOOK_LOGGER_SUCCESS = 0;   //初始化Facebook_Logger成功
    private static final int RESULT_INIT_FACEBOOK_LOGGER_WITHOUT_APPID = 1; //初始化Facebook_Logger失败，没有填写 facebook_app_id
    private static final int RESULT_INIT_FACEBOOK_LOGGER_NOT_ENABLE = 2; //初始化Facebook_Logger失败，没有开启 facebook_logger_enable 或非 Google 支付

    /**
     * Re-evaluates everything on each call. For example, flag true, Google Pay on and an empty
     * facebookAppId gives code 1 and not ready. A false flag gives code 2 whatever the app id is.
     * A passing call creates a fresh logger.
     */
    public void checkState(Activity activity) {
        int resultCode = 0;
        // A missing metadata key counts as false, so the logger stays off unless the app opts in.
        isEnable = AppUtil.getAppMeta(activity).getBoolean("facebook_logger_enable", false);

        if (isEnable && EglsBase.isGooglePay()) {
            //判断是否填写了 facebook_app_id
            if (FormatUtil.isEmpty(Settings.facebookAppId)) {
                resultCode = RESULT_INIT_FACEBOOK_LOGGER_WITHOUT_APPID;
                LogUtil.debug("FacebookLogger -> checkState():resultCode = " + resultCode);
                checkState = false;
                return;
            }

        } else {
            resultCode = RESULT_INIT_FACEBOOK_LOGGER_NOT_ENABLE;
            LogUtil.debug("FacebookLogger -> checkState():resultCode = " + resultCode);
            checkState = false;
            return;
        }

        {
            // Reached only when both checks above passed; the bare block just groups the success
            // steps.
            resultCode = RESULT_INIT_FACEBOOK_LOGGER_SUCCESS;
            LogUtil.debug("FacebookLogger -> checkState():resultCode = " + resultCode);
            checkState = true;
            // Binds the logger to the configured app id passed in explicitly.
            mLogger = AppEventsLogger.newLogger(activity, Settings.facebookAppId); //Facebook_Logger 初始化
        }
    }

    /**
     * 记录注册过的事件
     *
     * @param registrationMethod 注册的方式
     */
    public void logCompletedRegistrationEvent(String registrationMethod) {
        // Same guard in every log method: readiness plus a fresh Google Pay check, because the
        // payment mode is read at call time rather than kept from checkState.
        if (isReady() && EglsBase.isGooglePay()) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
            mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
            LogUtil.debug("FacebookLogger -> logCompletedRegistrationEvent():registrationMethod = " + registrationMethod);
        }
    }


    /**
     * 记录花费事件
     *
     * @param contentId   内容 id ，可以是上传的游戏里面的 商品 id ，商品name 等
     * @param contentType 内容类型，比如 序列号 或者 卡密
     * @param totalValue  花费的总价格
     */
    public void logSpentCreditsEvent(String contentId, String contentType, double totalValue) {
        if (isReady() && EglsBase.isGooglePay()) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            // totalValue goes in as the event's value to sum, separately from the content params.
            mLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, totalValue, params);
            LogUtil.debug("FacebookLogger -> logSpentCreditsEvent():contentId = " + contentId);
            LogUtil.debug("FacebookLogger -> logSpentCreditsEvent():contentType = " + contentType);
            LogUtil.debug("FacebookLogger -> logSpentCreditsEvent():totalValue = " + totalValue);
        }
    }


    /**
     * 记录达到某个等级
     *
     * @param level 达到的等级
     */
    public void logAchievedLevelEvent(String level) {
        if (isReady() && EglsBase.isGooglePay()) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
            mLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
            LogUtil.debug("FacebookLogger -> logAchievedLevelEvent():level = " + level);
        }
    }


    /**
     * 记录解锁成就
     *
     * @param description 描述的内容
     */
    public void logUnlockedAchievementEvent(String description) {
        if (isReady() && EglsBase.isGooglePay()) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
            mLogger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
            LogUtil.debug("FacebookLogger -> logUnlockedAchievementEvent():description = " + description);
        }
    }


    /**
     * 记录教程完成情况
     *
     * @param contentId 教程的序号或者内容
     * @param success   是否成功
     */
    public void logCompletedTutorialEvent(String contentId, boolean success) {
        if (isReady() && EglsBase.isGooglePay()) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            // The success flag is sent as an int, 1 for true and 0 for false.
            params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
            mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
            LogUtil.debug("FacebookLogger -> logCompletedTutorialEvent():contentId = " + contentId);
            LogUtil.debug("FacebookLogger -> logCompletedTutorialEvent():success = " + success);
        }
    }


    /**
     * 记录启动下单事件
     *
     * @param contentId            内容 id ，可以是上传的游戏里面的 商品 id ，商品name 等
     * @param contentType          内容类型，比如 序列号 或者 卡密
     * @param numItems             条目个数
     * @param paymentInfoAvailable 是否支持支付方式
     * @param currency             货币的字符串
     * @param totalPrice           总价
     */
    public void logInitiatedCheckoutEvent(String contentId, String contentType, int numItems,
                                          boolean paymentInfoAvailable, String currency, double totalPrice) {
        if (isReady() && EglsBase.isGooglePay()) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
            // Sent as 1 or 0, the same way as the tutorial success flag.
            params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable ? 1 : 0);
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
            // totalPrice is the event's value; the currency travels only as a plain string param
            // and is not checked here.
            mLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice, params);
            LogUtil.debug("FacebookLogger -> logInitiatedCheckoutEvent():contentId = " + contentId);
            LogUtil.debug("FacebookLogger -> logInitiatedCheckoutEvent():contentType = " + contentType);
            LogUtil.debug("FacebookLogger -> logInitiatedCheckoutEvent():numItems = " + numItems);
            LogUtil.debug("FacebookLogger -> logInitiatedCheckoutEvent():paymentInfoAvailable = " + paymentInfoAvailable);
            LogUtil.debug("FacebookLogger -> logInitiatedCheckoutEvent():currency = " + currency);
            LogUtil.debug("FacebookLogger -> logInitiatedCheckoutEvent():totalPrice = " + totalPrice);
        }
    }


    /**
     * 记录支付成功
     *
     * @param numItems    条目个数
     * @param contentType 内容类型，比如 序列号 或者 卡密
     * @param contentId   内容 id ，可以是上传的游戏里面的 商品 id ，商品name 等
     * @param currency    货币的字符串
     * @param price       总价
     */
    public void logPurchasedEvent(int numItems, String contentType, String contentId, String currency, BigDecimal price) {
        if (isReady() && EglsBase.isGooglePay()) {
            Bundle params = new Bundle();
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
            // Unlike the other methods, this one uses logPurchase with a java.util.Currency.
            // Currency.getInstance throws IllegalArgumentException for a string that is not an ISO
            // 4217 code and NullPointerException for null, and nothing here catches either. The
            // currency is also kept in params.
            mLogger.logPurchase(price, Currency.getInstance(currency), params);
            LogUtil.debug("FacebookLogger -> logPurchasedEvent():numItems = " + numItems);
            LogUtil.debug("FacebookLogger -> logPurchasedEvent():contentType = " + contentType);
            LogUtil.debug("FacebookLogger -> logPurchasedEvent():contentId = " + contentId);
            LogUtil.debug("FacebookLogger -> logPurchasedEvent():currency = " + currency);
            LogUtil.debug("FacebookLogger -> logPurchasedEvent():price = " + price);
        }
    }


    /**
     * 记录支付取消事件
     *
     * @param numItems    条目个数
     * @param contentType 内容类型，比如 序列号 或者 卡密
     * @param contentId   内容 id ，可以是上传的游戏里面的 商品 id ，商品name 等
     * @param currency    货币的字符串
     */
    public void logPurchaseCancelledEvent(int numItems, String contentType, String contentId, String currency) {
        if (isReady() && EglsBase.isGooglePay()) {
            Bundle params = new Bundle();
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
            // Sent under a custom event name with params only and no value to sum.
            mLogger.logEvent("custom_purchase_cancelled_event", params); //自定义事件
            LogUtil.debug("FacebookLogger -> logPurchaseCancelledEvent():numItems = " + numItems);
            LogUtil.debug("FacebookLogger -> logPurchaseCancelledEvent():contentType = " + contentType);
            LogUtil.debug("FacebookLogger -> logPurchaseCancelledEvent():contentId = " + contentId);
            LogUtil.debug("FacebookLogger -> logPurchaseCancelledEvent():currency = " + currency);

        }
    }

}
