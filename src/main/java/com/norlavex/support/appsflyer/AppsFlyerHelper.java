/*
 * Wraps the AppsFlyer SDK in one lazily created instance that the rest of the SDK calls for
 * install attribution, Google Play purchase validation and analytics events. initApplication must
 * run first. It reads the appsflyer_enable meta-data flag into isEnable and skips all setup for CN
 * publishment. Otherwise it configures and starts the library, restores the once-only event flags
 * from shared preferences and sets checkState, which isReady reports. Every public method does
 * nothing while isEnable is false. Most of them log a "not ready" line when enabled but not
 * started. Attribution results arrive later through the conversion listener, which stores them,
 * copies media_source into Settings.adFrom and forwards them to the SDK action handler.
 */
package com.norlavex.support.appsflyer;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one library setup and the send-once state for the whole process. The tracking methods pass
 * EglsBase.gameActivity to the library, so that field must be set before they are called, not only
 * before initApplication.
 */
public class AppsFlyerHelper {

    /**
     * Result codes given as the first argument of onHandleAppsFlyerData. SUCCESS goes with a
     * delivered attribution map. WITHOUT_ENABLE goes with a failed lookup and also appears in the
     * log lines written when initialization is skipped.
     */
    private static final int RESULT_INIT_APPS_FLYER_SUCCESS = 0;
    private static final int RESULT_INIT_APPS_FLYER_WITHOUT_PARAM = 1;
    private static final int RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE = 2;
    private static final int RESULT_INIT_APPS_FLYER_WITHOUT_APP = 3;

    /**
     * Second argument of onHandleAppsFlyerData. It tells the handler whether the map came from the
     * install-conversion callback or the app-open attribution callback.
     */
    public static final int TYPE_DATA_CONVERSION = 0;
    public static final int TYPE_DATA_ATTRIBUTION = 1;

    /**
     * Fallback dev keys picked by publishment region in initApplication. An appsflyer_dev_key
     * meta-data entry in the manifest replaces whichever one was picked.
     */
    private static final String APPSFLYER_DEV_KEY_KR = "YOUR_APPSFLYER_DEV_KEY_KR";
    private static final String APPSFLYER_DEV_KEY_GLOBAL = "YOUR_APPSFLYER_DEV_KEY_GLOBAL";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppsFlyerHelper instance = null;
    /**
     * Built only on the first enabled, non-CN initApplication call and reused on later calls, so
     * every init call passes the library the same listener object.
     */
    private AppsFlyerConversionListener mAppsFlyerConversionListener;

    /**
     * Copied from the appsflyer_enable meta-data flag. It stays false until initApplication runs,
     * so calls made before initialization are silently dropped.
     */
    private boolean isEnable = false;
    /**
     * True only when initApplication took the enabled, non-CN path; isReady returns it.
     */
    private boolean checkState = false;
    /**
     * The latest map from each attribution callback. Each holds null until its callback delivers a
     * non-null map, and a later delivery replaces the earlier one.
     */
    private Map<String, String> mInstallConversionData;
    private Map<String, String> mAppOpenAttributionData;
    /**
     * Send-once flags, one per EVENT_NAME_ONE_* event. initApplication loads each one from shared
     * preferences under a key equal to its field name, and each tracking method sets and saves its
     * flag after the first send.
     */
    private boolean isCalledTrackEventOneSplashImage = false;
    private boolean isCalledTrackEventOneUpdateStart = false;
    private boolean isCalledTrackEventOneUpdateComplete = false;
    private boolean isCalledTrackEventOneLoadStart = false;
    private boolean isCalledTrackEventOneLoadComplete = false;
    private boolean isCalledTrackEventOneCallLogin = false;
    /**
     * Empty until the enabled, non-CN path of initApplication picks a key. The skip-path log lines
     * print whatever value it holds at that moment.
     */
    private String customDevKey = "";

