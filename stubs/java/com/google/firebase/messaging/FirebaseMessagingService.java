// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose hooks
// print what they get (the app overrides them).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
        System.out.println("[FCM] new token " + token);
    }

    public void onMessageReceived(RemoteMessage message) {
        System.out.println("[FCM] message from " + message.getFrom() + " " + message.getData());
    }
}
