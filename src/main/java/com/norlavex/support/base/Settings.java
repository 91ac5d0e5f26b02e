/*
 * Holds process-wide configuration and device facts as public static fields that any code can read
 * or overwrite directly, with no methods, accessors or change notification. Every field starts at
 * an empty string, zero, false or null, except passportScheme. That field is read once from the
 * system property egls.passport.scheme when the class initializes, and falls back to https.
 * Nothing here validates or resets values, so a field keeps whatever was last written for as long
 * as the class stays loaded. Readers must tolerate the defaults if they run before anything
 * assigns real values.
 */
package com.norlavex.support.base;

import android.graphics.drawable.Drawable;

import com.norlavex.support.interfaces.BaseInitProcessListener;

import java.io.File;
import java.util.HashMap;

public class Settings {

    //////////////////////////////////////////////////////////////////////////////////////////////// EGLS变量
    public static BaseInitProcessListener onEglsBaseListener = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static Drawable appIconDrawable = null;

    /////////////////////////////////////////
    public static String passportHost = "";
    // 支付回调地址的协议; 系统属性 egls.passport.scheme=http 时连本机的账号服务器替身
    public static String passportScheme = System.getProperty("egls.passport.scheme", "https");
    /**
     * Empty until assigned; nothing here checks that these hold a usable version string or URL.
     */
    public static String clientVersion = "";
    public static String portalURL = "";

    /////////////////////////////////////////
    public static int versionCode = 0;
    public static String versionName = "";

    /**
     * These numeric codes default to 0, which callers see until a real value is written; the
     * meaning of each value is not defined in this class.
     */
    public static int eglsPublishmentArea = 0;
    public static int eglsPlatformServer = 0;
    public static int eglsPayChannel = 0;
    public static String eglsPayCurrency = "";
    public static String eglsAppId = "";
    public static String wxAppId = "";
    public static String wxSecret = "";
    public static String qqAppId = "";
    public static String wbAppKey = "";
    public static String googleClientId = "";
    public static String googlePublicKey = "";
    public static String facebookAppId = "";
    /**
     * Defaults to false, so this option stays off unless explicitly set.
     */
    public static boolean facebookUserFriendsEnable = false;
    public static String alipayAppId = "";
    public static String oneStoreAppId = "";
    public static String adFrom = "";// 广告来源
    public static String vendorType = "";// 厂商安装包类型
    public static String adid = "";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static int targetApi = 0;
    /**
     * Device metrics all default to 0 (0f for the floats), so code that divides by them before
     * they are filled gets an ArithmeticException for the int fields or NaN or Infinity for the
     * float ones.
     */
    public static int deviceApi = 0;
    public static int devicePhysicalWidth = 0;
    public static int devicePhysicalHeight = 0;
    public static int deviceDisplayWidth = 0;
    public static int deviceDisplayHeight = 0;
    public static int deviceOrientation = 0;
    public static int deviceVirtualBarSize = 0;
    public static int deviceDensityDpi = 0;
    public static float deviceScaledDensity = 0;
    public static float deviceDensity = 0;
    public static float deviceXdpi = 0;
    public static float deviceYdpi = 0;
    public static String packageName = "";
    public static String labelName = "";
    public static String locale = "";
    public static String language = "";
    public static String country = "";
    public static String deviceModel = "";
    public static String deviceVersion = "";
    public static String deviceBrand = "";
    public static String deviceSerialNumber = "";
    public static String deviceUniqueNumber = "";
    public static float deviceAvailableRAM = 0;
    public static float deviceTotalRAM = 0;
    public static float deviceAvailableROM = 0;
    public static float deviceTotalROM = 0;
    public static float deviceAvailableSD = 0;
    public static float deviceTotalSD = 0;
    public static String deviceCoreModel = "";
    public static int deviceCoreNum = 0;
    public static String deviceCPUMaxFreq = "";
    public static String deviceGPUMaxFreq = "";
    public static String deviceIPv4 = "";
    public static String sdkName = "";
    public static String sdkVersion = "";
    /**
     * Null rather than an empty array until assigned, so readers must check for null before
     * iterating.
     */
    public static String[] deviceABIS = null;
    /**
     * Starts false and nothing in this class sets it, so it turns true only when other code writes
     * it.
     */
    public static boolean isLoadedProperty = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static String sdRootDir = "";
    public static String externalFileDir = "";
    public static String externalCacheDir = "";
    public static String internalFileDir = "";
    public static String internalCacheDir = "";
    public static String soType = "";
    public static File[] externalSoFiles = null;
    public static File gamePropFile = null;
    public static File sysPropFile = null;
    /**
     * Both maps are null until assigned and are plain HashMaps, with no internal synchronization
     * if shared across threads.
     */
    public static HashMap<String, String> gamePropData = null;
    public static HashMap<String, String> sysPropData = null;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static String permissionContent = "";// 权限说明内容
}
