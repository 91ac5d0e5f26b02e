/*
 * Runs one Google Play purchase through GooglePlayHelper under Robolectric and checks how it ends.
 * A proxy records the names of SDKNotifyHandler calls. The main looper is idled so callbacks the
 * purchase posted actually run, then the payment database table is read to confirm the cached
 * order is gone.
 */
package com.norlavex.payment.google.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.db.EglsDBManager;
import com.norlavex.support.interfaces.SDKNotifyHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The store answering "user cancelled" ends the purchase as a cancel and drops its cached order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GooglePlayHelperTest {

    @Test
    public void unpaidPurchaseIsCancelledAndForgotten() {
        final List<String> notified = new ArrayList<String>();
        EglsBase.setSDKNotifyHandler((SDKNotifyHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKNotifyHandler.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only method names are kept, so the expected result is the bare
                        // "[onHandleCancel]".
                        notified.add(method.getName());
                        return null;
                    }
                }));
        // Channel, public key and server are static settings read by the helper, so they are set
        // before checkState.
        Settings.eglsPayChannel = 2;
        Settings.googlePublicKey = "public-key";
        Settings.eglsPlatformServer = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        GooglePlayHelper.getInstance().checkState(activity);

        // Product id, order id, 0 and price are passed in that order; the order id "E2001" is what
        // the helper caches while the purchase is open.
        GooglePlayHelper.getInstance().requestPurchase("gem_100", "E2001", 0, "1.99");
        // Idling runs the work queued on the main thread. Without it the store's answer may not
        // have reached the handler before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[onHandleCancel]", notified.toString());
        // Opens the same database file and table the helper caches orders in. No rows means the
        // cancelled order was removed rather than kept for a retry.
        EglsDBManager db = new EglsDBManager(activity, "egls_payment.db", "google_play");
        Cursor rows = db.tableSelectAll();
        assertEquals(0, rows.getCount());
        // The cursor is closed before the database so no open cursor is left on a closed
        // connection.
        rows.close();
        db.closeDB();
    }
}
