/*
 * Wraps the Glink SDK behind a lazily created singleton. checkState reads the login client id,
 * client secret and cafe id from the app meta-data, and it marks the helper ready only when all
 * three are present. Each public action checks readiness, runs initNaver once to start the SDK and
 * register a posted-article listener, and then calls into Glink. Share calls store the caller's
 * callback and raise isBeginShare, so the shared listener reports one success for the next posted
 * article. checkState must run first, or every action does nothing.
 */
package com.norlavex.support.naver;

import android.app.Activity;
import android.net.Uri;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.naver.glink.android.sdk.Glink;

import java.io.File;

/**
 * Naver SDK
 *
 */
public class NaverHelper {

    /**
     * Values for requestNaverCafe's openType. Only OPEN_FORUM_IN_HOME opens a screen there; any
     * other value applies only the setup steps.
     */
    public static final int OPEN_FORUM_IN_HOME = 0;
    public static final int OPEN_FORUM_IN_NOTICE = 1;
    public static final int OPEN_FORUM_IN_EVENT = 2;
    public static final int OPEN_FORUM_IN_MENU = 3;
    public static final int OPEN_FORUM_IN_PROFILE = 4;

    /**
     * Outcome codes that checkState writes to the debug log. They are not returned to callers.
     */
    private static final int RESULT_INIT_NAVER_SUCCESS = 0;
    private static final int RESULT_INIT_NAVER_WITHOUT_LOGIN_CLIENT_ID = 1;
    private static final int RESULT_INIT_NAVER_WITHOUT_LOGIN_CLIENT_SECRET = 2;
    private static final int RESULT_INIT_NAVER_WITHOUT_CAFE_ID = 3;
    private static final int RESULT_INIT_NAVER_WITHOUT_APP = 4;

    private static NaverHelper instance = null;
    private NaverShareCallback mNaverShareCallback = null;

    private String mNaverLoginClientId = null;
    private String mNaverLoginClientSecret = null;
    private String mNaverCafeId = null;
    /**
     * isInitOK makes initNaver run its setup once per process. isBeginShare marks a started share,
     * so the posted-article listener reports success once and then clears it.
     */
    private boolean isInitOK = false;
    private boolean isBeginShare = false;

    /**
     * Result of the last checkState call, read by isReady. It stays false until a check succeeds.
     */
    private boolean checkState = false;

    private NaverHelper() {

    }

    public synchronized static NaverHelper getInstance() {
        if (null == instance) {
            instance = new NaverHelper();
        }
        return instance;
    }

    /**
     * Checks the three settings in order and stops at the first missing one. Later settings stay
     * unread, and any values kept from an earlier call remain in the fields.
     */
    public void checkState(Activity activity) {

        mNaverLoginClientId = AppUtil.getAppMeta(activity).getString("naver_login_client_id", null);
        if (FormatUtil.isEmpty(mNaverLoginClientId)) {
            LogUtil.debug("NaverHelper -> checkState():resultCode = "
                    + RESULT_INIT_NAVER_WITHOUT_LOGIN_CLIENT_ID);
            checkState = false;
        } else {

            mNaverLoginClientSecret = AppUtil.getAppMeta(activity).getString("naver_login_client_secret", null);
            if (FormatUtil.isEmpty(mNaverLoginClientSecret)) {
                LogUtil.debug("NaverHelper -> checkState():resultCode = "
                        + RESULT_INIT_NAVER_WITHOUT_LOGIN_CLIENT_SECRET);
                checkState = false;
            } else {

                // The cafe id may be declared in the meta-data either as a string or as an int
                mNaverCafeId = AppUtil.getAppMeta(activity).getString("naver_cafe_id", "");
                // If the string lookup comes back empty, the int form is tried. For example, an
                // int 12345 becomes "12345", while a missing key gives 0, which turns into "0".
                if (FormatUtil.isEmpty(mNaverCafeId)) {

                    mNaverCafeId = AppUtil.getAppMeta(activity).getInt("naver_cafe_id", 0) + "";
                }

                // A cafe id of "0" counts as missing, because that is what the int fallback yields
                // when no value is declared.
                if (FormatUtil.isEmpty(mNaverCafeId) || mNaverCafeId.equals("0")) {
                    LogUtil.debug("NaverHelper -> checkState():resultCode = "
                            + RESULT_INIT_NAVER_WITHOUT_CAFE_ID);
                    checkState = false;
                } else {
                    LogUtil.debug("NaverHelper -> checkState():resultCode = " + RESULT_INIT_NAVER_SUCCESS);
                    checkState = true;
                }
            }
        }
    }

