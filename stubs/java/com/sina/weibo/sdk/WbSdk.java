// Stand-in for the Weibo SDK's WbSdk (installation with the app key).
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
        System.out.println("[WbSdk] installed for app key " + authInfo.getAppKey());
    }
}
