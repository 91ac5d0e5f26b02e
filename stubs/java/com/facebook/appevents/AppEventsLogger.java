// Stand-in for the Facebook Android SDK's AppEventsLogger: keeps every logged event in order and prints it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** Every event logged, as "name value params". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    /**
     * Records and prints only; the SDK instead batches events and sends them to Facebook's
     * servers.
     */
    private static void keep(String event) {
        events.add(event);
        System.out.println("[AppEventsLogger] " + event);
    }

    public static void activateApp(Context context) {
        keep("activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        keep("deactivateApp " + context.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        keep(eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        keep(eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        keep("purchase " + purchaseAmount + " " + currency + " " + parameters);
    }
}
