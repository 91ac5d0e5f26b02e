/*
 * Receives push events. A new token is stored in FirebaseHelper. A message that carries a
 * notification payload becomes a local notification, built from manifest meta-data and app
 * resources: a default icon, an accent color and, from Android 8 on, an optional channel id. Data
 * payloads are only logged.
 */
package com.norlavex.support.google.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.ResUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMesgService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {

        LogUtil.debug("FirebaseMesgService -> onNewToken():token = " + token);

        FirebaseHelper.getInstance().setToken(token);
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        LogUtil.debug("FirebaseMesgService -> onMessageReceived():from = " + remoteMessage.getFrom());

        // A message with only a data payload is logged here and produces no notification.
        if (remoteMessage.getData().size() > 0)
            LogUtil.debug("FirebaseMesgService -> onMessageReceived():data = " + remoteMessage.getData());

        if (remoteMessage.getNotification() != null) {

            String title = remoteMessage.getNotification().getTitle();
            String text = remoteMessage.getNotification().getBody();

            LogUtil.debug("FirebaseMesgService -> onMessageReceived():title = " + title);
            LogUtil.debug("FirebaseMesgService -> onMessageReceived():text = " + text);

            sendNotification(title, text);
        }
    }

    private void sendRegistrationToServer(String token) {

    }

    private void sendNotification(String title, String text) {

        // An icon id of 0 makes the three-argument version fall back to the egls_push_icon
        // drawable.
        sendNotification(title, text, 0);
    }

    private void sendNotification(String title, String text, int notifiIconId) {

        // isForeground becomes true when the app info has no meta-data or reading it throws a
        // NullPointerException; in that case the notification is posted without a tap action.
        boolean isForeground = false;
        try {

            isForeground = (AppUtil.getAppInfo(this).metaData == null);

        } catch (NullPointerException ex) {

            isForeground = true;
        }

        // FLAG_ONE_SHOT lets this pending intent be sent only once; a tap opens the game.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, AppUtil.getLaunchIntent(this, getPackageName()), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Null or empty strings are replaced by "", so the builder always receives a non-null
        // title and text.
        if (FormatUtil.isEmpty(title)) title = "";
        if (FormatUtil.isEmpty(text)) text = "";

        if (notifiIconId <= 0) {

            notifiIconId = ResUtil.getDrawableId(this, "egls_push_icon");
        }

        int colorId = 0;

        try {

            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            colorId = appInfo.metaData == null ? 0 : appInfo.metaData.getInt("com.google.firebase.messaging.default_notification_color", 0);

        } catch (PackageManager.NameNotFoundException ex) {

            ex.printStackTrace();
        }

        // A color id of 0 means the meta-data entry is missing, so the support_egls color resource
        // is used instead.
        if (colorId == 0) {

            colorId = ResUtil.getColorId(this, "support_egls");
        }

        int colorRGB = getResources().getColor(colorId);

        // The unsigned shift keeps alpha positive. For 0xFF336699 this gives alpha 255, red 51,
        // green 102 and blue 153, which Color.argb puts back together into the same color; a
        // signed shift would give -1 for the alpha.
        int alpha = (colorRGB & 0xFF000000) >>> 24;
        int red   = (colorRGB & 0x00FF0000) >> 16;
        int green = (colorRGB & 0x0000FF00) >> 8;
        int blue  = (colorRGB & 0x000000FF);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(notifiIconId)
                .setContentTitle(title)
                .setContentText(text)
                .setColor(Color.argb(alpha, red, green, blue))
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        if (!isForeground)
            notificationBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8 on, notifications belong to channels. A channel with an empty name is
        // registered, and the notification posted to it, only when the meta-data gives a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String notificationChannelId = "";

            try {

                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                notificationChannelId = appInfo.metaData == null ? "" : appInfo.metaData.getString("com.google.firebase.messaging.default_notification_channel_id","");

            } catch (PackageManager.NameNotFoundException ex) {

                ex.printStackTrace();
            }

            if (!FormatUtil.isEmpty(notificationChannelId)) {

                NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, "", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId(notificationChannelId);
            }
        }

        // Every notification is posted with the same id, so a new message replaces one that is
        // still showing.
        int notificationId = 0;

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
