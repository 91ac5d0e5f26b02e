package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase through GASH (TW): the GASH page's cancel is reported as an error (2); the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GashPurchaseTest {

    @Test
    public void cancelled() throws Exception {
        SessionPlayer s = PayRun.guest(2, 5).line(PayRun.BUY);
        assertEquals(2, s.lastUnity(1006).getInt("state"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().matches("EG\\d+,GASH,gem_60,6,UNPAID"));
        s.server.stop();
    }
}
