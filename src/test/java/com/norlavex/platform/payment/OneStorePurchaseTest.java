package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.onestore.extern.iap.InAppPurchaseService;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase through ONE store (KR), the ONE store app installed: cancelled, then paid (the notify finds the order by its payload). */
@RunWith(RobolectricTestRunner.class)
public class OneStorePurchaseTest {

    @Test
    public void cancelledThenPaid() throws Exception {
        SessionPlayer s = PayRun.guest(3, 4).line(PayRun.BUY);
        assertEquals(1, s.lastUnity(1006).getInt("state"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().matches("EG\\d+,ONE_STORE,gem_60,6,UNPAID"));

        InAppPurchaseService.userPays = true;
        s.line("wait 2").line(PayRun.BUY);
        PayRun.await(s, () -> s.server.lastOrder().endsWith(",PAID"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().endsWith(",ONE_STORE,gem_60,6,PAID"));
        s.server.stop();
    }
}
