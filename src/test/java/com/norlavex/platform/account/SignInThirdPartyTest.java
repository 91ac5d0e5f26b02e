/*
 * Drives sign-in through a SessionPlayer script, a CR sign-in page's WebView client and
 * FacebookHelper, and checks the JSON in each 1001 reply. The first test keeps one player
 * throughout, so each step depends on the ones before it: permission, rules agreement, Google, a
 * 1004 switch to Facebook, then lightly requests that reuse the stored identities. The second test
 * calls the CR page's WebView client error hook directly with a request for something other than
 * the main frame. The third sets a Facebook token with no profile and reads the user built from
 * the token alone.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.norlavex.support.base.Settings;
import com.norlavex.support.crunchyroll.CRSignInActivity;
import com.norlavex.support.crunchyroll.CrunchyRollHelper;
import com.norlavex.support.facebook.FacebookHelper;
import com.norlavex.support.facebook.FacebookUser;
import com.selrerex.fxeg.SessionPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sign-in through the sign-in stand-ins: Google and Facebook on the screen, lightly with CR. */
@RunWith(RobolectricTestRunner.class)
public class SignInThirdPartyTest {

    @Test
    public void googleFacebookAndCrSignIn() throws Exception {
        // Each line() call plays one script step and returns the same player, so the steps chain;
        // the permission prompt is answered before any Unity request.
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        s.line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}").line("tap btn_checkrules_agree");
        s.line("tap btn_signin_google");
        // google keeps this reply so the later lightly sign-in can be compared against its uid.
        JSONObject google = s.lastUnity(1001);
        assertEquals("2", google.getString("accountType"));
        assertEquals("Test Player", google.getString("nickname"));

        // A two-second wait separates consecutive Unity requests. The 1004 request shows the
        // sign-in screen again, and the channel button is tapped before the Facebook button.
        s.line("wait 2").line("{\"action\":1004}").line("tap btn_signin_channel").line("tap ib_signin_facebook");
        assertEquals("3", s.lastUnity(1001).getString("accountType"));

        // the same Google identity signs in to the same account, without the screen
        s.line("wait 2").line("{\"action\":1001,\"loginType\":\"lightly\",\"accountType\":\"2\"}");
        // The uid must match the first Google reply and not the Facebook one in between, so
        // accountType "2" resolves to the Google identity stored earlier.
        assertEquals(google.getString("uid"), s.lastUnity(1001).getString("uid"));

        // The accountType "6" lightly request goes through a page step before its reply, which is
        // expected to carry state 0 and the CR nickname.
        s.line("wait 2").line("{\"action\":1001,\"loginType\":\"lightly\",\"accountType\":\"6\"}").line("page");
        JSONObject cr = s.lastUnity(1001);
        assertEquals(0, cr.getInt("state"));
        assertEquals("6", cr.getString("accountType"));
        assertEquals("Crunchyroll Player", cr.getString("nickname"));
        // Each test stops the server its player started.
        s.server.stop();
    }

    @Test
    public void crSignInPageStaysWhenOnlyAnImageOnItFails() {
        // Every callback records its name here in call order; the test expects none to fire.
        final List<String> calls = new ArrayList<>();
        Activity game = Robolectric.setupActivity(Activity.class);
        // The helper gets the game activity before the login request, and that request starts the
        // CR sign-in activity read back below.
        CrunchyRollHelper.getInstance().checkState(game);
        CrunchyRollHelper.getInstance().requestLogin(game, false, "passport.example", new CrunchyRollHelper.CRSignInCallback() {
            public void onSuccess(String oauthToken, String userId, String sign) {
                calls.add("success");
            }

            public void onCancel() {
                calls.add("cancel");
            }

            public void onError() {
                calls.add("error");
            }
        });
        // The page is built from the intent the login request started, so it gets whatever extras
        // the helper put in that intent.
        CRSignInActivity page = Robolectric.buildActivity(CRSignInActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView web = SessionPlayer.find(page.getWindow().getDecorView(), WebView.class);
        // a request for an image on the page (not for the page itself)
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl")
                        ? Uri.parse("https://passport.example/img/logo.png") : m.getName().equals("isForMainFrame") ? false : null);
        // A file-not-found error on a request for an image (not the main frame) must neither
        // finish the page nor reach the callback.
        WebResourceError notFound = new WebResourceError() {
            public int getErrorCode() {
                return -14; // ERROR_FILE_NOT_FOUND
            }

            public CharSequence getDescription() {
                return "not found";
            }
        };
        // It is sent twice to show that a repeated failure on the image also leaves the page open.
        shadowOf(web).getWebViewClient().onReceivedError(web, image, notFound);
        shadowOf(web).getWebViewClient().onReceivedError(web, image, notFound);
        assertFalse(page.isFinishing());
        assertEquals("[]", calls.toString());
    }

    @Test
    public void facebookUserRightAfterSignInBeforeTheProfileLoads() {
        // An app id is set before checkState, which is called here with no activity.
        Settings.facebookAppId = "100000000000001";
        FacebookHelper.getInstance().checkState(null);
        FacebookHelper.getInstance().setAccessToken(new AccessToken("EAAtoken", "100000000000777", Collections.<String>emptySet()));
        // With the current profile cleared, the access token is the only source for the user.
        Profile.setCurrentProfile(null);
        FacebookUser user = FacebookHelper.getInstance().getFacebookUser();
        assertEquals("100000000000777", user.getUid());
        // The picture URL is built from the token's user id: 100000000000777 gives the graph path
        // for that id with type=large.
        assertEquals("http://graph.facebook.com/100000000000777/picture?type=large", user.getPicUrl());
    }
}
