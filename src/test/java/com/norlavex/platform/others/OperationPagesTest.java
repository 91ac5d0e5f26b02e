/*
 * Opens three operation pages from the game activity in turn, each followed by a "{}" line: the
 * five-star review, Facebook fans and share, and LINE promotion. It checks their texts, their
 * image pagers and the activity URL that each confirm button loads into wv_browser.
 * readLinkAndFinish taps the confirm button, reads the loaded URL and goes back. The callbacks
 * record their names in finished, whose order shows which pages called back. The Facebook part
 * also checks how the image pager behaves when moving between the fans and share tabs.
 */
package com.norlavex.platform.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlavex.platform.components.EglsPlatform;
import com.norlavex.support.interfaces.OnSimpleActionCallback;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rating, Facebook fans and LINE pages show the SDK activity items; the link opens; finishing calls back. */
@RunWith(RobolectricTestRunner.class)
public class OperationPagesTest {
    /**
     * The onFinish callbacks fill this in call order; the share callback is expected never to
     * fire.
     */
    private final List<String> finished = new ArrayList<>();

    private OnSimpleActionCallback callback(final String name) {
        return new OnSimpleActionCallback() {
            @Override
            public void onFinish() {
                finished.add(name);
            }
        };
    }

    private String text(SessionPlayer s, String id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    /**
     * The URL is read before "back" because going back leaves the browser page whose WebView holds
     * it.
     */
    private String readLinkAndFinish(SessionPlayer s, String button) throws Exception {
        s.line("tap " + button);
        String url = shadowOf((WebView) s.view("wv_browser")).getLastLoadedUrl();
        s.line("back");
        return url;
    }

    @Test
    public void operationPagesShowTheItemsAndCallBackWhenTheLinkPageFinishes() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        // The base of every confirm link; the page's own item name is appended to it, for example
        // APP_RATING.
        String activity = "http://" + System.getProperty("egls.passport.host") + "/activity/";

        EglsPlatform.openFiveStarReview(s.top(), callback("rating"));
        s.line("{}");
        assertEquals("Rate the game", text(s, "tv_rate_title"));
        assertEquals("Rate the game and tell us what you think.", text(s, "tv_rate_description"));
        ViewPager rating = (ViewPager) s.view("apvp_rate_image");
        // The rating page is expected to show two images.
        assertEquals(2, rating.getAdapter().getCount());
        assertEquals(activity + "APP_RATING", readLinkAndFinish(s, "btn_rate_confirm"));
        // the closed page's images stop playing
        int shown = rating.getCurrentItem();
        s.line("wait 3");
        assertEquals(shown, rating.getCurrentItem());

        EglsPlatform.openFacebookOperation(s.top(), true, false, callback("fans"), callback("share"));
        s.line("{}");
        // the fans images play; the share images page by hand; back on fans the play starts from the first
        ViewPager images = (ViewPager) s.view("apvp_fb_image");
        // After 3 s the fans images have paged on their own from item 0 to item 1.
        s.line("wait 3");
        assertEquals(1, images.getCurrentItem());
        // On share the right arrow moves to item 1 by hand; back on fans, play restarts at item 0
        // and after 3 s is again at item 1.
        s.line("tap btn_fb_dailyshare").line("tap ib_fb_right").line("tap btn_fb_joinfans").line("wait 3");
        assertEquals(1, images.getCurrentItem());
        // back on share the chosen image shows again, with its arrows
        s.line("tap btn_fb_dailyshare");
        // Share restores its chosen item 1, and with two images that is the last one, so only the
        // left arrow shows.
        assertEquals(1, images.getCurrentItem());
        assertEquals(View.VISIBLE, s.view("ib_fb_left").getVisibility());
        assertEquals(View.GONE, s.view("ib_fb_right").getVisibility());
        s.line("tap btn_fb_joinfans");
        assertEquals(activity + "FACEBOOK_FANS", readLinkAndFinish(s, "btn_fb_confirm"));

        EglsPlatform.openLINEPromotion(s.top(), callback("line"));
        s.line("{}");
        assertEquals("Add the game on LINE", text(s, "tv_line_title"));
        assertEquals(activity + "LINE_PROMOTION", readLinkAndFinish(s, "btn_line_confirm"));

        // Only the three pages whose confirm link was opened call back, and the share callback is
        // absent; the game activity is on top again.
        assertEquals("[rating, fans, line]", finished.toString());
        assertEquals("MainActivity", s.top().getClass().getSimpleName());
        s.server.stop();
    }
}
