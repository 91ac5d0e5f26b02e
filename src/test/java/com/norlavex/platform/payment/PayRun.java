package com.norlavex.platform.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.selrerex.fxeg.SessionPlayer;

import org.robolectric.RuntimeEnvironment;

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
        return new SessionPlayer().start().line("tap btn_permission_ok").line("allow")
                .line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}")
                .line("tap btn_checkrules_agree").line("tap ib_signin_guest").line("wait 2");
    }
}
