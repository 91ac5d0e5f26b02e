// Stand-in for the Adjust SDK's Adjust: keeps everything it is given, in order, and prints it.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    /** Everything Adjust was given, in order. */
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    private static void keep(String s) {
        tracked.add(s);
        System.out.println("[Adjust] " + s);
    }

    public static void onCreate(AdjustConfig config) {
        keep("onCreate " + config.appToken + " " + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        keep("trackEvent " + event);
    }

    public static void onResume() {
        keep("onResume");
    }

    public static void onPause() {
        keep("onPause");
    }
}
