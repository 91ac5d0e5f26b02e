/*
 * Lazily creates one shared helper that holds the application context and reads the advertising id
 * through Play services when asked.
 */
package com.norlavex.platform.components;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Google 广告 ID (AAID)。getAdId 可能阻塞，须在工作线程调用。
 */
public class AdIdHelper {

    private static AdIdHelper instance = null;

    private final Context mContext;

    private AdIdHelper(Context context) {
        // The application context is kept so the process-wide instance does not hold on to the
        // activity passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized AdIdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdIdHelper(context);
        }
        return instance;
    }

    public String getAdId() throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
        return info.getId();
    }
}
