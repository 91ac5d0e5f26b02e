/*
 * Routes analytics calls from the game to several tracking helpers behind one lazily created
 * singleton. initApplication initializes the four helpers in a fixed order. trackEventCustom turns
 * a known event name, or a level or VIP name ending in a number, into a dedicated AppsFlyer call.
 * Any other name goes out as a generic event, with optional JSON attributes, to TalkingData,
 * AppsFlyer and Adjust. Purchases go to AppsFlyer, Adjust and Igaw, but not to TalkingData.
 */
package com.norlavex.support.components;

import android.app.Application;

import com.norlavex.support.adjust.AdjustHelper;
import com.norlavex.support.appsflyer.AppsFlyerHelper;
import com.norlavex.support.igaw.IgawHelper;
import com.norlavex.support.talkingdata.TalkingDataHelper;
import com.norlavex.support.utils.FormatUtil;

public class EglsTracker {

    private static EglsTracker instance = null;

    private EglsTracker() {
    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized EglsTracker getInstance() {
        if (instance == null) {
            instance = new EglsTracker();
        }
        return instance;
    }

    /**
     * Helpers start in the order TalkingData, AppsFlyer, Adjust, Igaw; if one throws, the later
     * ones are skipped.
     */
    public void initApplication(Application application) {
        TalkingDataHelper.getInstance().initApplication(application);
        AppsFlyerHelper.getInstance().initApplication(application);
        AdjustHelper.getInstance().initApplication(application);
        IgawHelper.getInstance().initApplication(application);
    }

    /**
     * Exact names matched by trackEventCustom; EVENT_LEVEL and EVENT_VIP below are prefixes that
     * must be followed by digits.
     */
    public static final String EVENT_ONE_SPLASH_IMAGE = "event_one_splash_image";// egls统计：开屏事件
    public static final String EVENT_ONE_UPDATE_START = "event_one_update_start";// egls统计：检测更新开始事件
    public static final String EVENT_ONE_UPDATE_COMPLETE = "event_one_update_complete";// egls统计：检测更新完成事件
    public static final String EVENT_ONE_LOAD_START = "event_one_load_start";// egls统计：so加载开始事件
    public static final String EVENT_ONE_LOAD_COMPLETE = "event_one_load_complete";// egls统计：so加载完成事件
    public static final String EVENT_ONE_CALL_LOGIN = "event_one_call_login";// egls统计：调用登录事件

    public static final String EVENT_NEW_CHARACTER = "event_new_character";// egls统计：创建角色事件
    public static final String EVENT_TUTORIAL_START = "event_tutorial_start";// egls统计：新手引导开始
    public static final String EVENT_TUTORIAL_COMPLETE = "event_tutorial_complete";// egls统计：新手引导完成
    public static final String EVENT_TERMS_AGREE = "event_terms_agree";// egls统计：同意用户协议事件

    public static final String EVENT_LEVEL = "event_level_";// egls统计：角色等级
    public static final String EVENT_VIP = "event_vip_";// egls统计：会员等级
    public static final String EVENT_VISIT_SHOP = "event_visit_shop";// egls统计：商城
    public static final String EVENT_VISIT_FANSITE = "event_visit_fansite";// egls统计：粉丝页

    /**
     * trackEvent must not be null, since every branch calls equals or startsWith on it. Names are
     * tested in order, and the first match wins.
     */
    public void trackEventCustom(String trackEvent, String trackData) {
        // Every named or prefixed branch reaches AppsFlyer alone. For example, "event_level_25"
        // passes the digit check and calls trackEventLevel(25), while "event_level_" and
        // "event_level_1234567890" fail it and fall through to the generic branch at the end.
        if (trackEvent.equals(EVENT_ONE_SPLASH_IMAGE)) {
            // egls统计：开屏事件
            AppsFlyerHelper.getInstance().trackEventOneSplashImage();
        } else if (trackEvent.equals(EVENT_ONE_UPDATE_START)) {
            // egls统计：检测更新开始事件
            AppsFlyerHelper.getInstance().trackEventOneUpdateStart();
        } else if (trackEvent.equals(EVENT_ONE_UPDATE_COMPLETE)) {
            // egls统计：检测更新完成事件
            AppsFlyerHelper.getInstance().trackEventOneUpdateComplete();
        } else if (trackEvent.equals(EVENT_ONE_LOAD_START)) {
            // egls统计：so加载开始事件
            AppsFlyerHelper.getInstance().trackEventOneLoadStart();
        } else if (trackEvent.equals(EVENT_ONE_LOAD_COMPLETE)) {
            // egls统计：so加载完成事件
            AppsFlyerHelper.getInstance().trackEventOneLoadComplete();
        } else if (trackEvent.equals(EVENT_ONE_CALL_LOGIN)) {
            // egls统计：调用登录事件
            AppsFlyerHelper.getInstance().trackEventOneCallLogin();
        } else if (trackEvent.equals(EVENT_NEW_CHARACTER)) {
            // egls统计：创建角色事件
            AppsFlyerHelper.getInstance().trackEventNewCharacter();
        } else if (trackEvent.equals(EVENT_TUTORIAL_START)) {
            // egls统计:新手教学开始
            AppsFlyerHelper.getInstance().trackEventTutorialStart();
        } else if (trackEvent.equals(EVENT_TUTORIAL_COMPLETE)) {
            // egls统计:新手教学完成
            AppsFlyerHelper.getInstance().trackEventTutorialComplete();
        } else if (trackEvent.equals(EVENT_TERMS_AGREE)) {
            // egls统计：同意用户协议事件
            AppsFlyerHelper.getInstance().trackEventTermsAgree();
        } else if (trackEvent.startsWith(EVENT_LEVEL) && trackEvent.substring(EVENT_LEVEL.length()).matches("\\d{1,9}")) {
            // egls统计：角色等级
            int level = Integer.parseInt(trackEvent.substring(EVENT_LEVEL.length(), trackEvent.length()));
            // Only the prefix followed by up to nine digits (a number that fits an int) is a
            // level; any other name containing it is sent as a custom event below.
            AppsFlyerHelper.getInstance().trackEventLevel(level);
        } else if (trackEvent.startsWith(EVENT_VIP) && trackEvent.substring(EVENT_VIP.length()).matches("\\d{1,9}")) {
            // egls统计：会员等级
            int level = Integer.parseInt(trackEvent.substring(EVENT_VIP.length(), trackEvent.length()));
            // VIP names are parsed the same way: "event_vip_3" becomes trackEventVip(3).
            AppsFlyerHelper.getInstance().trackEventVip(level);
        } else if (trackEvent.equals(EVENT_VISIT_SHOP)) {
            // egls统计：商城
            AppsFlyerHelper.getInstance().trackEventVisitShop();
        } else if (trackEvent.equals(EVENT_VISIT_FANSITE)) {
            // egls统计：粉丝页
            AppsFlyerHelper.getInstance().trackEventVisitFansite();
        } else {
            // With empty data the attributes are null. Otherwise the JSON string is converted to a
            // map separately for each of the two helpers that take attributes, and Adjust receives
            // only the event name in both cases.
            if (FormatUtil.isEmpty(trackData)) {
                TalkingDataHelper.getInstance().trackEventCustom(trackEvent, null);
                AppsFlyerHelper.getInstance().trackEventCustom(trackEvent, null);
                AdjustHelper.getInstance().trackEvent(trackEvent);
            } else {
                TalkingDataHelper.getInstance().trackEventCustom(trackEvent, FormatUtil.jsonToMap(trackData));
                AppsFlyerHelper.getInstance().trackEventCustom(trackEvent, FormatUtil.jsonToMap(trackData));
                AdjustHelper.getInstance().trackEvent(trackEvent);
            }
        }
    }

    /**
     * productId and productName are used only by the Igaw helper; the other two receive just the
     * revenue string and order id, passed through without parsing.
     */
    public void trackEventPurchase(String revenue, String eglsOrderId, String productId, String productName) {
        AppsFlyerHelper.getInstance().trackEventPurchase(revenue, eglsOrderId);
        AdjustHelper.getInstance().trackEventPurchase(revenue, eglsOrderId);
        IgawHelper.getInstance().trackEventPurchase(revenue, eglsOrderId, productId, productName);
    }
}
