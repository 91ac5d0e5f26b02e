/*
 * Builds FirebaseMesgService under Robolectric, hands it a token and RemoteMessages, and inspects
 * what it posts through the NotificationManager. The first test checks that the token is readable
 * from the FirebaseHelper singleton and that the notification carries the message's title and body
 * and an activity intent for the game. The second sets the default channel in the manifest
 * meta-data, then removes the meta-data entirely and checks that a notification is still shown,
 * but with no content intent.
 */
package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.norlavex.support.google.firebase.FirebaseHelper;
import com.norlavex.support.google.firebase.FirebaseMesgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Firebase hands the service a new token and a message; the message becomes a notification that opens the game. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenIsKeptAndAMessageBecomesANotificationThatOpensTheGame() {
        FirebaseMesgService service = Robolectric.buildService(FirebaseMesgService.class).create().get();
        service.onNewToken("fcm-token-2");
        // The token is read back from FirebaseHelper, not from the service, so onNewToken must
        // pass it on to that singleton.
        assertEquals("fcm-token-2", FirebaseHelper.getInstance().getToken());

        // The data map gift=1 is carried along, but only the title and body are checked.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("gift", "1"), "Gift", "Come back for a gift"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by id 0; the second test reads id 0 again after a second
        // message and finds the newer one, so a later message replaces the earlier one.
        Notification n = shadowOf(manager).getNotification(0);
        assertEquals("Gift", shadowOf(n).getContentTitle());
        assertEquals("Come back for a gift", shadowOf(n).getContentText());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The intent must name the game's own activity class by its full name.
        assertEquals("com.selrerex.fxeg.MainActivity", open.getComponent().getClassName());
    }

    @Test
    public void aMessageGoesToTheManifestsChannelAndIsShownWithoutMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The key is Firebase's standard default-channel meta-data name, and it is set before the
        // service is built.
        info.metaData.putString("com.google.firebase.messaging.default_notification_channel_id", "fxeg_news");
        FirebaseMesgService service = Robolectric.buildService(FirebaseMesgService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(), "News", "A new event"));
        assertEquals("fxeg_news", shadowOf(manager).getNotification(0).getChannelId());

        // With the meta-data gone, the message is still posted under id 0, but with no
        // contentIntent, so tapping it opens nothing.
        info.metaData = null;
        service.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(), "Gift", "Come back for a gift"));
        Notification n = shadowOf(manager).getNotification(0);
        assertEquals("Gift", shadowOf(n).getContentTitle());
        assertNull(n.contentIntent);
    }
}
