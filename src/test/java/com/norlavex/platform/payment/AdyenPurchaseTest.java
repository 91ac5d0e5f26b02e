package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase through Adyen (US): cancelled in the Adyen checkout (1); the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AdyenPurchaseTest {

    @Test
    public void cancelled() throws Exception {
        SessionPlayer s = PayRun.guest(5, 99).line(PayRun.BUY);
        assertEquals(1, s.lastUnity(1006).getInt("state"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().matches("EG\\d+,ADYEN,gem_60,6,UNPAID"));
        s.server.stop();
    }
}
