package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.mycard.paymentsdk.PayActivity;

/** J8 through MyCard (TW): the MyCard page's cancel is reported as an error (2), then paid (the notify finds the order by the trade). */
@RunWith(RobolectricTestRunner.class)
public class MyCardPurchaseTest {

    @Test
    public void cancelledThenPaid() throws Exception {
        SessionPlayer s = PayRun.guest(2, 3).line(PayRun.BUY);
        assertEquals(2, s.lastUnity(1006).getInt("state"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().matches("EG\\d+,MYCARD,gem_60,6,UNPAID"));

        PayActivity.userPays = true;
        int n = s.unity.size();
        s.line("wait 2").line(PayRun.BUY);
        PayRun.await(s, () -> s.unity.size() > n);
        assertEquals(0, s.lastUnity(1006).getInt("state"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().endsWith(",MYCARD,gem_60,6,PAID"));
        s.server.stop();
    }
}
