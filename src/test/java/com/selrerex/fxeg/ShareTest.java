/*
 * Sets the publishment area meta-data to 1 before start and then shares with types 1 to 3. The
 * test checks one onHandleShare with status 0 per type. It also checks that the WeChat and Weibo
 * reply activities were started and then finished, one right after the other.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.norlavex.platform.components.EglsPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Sharing in a CN build (WeChat, Weibo, QQ): WeChat answers through
 * WXEntryActivity, Weibo through its share screen's result; each ends in onHandleShare.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharesToWeChatWeiboAndQQ() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set directly on the package info before start, with the same effect as
        // SessionPlayer.meta.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("EGLS_PUBLISHMENT_AREA", 1);
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        List<String> calls = s.recordSdkCalls();
        for (int type = 1; type <= 3; type++) {
            // Empty text for the fourth argument shows up as the blank third element of each
            // onHandleShare call.
            EglsPlatform.eglsShare(s.top(), type, "Dragon", "Come and play", "", "https://fxeg.example/play", false);
            s.line("{}");
        }
        assertEquals("[onHandleShare [0, 1, ], onHandleShare [0, 2, ], onHandleShare [0, 3, ]]", calls.toString());
        // The two finishes must be adjacent log entries, so nothing else finished between the
        // WeChat and Weibo replies.
        assertTrue(s.log.toString(), s.log.toString().contains("finished WXEntryActivity, finished WbShareActivity"));
        s.server.stop();
    }
}
