/*
 * Runs two MyCard purchases in one guest session: one cancelled, reported as 1006 state 2 with the
 * order UNPAID, and one that ends PAID after PayActivity.userPays is set. It then stops the server
 * and writes a paid order into the mycard table with its auth in extra_1. checkUnFinishedPurchase
 * then tries to notify a server that is gone. A proxy SDKNotifyHandler counts onHandleAgain calls
 * over 3 s, and at most two are allowed, so a failing notify must be retried after a delay.
 */
package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.norlavex.payment.mycard.MyCardHelper;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.db.EglsDBManager;
import com.norlavex.support.interfaces.SDKNotifyHandler;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import tw.com.mycard.paymentsdk.PayActivity;

/** A purchase through MyCard (TW): the MyCard page's cancel is reported as an error (2), then paid (the notify finds the order by the trade). */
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
        // Stopping the server here makes the later notify of the stored order fail.
        s.server.stop();

        // offline: a stored paid order whose notify fails is sent again after a wait, not at once over and over
        ContentValues row = new ContentValues();
        for (String column : new String[]{"app_id", "cp_order_id", "channel_order_id", "purchase_signature", "purchase_token",
                "purhase_time", "purchase_data", "extra_2", "extra_3", "extra_4", "extra_5"}) {
            // These columns are left empty; only the order id, cost, product and extra_1 set below
            // matter.
            row.put(column, "");
        }
        row.put("egls_order_id", "EG7");
        row.put("purchase_cost", "6");
        row.put("purchase_product", "gem_60");
        // extra_1 carries the auth value of the stored order, here auth-7 for EG7.
        row.put("extra_1", "auth-7");
        EglsDBManager db = new EglsDBManager(RuntimeEnvironment.getApplication(), "egls_payment.db", "mycard");
        db.tableReplace(null, row);
        db.closeDB();
        final AtomicInteger failedSends = new AtomicInteger();
        // The proxy returns null for every notify method and counts only onHandleAgain, the call
        // for a failed send.
        EglsBase.setSDKNotifyHandler((SDKNotifyHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKNotifyHandler.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onHandleAgain")) {
                            failedSends.incrementAndGet();
                        }
                        return null;
                    }
                }));
        MyCardHelper.getInstance().checkUnFinishedPurchase();
        // A real 3 s sleep, because the resends are timed and not posted to the looper; more than
        // two in that time fails the assertion.
        Thread.sleep(3000);
        assertTrue(failedSends.get() + " failed sends in 3 s", failedSends.get() <= 2);
    }
}
