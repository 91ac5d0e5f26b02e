package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlavex.support.views.EglsFloateProgress;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A purchase through EGLS pay (CN) on the pay page: AliPay (its cancel is an error, 2), WeChat pay (cancelled, 1; refused by the server), a phone card. */
@RunWith(RobolectricTestRunner.class)
public class EglsPayPurchaseTest {

    @Test
    public void aliPayWeChatPayAndCard() throws Exception {
        SessionPlayer s = PayRun.guest(1, 1).line(PayRun.BUY);
        assertEquals("EglsPayActivity", s.top().getClass().getSimpleName());
        s.line("tap ib_pay_alipay");
        assertEquals(2, s.lastUnity(1006).getInt("state"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().matches("EG\\d+,ALI,gem_60,6,UNPAID"));

        s.line("wait 2").line(PayRun.BUY).line("tap ib_pay_wechat");
        assertEquals(1, s.lastUnity(1006).getInt("state"));
        assertTrue(s.server.lastOrder(), s.server.lastOrder().matches("EG\\d+,WX,gem_60,6,UNPAID"));

        // the server refuses the WeChat pay order: its message shows and the chooser is free again
        s.line("wait 2").line(PayRun.BUY.replace("\"6\"", "\"0.000\"")).line("tap ib_pay_wechat");
        assertEquals("The amount 0.000 can't be paid", ShadowToast.getTextOfLatestToast());
        assertNull(SessionPlayer.find(s.top().getWindow().getDecorView(), EglsFloateProgress.class));
        s.line("tap ib_pay_close");

        int before = s.unity.size();
        s.line("wait 2").line(PayRun.BUY.replace("\"6\"", "\"10\"")).line("tap ib_pay_mobile")
                .line("type et_pay_number 1234567890").line("type et_pay_password 9876").line("tap btn_pay_submit");
        assertTrue(s.server.lastOrder(), s.server.lastOrder().matches("EG\\d+,CARD,gem_60,10,UNPAID"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, s.unity.size());
        s.server.stop();
    }
}
