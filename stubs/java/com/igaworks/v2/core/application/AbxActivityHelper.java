// Stand-in for the AdBrix Remastered (IGAW) SDK's AbxActivityHelper (initialisation); it keeps and
// prints what it gets (see AbxCommon.tracked).
package com.igaworks.v2.core.application;

import android.app.Application;

import com.igaworks.v2.abxExtensionApi.AbxCommon;

public class AbxActivityHelper {
    public static void initializeSdk(Application application, String appKey, String secretKey) {
        AbxCommon.keep("initializeSdk " + appKey);
    }
}