    /**
     * Event names sent to the library. LEVEL and VIP end in an underscore because trackEventLevel
     * and trackEventVip append the number to them.
     */
    private static final String EVENT_NAME_ONE_SPLASH_IMAGE = "event_one_splash_image";
    private static final String EVENT_NAME_ONE_UPDATE_START = "event_one_update_start";
    private static final String EVENT_NAME_ONE_UPDATE_COMPLETE = "event_one_update_complete";
    private static final String EVENT_NAME_ONE_LOAD_START = "event_one_load_start";
    private static final String EVENT_NAME_ONE_LOAD_COMPLETE = "event_one_load_complete";
    private static final String EVENT_NAME_ONE_CALL_LOGIN = "event_one_call_login";
    private static final String EVENT_NAME_TUTORIAL_START = "event_tutorial_start";
    private static final String EVENT_NAME_TUTORIAL_COMPLETE = "event_tutorial_complete";
    private static final String EVENT_NAME_NEW_CHARACTER = "event_new_character";
    private static final String EVENT_NAME_TERMS_AGREE = "event_terms_agree";
    private static final String EVENT_NAME_LEVEL = "event_level_";
    private static final String EVENT_NAME_VIP = "event_vip_";
    private static final String EVENT_NAME_VISIT_SHOP = "event_visit_shop";
    private static final String EVENT_NAME_VISIT_FANSITE = "event_visit_fansite";

    /**
     * Private so the only instance comes from getInstance.
     */
    private AppsFlyerHelper() {

    }

    /**
     * Synchronized so two threads making the first call at the same moment still create a single
     * instance.
     */
    public static synchronized AppsFlyerHelper getInstance() {
        if (instance == null) {
            instance = new AppsFlyerHelper();
        }
        return instance;
    }

