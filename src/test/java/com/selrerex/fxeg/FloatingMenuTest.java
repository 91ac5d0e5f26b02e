/*
 * Signs in as a guest and checks the floating menu icon in the activity's root: it is present
 * after sign-in and is removed and added again by Unity 1005. A drag docks the menu at the right
 * edge at half alpha. A tap shows the guide once, and the guide's user-center entry opens the bind
 * screen for a guest. The count helper counts only direct children of the root, so each check
 * counts icons and guides added straight to it.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.norlavex.platform.account.EglsChannelBindActivity;
import com.norlavex.platform.views.EglsFloateMenuGuideView;
import com.norlavex.platform.views.EglsFloateMenuIcon;
import com.norlavex.support.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The floating icon after sign-in, Unity 1005, drag to an edge, the guide, the user center. */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {

    @Test
    public void iconShowsHidesSnapsToTheEdgeAndOpensTheBindScreenForAGuest() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow")
                .line("{\"action\":1001}").line("tap btn_checkrules_agree").line("tap ib_signin_guest");
        ViewGroup root = ViewUtil.getRoot(s.top());
        assertEquals(1, count(root, EglsFloateMenuIcon.class));
        s.line("{\"action\":1005,\"isEnable\":false}");
        assertEquals(0, count(root, EglsFloateMenuIcon.class));
        s.line("{\"action\":1005,\"isEnable\":true}");
        assertEquals(1, count(root, EglsFloateMenuIcon.class));

        // The image's parent is the menu view that moves and fades, so the position and alpha
        // checks read the parent.
        View icon = s.view("iv_floatemenu_icon_img");
        View menu = (View) icon.getParent();
        float y = menu.getY();
        // The touch line drags the icon by 220 and 150 before release, hence the later check of
        // the y offset within one pixel.
        s.line("touch iv_floatemenu_icon_img 220 150");
        // released right of the middle: docked half off the right edge, at half alpha, lower by the drag
        assertTrue(menu.getX() + menu.getWidth() / 2f > root.getWidth() / 2f);
        assertTrue(menu.getX() > root.getWidth() - menu.getWidth());
        assertEquals(0.5f, menu.getAlpha(), 0f);
        assertEquals(y + 150, menu.getY(), 1f);

        // A plain touch restores full alpha and opens the guide.
        s.line("touch iv_floatemenu_icon_img");
        assertEquals(1f, menu.getAlpha(), 0f);
        assertEquals(1, count(root, EglsFloateMenuGuideView.class));
        // Further touches must not add a second guide.
        s.line("touch iv_floatemenu_icon_img").line("touch iv_floatemenu_icon_img");
        assertEquals(1, count(root, EglsFloateMenuGuideView.class));

        s.line("tap ib_floatemenu_guide_usercenter");
        // For a guest, the user-center entry leads to the bind activity.
        assertTrue(s.top() instanceof EglsChannelBindActivity);
    }

    private static int count(ViewGroup root, Class<?> type) {
        int n = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            n += type.isInstance(root.getChildAt(i)) ? 1 : 0;
        }
        return n;
    }
}
