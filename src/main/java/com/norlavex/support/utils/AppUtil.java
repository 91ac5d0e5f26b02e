/*
 * Static helpers that read the app's package data and manifest meta-data and screen and device
 * details, start system screens, and encode stored account text. Meta-data lookups go through
 * getAppMeta, which never returns null, so the area and server readers can accept either integer
 * or string values. The only field is the first-run flag, set by setFirstRun and read by
 * isFirstRun. getUniqueNumber and setFirstRun also persist values in the preferences through
 * FileUtil.
 */
package com.norlavex.support.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Application, screen and device facts, the first-run flag and the encoding of stored account
 * data.
 */
public class AppUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * enCode/deCode: URL-safe Base64 of the UTF-8 bytes, without padding or line breaks, so the
     * result is also usable as a file or directory name.
     */
    private static final int CODE_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    /**
     * Publishment areas by code, in the order of their numbers (0 default, 1 CN ... 10 SG).
     */
    private static final String[] AREA_CODES = {"", "CN", "TW", "KR", "JP", "US", "RU", "TH", "VN", "ID", "SG"};

    /**
     * Stays false until setFirstRun runs in this process.
     */
    private static boolean isFirstRun = false;

    /**
     * <p>应用的 meta-data, 没有时为空 Bundle (从不为 null)
     */
    public static Bundle getAppMeta(Context context) {
        Bundle meta = null;
        ApplicationInfo appInfo = getAppInfo(context);
        if (appInfo != null) {
            meta = appInfo.metaData;
        }
        return meta != null ? meta : new Bundle();
    }

    /**
     * <p>应用信息(带 meta-data)
     */
    public static ApplicationInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("AppUtil -> getAppInfo():" + e.getMessage());
            // When the package lookup fails, the context's own application info is used; its
            // metaData may be null, which getAppMeta turns into an empty Bundle.
            return context.getApplicationInfo();
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read; getVersionName returns "" in that case
        // or when versionName is null.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info != null && info.versionName != null) ? info.versionName : "";
    }

    /**
     * <p>发行区域: meta-data EGLS_PUBLISHMENT_AREA, a number (0..10) or an area code ("CN", "TW"...)
     */
    public static int getPublishmentArea(Context context) {
        Object value = getAppMeta(context).get("EGLS_PUBLISHMENT_AREA");
        // Manifest meta-data written as a number arrives as an Integer and is returned unchecked,
        // so 42 comes back as 42 although no area has that number.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value != null) {
            String area = value.toString().trim().toUpperCase();
            // The search starts at 1 so the empty default entry never matches. For example, " tw "
            // becomes "TW" and returns 2, "7" matches no code and is parsed to 7, and "" or "XX"
            // fail to parse and yield 0.
            for (int i = 1; i < AREA_CODES.length; i++) {
                if (AREA_CODES[i].equals(area)) {
                    return i;
                }
            }
            try {
                return Integer.parseInt(area);
            } catch (NumberFormatException e) {
                LogUtil.error("AppUtil -> getPublishmentArea():unknown area = " + area);
            }
        }
        return 0;
    }

    /**
     * <p>服务器类型: meta-data EGLS_SERVER_TYPE (0 when absent)
     */
    public static int getPlatformServer(Activity activity) {
        Object value = getAppMeta(activity).get("EGLS_SERVER_TYPE");
        if (value instanceof Integer) {
            return (Integer) value;
        }
        // Read the same way as the area, but without codes: " 3 " gives 3, and "abc" is logged and
        // gives 0.
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                LogUtil.error("AppUtil -> getPlatformServer():" + value);
            }
        }
        return 0;
    }

    /**
     * <p>物理屏幕宽度(含虚拟按键)
     */
    public static int getScreenWidth(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    /**
     * <p>物理屏幕高度(含虚拟按键)
     */
    public static int getScreenHeight(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    /**
     * <p>虚拟按键宽度(横屏时在侧边)
     */
    public static int getVirtualBarWidth(Activity activity) {
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        // The full display size minus the app's usable size, e.g. 2340 - 2210 = 130 pixels;
        // clamped so the result is never negative.
        return Math.max(0, getRealMetrics(activity).widthPixels - display.widthPixels);
    }

    /**
     * <p>虚拟按键高度(竖屏时在底部)
     */
    public static int getVirtualBarHeight(Activity activity) {
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        return Math.max(0, getRealMetrics(activity).heightPixels - display.heightPixels);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        String serial = Build.SERIAL;
        return serial != null ? serial : Build.UNKNOWN;
    }

    /**
     * <p>设备唯一标识: ANDROID_ID; without one, a random id made once and kept in the preferences
     */
    public static String getUniqueNumber(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Order: ANDROID_ID first, then an id saved earlier under "egls_unique_number", and a new
        // one is made only if both are empty.
        if (FormatUtil.isEmpty(id)) {
            id = FileUtil.getSPString(context, "egls_unique_number", "");
            if (FormatUtil.isEmpty(id)) {
                // A random UUID without its dashes, 32 hex characters, written back so later calls
                // return the same value while ANDROID_ID stays empty.
                id = UUID.randomUUID().toString().replace("-", "");
                FileUtil.setSPString(context, "egls_unique_number", id);
            }
        }
        return id;
    }

    /**
     * <p>记录是否第一次运行; isFirstRun() then tells it for the rest of the process
     */
    public static void setFirstRun(Activity activity) {
        // A missing key reads as "true", so a fresh install is a first run and "false" is stored
        // at once; if this is called twice in one process, isFirstRun is false after the second
        // call.
        isFirstRun = Boolean.parseBoolean(FileUtil.getSPString(activity, "isFirstRun", "true"));
        if (isFirstRun) {
            FileUtil.setSPString(activity, "isFirstRun", "false");
        }
    }

    public static boolean isFirstRun() {
        return isFirstRun;
    }

    /**
     * <p>打开应用详情设置页
     */
    public static void openAppDetailSetting(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // On a device with no settings screen for this intent, the failure only produces a log
        // entry.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("AppUtil -> openAppDetailSetting():" + e.getMessage());
        }
    }

    public static String enCode(String data) {
        // Null encodes to ""; e.g. "hi" (bytes 0x68 0x69) encodes to "aGk" because padding is
        // dropped.
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data.getBytes(UTF_8), CODE_FLAGS);
    }

    /**
     * <p>enCode 的逆运算; text that is not enCode output comes back unchanged
     */
    public static String deCode(String data) {
        if (data == null) {
            return "";
        }
        try {
            // Only input that the decoder rejects comes back as given; input that is valid Base64,
            // such as "abcd", is decoded even if it never went through enCode.
            return new String(Base64.decode(data, CODE_FLAGS), UTF_8);
        } catch (IllegalArgumentException e) {
            LogUtil.error("AppUtil -> deCode():" + e.getMessage());
            return data;
        }
    }

    /**
     * <p>本机 IPv4 地址 (first non-loopback interface address), "" when there is none
     */
    public static String getDeviceIPv4() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null, hence the check; IPv6 and loopback addresses
            // are skipped, and the first IPv4 address in enumeration order wins.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("AppUtil -> getDeviceIPv4():" + e.getMessage());
        }
        return "";
    }

    /**
     * <p>启动指定应用的 Intent
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Fallback when the package has no launch activity; it may resolve to nothing, so starting
        // it can still throw ActivityNotFoundException.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
        }
        // Added so the intent can also be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * <p>是否已 root: a su binary in one of the usual places
     */
    public static boolean isRootSystem() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        for (String path : paths) {
            // Only checks that a file named su exists in these directories; the file is not run or
            // inspected.
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>拨打电话: opens the dialer with the number filled in
     */
    public static void makePhoneCall(Activity activity, String number) {
        // ACTION_DIAL only fills in the number; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("AppUtil -> makePhoneCall():" + e.getMessage());
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("AppUtil -> getPackageInfo():" + e.getMessage());
            return null;
        }
    }

    private static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including the areas used by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
