/*
 * Chooses which payment helpers to prepare, and which to pass lifecycle calls to, from the
 * publishing region that EglsBase reports. initActivity must run before any helper is used,
 * because its checkState calls set the readiness flags the purchase methods test. Regions are
 * tested in the order CN, TW, KR, and every other case falls to Google Play plus Adyen. onResume
 * and onDestroy act only for KR, where OneStore receives them.
 */
package com.norlavex.payment.components;

import android.app.Activity;

import com.norlavex.payment.adyen.AdyenHelper;
import com.norlavex.payment.alipay.AliPayHelper;
import com.norlavex.payment.gash.GashHelper;
import com.norlavex.payment.google.play.GooglePlayHelper;
import com.norlavex.payment.mycard.MyCardHelper;
import com.norlavex.payment.onestore.OneStoreHelperV5;
import com.norlavex.payment.wechat.WeChatPayHelper;
import com.norlavex.support.components.EglsBase;

public class EglsPaymentHelper {

    private static EglsPaymentHelper instance = null;
    /**
     * Replaced on every initActivity call.
     */
    private Activity mActivity = null;
    
    public static synchronized EglsPaymentHelper getInstance() {
        if (instance == null) {
            instance = new EglsPaymentHelper();
        }
        return instance;
    }

    /**
     * Calling again with another Activity reruns checkState for the region's helpers against the
     * current configuration.
     */
    public void initActivity(Activity activity) {
        mActivity = activity;

        if (EglsBase.isCNPublishment()) {
            AliPayHelper.getInstance().checkState(activity);
            WeChatPayHelper.getInstance().checkState(activity);
        } else if (EglsBase.isTWPublishment()) {
            GooglePlayHelper.getInstance().checkState(activity);
            MyCardHelper.getInstance().checkState(activity);
            GashHelper.getInstance().checkState(activity);
        } else if (EglsBase.isKRPublishment()) {
            GooglePlayHelper.getInstance().checkState(activity);
            OneStoreHelperV5.getInstance().checkState(activity);
        } else {
            GooglePlayHelper.getInstance().checkState(activity);
            AdyenHelper.getInstance().checkState(activity);
        }
    }

    public void onResume() {
        if (EglsBase.isCNPublishment()) {

        } else if (EglsBase.isTWPublishment()) {

        } else if (EglsBase.isKRPublishment()) {
            OneStoreHelperV5.getInstance().onResume();
        } else {

        }
    }

    public void onDestroy() {
        if (EglsBase.isCNPublishment()) {

        } else if (EglsBase.isTWPublishment()) {

        } else if (EglsBase.isKRPublishment()) {
            OneStoreHelperV5.getInstance().onDestory();
        } else {

        }
    }

    private EglsPaymentHelper() {
    }
}
