// Stand-in for the Twitter posting SDK's TwitterSDK: a post is made and reported done (state 0)
// on the main looper; without initialisation it fails (state 1).
package com.twitter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TwitterSDK {
    private static OnTwitterPostListener listener;
    private static String consumerKey;

    public static void sdkInitialize(Activity activity, String key, String secret, String callbackUrl, OnTwitterPostListener l) {
        consumerKey = key;
        listener = l;
    }

    public static void post(String title, String text, String imagePath, String link) {
        final boolean ready = consumerKey != null && consumerKey.length() > 0;
        System.out.println("[Twitter] post " + title + " | " + text + " | " + imagePath + " | " + link + (ready ? "" : " (not initialised)"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onPost(ready ? 0 : 1, ready ? "" : "not initialised");
                }
            }
        });
    }
}
