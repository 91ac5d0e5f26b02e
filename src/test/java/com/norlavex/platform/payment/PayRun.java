package com.norlavex.platform.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;

import com.onestore.extern.iap.InAppPurchaseService;
import com.selrerex.fxeg.SessionPlayer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** For the purchase tests: the game set up for one publishment area and pay channel, a guest signed in. */
class PayRun {
    static final String BUY = "{\"action\":1006,\"amount\":\"6\",\"productId\":\"gem_60\",\"productName\":\"60 gems\","
            + "\"orderInfo\":\"cp-1\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleLevel\":10,\"vipLevel\":1}";

    /** area: EGLS_PUBLISHMENT_AREA (1 CN, 2 TW, 3 KR, 0 others); channel: EGLS_PAY_CHANNEL. */
    static SessionPlayer guest(int area, int channel) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("EGLS_PUBLISHMENT_AREA", area);
        meta.putInt("EGLS_PAY_CHANNEL", channel);
        if (channel == 4) { // the ONE store app is installed: its purchase service binds
            ComponentName store = new ComponentName(InAppPurchaseService.PACKAGE, InAppPurchaseService.class.getName());
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
            shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(store.getClassName() + ".ACTION"));
            shadowOf(app).setComponentNameAndServiceForBindService(store, new InAppPurchaseService.Store());
        }
        return guest(new SessionPlayer().start().line("tap btn_permission_ok").line("allow"), area);
    }

    /** A guest signs in (the game started, the first run done). */
    static SessionPlayer guest(SessionPlayer s) throws Exception {
        return guest(s, 0);
    }

    private static SessionPlayer guest(SessionPlayer s, int area) throws Exception {
        return s.line("wait 2").line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}")
                .line(area == 3 ? "tap ib_checkrules_agreement_kr" : "tap btn_checkrules_agree")
                .line(area == 3 ? "tap ib_checkrules_policy_kr" : "wait 0")
                .line(area == 3 ? "tap btn_signin_guest_kr" : "tap ib_signin_guest").line("wait 2");
    }

    /** Plays on until done (store answers and notify calls come from other threads), at most 10 s. */
    static void await(SessionPlayer s, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            s.line("wait 0");
        }
    }
}
