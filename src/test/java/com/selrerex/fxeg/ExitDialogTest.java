/*
 * Asks the platform twice for the exit dialog and clicks the positive button, then the negative
 * button, checking that the game's onHandleExit receives true and then false.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;

import com.norlavex.platform.components.EglsPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The game asks for the exit dialog; each button answers the game. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void exitDialogAnswersEachButton() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        // Recording starts after the permission steps, so only the exit answers are compared.
        List<String> calls = s.recordSdkCalls();
        EglsPlatform.eglsExit();
        s.line("tap positiveButton");
        EglsPlatform.eglsExit();
        s.line("tap negativeButton");
        assertEquals("[onHandleExit [true], onHandleExit [false]]", calls.toString());
        // The session's server is stopped at the end, because this test does not sign in or use it
        // further.
        s.server.stop();
    }
}