    /**
     * Sets up tracking for the whole app. The disabled path and the CN path both leave checkState
     * false, and the two paths differ only in which branch is taken. The enabled path configures
     * the library, then calls init before startTracking, and restores the send-once flags last.
     */
    public void initApplication(Application application) {
        // A missing appsflyer_enable entry reads as false, so tracking is off unless the manifest
        // switches it on.
        isEnable = AppUtil.getAppMeta(application).getBoolean("appsflyer_enable", false);
        if (isEnable) {
            // CN publishment counts as not ready even when the flag is on, so isReady stays false
            // there.
            if (!EglsBase.isCNPublishment()) {
                checkState = true;
                // The null check keeps a second initApplication call from replacing the listener
                // the library already holds.
                if (mAppsFlyerConversionListener == null) {
                    mAppsFlyerConversionListener = new AppsFlyerConversionListener() {

                        // Install conversion result. A null map is ignored: nothing is stored,
                        // Settings.adFrom keeps its value and no handler is called.
                        @Override
                        public void onInstallConversionDataLoaded(Map<String, String> attributionData) {
                            if (attributionData != null) {
                                // The map is kept by reference, and the handler below receives
                                // this same object.
                                mInstallConversionData = attributionData;
                                for (String key : attributionData.keySet()) {
                                    LogUtil.debug("AppsFlyerConversionListener -> onInstallConversionDataLoaded():key = " + key);
                                    LogUtil.debug("AppsFlyerConversionListener -> onInstallConversionDataLoaded():value = " + attributionData.get(key));
                                    // Only the media_source entry updates Settings.adFrom. For
                                    // example, a map of {media_source=x, campaign=y} sets adFrom
                                    // to "x", and a map without that key leaves adFrom unchanged.
                                    if (key.equals("media_source")) {
                                        String adFrom = attributionData.get(key);
                                        Settings.adFrom = adFrom;
                                    }
                                }
                                // When no action handler is registered, the data is only stored in
                                // the field and written to the log.
                                if (EglsBase.isHaveSDKActionHandler()) {
                                    EglsBase.getSDKActionHandler().onHandleAppsFlyerData(RESULT_INIT_APPS_FLYER_SUCCESS,
                                            TYPE_DATA_CONVERSION, mInstallConversionData);
                                }
                            }
                        }

                        // A failed install lookup reports the WITHOUT_ENABLE code,
                        // TYPE_DATA_CONVERSION and a null map. mInstallConversionData keeps any
                        // map stored earlier.
                        @Override
                        public void onInstallConversionFailure(String errorMessage) {
                            LogUtil.debug("AppsFlyerConversionListener -> onInstallConversionFailure():s = " + errorMessage);
                            if (EglsBase.isHaveSDKActionHandler()) {
                                EglsBase.getSDKActionHandler().onHandleAppsFlyerData(RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE,
                                        TYPE_DATA_CONVERSION, null);
                            }
                        }

                        // Same handling as the install callback, but it fills
                        // mAppOpenAttributionData and reports TYPE_DATA_ATTRIBUTION. Both
                        // callbacks write Settings.adFrom, so whichever runs last decides its
                        // value.
                        @Override
                        public void onAppOpenAttribution(Map<String, String> attributionData) {
                            if (attributionData != null) {
                                mAppOpenAttributionData = attributionData;
                                for (String key : attributionData.keySet()) {
                                    LogUtil.debug("AppsFlyerConversionListener -> onAppOpenAttribution():key = " + key);
                                    LogUtil.debug("AppsFlyerConversionListener -> onAppOpenAttribution():value = " + attributionData.get(key));
                                    if (key.equals("media_source")) {
                                        String adFrom = attributionData.get(key);
                                        Settings.adFrom = adFrom;
                                    }
                                }
                                if (EglsBase.isHaveSDKActionHandler()) {
                                    EglsBase.getSDKActionHandler().onHandleAppsFlyerData(RESULT_INIT_APPS_FLYER_SUCCESS,
                                            TYPE_DATA_ATTRIBUTION, mAppOpenAttributionData);
                                }
                            }
                        }

                        // A failed app-open lookup reports WITHOUT_ENABLE with
                        // TYPE_DATA_ATTRIBUTION and a null map, and leaves the stored map as it
                        // was.
                        @Override
                        public void onAttributionFailure(String errorMessage) {
                            LogUtil.debug("AppsFlyerConversionListener -> onAttributionFailure():s = " + errorMessage);
                            if (EglsBase.isHaveSDKActionHandler()) {
                                EglsBase.getSDKActionHandler().onHandleAppsFlyerData(RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE,
                                        TYPE_DATA_ATTRIBUTION, null);
                            }
                        }
                    };
                }
                // The region sets only the default key. For example, a KR build without an
                // appsflyer_dev_key entry uses APPSFLYER_DEV_KEY_KR, while the same build with
                // that entry uses the manifest value.
                if (EglsBase.isKRPublishment()) {
                    customDevKey = APPSFLYER_DEV_KEY_KR;
                }
                else {
                    customDevKey = APPSFLYER_DEV_KEY_GLOBAL;
                }
                customDevKey = AppUtil.getAppMeta(application).getString("appsflyer_dev_key", customDevKey);
                // Library options are set before init and startTracking so they are in place when
                // tracking begins. The value 2 is the minimum gap between sessions handed to the
                // library.
                AppsFlyerLib.getInstance().setDebugLog(true);
                AppsFlyerLib.getInstance().setCollectIMEI(true);
                AppsFlyerLib.getInstance().setCollectAndroidID(true);
                AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
                // The first customer user id comes from the device's unique number.
                // setCustomerUserId can replace it later once the game has its own id.
                AppsFlyerLib.getInstance().setCustomerUserId(AppUtil.getUniqueNumber(application));
                // The validator listener only prints the outcome of validateAndTrackInAppPurchase
                // through EglsTester and changes no state.
                AppsFlyerLib.getInstance().registerValidatorListener(application,
                        new AppsFlyerInAppPurchaseValidatorListener() {
                            public void onValidateInApp() {
                                EglsTester.printDebug("AppsFlyerInAppPurchaseValidatorListener -> onValidateInApp()");
                            }

                            public void onValidateInAppFailure(String error) {
                                EglsTester.printDebug("AppsFlyerInAppPurchaseValidatorListener -> onValidateInAppFailure(" + error + ")");
                            }
                        });
                // init receives the key and the conversion listener, and startTracking then starts
                // the session with the same key.
                AppsFlyerLib.getInstance().init(customDevKey, mAppsFlyerConversionListener, application);
                AppsFlyerLib.getInstance().startTracking(application, customDevKey);
                // A missing preference reads as "false". Boolean.parseBoolean returns true only
                // for "true" in any letter case, so any other stored text also counts as not yet
                // sent.
                isCalledTrackEventOneSplashImage = Boolean.parseBoolean(FileUtil.getSPString(application,
                        "isCalledTrackEventOneSplashImage", "false"));
                isCalledTrackEventOneUpdateStart = Boolean.parseBoolean(FileUtil.getSPString(application,
                        "isCalledTrackEventOneUpdateStart", "false"));
                isCalledTrackEventOneUpdateComplete = Boolean.parseBoolean(FileUtil.getSPString(application,
                        "isCalledTrackEventOneUpdateComplete", "false"));
                isCalledTrackEventOneLoadStart = Boolean.parseBoolean(FileUtil.getSPString(application,
                        "isCalledTrackEventOneLoadStart", "false"));
                isCalledTrackEventOneLoadComplete = Boolean.parseBoolean(FileUtil.getSPString(application,
                        "isCalledTrackEventOneLoadComplete", "false"));
                isCalledTrackEventOneCallLogin = Boolean.parseBoolean(FileUtil.getSPString(application,
                        "isCalledTrackEventOneCallLogin", "false"));
                // Logs the chosen key with the success code once setup is complete.
                LogUtil.debug("AppsFlyerHelper -> checkState(" + customDevKey + "):" + RESULT_INIT_APPS_FLYER_SUCCESS);
            }
            else {
                checkState = false;
                LogUtil.debug("AppsFlyerHelper -> checkState(" + customDevKey + "):" + RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE);
            }
        }
        else {
            checkState = false;
            LogUtil.debug("AppsFlyerHelper -> checkState(" + customDevKey + "):" + RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE);
        }
    }

