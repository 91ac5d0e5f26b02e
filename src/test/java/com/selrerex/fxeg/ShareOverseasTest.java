package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.norlavex.platform.components.EglsPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Sharing outside CN (Facebook, LINE, Naver); another type does nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShareOverseasTest {

    @Test
    public void sharesToFacebookLineAndNaver() throws Exception {
        // Only package info is installed, with no activities, so intents aimed at these apps
        // resolve to no game class and SessionPlayer logs them as outside the game.
        for (String app : new String[]{"com.facebook.katana", "jp.naver.line.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        List<String> calls = s.recordSdkCalls();
        // Types 4, 5 and 6 each give one onHandleShare with status 0; type 7 adds no call, as the
        // expected list of three shows.
        for (int type = 4; type <= 7; type++) {
            EglsPlatform.eglsShare(s.top(), type, "Dragon", "Come and play", "", "https://fxeg.example/play", false);
            // '{}' lets settle finish this share's activities and callbacks before the next type.
            s.line("{}");
        }
        assertEquals("[onHandleShare [0, 4, ], onHandleShare [0, 5, ], onHandleShare [0, 6, ]]", calls.toString());
        assertTrue(s.log.toString(), s.log.toString().contains("line://msg/"));
        s.server.stop();
    }
}
