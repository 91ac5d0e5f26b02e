/*
 * Leaves a Google Play purchase in the google_play table of egls_payment.db and checks that
 * onEnterGame sends it again. A first purchase gives a real order id from the server. A row for
 * that order is then written with its product, cost and purchase data, and onEnterGame runs until
 * a new Unity message arrives. The test expects the server to hold the order as PAID through
 * GOOGLE, a 1006 state 0, an empty table afterwards and exactly one more SDK_ACTIVITY request.
 */
package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.norlavex.platform.components.EglsPlatform;
import com.norlavex.support.db.EglsDBManager;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Google Play purchase consumed last session but never confirmed is sent again on entering the game and finished. */
@RunWith(RobolectricTestRunner.class)
public class EnterGameRecoveryTest {

    @Test
    public void unfinishedPurchaseIsReportedAndFinished() throws Exception {
        SessionPlayer s = PayRun.guest(5, 2).line(PayRun.BUY);
        // The order id is the first comma-separated field of the server's last order.
        String order = s.server.lastOrder().split(",")[0];
        // what consume() keeps until the passport server confirms the purchase
        ContentValues row = new ContentValues();
        // Every other column gets the placeholder "x"; the order id, cost, product and purchase
        // data set below are what the resend is checked against.
        for (String column : new String[]{"app_id", "cp_order_id", "channel_order_id", "purchase_signature", "purchase_token",
                "purhase_time", "extra_1", "extra_2", "extra_3", "extra_4", "extra_5"}) {
            row.put(column, "x");
        }
        row.put("egls_order_id", order);
        row.put("purchase_cost", "6");
        row.put("purchase_product", "gem_60");
        row.put("purchase_data", "{\"productId\":\"gem_60\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}");
        EglsDBManager db = new EglsDBManager(RuntimeEnvironment.getApplication(), "egls_payment.db", "google_play");
        db.tableReplace(null, row);
        db.closeDB();
        // Counted before onEnterGame so that only the request caused by the resend is compared.
        int activityRequests = s.server.requests("SDK_ACTIVITY");

        int n = s.unity.size();
        EglsPlatform.onEnterGame();
        // The resend replies asynchronously, so the test waits until a Unity message beyond the
        // count taken above arrives.
        PayRun.await(s, () -> s.unity.size() > n);
        assertTrue(s.server.lastOrder(), s.server.lastOrder().startsWith(order + ",GOOGLE,gem_60,6,PAID"));
        assertEquals(0, s.lastUnity(1006).getInt("state"));
        db = new EglsDBManager(RuntimeEnvironment.getApplication(), "egls_payment.db", "google_play");
        // moveToFirst returns false on an empty cursor, so the row was removed once the server
        // confirmed the purchase.
        assertFalse(db.tableSelectAll().moveToFirst());
        db.closeDB();
        assertEquals(activityRequests + 1, s.server.requests("SDK_ACTIVITY"));
        s.server.stop();
    }
}