    /**
     * Hands EglsBase.gameActivity to the library's deep-link reporting. It logs an error line when
     * enabled but not ready, and does nothing when disabled.
     */
    public void sendDeepLinkData() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> sendDeepLinkData()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> sendDeepLinkData()");
                AppsFlyerLib.getInstance().sendDeepLinkData(EglsBase.gameActivity);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> sendDeepLinkData():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> sendDeepLinkData():not ready");
            }
        }
    }

    /**
     * Reports whether initApplication finished the enabled, non-CN path. It does not show whether
     * attribution data has arrived yet.
     */
    public boolean isReady() {
        return checkState;
    }

    /**
     * Asks the library to validate a Google Play purchase and record it. Unlike the other methods,
     * it writes no "not ready" line when tracking was not started.
     */
    public void handleGooglePlayPurchase(Activity activity, String developPayLoad, String sku, String revenue,
            String signature, String originalJson) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> handleGooglePlayPurchase(" + developPayLoad + "," + sku + "," + revenue + ","
                        + signature + "," + originalJson + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> handleGooglePlayPurchase(" + developPayLoad + "," + sku
                        + "," + revenue + "," + signature + "," + originalJson + ")");
                // The developer payload and the SKU travel as extra parameters with the validation
                // request.
                Map<String, String> otherParams = new HashMap<>();
                otherParams.put("developPayLoad", developPayLoad);
                otherParams.put("sku", sku);
                // Settings.googlePublicKey is used for validation and Settings.eglsPayCurrency is
                // the currency. The revenue string is passed on as given, and the application
                // context is used instead of the activity itself.
                AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(activity.getApplicationContext(), Settings.googlePublicKey,
                        signature, originalJson, revenue, Settings.eglsPayCurrency, otherParams);
            }
        }
    }

    /**
     * Hands EglsBase.gameActivity to the library's push-notification reporting, with the same
     * enable and ready checks as sendDeepLinkData.
     */
    public void sendPushNotificationData() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> sendPushNotificationData()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> sendPushNotificationData()");
                AppsFlyerLib.getInstance().sendPushNotificationData(EglsBase.gameActivity);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> sendPushNotificationData():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> sendPushNotificationData():not ready");
            }
        }
    }

    /**
     * Replaces the customer user id set during initApplication. When tracking is not ready, the id
     * is only logged and the library is not called.
     */
    public void setCustomerUserId(String userId) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> setCustomerUserId(" + userId + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> setCustomerUserId(" + userId + ")");
                AppsFlyerLib.getInstance().setCustomerUserId(userId);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> setCustomerUserId(" + userId + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> setCustomerUserId(" + userId + "):not ready");
            }
        }
    }

    /**
     * Send-once pattern shared by the five other EVENT_NAME_ONE_* methods: check the flag, send
     * the event, set the flag, then save it. Calls made while not ready do not set the flag, so a
     * later ready call still sends the event.
     */
    public void trackEventOneSplashImage() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneSplashImage) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneSplashImage()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneSplashImage()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_SPLASH_IMAGE, null);
                    // The flag is saved as "" + true, which is "true" and parses back to true in
                    // initApplication. Later launches therefore skip the event while that
                    // preference is kept.
                    isCalledTrackEventOneSplashImage = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneSplashImage", "" + isCalledTrackEventOneSplashImage);
                }
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneSplashImage():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneSplashImage():not ready");
            }
        }
    }

    /**
     * Sent on every call; tutorial events keep no send-once flag.
     */
    public void trackEventTutorialStart() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventTutorialStart()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTutorialStart()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_TUTORIAL_START, null);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventTutorialStart():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTutorialStart():not ready");
            }
        }
    }

    /**
     * Sent on every call, with no event values.
     */
    public void trackEventTutorialComplete() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventTutorialComplete()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTutorialComplete()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_TUTORIAL_COMPLETE, null);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventTutorialComplete():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTutorialComplete():not ready");
            }
        }
    }

    /**
     * Sent on every call, so calling it again for another new character records another event.
     */
    public void trackEventNewCharacter() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventNewCharacter()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventNewCharacter()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_NEW_CHARACTER, null);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventNewCharacter():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventNewCharacter():not ready");
            }
        }
    }

    /**
     * Send-once event, saved under the key isCalledTrackEventOneUpdateStart.
     */
    public void trackEventOneUpdateStart() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneUpdateStart) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneUpdateStart()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneUpdateStart()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_UPDATE_START, null);
                    isCalledTrackEventOneUpdateStart = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneUpdateStart", "" + isCalledTrackEventOneUpdateStart);
                }
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneUpdateStart():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneUpdateStart():not ready");
            }
        }
    }

    /**
     * Send-once event, saved under the key isCalledTrackEventOneUpdateComplete.
     */
    public void trackEventOneUpdateComplete() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneUpdateComplete) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneUpdateComplete()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneUpdateComplete()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_UPDATE_COMPLETE, null);
                    isCalledTrackEventOneUpdateComplete = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneUpdateComplete", "" + isCalledTrackEventOneUpdateComplete);
                }
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneUpdateComplete():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneUpdateComplete():not ready");
            }
        }
    }

    /**
     * Send-once event, saved under the key isCalledTrackEventOneLoadStart.
     */
    public void trackEventOneLoadStart() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneLoadStart) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneLoadStart()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneLoadStart()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_LOAD_START, null);
                    isCalledTrackEventOneLoadStart = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneLoadStart", "" + isCalledTrackEventOneLoadStart);
                }
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneLoadStart():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneLoadStart():not ready");
            }
        }
    }

    /**
     * Send-once event, saved under the key isCalledTrackEventOneLoadComplete.
     */
    public void trackEventOneLoadComplete() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneLoadComplete) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneLoadComplete()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneLoadComplete()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_LOAD_COMPLETE, null);
                    isCalledTrackEventOneLoadComplete = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneLoadComplete", "" + isCalledTrackEventOneLoadComplete);
                }
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneLoadComplete():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneLoadComplete():not ready");
            }
        }
    }

    /**
     * Send-once event, saved under the key isCalledTrackEventOneCallLogin.
     */
    public void trackEventOneCallLogin() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneCallLogin) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneCallLogin()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneCallLogin()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_CALL_LOGIN, null);
                    isCalledTrackEventOneCallLogin = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneCallLogin", "" + isCalledTrackEventOneCallLogin);
                }
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneCallLogin():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneCallLogin():not ready");
            }
        }
    }

    /**
     * Records an af_purchase event directly, without the validation done by
     * handleGooglePlayPurchase. A caller that uses both for one purchase sends two records.
     */
    public void trackEventPurchase(String revenue, String contentId) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventPurchase(" + revenue + "," + contentId + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventPurchase(" + revenue + "," + contentId + ")");
                // Revenue is stored as the caller's string, and the currency is
                // Settings.eglsPayCurrency read at call time. The content type is always "iap".
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", revenue);
                eventValue.put("af_currency", Settings.eglsPayCurrency);
                eventValue.put("af_content_type", "iap");
                eventValue.put("af_content_id", contentId);
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, "af_purchase", eventValue);
            }
            else {
                // Unlike the other methods, this not-ready branch logs at debug level rather than
                // error.
                LogUtil.debug("AppsFlyerHelper -> trackEventPurchase(" + revenue + "," + contentId + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventPurchase(" + revenue + "," + contentId + "):not ready");
            }
        }
    }

    public void trackEventTermsAgree() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventTermsAgree()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTermsAgree()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_TERMS_AGREE, null);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventTermsAgree():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTermsAgree():not ready");
            }
        }
    }

    /**
     * The event name is built per level. For example, level 10 gives "event_level_10" and -1 gives
     * "event_level_-1", so each level appears as its own event name.
     */
    public void trackEventLevel(int level) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventLevel(" + level + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventLevel(" + level + ")");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_LEVEL + level, null);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventLevel(" + level + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventLevel(" + level + "):not ready");
            }
        }
    }

    /**
     * Builds the name the same way from the VIP prefix: level 3 gives "event_vip_3".
     */
    public void trackEventVip(int level) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventVip(" + level + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVip(" + level + ")");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_VIP + level, null);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventVip(" + level + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVip(" + level + "):not ready");
            }
        }
    }

    /**
     * Sent on every call with no event values.
     */
    public void trackEventVisitShop() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventVisitShop()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVisitShop()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_VISIT_SHOP, null);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventVisitShop():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVisitShop():not ready");
            }
        }
    }

    /**
     * Sent on every call with no event values.
     */
    public void trackEventVisitFansite() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventVisitFansite()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVisitFansite()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_VISIT_FANSITE, null);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventVisitFansite():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVisitFansite():not ready");
            }
        }
    }

    /**
     * Sends any event name with caller-supplied values and keeps no send-once flag. Each entry of
     * a non-empty map is logged on its own line; a null or empty map logs only the name.
     */
    public void trackEventCustom(String eventName, Map<String, Object> eventValue) {
        if (isEnable) {
            if (isReady()) {
                if (eventValue != null && eventValue.size() > 0) {
                    for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                        LogUtil.debug("AppsFlyerHelper -> trackEventCustom(" + eventName + "):" + entry.getKey() + " = "
                                + entry.getValue());
                        EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventCustom(" + eventName + "):" + entry.getKey()
                                + " = " + entry.getValue());
                    }
                }
                else {
                    LogUtil.debug("AppsFlyerHelper -> trackEventCustom(" + eventName + ")");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventCustom(" + eventName + ")");
                }
                // The map is passed on exactly as received, including null, so the library
                // receives the caller's own object.
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, eventName, eventValue);
            }
            else {
                LogUtil.error("AppsFlyerHelper -> trackEventCustom(" + eventName + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventCustom(" + eventName + "):not ready");
            }
        }
    }

}
