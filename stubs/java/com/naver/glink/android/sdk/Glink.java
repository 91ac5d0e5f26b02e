// Stand-in for the Naver Cafe (Glink) SDK: opening the cafe prints it; writing an article posts it
// and tells the listener (on the main looper).
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Glink {
    private static int cafeId;
    private static OnPostedArticleListener listener;

    public static void init(Activity activity, String clientId, String clientSecret, int id) {
        cafeId = id;
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener l) {
        listener = l;
    }

    public static void syncGameUserId(Activity activity, String gameUserId) {
        System.out.println("[Glink] game user " + gameUserId);
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
    }

    public static void setUseScreenshot(Activity activity, boolean use) {
    }

    public static void startHome(Activity activity) {
        System.out.println("[Glink] cafe " + cafeId + " home");
    }

    /**
     * No write screen opens; the article counts as posted at once, with zero images.
     */
    public static void startWrite(Activity activity) {
        post(0);
    }

    public static void startImageWrite(Activity activity, String uri) {
        // Any non-empty uri counts as one image, and the file is never read.
        post(uri == null || uri.length() == 0 ? 0 : 1);
    }

    private static void post(final int images) {
        System.out.println("[Glink] article posted to cafe " + cafeId + " with " + images + " image(s)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onPostedArticle(0, images, 0);
                }
            }
        });
    }

    public interface OnPostedArticleListener {
        void onPostedArticle(int menuId, int imageCount, int videoCount);
    }
}
