/*
 * Collects app, device and locale settings into Settings and runs the start-up permission flow
 * through static methods. initActivity must run first. It stores the activity, request code and
 * progress listener, fills Settings from manifest meta-data, resources and DeviceUtil, and
 * registers a layout listener and a gyroscope listener that broadcast window and rotation data. It
 * then requests storage permission. The shared permission callback walks necPermList, loads the
 * property files, runs one-time state checks on the helpers chosen by publishment area, and
 * reports progress codes. The lifecycle forwarders, handler accessors and area and pay-channel
 * predicates read the same static state.
 */
package com.norlavex.support.components;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.view.ViewTreeObserver;

import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.adjust.AdjustHelper;
import com.norlavex.support.appsflyer.AppsFlyerHelper;
import com.norlavex.support.base.Constants;
import com.norlavex.support.base.Settings;
import com.norlavex.support.crunchyroll.CrunchyRollHelper;
import com.norlavex.support.facebook.FacebookHelper;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.google.firebase.FirebaseHelper;
import com.norlavex.support.google.games.GoogleGamesHelper;
import com.norlavex.support.google.signin.GoogleSignInHelper;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.interfaces.OnPermissionCallback;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.interfaces.SDKNotifyHandler;
import com.norlavex.support.line.LINEHelper;
import com.norlavex.support.naver.NaverHelper;
import com.norlavex.support.sina.WeiBoHelper;
import com.norlavex.support.tencent.TencentHelper;
import com.norlavex.support.twitter.TwitterHelper;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.DeviceUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;
import com.norlavex.support.utils.ResUtil;
import com.norlavex.support.wechat.WeChatSocialHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state lives in static fields, so a process has a single game activity, listener and request
 * code. Each call to initActivity replaces those three, while most other setup runs only on the
 * first call.
 */
