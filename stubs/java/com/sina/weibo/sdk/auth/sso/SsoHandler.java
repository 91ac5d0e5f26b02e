// Stand-in for the Weibo SDK's SsoHandler: sign-in always succeeds as one test user (TEST_UID)
// with a fresh token, on the main looper.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {
    public static final String TEST_UID = "5000000001";

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        System.out.println("[Weibo] sign in as " + TEST_UID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onSuccess(new Oauth2AccessToken("2.00" + UUID.randomUUID().toString().replace("-", ""), TEST_UID));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
