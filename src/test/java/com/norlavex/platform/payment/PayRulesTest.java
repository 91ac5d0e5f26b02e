/*
 * Checks purchase rules on two paths. A scripted session feeds malformed buy requests and expects
 * the tip toast with no order made. Direct calls on the native helper, against a local passport
 * server, read getPayResult after each channel's pay call and check the shape that channel's
 * caller parses.
 */
package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norlavex.platform.components.EglsPlatformNativeHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FormatUtil;
import com.selrerex.fxeg.MainActivity;
import com.selrerex.fxeg.SessionPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import stubs.passport.PassportServer;

/** Purchase rules: the input eglsPay checks, and what getPayResult holds for each channel's caller to parse. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void badInputShowsTheTipAndMakesNoOrder() throws Exception {
        // A buy request sent before any sign-in must leave the main screen on top, so the guest
        // sign-in comes only after this check.
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow").line(PayRun.BUY);
        assertTrue("no account: nothing happens", s.top() instanceof MainActivity);
        s = PayRun.guest(s);
        String tip = s.top().getString(com.norlavex.platform.R.string.egls_agp_sys_tip_45);
        // The bad cases are three spellings of a zero amount, an empty product id, an empty
        // product name, and a pay channel of 0.
        String[] bad = {"\"amount\":\"0\"", "\"amount\":\"0.0\"", "\"amount\":\"0.00\"", "\"productId\":\"\"", "\"productName\":\"\"", "no channel"};
        for (String b : bad) {
            // The channel is cleared only for the last entry, so the field cases run with a
            // channel still set. It is not restored afterwards, so "no channel" has to stay last
            // in the array.
            if (b.equals("no channel")) {
                Settings.eglsPayChannel = 0;
            }
            ShadowToast.reset();
            // Each replace swaps in the bad value only when the value names that field, and
            // otherwise puts the field back unchanged. For "\"productId\":\"\"" the request keeps
            // amount 6 and product name "60 gems" but sends an empty productId. For "no channel"
            // the request goes out unchanged.
            s.line(PayRun.BUY.replace("\"amount\":\"6\"", b.startsWith("\"amount") ? b : "\"amount\":\"6\"")
                    .replace("\"productId\":\"gem_60\"", b.startsWith("\"productId") ? b : "\"productId\":\"gem_60\"")
                    .replace("\"productName\":\"60 gems\"", b.startsWith("\"productName") ? b : "\"productName\":\"60 gems\""));
            // Every bad case must show the same tip string, egls_agp_sys_tip_45.
            assertEquals(b, tip, ShadowToast.getTextOfLatestToast());
            assertTrue(b, s.top() instanceof MainActivity);
            // A null lastOrder means the server never received an order request for this case.
            assertNull(b, s.server.lastOrder());
            s.line("wait 2");
        }
        s.server.stop();
    }

    @Test
    public void payResultsHoldWhatEachChannelParses() throws Exception {
        // Points the helper at the local server through both the system property and
        // setPassportHost. It also gives EglsBase a bare game activity and signs a guest in before
        // any pay call is made.
        PassportServer server = new PassportServer();
        String host = server.start();
        System.setProperty("egls.passport.host", host);
        EglsBase.gameActivity = Robolectric.buildActivity(Activity.class).get();
        EglsPlatformNativeHelper.init();
        EglsPlatformNativeHelper.setPassportHost(host);
        EglsPlatformNativeHelper.requestEglsGuestLogin("rules-device");

        // The WeChat result is a JSON object. optString with an empty default makes a missing key
        // fail the same way an empty value does.
        EglsPlatformNativeHelper.wxPay("gem_60", "6", "cp-1");
        JSONObject wx = new JSONObject(EglsPlatformNativeHelper.getPayResult());
        for (String key : new String[]{"partnerid", "prepayid", "noncestr", "timestamp", "sign"}) {
            assertTrue(key, !wx.optString(key, "").isEmpty());
        }
        // The Google and ONE store results are bare order ids. Google also leaves the passport
        // request action at GOOGLE.
        EglsPlatformNativeHelper.googlePay("gem_60", "6", "cp-1");
        assertTrue(FormatUtil.isEGLSOrderId(EglsPlatformNativeHelper.getPayResult()));
        assertEquals(Action.Request.GOOGLE.ordinal(), EglsPlatformNativeHelper.getPassportRequestAction());
        EglsPlatformNativeHelper.oneStorePay("gem_60", "6", "cp-1");
        assertTrue(FormatUtil.isEGLSOrderId(EglsPlatformNativeHelper.getPayResult()));
        EglsPlatformNativeHelper.gashPay("gem_60", "6", "cp-1", "TWD", "127.0.0.1");
        // split takes a regex, so the pipe is escaped. The Gash result must be an order id
        // followed by at least one more part.
        String[] gash = EglsPlatformNativeHelper.getPayResult().split("\\|");
        assertTrue(gash.length > 1 && FormatUtil.isEGLSOrderId(gash[0]));
        EglsPlatformNativeHelper.adyenPay("gem_60", "6", "cp-1", "US", "en_US", "data", "scheme");
        String[] adyen = EglsPlatformNativeHelper.getPayResult().split("\\|");
        // The Adyen result is the id, then a URL-encoded JSON whose "id" field must equal that
        // first part.
        assertEquals(adyen[0], new JSONObject(URLDecoder.decode(adyen[1], "UTF-8")).getString("id"));
        EglsPlatformNativeHelper.ecPay("gem_60", "6", "cp-1");
        JSONObject ec = new JSONObject(EglsPlatformNativeHelper.getPayResult());
        // The EC result nests JSON: its "order" field is itself a JSON string that holds
        // MerchantTradeNo.
        assertTrue(FormatUtil.isEGLSOrderId(new JSONObject(ec.getString("order")).getString("MerchantTradeNo")));
        EglsPlatformNativeHelper.myCardPay("gem_60", "6", "cp-1", "60 gems", "2", "false");
        // The MyCard result is a page URL on the same local host whose order parameter starts with
        // EG.
        assertTrue(EglsPlatformNativeHelper.getPayResult().startsWith("http://" + host + "/paycenter/mycard/page?order=EG"));
        EglsPlatformNativeHelper.cardPay("gem_60", "10", "cp-1", "m", "123", "456");
        // A rejected card gives a FAIL response, and the server's message names the card number.
        assertEquals(Action.Response.FAIL.ordinal(), EglsPlatformNativeHelper.getPassportResponse());
        assertEquals("The card 123 was not accepted", EglsPlatformNativeHelper.getPassportMessage());
        server.stop();
    }
}
