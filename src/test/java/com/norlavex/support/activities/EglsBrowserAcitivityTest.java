/*
 * Drives the in-app browser activity directly from an intent carrying a url and a step ordinal.
 * One case checks that the page loads and that back finishes with the step's finish result. The
 * other checks that on a web payment, back asks for confirmation first and reports the finish
 * through the SDK notify handler.
 */
package com.norlavex.support.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.norlavex.support.R;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKNotifyHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EglsBrowserAcitivityTest {

    /**
     * The step goes in as its ordinal under "clientAction". setup() takes the activity through
     * create, start and resume, so the WebView has already loaded the url when this returns.
     */
    private static EglsBrowserAcitivity open(String url, Action.Step step) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EglsBrowserAcitivity.class);
        intent.putExtra("url", url);
        intent.putExtra("clientAction", step.ordinal());
        return Robolectric.buildActivity(EglsBrowserAcitivity.class, intent).setup().get();
    }

    /**
     * Only the ACTION_DOWN event is sent, straight to onKeyDown, so the activity's own back
     * handling decides what happens.
     */
    private static void back(EglsBrowserAcitivity page) {
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsTheUrlAndBackFinishesWithTheStepsResult() {
        EglsBrowserAcitivity page = open("http://passport.test/rate", Action.Step.APP_RATING);
        WebView web = (WebView) page.findViewById(R.id.wv_browser);
        assertEquals("http://passport.test/rate", shadowOf(web).getLastLoadedUrl());
        back(page);
        assertTrue(page.isFinishing());
        // For APP_RATING, back finishes the page with APP_RATING_FINISH's ordinal as the result
        // code.
        assertEquals(Action.Step.APP_RATING_FINISH.ordinal(), shadowOf(page).getResultCode());
    }

    @Test
    public void backOnAWebPaymentAsksBeforeLeavingAndReportsTheFinish() {
        final List<String> finished = new ArrayList<>();
        // The handler keeps only the order id from onHandleFinish. The other callbacks do nothing
        // here.
        EglsBase.setSDKNotifyHandler(new SDKNotifyHandler() {
            public void onHandleStart() { }
            public void onHandleResume() { }
            public void onHandlePause() { }
            public void onHandleFinish(String orderId, String channel, String productId, String message) {
                finished.add(orderId);
            }
            public void onHandleAgain() { }
            public void onHandleCancel() { }
            public void onHandleError() { }
        });
        EglsBrowserAcitivity page = open("http://passport.test/mycard?order=EG1", Action.Step.MYCARD_WEB_PAY);
        back(page);
        // On MYCARD_WEB_PAY, the first back only opens a dialog. The negative button keeps the
        // page open, and a second back shows the dialog again.
        assertFalse(page.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertFalse(page.isFinishing());
        back(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(page.isFinishing());
        // The positive button finishes the page and reports exactly one finish.
        assertEquals(1, finished.size());
        // The static handler is cleared so later tests do not record into this list.
        EglsBase.setSDKNotifyHandler(null);
    }
}
