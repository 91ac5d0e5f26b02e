/*
 * Drives a GASH purchase end to end under Robolectric and records what the SDK reports back. pay()
 * starts the purchase from a plain game activity and builds SdkActivity from the exact Intent the
 * helper started. It hands that page's result code and Intent back to GashHelper.onActivityResult,
 * as Android would. Every SDKNotifyHandler call is captured through a dynamic proxy, so the test
 * compares whole call sequences as strings.
 */
package com.norlavex.payment.gash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gashpoint.gpclientsdk.SdkActivity;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKNotifyHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GASH's answer: only status S with code 0000 finishes the order; a cancelled page is an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GashHelperTest {

    /**
     * Runs one full purchase and returns the notify calls it caused, each written as the method
     * name followed by its argument list, for example "[onHandleFinish[E3001, 30, gold_30, ]]".
     */
    private String pay(boolean userPays) {
        final List<String> notified = new ArrayList<String>();
        // A proxy answers every SDKNotifyHandler method, so whichever one the helper calls is
        // recorded without implementing the interface. A fresh list per run keeps earlier runs out
        // of the result.
        EglsBase.setSDKNotifyHandler((SDKNotifyHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKNotifyHandler.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Methods called with no arguments give a null args array, so only the
                        // name is recorded, which is why the unpaid case reads "[onHandleError]".
                        notified.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        return null;
                    }
                }));
        // The pay channel is a static shared setting, so each run sets it before checkState and
        // requestPurchase are called.
        Settings.eglsPayChannel = 5;
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        GashHelper.getInstance().checkState(game);
        GashHelper.getInstance().requestPurchase(game, "E3001", "tok", "30", "gold_30");

        // The helper started the GASH page for a result; its Intent and requestCode are reused so
        // the answer returns under the code the helper expects.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // userPays is a static switch that must be set before the page is created. The finally
        // block puts it back to false so a failing run cannot leave it on for later tests.
        SdkActivity.userPays = userPays;
        try {
            SdkActivity page = Robolectric.buildActivity(SdkActivity.class, started.intent).create().get();
            Intent data = shadowOf(page).getResultIntent();
            GashHelper.getInstance().onActivityResult(started.requestCode, shadowOf(page).getResultCode(), data);
        } finally {
            SdkActivity.userPays = false;
        }
        return notified.toString();
    }

    @Test
    public void onlyAPaidAnswerFinishesTheOrder() {
        // Both runs share one helper instance: an unpaid answer must report only an error, then a
        // paid one finishes with order id, amount, product id and an empty last argument.
        assertEquals("[onHandleError]", pay(false));
        assertEquals("[onHandleFinish[E3001, 30, gold_30, ]]", pay(true));
    }
}
