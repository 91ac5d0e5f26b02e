// Stand-in for the Facebook Android SDK's FacebookSdk (initialisation).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        System.out.println("[FacebookSdk] initialized for " + context.getPackageName());
    }
}
