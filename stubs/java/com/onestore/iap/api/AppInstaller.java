// Stand-in for the ONE store SDK's AppInstaller: the ONE store app is not on this device, so it
// only says so.
package com.onestore.iap.api;

import android.app.Activity;

public class AppInstaller {
    public static void updateOrInstall(Activity activity) {
        System.out.println("[ONE store] the ONE store app is not installed");
    }
}