public class EglsBase {
    /**
     * <p>初始化成功
     */
    public static final int ACTION_INIT_SUCCESS = 0;
    /**
     * <p>初始化进度<==>缺少<\==>启动参数配置
     */
    public static final int ACTION_INIT_WITHOUT_PARAMS = 1;
    /**
     * <p>初始化进度<==>缺少<\==>必要权限
     */
    public static final int ACTION_INIT_WITHOUT_NECESSARY_PERMISSION = 2;
    /**
     * <p>初始化进度监听器
     */
    public static BaseInitProcessListener baseInitProcessListener = null;
    /**
     * <p>当前游戏的Activity
     */
    public static Activity gameActivity = null;
    /**
     * <p>所需权限列表
     */
    public static List<String> necPermList = new ArrayList<>();
    /**
     * <p>所需权限列表当前索引
     */
    private static int necPermIndex = 0;
    /**
     * <p>是否启动初始化操作
     */
    private static boolean isEnableInitActivity = true;
    /**
     * <p>是否启动发送客户端状态数据
     */
    private static boolean isEnableCheckState = true;
    /**
     * <p>是否启动由前台获焦时的所执行的操作
     */
    private static boolean isEnableResume = false;
    /**
     * <p>是否启动由后台退焦时的所执行的操作
     */
    private static boolean isEnablePause = false;
    /**
     * <p>外传请求码
     */
    private static int requestCode = 0;
    /**
     * <p>权限调用结果的监听器<p/>
     */
    private static OnPermissionCallback mOnPermissionCallback = new OnPermissionCallback() {
        // Asks again for the same permission with the request code stored by initActivity, so
        // every request in the flow goes back through this same callback.
        @Override
        public void onContinue(Activity act, String permission) {
            PermissionUtil.request(act, requestCode, permission, mOnPermissionCallback);
        }

        // Acts only while the necessary-permission flow is on. It sends the user to the app's
        // settings page and reports ACTION_INIT_WITHOUT_NECESSARY_PERMISSION, so the listener
        // hears about the failure instead of a success.
        @Override
        public void onClosed(Activity act, String permission, boolean isRationale) {
            // PermissionUtil.isNecessary is set true by requestNecessaryPermissions and cleared at
            // the end of onActive. Results that arrive outside that window are ignored.
            if (PermissionUtil.isNecessary()) {
                AppUtil.openAppDetailSetting(act);
                if (baseInitProcessListener != null) {
                    baseInitProcessListener.onInitProcess(ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
                }
            }
        }

        // Runs once per granted permission in the necessary flow. Each run requests the next entry
        // of necPermList. When the list is null or used up, it finishes start-up: it clears the
        // flag, loads property files, runs the one-time checks and reports ACTION_INIT_SUCCESS.
        @Override
        public void onActive(Activity act, String permission) {
            if (PermissionUtil.isNecessary()) {
                // necPermIndex is advanced in the request call itself, so the next onActive asks
                // for the following entry. For a list of two entries, the grants go index 0, then
                // 1, and the third onActive takes the else branch.
                if (necPermList != null && necPermIndex < necPermList.size()) {
                    LogUtil.debug("OnPermissionCallback -> onActive():necPermIndex = " + necPermIndex);
                    LogUtil.debug("OnPermissionCallback -> onActive():necPermList,size = " + necPermList.size());
                    PermissionUtil.request(act, requestCode, necPermList.get(necPermIndex++), mOnPermissionCallback);
                } else {
                    // Clearing the flag first means any later onActive or onClosed call does
                    // nothing until requestNecessaryPermissions sets it again.
                    PermissionUtil.setNecessary(false);

                    // Loads properties before the state checks, so an enable flag read from the
                    // system property file reaches LogUtil and EglsWatcher before
                    // EglsWatcher.checkState runs.
                    loadProperty();

                    // A one-shot gate: identifiers are read and helper checks start only on the
                    // first completed flow, even if initActivity requests permissions again later.
                    if (isEnableCheckState) {
                        isEnableCheckState = false;
                        //延迟初始化
                        Settings.deviceSerialNumber = AppUtil.getSerialNumber();
                        LogUtil.debug("OnPermissionCallback -> onActive():deviceSerialNumber = " + Settings.deviceSerialNumber);
                        Settings.deviceUniqueNumber = AppUtil.getUniqueNumber(act);
                        LogUtil.debug("OnPermissionCallback -> onActive():deviceUniqueNumber = " + Settings.deviceUniqueNumber);

                        EglsWatcher.getInstance().checkState();
                        // Builds the watcher title from version and display size. For example,
                        // version code 12, name "1.0" and a 1080 by 2217 display give
                        // "[12][1.0][1080×2217]". The size comes from whatever the layout listener
                        // last stored.
                        EglsWatcher.getInstance().setTitle("[" + Settings.versionCode + "][" + Settings.versionName + "][" + Settings.deviceDisplayWidth + "×" + Settings.deviceDisplayHeight + "]");

                        // The CN area starts only the three CN social helpers. Every other area
                        // starts the deep-link send and the remaining helpers, so the two groups
                        // never run together.
                        if (isCNPublishment()) {
                            WeChatSocialHelper.getInstance().checkState(act);
                            TencentHelper.getInstance().checkState(act);
                            WeiBoHelper.getInstance().checkState(act);
                        } else {
                            AppsFlyerHelper.getInstance().sendDeepLinkData();
                            GoogleGamesHelper.getInstance().checkState(act);
                            GoogleSignInHelper.getInstance().checkState(act);
                            FirebaseHelper.getInstance().checkState(act);
                            FacebookHelper.getInstance().checkState(act);
                            FacebookLogger.getInstance().checkState(act);

                            //部分海外渠道SDK
                            CrunchyRollHelper.getInstance().checkState(act);
                            LINEHelper.getInstance().checkState(act);
                            TwitterHelper.getInstance().checkState(act);
                            NaverHelper.getInstance().checkState(act);
                        }
                    }

                    // Success is reported even on later flows that skip the checks, so the
                    // listener gets ACTION_INIT_SUCCESS each time the list is used up.
                    if (baseInitProcessListener != null) {
                        baseInitProcessListener.onInitProcess(ACTION_INIT_SUCCESS);
                    }
                }
            }
        }
    };
    /**
     * <p>"陀螺仪"传感器管理器
     */
    private static SensorManager mSensorManager;

    /**
     * The default gyroscope from initActivity. It is null when the device has none, which makes
     * startSensorEvent do nothing.
     */
    private static Sensor mSensor;

    /**
     * Created once in initActivity. Both startSensorEvent and stopSensorEvent require it.
     */
    private static SensorEventListener mSensorEventListener;
    /**
     * <p>AndroidCP与外部通讯的句柄
     */
    private static SDKActionHandler mSDKActionHandler;
    /**
     * <p>外部与AndroidCP通讯的句柄
     */
    private static SDKNotifyHandler mSDKNotifyHandler;

    /**
     * The two flags make resume and pause alternate. A second onResume with no onPause in between
     * is not forwarded. Both flags start false, so the first call of either method is forwarded.
     */
    public static void onResume() {
        if (!isEnableResume) {
            isEnableResume = true;
            isEnablePause = false;

            LogUtil.debug("EglsBase -> onResume()");

            EglsWatcher.getInstance().onResume();
        }
    }

    public static void onPause() {
        if (!isEnablePause) {
            isEnableResume = false;
            isEnablePause = true;

            LogUtil.debug("EglsBase -> onPause()");

            EglsWatcher.getInstance().onPause();
        }
    }

    /**
     * Disconnects achievements only when they were both initialized and signed in.
     */
    public static void onDestroy() {
        if (GoogleGamesHelper.getInstance().isInitAchievement() && GoogleGamesHelper.getInstance().isSignInAchievement()) {
            GoogleGamesHelper.getInstance().disconnectAchievement();
        }
    }

    /**
     * Passes every activity result to the three helpers in a fixed order. Each helper gets the raw
     * codes and decides for itself whether the result is its own.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        WeiBoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        TencentHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * <p>AndroidCP的初始化(Application版)</p>
     *
     * @param application 应用入口
     */
    public static void initApplication(Application application) {
        // 追踪器按发布地区初始化 (IGAW 仅韩国), 所以先读取地区
        Settings.eglsPublishmentArea = AppUtil.getPublishmentArea(application);
        //初始化追踪器
        EglsTracker.getInstance().initApplication(application);
        //初始化广告平台
        EglsAdvertiser.getInstance().initApplication(application);
    }

    /**
     * <p>AndroidCP的初始化(Activity版)</p>
     *
     * @param act           游戏的主Activity
     * @param requestCode   权限申请索引[或用于区别带权限申请的活动]
     * @param initCallback 初始化进度监听器
     */
    @SuppressWarnings("ConstantConditions")
    public static void initActivity(final Activity act, int requestCode, BaseInitProcessListener initCallback) {
        // These three assignments happen on every call, before the one-shot gate, so a later call
        // with a new activity or listener redirects callbacks and broadcasts to it.
        gameActivity = act;
        baseInitProcessListener = initCallback;
        EglsBase.requestCode = requestCode;

        // The full setup below runs only once per process. Later calls skip to the else branch and
        // only start the permission request again.
        if (isEnableInitActivity) {
            isEnableInitActivity = false;

            LogUtil.debug("EglsBase -> init()");

             /*标记是否第一次运行*/
            AppUtil.setFirstRun(gameActivity);

            // Runs before anything else reads Settings.language or Settings.country.
            initLocale(gameActivity);

            Settings.versionCode = AppUtil.getVersionCode(gameActivity);
            Settings.versionName = AppUtil.getVersionName(gameActivity);
            // The meta-data value may be stored as text or as a number. Bundle.getString returns
            // the default for a non-string value, so an empty result falls back to getInt. For
            // example, a numeric 1234 becomes "1234", and a missing key becomes "0".
            Settings.eglsAppId = AppUtil.getAppMeta(gameActivity).getString("EGLS_APP_ID", "");
            if (FormatUtil.isEmpty(Settings.eglsAppId)) {
                Settings.eglsAppId = "" + AppUtil.getAppMeta(gameActivity).getInt("EGLS_APP_ID", 0);
            }

            // The area must be set before getCurrency on the next line but one, because the
            // currency is chosen from it.
            Settings.eglsPublishmentArea = AppUtil.getPublishmentArea(gameActivity);
            Settings.eglsPlatformServer = AppUtil.getPlatformServer(gameActivity);
            // Falls back to -1 when EGLS_PAY_CHANNEL is absent. The pay-channel predicates compare
            // against this stored value.
            Settings.eglsPayChannel = AppUtil.getAppMeta(gameActivity).getInt("EGLS_PAY_CHANNEL", -1);
            Settings.eglsPayCurrency = getCurrency();

            Settings.wxAppId = AppUtil.getAppMeta(gameActivity).getString("wx_app_id", "");
            Settings.wxSecret = AppUtil.getAppMeta(gameActivity).getString("wx_secret", "");

            Settings.qqAppId = AppUtil.getAppMeta(gameActivity).getString("qq_app_id", "");
            if (FormatUtil.isEmpty(Settings.qqAppId)) {
                Settings.qqAppId = "" + AppUtil.getAppMeta(gameActivity).getInt("qq_app_id", 0);
            }

            // Unlike the other keys, the text default here is null. The empty check still falls
            // through to getInt, so a missing key gives "0".
            Settings.wbAppKey = AppUtil.getAppMeta(gameActivity).getString("wb_app_key", null);
            if (FormatUtil.isEmpty(Settings.wbAppKey)) {
                Settings.wbAppKey = "" + AppUtil.getAppMeta(gameActivity).getInt("wb_app_key", 0);
            }

            // Three reads in sequence, each using the previous value as its default, so the last
            // key present wins. google_client_id overrides CHANNEL_GOOGLE_CLIENT_ID, which
            // overrides CHANNEL_SERVER_CLIENT_ID.
            Settings.googleClientId = AppUtil.getAppMeta(gameActivity).getString("CHANNEL_SERVER_CLIENT_ID", "");
            Settings.googleClientId = AppUtil.getAppMeta(gameActivity).getString("CHANNEL_GOOGLE_CLIENT_ID", Settings.googleClientId);
            Settings.googleClientId = AppUtil.getAppMeta(gameActivity).getString("google_client_id", Settings.googleClientId);

            Settings.facebookAppId = AppUtil.getAppMeta(gameActivity).getString("com.facebook.sdk.ApplicationId", "");
            // Same fallback chain: facebook_user_friends_enable, if present, overrides
            // CNANNEL_PERMISSION_USER_FRIEND, and otherwise the value is false.
            Settings.facebookUserFriendsEnable = AppUtil.getAppMeta(gameActivity).getBoolean("CNANNEL_PERMISSION_USER_FRIEND", false);
            Settings.facebookUserFriendsEnable = AppUtil.getAppMeta(gameActivity).getBoolean("facebook_user_friends_enable", Settings.facebookUserFriendsEnable);

            Settings.alipayAppId = AppUtil.getAppMeta(gameActivity).getString("alipay_app_id", "");

            // The lowercase key overrides the CHANNEL_ key when both are present. The same pattern
            // is used for the OneStore id below.
            Settings.googlePublicKey = AppUtil.getAppMeta(gameActivity).getString("CHANNEL_GOOGLE_PUBLIC_KEY", "");
            Settings.googlePublicKey = AppUtil.getAppMeta(gameActivity).getString("google_public_key", Settings.googlePublicKey);

            Settings.oneStoreAppId = AppUtil.getAppMeta(gameActivity).getString("CHANNEL_ONESTORE_APP_ID", "");
            Settings.oneStoreAppId = AppUtil.getAppMeta(gameActivity).getString("onestore_app_id", Settings.oneStoreAppId);

            // Both API levels are compared with M further down to decide how the first-run
            // permission request is started.
            Settings.targetApi = gameActivity.getApplicationInfo().targetSdkVersion;
            Settings.deviceApi = Build.VERSION.SDK_INT;
            Settings.packageName = gameActivity.getPackageName();
            Settings.labelName = gameActivity.getPackageManager().getApplicationLabel(gameActivity.getApplicationInfo()).toString();
            Settings.appIconDrawable = gameActivity.getPackageManager().getApplicationIcon(gameActivity.getApplicationInfo());
            // Fresh empty maps. loadProperty fills them later from the two .prop files, so they
            // must exist before the permission flow finishes.
            Settings.sysPropData = new HashMap<>();
            Settings.gamePropData = new HashMap<>();

            // The SDK name and version come from string resources. If a resource is missing or the
            // lookup throws, built-in defaults are used.
            try {
                Settings.sdkName = gameActivity.getString(ResUtil.getStringId(gameActivity, "channel_sdk_name"));
            } catch (Exception e) {
                Settings.sdkName = "EGLS Android Game SDK";
            }
            try {
                Settings.sdkVersion = gameActivity.getString(ResUtil.getStringId(gameActivity, "channel_sdk_version"));
            } catch (Exception e) {
                Settings.sdkVersion = "4.7.43";
            }

            // The orientation is taken once here. The virtual bar size below and the gyroscope
            // axis mapping both use this value and do not follow later rotation.
            Settings.deviceOrientation = gameActivity.getResources().getConfiguration().orientation;
            Settings.devicePhysicalWidth = AppUtil.getScreenWidth(gameActivity);
            Settings.devicePhysicalHeight = AppUtil.getScreenHeight(gameActivity);
            Settings.deviceDensityDpi = act.getResources().getDisplayMetrics().densityDpi;
            Settings.deviceScaledDensity = act.getResources().getDisplayMetrics().scaledDensity;
            Settings.deviceDensity = act.getResources().getDisplayMetrics().density;
            Settings.deviceXdpi = act.getResources().getDisplayMetrics().xdpi;
            Settings.deviceYdpi = act.getResources().getDisplayMetrics().ydpi;

            // Landscape stores the bar width and portrait the bar height. Any other orientation
            // value leaves deviceVirtualBarSize unchanged.
            if (Settings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                Settings.deviceVirtualBarSize = AppUtil.getVirtualBarWidth(gameActivity);
            } else if (Settings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Settings.deviceVirtualBarSize = AppUtil.getVirtualBarHeight(gameActivity);
            }

            Settings.deviceModel = DeviceUtil.getModel();
            LogUtil.debug("EglsBase -> prepare():deviceModel = " + Settings.deviceModel);
            Settings.deviceVersion = DeviceUtil.getVersion();
            LogUtil.debug("EglsBase -> prepare():deviceVersion = " + Settings.deviceVersion);
            Settings.deviceBrand = DeviceUtil.getBrand();
            LogUtil.debug("EglsBase -> prepare():deviceBrand = " + Settings.deviceBrand);
            Settings.deviceABIS = DeviceUtil.getABIS();
            for (int i = 0; i < Settings.deviceABIS.length; i++) {
                LogUtil.debug("EglsBase -> prepare():deviceABIS[" + i + "] = " + Settings.deviceABIS[i]);
            }
            Settings.deviceAvailableRAM = DeviceUtil.getAvailableRAM(gameActivity);
            LogUtil.debug("EglsBase -> prepare():deviceAvailableRAM = " + Settings.deviceAvailableRAM);
            Settings.deviceTotalRAM = DeviceUtil.getTotalRAM(gameActivity);
            LogUtil.debug("EglsBase -> prepare():deviceTotalRAM = " + Settings.deviceTotalRAM);
            Settings.deviceAvailableROM = DeviceUtil.getAvailableROM();
            LogUtil.debug("EglsBase -> prepare():deviceAvailableROM = " + Settings.deviceAvailableROM);
            Settings.deviceTotalROM = DeviceUtil.getTotalROM();
            LogUtil.debug("EglsBase -> prepare():deviceTotalROM = " + Settings.deviceTotalROM);
            Settings.deviceAvailableSD = DeviceUtil.getAvailableSD();
            LogUtil.debug("EglsBase -> prepare():deviceAvailableSD = " + Settings.deviceAvailableSD);
            Settings.deviceTotalSD = DeviceUtil.getTotalSD();
            LogUtil.debug("EglsBase -> prepare():deviceTotalSD = " + Settings.deviceTotalSD);
            Settings.deviceCoreModel = DeviceUtil.getCoreModel();
            LogUtil.debug("EglsBase -> prepare():deviceCoreModel = " + Settings.deviceCoreModel);
            Settings.deviceCoreNum = DeviceUtil.getCoreNum();
            LogUtil.debug("EglsBase -> prepare():deviceCoreNum = " + Settings.deviceCoreNum);
            Settings.deviceCPUMaxFreq = DeviceUtil.getCPUMaxFreq();
            LogUtil.debug("EglsBase -> prepare():deviceCPUMaxFreq = " + Settings.deviceCPUMaxFreq);
            Settings.deviceGPUMaxFreq = DeviceUtil.getGPUMaxFreq();
            LogUtil.debug("EglsBase -> prepare():deviceGPUMaxFreq = " + Settings.deviceGPUMaxFreq);

            Settings.deviceIPv4 = "";

            // Runs on every global layout pass of the decor view. It reads gameActivity at call
            // time, so it uses whichever activity initActivity stored last.
            gameActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The visible frame excludes areas such as system bars or an open keyboard,
                    // while getWidth and getHeight give the full decor size. For example, a frame
                    // of (0, 63, 1080, 2280) gives a display of 1080 by 2217.
                    Rect rect = new Rect();
                    gameActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int displayWidth = rect.right - rect.left;
                    int displayHight = rect.bottom - rect.top;
                    int rootWidth = gameActivity.getWindow().getDecorView().getWidth();
                    int rootHight = gameActivity.getWindow().getDecorView().getHeight();

                    Intent intent = new Intent("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");
                    intent.putExtra("windowRootWidth", rootWidth);
                    intent.putExtra("windowRootHeight", rootHight);
                    intent.putExtra("windowDisplayWidth", displayWidth);
                    intent.putExtra("windowDisplayHeight", displayHight);

                    // Updates the stored display size before sending, so receivers and the watcher
                    // title see the same values.
                    Settings.deviceDisplayWidth = displayWidth;
                    Settings.deviceDisplayHeight = displayHight;

                    gameActivity.sendBroadcast(intent);
                }
            });

