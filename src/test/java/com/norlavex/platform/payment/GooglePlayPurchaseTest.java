/*
 * Plays two Google Play purchases in one guest session. The first, with the billing client not
 * paying, comes back as 1006 state 1 and leaves the order UNPAID. After BillingClient.userPays is
 * set, the second purchase is awaited and checked as PAID, its order id is tracked by both
 * AppsFlyerLib and Adjust, and the bind screen is on top.
 */
package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase through Google Play: cancelled, then paid (the order is paid, tracked, the guest is offered the bind screen). */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest {

    @Test
    public void cancelledThenPaid() throws Exception {
        SessionPlayer s = PayRun.guest(5, 2).line(PayRun.BUY);
        assertEquals(1, s.lastUnity(1006).getInt("state"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().matches("EG\\d+,GOOGLE,gem_60,6,UNPAID"));

        // Set before the second purchase so that only that one is paid.
        BillingClient.userPays = true;
        int n = s.unity.size();
        s.line("wait 2").line(PayRun.BUY);
        PayRun.await(s, () -> s.unity.size() > n);
        assertEquals(0, s.lastUnity(1006).getInt("state"));
        String order = s.server.lastOrder();
        assertTrue(order, order.endsWith(",PAID"));
        // The id is the text before the first comma, for example "EG12,GOOGLE,gem_60,6,PAID" gives
        // "EG12".
        String id = order.substring(0, order.indexOf(','));
        assertTrue(AppsFlyerLib.tracked.toString(), AppsFlyerLib.tracked.toString().contains(id));
        assertTrue(Adjust.tracked.toString(), Adjust.tracked.toString().contains(id));
        assertEquals("EglsChannelBindActivity", s.top().getClass().getSimpleName());
        s.server.stop();
    }
}