    public boolean isReady() {
        return checkState;
    }

    public void requestNaverCafe(Activity activity, int openType, String gameUserId, boolean isUseVideoRecord,
            boolean isUseScreenshot) {

        // Any failure in setup or navigation, including a non-numeric cafe id, is only printed,
        // and the caller gets no signal.
        if (isReady()) {
            try {
                initNaver(activity, mNaverLoginClientId, mNaverLoginClientSecret, mNaverCafeId);
                // An empty user id skips the sync, but the video and screenshot flags are still
                // applied.
                if (!FormatUtil.isEmpty(gameUserId)) {
                    Glink.syncGameUserId(activity, gameUserId);
                }
                Glink.setUseVideoRecord(activity, isUseVideoRecord);
                Glink.setUseScreenshot(activity, isUseScreenshot);
                switch (openType) {
                case OPEN_FORUM_IN_HOME:
                    Glink.startHome(activity);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shareText(Activity activity, String title, String text, NaverShareCallback callback) {

        if (isReady()) {
            if (FormatUtil.isEmpty(title)) {
            }

            if (FormatUtil.isEmpty(text)) {
            }

            try {
                // The callback is stored before init. The listener reads this field when an
                // article is posted, so it reports to the latest caller.
                mNaverShareCallback = callback;
                initNaver(activity, mNaverLoginClientId, mNaverLoginClientSecret, mNaverCafeId);
                // This must follow initNaver, because the first init resets isBeginShare to false.
                isBeginShare = true;
                Glink.startWrite(activity);
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions, such as a cafe id that parseInt rejects, are reported as error code
                // 2 with the exception message.
                if (callback != null) {
                    callback.onError(2, e.getMessage());
                }
            }
        }
    }

    public void shareImage(Activity activity, String title, String text, String imageFilePath,
            NaverShareCallback callback) {

        if (isReady()) {
            if (FormatUtil.isEmpty(title)) {
            }

            if (FormatUtil.isEmpty(text)) {
            }

            // A missing path or file returns without calling the callback.
            if (!FormatUtil.isEmpty(imageFilePath)) {
                File file = new File(imageFilePath);
                if (file.exists() && file.isFile()) {
                    try {
                        mNaverShareCallback = callback;
                        initNaver(activity, mNaverLoginClientId, mNaverLoginClientSecret, mNaverCafeId);
                        isBeginShare = true;
                        Glink.startImageWrite(activity, Uri.fromFile(file).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, e.getMessage());
                        }
                    }
                }
            }
        }
    }

    private void initNaver(Activity activity, String naverLoginClientId, String naverLoginClientSecret,
            String naverCafeId) {

        // Runs its setup only once. If Glink.init or parseInt throws, isInitOK stays false, so the
        // next action retries the whole setup.
        if (isReady() && !isInitOK) {
            isBeginShare = false;
            Glink.init(activity, naverLoginClientId, naverLoginClientSecret, Integer.parseInt(naverCafeId));
            Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
                public void onPostedArticle(int menuId, int imageCount, int videoCount) {
                    // Only a post made while a share is pending triggers onSuccess. Clearing the
                    // flag keeps a later post from reporting again.
                    if ((null != mNaverShareCallback) && isBeginShare) {
                        isBeginShare = false;
                        mNaverShareCallback.onSuccess();
                    }
                }
            });
            isInitOK = true;
        }
    }

    public interface NaverShareCallback {
        void onSuccess();

        void onError(int code, String message);

        void onCancel();
    }
}