            // getDefaultSensor returns null when no gyroscope exists. The listener is still
            // created, and startSensorEvent checks for the null sensor.
            mSensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // values[0..2] are the angular speeds around the device X, Y and Z axes.
                    float dataX = event.values[0]; //获取X轴的角速度
                    float dataY = event.values[1];
                    float dataZ = event.values[2];

                    if (gameActivity != null) {
                        Intent intent = new Intent("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE");
                        // In portrait the X and Y extras are swapped, so receivers get axes that
                        // match the orientation captured at init. If the orientation is neither,
                        // only angularVelocityZ is set.
                        if (Settings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            intent.putExtra("angularVelocityX", dataX);
                            intent.putExtra("angularVelocityY", dataY);
                        } else if (Settings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            intent.putExtra("angularVelocityX", dataY);
                            intent.putExtra("angularVelocityY", dataX);
                        }

                        intent.putExtra("angularVelocityZ", dataZ);

                        gameActivity.sendBroadcast(intent);
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };

            // AppUtil.isFirstRun reflects the mark made by setFirstRun earlier in this method. On
            // a first run with runtime permissions on both target and device, the request is
            // handed to EglsPermissionActivity instead of being made here.
            if (AppUtil.isFirstRun()) {
                if ((Settings.targetApi >= Build.VERSION_CODES.M) && (Settings.deviceApi >= Build.VERSION_CODES.M)) {
                    //特殊情景申请权限
                    Intent permissionIntent = new Intent(gameActivity, EglsPermissionActivity.class);
                    gameActivity.startActivity(permissionIntent);
                } else {
                    //直接申请所必须的权限
                    requestNecessaryPermissions(EglsBase.requestCode);
                }
            } else {
                //普通情景申请权限
                requestNecessaryPermissions(EglsBase.requestCode);
            }
        } else {
            // requestCode here equals EglsBase.requestCode, because it was assigned at the start
            // of this call.
            requestNecessaryPermissions(requestCode);
        }
    }

    /**
     * <p>申请所必须的权限
     */
    public static void requestNecessaryPermissions(int requestCode) {
        // Turns on the necessary flow that the callback checks. The first request is always
        // external storage write, and any entries of necPermList follow it.
        PermissionUtil.setNecessary(true);
        PermissionUtil.request(gameActivity, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE, mOnPermissionCallback);
    }

    /**
     * Registers the gyroscope at game rate. This works only after initActivity has created the
     * manager and listener and a gyroscope exists. Calling it twice registers the same listener
     * again with the manager.
     */
    public static void startSensorEvent() {
        if (mSensorManager != null && mSensorEventListener != null && mSensor != null) {
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Removes the listener from every sensor it is registered on. Calling it before initActivity
     * does nothing.
     */
    public static void stopSensorEvent() {
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    public static AppsFlyerHelper getAppsFlyerHelper() {
        return AppsFlyerHelper.getInstance();
    }

    public static AdjustHelper getAdjustHelper() {
        return AdjustHelper.getInstance();
    }

    /**
     * <p>AndroidCP与外部通讯的句柄</p>
     */
    public static void setSDKActionHandler(SDKActionHandler cb) {
        // Stores a single handler. A later call replaces it, and passing null makes
        // isHaveSDKActionHandler return false.
        mSDKActionHandler = cb;
    }

    /**
     * <p>AndroidCP与外部通讯的句柄</p>
     */
    public static SDKActionHandler getSDKActionHandler() {
        return mSDKActionHandler;
    }

    /**
     * <p>AndroidCP与外部通讯的句柄</p>
     */
    public static boolean isHaveSDKActionHandler() {
        return (mSDKActionHandler != null);
    }

    /**
     * <p>外部与AndroidCP通讯的句柄</p>
     */
    public static void setSDKNotifyHandler(SDKNotifyHandler cb) {
        // Stores a single handler, replaced by later calls. Passing null makes
        // isHaveSDKNotifyHandler return false.
        mSDKNotifyHandler = cb;
    }

    /**
     * <p>外部与AndroidCP通讯的句柄</p>
     */
    public static SDKNotifyHandler getSDKNotifyHandler() {
        return mSDKNotifyHandler;
    }

    /**
     * <p>外部与AndroidCP通讯的句柄</p>
     */
    public static boolean isHaveSDKNotifyHandler() {
        return (mSDKNotifyHandler != null);
    }

    /**
     * Runs once per process, guarded by Settings.isLoadedProperty. It needs gameActivity for
     * initDir and Settings.packageName for the per-game folder, so it must follow initActivity.
     */
    private static void loadProperty() {
        if (!Settings.isLoadedProperty) {
            initDir();

            // With external storage mounted this is <storage root>/EGLS. If it is unmounted,
            // sdRootDir is empty and the path becomes "/EGLS".
            String sysPropFileDirString = Settings.sdRootDir + File.separator + "EGLS";
            File sysPropFileDir = new File(sysPropFileDirString);
            if (sysPropFileDir != null && !sysPropFileDir.exists()) {
                sysPropFileDir.mkdirs();
            }

            String sysPropFilePathString = sysPropFileDir.getAbsolutePath() + File.separator + "egls.prop";
            Settings.sysPropFile = new File(sysPropFilePathString);
            // If createNewFile fails, the trace is printed and the exists check below skips
            // loading, so sysPropData stays empty.
            if (Settings.sysPropFile != null && !Settings.sysPropFile.exists()) {
                try {
                    Settings.sysPropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (Settings.sysPropFile.exists() && Settings.sysPropFile.isFile()) {
                FileUtil.loadPropFile(Settings.sysPropFile, Settings.sysPropData);

                try {
                    // parseBoolean gives false for a missing key. So only the value "true", in any
                    // case, for OpenGodModeForWarrior turns on LogUtil and EglsWatcher. A false
                    // value never turns them off here.
                    boolean isDebug = Boolean.parseBoolean(Settings.sysPropData.get("OpenGodModeForWarrior"));
                    if (isDebug) {
                        LogUtil.setEnable(isDebug);
                        EglsWatcher.getInstance().setEnable(isDebug);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The per-game folder sits under the system folder and is named by AppUtil.enCode of
            // the package name, so each package keeps its own player.prop.
            String gamePropFileDirString = sysPropFileDir.getAbsolutePath() + File.separator + AppUtil.enCode(Settings.packageName);
            File gamePropFileDir = new File(gamePropFileDirString);
            if (gamePropFileDir != null && !gamePropFileDir.exists()) {
                gamePropFileDir.mkdirs();
            }

            String gamePropFilePathString = gamePropFileDir.getAbsolutePath() + File.separator + "player.prop";
            Settings.gamePropFile = new File(gamePropFilePathString);
            if (Settings.gamePropFile != null && !Settings.gamePropFile.exists()) {
                try {
                    Settings.gamePropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Loads player.prop into gamePropData. A file that could not be created is skipped,
            // leaving the map empty.
            if (Settings.gamePropFile.exists() && Settings.gamePropFile.isFile()) {
                FileUtil.loadPropFile(Settings.gamePropFile, Settings.gamePropData);
            }

            Settings.isLoadedProperty = true;
        }
    }

    /**
     * <p>是否为默认版</p>
     */
    public static boolean isDefaultPublishment() {
        // Each area predicate compares the eglsPublishmentArea that was read in initApplication or
        // initActivity with one constant. Before either has run, the predicates see Settings'
        // initial value.
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_DEFAULT;
    }

    /**
     * <p>是否为国服版</p>
     */
    public static boolean isCNPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_CN;
    }

    /**
     * <p>是否为台服版</p>
     */
    public static boolean isTWPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_TW;
    }

    /**
     * <p>是否为韩服版</p>
     */
    public static boolean isKRPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_KR;
    }

    /**
     * <p>是否为日服版</p>
     */
    public static boolean isJPPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_JP;
    }

    /**
     * <p>是否为美服版</p>
     */
    public static boolean isUSPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_US;
    }

    /**
     * <p>是否为俄服版</p>
     */
    public static boolean isRUPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_RU;
    }

    /**
     * <p>是否为泰服版</p>
     */
    public static boolean isTHPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_TH;
    }

    /**
     * <p>是否为越服版</p>
     */
    public static boolean isVNPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_VN;
    }

    /**
     * <p>是否为印服版</p>
     */
    public static boolean isIDPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_ID;
    }

    /**
     * <p>是否为新服版</p>
     */
    public static boolean isSGPublishment() {
        return Settings.eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_SG;
    }

    /**
     * <p>是否为未设置付费渠道</p>
     */
    public static boolean isNonePay() {
        // Each pay predicate compares the channel read at init, which is -1 when the meta-data key
        // is absent, with one constant.
        return Settings.eglsPayChannel == Constants.TYPE_PAY_CHANNEL_NONE;
    }

    /**
     * <p>是否为EGLS付费渠道</p>
     */
    public static boolean isEglsPay() {
        return Settings.eglsPayChannel == Constants.TYPE_PAY_CHANNEL_EGLS;
    }

    /**
     * <p>是否为Google付费渠道</p>
     */
    public static boolean isGooglePay() {
        return Settings.eglsPayChannel == Constants.TYPE_PAY_CHANNEL_GOOGLEPLAY;
    }

    /**
     * <p>是否为MyCard付费渠道</p>
     */
    public static boolean isMycardPay() {
        return Settings.eglsPayChannel == Constants.TYPE_PAY_CHANNEL_MYCARD;
    }

    /**
     * <p>是否为OneStore付费渠道</p>
     */
    public static boolean isOneStorePay() {
        return Settings.eglsPayChannel == Constants.TYPE_PAY_CHANNEL_ONESTORE;
    }

    /**
     * <p>是否为Gash付费渠道</p>
     */
    public static boolean isGashPay() {
        return Settings.eglsPayChannel == Constants.TYPE_PAY_CHANNEL_GASH;
    }

    /**
     * <p>是否为Adyen付费渠道</p>
     */
    public static boolean isAdyenPay() {
        return Settings.eglsPayChannel == Constants.TYPE_PAY_CHANNEL_ADYEN;
    }

    /**
     * <p>是否为自研游戏</p>
     */
    public static boolean isSelfGame() {
        // vendorType is compared by exact, case-sensitive text: "SELF" here and "CP" below.
        return Settings.vendorType.equals("SELF");
    }

    /**
     * <p>是否为代理游戏</p>
     */
    public static boolean isCPGame() {
        return Settings.vendorType.equals("CP");
    }

    /**
     * <p>获取初始化时的请求码</p>
     */
    public static int getRequestCode() {
        // Returns the request code from the latest initActivity call, or 0 if it has not been
        // called.
        return requestCode;
    }

    private static void initLocale(Activity act) {
        Resources resources = act.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();

        // Language is lowercased and country uppercased, so the checks below compare normalized
        // text.
        Settings.language = config.locale.getLanguage().toLowerCase();
        Settings.country = config.locale.getCountry().toUpperCase();

        // Fills in a country only when the locale has none. en, ja and ko must match exactly,
        // while ru, th, vi and zh only need to appear inside the language. For example, "zh" with
        // no country gives "CN".
        if (FormatUtil.isEmpty(Settings.country)) {
            if (Settings.language.equals("en")) {
                if (FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "US";
                }
            } else if (Settings.language.equals("ja")) {
                if (FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "JP";
                }
            } else if (Settings.language.equals("ko")) {
                if (FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "KR";
                }
            } else if (Settings.language.contains("ru")) {
                if (FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "RU";
                }
            } else if (Settings.language.contains("th")) {
                if (FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "TH";
                }
            } else if (Settings.language.contains("vi")) {
                if (FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "VN";
                }
            } else if (Settings.language.contains("zh")) {
                if (FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "CN";
                }
            }
        }

        // Joins language and country with an underscore, for example "en" and "US" give "en_US". A
        // language with no rule and no country, such as "fr", gives "fr_".
        Settings.locale = Settings.language + "_" + Settings.country;

        LogUtil.debug("EglsBase -> initLocale():language = " + Settings.language);
        LogUtil.debug("EglsBase -> initLocale():country = " + Settings.country);
        LogUtil.debug("EglsBase -> initLocale():locale = " + Settings.locale);
    }

    private static void initDir() {
        File tempFileDir;

        // sdRootDir is the external storage root only when storage is mounted. Otherwise it is
        // empty, and the paths built from it start at "/".
        String sdCardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            tempFileDir = Environment.getExternalStorageDirectory();
            Settings.sdRootDir = tempFileDir.getAbsolutePath();
        } else {
            Settings.sdRootDir = "";
        }

        // Each app-specific directory is recorded only when the platform returns one. A null
        // leaves the earlier Settings value in place.
        tempFileDir = gameActivity.getApplicationContext().getExternalFilesDir(null);
        if (tempFileDir != null) {
            Settings.externalFileDir = tempFileDir.getAbsolutePath();
        }
        // When no external files dir is known, one is built from the root. With storage unmounted
        // this gives "/Android/data/<package>/files".
        if (FormatUtil.isEmpty(Settings.externalFileDir)) {
            Settings.externalFileDir = Settings.sdRootDir + File.separator + "Android" + File.separator + "data" + File.separator + Settings.packageName + File.separator + "files";
        }
        tempFileDir = gameActivity.getApplicationContext().getExternalCacheDir();
        if (tempFileDir != null) {
            Settings.externalCacheDir = tempFileDir.getAbsolutePath();
        }
        tempFileDir = gameActivity.getApplicationContext().getFilesDir();
        if (tempFileDir != null) {
            Settings.internalFileDir = tempFileDir.getAbsolutePath();
        }
        tempFileDir = gameActivity.getApplicationContext().getCacheDir();
        if (tempFileDir != null) {
            Settings.internalCacheDir = tempFileDir.getAbsolutePath();
        }

        LogUtil.debug("EglsBase -> initDir():sdRootDir = " + Settings.sdRootDir);
        LogUtil.debug("EglsBase -> initDir():externalFileDir = " + Settings.externalFileDir);
        LogUtil.debug("EglsBase -> initDir():externalCacheDir = " + Settings.externalCacheDir);
        LogUtil.debug("EglsBase -> initDir():internalFileDir = " + Settings.internalFileDir);
        LogUtil.debug("EglsBase -> initDir():internalCacheDir = " + Settings.internalCacheDir);
    }

    /**
     * The areas are checked in order CN, TW, KR, JP, US, SG. Any other area, including the default
     * one, gives an empty currency. For example, the TW area gives "TWD".
     */
    private static String getCurrency() {
        return isCNPublishment() ? "CNY" :
                isTWPublishment() ? "TWD" :
                        isKRPublishment() ? "KRW" :
                                isJPPublishment() ? "JPY" :
                                        isUSPublishment() ? "USD" :
                                                isSGPublishment() ? "SGD" : "";
    }
}
