package com.norlavex.support.line;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norlavex.support.R;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import java.io.File;
import java.net.URLEncoder;

/**
 * LINE Chat
 */

public class LINEHelper {

    private static final int RESULT_INIT_LINE_SUCCESS = 0;

    private static final int RESULT_INIT_LINE_WITHOUT_APPID = 1;

    private static final int RESULT_INIT_LINE_WITHOUT_SECRET = 2;

    private static final int RESULT_INIT_LINE_WITHOUT_APP = 3;

    private static LINEHelper instance = null;

    private LINEHelper() {

    }

    private LINEShareCallback mLINEShareCallback = null;

    private boolean checkState = false;

    public static synchronized LINEHelper getInstance() {
        if (instance == null) {
            instance = new LINEHelper();
        }
        return instance;
    }

    /**
     * The activity is not used; readiness is set unconditionally, and the logged result code is
     * always the success constant 0.
     */
    public void checkState(Activity activity) {
        LogUtil.debug("LINEHelper -> checkState():resultCode = " + RESULT_INIT_LINE_SUCCESS);
        checkState = true;
    }

    public boolean isReady() {
        return checkState;
    }

    public void shareText(Activity activity, String content, LINEShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(content)) {
            return;
        }

        try {
            if (checkInstallation(activity)) {
                // Each share replaces the stored callback, so only the most recent one is kept.
                mLINEShareCallback = callback;

                // Text is URL-encoded as UTF-8 before it goes into the URI, so "hi there" becomes
                // "hi+there".
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + URLEncoder.encode(content, "utf-8")));
                activity.startActivity(intent);

                if (mLINEShareCallback != null) {
                    mLINEShareCallback.onSuccess();
                }
            } else {
                LogUtil.toast(activity, activity.getString(R.string.egls_share_ln_uninstalled));
            }
        } catch (Exception e) {
            // A failed launch or encoding error is printed and swallowed, and onSuccess is skipped
            // because it comes after startActivity.
            e.printStackTrace();
        }
    }

    public void shareImage(Activity activity, String imageFilePath, LINEShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(imageFilePath)) {
            return;
        }

        File imageFile = new File(imageFilePath);
        // A path that is missing or names a directory ends the call with no toast and no callback.
        if (!imageFile.exists() || !imageFile.isFile()) {
            return;
        }

        try {
            if (checkInstallation(activity)) {
                mLINEShareCallback = callback;

                // Unlike the text and link paths, the file path is appended to the URI without
                // encoding.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/image/" + imageFilePath));
                activity.startActivity(intent);

                if (mLINEShareCallback != null) {
                    mLINEShareCallback.onSuccess();
                }
            } else {
                LogUtil.toast(activity, activity.getString(R.string.egls_share_ln_uninstalled));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareLink(Activity activity, String url, LINEShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(url)) {
            return;
        }

        try {
            if (checkInstallation(activity)) {
                mLINEShareCallback = callback;

                // Links go through the same text URI as shareText, so LINE receives the URL as
                // plain message text.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + URLEncoder.encode(url, "utf-8")));
                activity.startActivity(intent);

                if (mLINEShareCallback != null) {
                    mLINEShareCallback.onSuccess();
                }
            } else {
                LogUtil.toast(activity, activity.getString(R.string.egls_share_ln_uninstalled));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkInstallation(Activity activity) {
        boolean installed;

        try {
            // Installation is detected by asking PackageManager for the LINE package;
            // NameNotFoundException means it is absent.
            final PackageInfo info = activity.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
            installed = info != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public interface LINEShareCallback {

        /**
         * Only onSuccess is invoked by this class; onCancel and onError belong to the contract for
         * implementers but are never called here.
         */
        void onSuccess();

        void onCancel();

        void onError(int errorCode, String message);

    }

}
