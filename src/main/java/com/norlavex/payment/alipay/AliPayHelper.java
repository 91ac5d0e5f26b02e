/*
 * Runs Alipay payments through a lazily created singleton gated by a readiness flag. checkState
 * replaces a short alias held in Settings.alipayAppId with the full app id, writing it back into
 * Settings. It then marks the helper ready when the resulting id is non-empty. requestPurchase
 * calls the SDK's blocking payV2 on a new thread and hands the parsed result status to the
 * caller's callback from that thread. checkInstallation reports whether the wallet app is
 * installed.
 */
package com.norlavex.payment.alipay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.PayTask;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import java.util.Map;

/**
 * AliPayHelper 辅助类
 */
public class AliPayHelper {

    /**
     * Full app ids that checkState writes into Settings in place of the matching alias.
     */
    private static final String APP_ID_BJEGLS = "ALIPAY_APP_ID_BJEGLS_PLACEHOLDER";
    private static final String APP_ID_XJEGLS = "ALIPAY_APP_ID_XJEGLS_PLACEHOLDER";
    private static final String APP_ID_BJZJQK = "ALIPAY_APP_ID_BJZJQK_PLACEHOLDER";

    /**
     * Codes for log lines; when the helper is not ready, requestPurchase sends the app-id code to
     * the callback as the string "1".
     */
    private static final int RESULT_INIT_ALIPAY_SUCCESS = 0;
    private static final int RESULT_INIT_ALIPAY_WITHOUT_ABLE = 2;

    private static AliPayHelper instance = null;

    private boolean checkState = false;

    private static final int RESULT_INIT_ALIPAY_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_ALIPAY_WITHOUT_APP = 3;
    private static final int RESULT_INIT_ALIPAY_WITHOUT_NOTIFY_URL = 4;

    public interface OnAliPayResultCallback {

        void onPayResult(String resultStatus);
    }

    private AliPayHelper() {
    }

    public static synchronized AliPayHelper getInstance() {
        if (instance == null) {
            instance = new AliPayHelper();
        }
        return instance;
    }

    public void checkState(Activity mActivity) {
        // Aliases match exactly and case-sensitively; any other value, including an id already
        // replaced, is kept. Settings.alipayAppId must be non-null here, or equals throws.
        if (Settings.alipayAppId.equals("BJEGLS")) {
            Settings.alipayAppId = APP_ID_BJEGLS;
        } else if (Settings.alipayAppId.equals("XJEGLS")) {
            Settings.alipayAppId = APP_ID_XJEGLS;
        } else if (Settings.alipayAppId.equals("BJZJQK")) {
            Settings.alipayAppId = APP_ID_BJZJQK;
        }
        if (FormatUtil.isEmpty(Settings.alipayAppId)) {
            checkState = false;
            LogUtil.debug("AliPayHelper -> checkState():resultCode = " + RESULT_INIT_ALIPAY_WITHOUT_APPID);
        } else {
            checkState = true;
            LogUtil.debug("AliPayHelper -> checkState():resultCode = " + RESULT_INIT_ALIPAY_SUCCESS);
        }
    }

    public boolean isReady() {
        return checkState;
    }

    public void requestPurchase(final Activity mActivity, final String orderInfo, final OnAliPayResultCallback callback) {
        if (isReady()) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    // payV2 blocks until the payment ends, which is why it runs on its own thread
                    // rather than the caller's.
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    AliPayResult aliPayResult = new AliPayResult(result);
                    String resultStatus = aliPayResult.getResultStatus();
                    if (callback != null) {
                        // The callback runs on the worker thread, so any UI work in it must be
                        // posted back to the main thread.
                        callback.onPayResult(resultStatus);
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            if (callback != null) {
                // When not ready, the failure arrives synchronously on the caller's thread as the
                // status "1", in the same form as SDK statuses.
                callback.onPayResult(String.valueOf(RESULT_INIT_ALIPAY_WITHOUT_APPID));
            }
        }
    }

    /**
     * Returns false without checking when not ready; otherwise true only when the package manager
     * finds the wallet package.
     */
    public boolean checkInstallation(Activity mActivity) {
        boolean isInstalled = false;
        if (isReady()) {
            try {
                PackageInfo info = mActivity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
                if (info != null) {
                    isInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                isInstalled = false;
            }
        }
        return isInstalled;
    }
}
