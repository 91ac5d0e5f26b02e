/*
 * Starts the SDK from H5Game in WebView mode, checks that the WebView held by PlatformHelper is
 * the first child of the content view, and checks that it loaded the portal under the
 * egls.passport.host property. It then calls EglsPlatform's JavaScript helpers and reads the last
 * loaded URL each time. This shows how a method name and its arguments are quoted into a
 * javascript: URL.
 */
package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norlavex.support.interfaces.SDKActionHandler;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** An H5 game starts the SDK in WebView mode; the portal page loads and the game calls its JavaScript. */
@RunWith(RobolectricTestRunner.class)
public class H5PortalTest {

    /** An H5 game: it starts the SDK with the WebView flag and forwards permission answers. */
    public static class H5Game extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The proxy answers every handler callback with null, because this test reads only the
            // WebView.
            SDKActionHandler handler = (SDKActionHandler) Proxy.newProxyInstance(getClassLoader(),
                    new Class<?>[]{SDKActionHandler.class}, (p, m, a) -> null);
            // The true flag selects WebView mode; the assertion below expects the SDK to place its
            // WebView as the first child of this activity's content view.
            EglsPlatform.initActivity(this, "1.0", true, handler);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Forwarded so that the "allow" answer to the permission prompt reaches the SDK.
            EglsPlatform.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Test
    public void portalLoadsAndTheGameCallsItsJavaScript() throws Exception {
        SessionPlayer s = new SessionPlayer().start(H5Game.class);
        s.line("tap btn_permission_ok").line("allow");
        WebView web = PlatformHelper.getInstance().getWebView();
        assertSame(web, ((ViewGroup) s.top().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("http://" + System.getProperty("egls.passport.host") + "/portal", shadowOf(web).getLastLoadedUrl());

        EglsPlatform.callJSMethodWithJsonStr("onLogin", "{\"name\":\"it's\"}");
        // The JSON is wrapped in single quotes, so its apostrophe is escaped: {"name":"it's"}
        // becomes onLogin('{"name":"it\'s"}').
        assertEquals("javascript:onLogin('{\"name\":\"it\\'s\"}')", shadowOf(web).getLastLoadedUrl());
        EglsPlatform.callJSMethodWithParams("onPay", new String[]{"6", "gold"});
        // Each parameter is quoted on its own and joined with commas: {"6", "gold"} becomes
        // onPay('6','gold').
        assertEquals("javascript:onPay('6','gold')", shadowOf(web).getLastLoadedUrl());
        s.server.stop();
    }
}
