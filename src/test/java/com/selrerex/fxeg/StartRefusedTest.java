/*
 * Denies the storage prompt and confirms the dialog that follows. The test then checks that an
 * app-settings intent was logged as outside the game, that the game's exit was logged, and that
 * nothing is on top.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start refused: without the storage permission the app settings open and the game ends. */
@RunWith(RobolectricTestRunner.class)
public class StartRefusedTest {

    @Test
    public void refusedStorageOpensAppSettingsAndEndsTheGame() throws Exception {
        SessionPlayer s = new SessionPlayer().start();
        // positiveButton is looked up in the showing dialog before the activity.
        s.line("tap btn_permission_ok").line("deny").line("tap positiveButton");
        assertTrue(s.log.toString(), s.log.toString().contains("APPLICATION_DETAILS_SETTINGS"));
        assertTrue(s.log.toString(), s.log.toString().contains("System.exit"));
        // top returns null once the game exited, though its controllers remain on the stack.
        assertNull(s.top());
        s.server.stop();
    }
}
