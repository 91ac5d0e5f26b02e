/*
 * Signs a guest in with area 5 and pay channel 2, then starts a MyCard web purchase and an EC
 * purchase. For each one it checks the UNPAID order the server recorded and that the browser's url
 * carries that order's id.
 */
package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlavex.platform.components.EglsPlatform;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Web pay beside Google Play (the game passes the flag): MyCard's and EC's pay pages open in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebPayPurchaseTest {

    @Test
    public void myCardWebAndEcPagesOpenInTheBrowser() throws Exception {
        SessionPlayer s = PayRun.guest(5, 2);
        EglsPlatform.eglsPay("6", "gem_60", "60 gems", "cp-1", "TYPE_FLAG_MYCARD_WEB");
        s.line("wait 0");
        assertEquals("EglsBrowserAcitivity", s.top().getClass().getSimpleName());
        String order = s.server.lastOrder();
        // The server records an order as id, channel, product, amount and status joined by commas.
        // The id is EG followed by digits.
        assertTrue(order, order.matches("EG\\d+,MYCARD,gem_60,6,UNPAID"));
        String url = s.top().getIntent().getStringExtra("url");
        // The substring up to the first comma is the order id, which the MyCard page URL must
        // carry together with an authCode beginning with MC.
        assertTrue(url, url.contains("/paycenter/mycard/page?order=" + order.substring(0, order.indexOf(',')) + "&authCode=MC"));
        // Back on the pay page does not close it but shows a dialog.
        s.line("back");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The dialog is dismissed and the browser finished before the second purchase, so the EC
        // page opens fresh over the game.
        ShadowDialog.getLatestDialog().dismiss();
        s.top().finish();
        s.line("wait 2");
        EglsPlatform.eglsPay("6", "gem_60", "60 gems", "cp-1", "TYPE_FLAG_EC");
        s.line("wait 0");
        order = s.server.lastOrder();
        assertTrue(order, order.matches("EG\\d+,EC,gem_60,6,UNPAID"));
        url = s.top().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/paycenter/ec/page?MerchantTradeNo=" + order.substring(0, order.indexOf(','))));
        s.server.stop();
    }
}
