// Stand-in for the QQ Connect SDK's Tencent, and for the QQ app it talks to. Sign-in always
// succeeds as one test user (TEST_OPEN_ID) with a fresh token; shares are done. Answers arrive on
// the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static final String TEST_OPEN_ID = "QQ0000000000000000000000000TEST";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /**
     * In this stub each call builds a new instance with an empty token and ignores the context,
     * unlike the QQ Connect SDK, which keeps one shared instance and hands it back again while the
     * app id stays the same.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Reads an answer handed back in an activity result ("key_response", JSON). */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
        return true;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setOpenId(null);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("openid", TEST_OPEN_ID).put("expires_in", "7776000")
                    .put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("[Tencent] sign in as " + TEST_OPEN_ID + " (" + scope + ")");
        post(new Runnable() {
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        System.out.println("[Tencent] shared " + params);
        post(new Runnable() {
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage()));
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
