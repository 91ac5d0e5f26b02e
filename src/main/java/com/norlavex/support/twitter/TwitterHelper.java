/*
 * Configures a shared helper from the app's manifest meta-data and posts text, image or link
 * content through TwitterSDK. checkState must run first: it reads the key, secret and callback URL
 * and sets the flag that every share method tests, so without both a key and a secret all shares
 * do nothing. Each share initialises the SDK on first use, turns a missing title or text into an
 * empty string, and then calls TwitterSDK.post, with any exception printed rather than thrown.
 */
package com.norlavex.support.twitter;

import android.app.Activity;
import android.text.TextUtils;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.twitter.OnTwitterPostListener;
import com.twitter.TwitterSDK;

public class TwitterHelper {

    /**
     * These result codes are only written to the debug log by checkState and are never returned.
     */
    private static final int RESULT_INIT_TWITTER_SUCCESS = 0x00;
    private static final int RESULT_INIT_TWITTER_WITHOUT_APPKEY = 0x01;
    private static final int RESULT_INIT_TWITTER_WITHOUT_SECRET = 0x02;
    private static final int RESULT_INIT_TWITTER_WITHOUT_APP = 0x03;

    private static TwitterHelper instance = null;

    /**
     * Doubles as the init marker: a non-null listener means sdkInitialize has already run.
     */
    private OnTwitterPostListener mOnTwitterPostListener = null;

    private String mTwitterAppKey = null;
    private String mTwitterAppSecret = null;
    private String mTwitterCallbackUrl = null;
    private boolean checkState = false;

    private TwitterHelper() {
    }

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized TwitterHelper getInstance() {
        if (instance == null) {
            instance = new TwitterHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode;
        mTwitterAppKey = AppUtil.getAppMeta(activity).getString("twitter_app_key", null);
        // A missing or empty key stops here without reading the secret, so the logged code shows
        // which value is absent.
        if (TextUtils.isEmpty(mTwitterAppKey)) {
            resultCode = RESULT_INIT_TWITTER_WITHOUT_APPKEY;
            LogUtil.debug("TwitterHelper -> checkState():resultCode = " + resultCode);
            checkState = false;
        } else {
            mTwitterAppSecret = AppUtil.getAppMeta(activity).getString("twitter_app_secret", null);
            if (TextUtils.isEmpty(mTwitterAppSecret)) {
                resultCode = RESULT_INIT_TWITTER_WITHOUT_SECRET;
                LogUtil.debug("TwitterHelper -> checkState():resultCode = " + resultCode);
                checkState = false;
            } else {
                // The callback URL is optional and falls back to an empty string rather than null.
                mTwitterCallbackUrl = AppUtil.getAppMeta(activity).getString("twitter_callback_url", "");
                resultCode = RESULT_INIT_TWITTER_SUCCESS;
                LogUtil.debug("TwitterHelper -> checkState():resultCode = " + resultCode);
                checkState = true;
            }
        }
    }

    public boolean isReady() {
        return checkState;
    }

    public void shareText(Activity activity, String title, String text) {
        if (isReady()) {
            try {
                initTwitter(activity, mTwitterAppKey, mTwitterAppSecret, mTwitterCallbackUrl);
                if (FormatUtil.isEmpty(title)) {
                    title = "";
                }
                if (FormatUtil.isEmpty(text)) {
                    text = "";
                }
                // Plain text posts pass null for both the image and the link.
                TwitterSDK.post(title, text, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shareImage(Activity activity, String title, String text, String imageFilePath) {
        if (isReady()) {
            try {
                initTwitter(activity, mTwitterAppKey, mTwitterAppSecret, mTwitterCallbackUrl);
                if (FormatUtil.isEmpty(title)) {
                    title = "";
                }
                if (FormatUtil.isEmpty(text)) {
                    text = "";
                }
                // Without an image path nothing is posted at all, even when text was given.
                if (!FormatUtil.isEmpty(imageFilePath)) {
                    TwitterSDK.post(title, text, imageFilePath, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shareLink(Activity activity, String title, String text, String imageFilePath, String link) {
        if (isReady()) {
            try {
                initTwitter(activity, mTwitterAppKey, mTwitterAppSecret, mTwitterCallbackUrl);
                if (FormatUtil.isEmpty(title)) {
                    title = "";
                }
                if (FormatUtil.isEmpty(text)) {
                    text = "";
                }
                // Unlike shareText, a missing image here becomes an empty string rather than null;
                // only the link decides whether anything is posted.
                if (FormatUtil.isEmpty(imageFilePath)) {
                    imageFilePath = "";
                }
                if (!FormatUtil.isEmpty(link)) {
                    TwitterSDK.post(title, text, imageFilePath, link);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initTwitter(Activity activity, String consumerKey, String consumerSecret, String callbackURL) {
        // Only the first share initialises the SDK, with that call's activity and credentials;
        // later shares reuse it even if checkState has since read new values.
        if (mOnTwitterPostListener == null) {
            mOnTwitterPostListener = new OnTwitterPostListener() {
                @Override
                public void onPost(int state, String errStr) {
                }
            };
            TwitterSDK.sdkInitialize(activity, consumerKey, consumerSecret, callbackURL, mOnTwitterPostListener);
        }
    }
}
