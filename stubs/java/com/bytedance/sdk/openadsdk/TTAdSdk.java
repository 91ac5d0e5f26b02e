// Stand-in for the Pangle (TT/CSJ) ad SDK's TTAdSdk (initialisation and the ad manager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) {
        System.out.println("[TTAd] init " + config.appId + " " + config.appName);
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
