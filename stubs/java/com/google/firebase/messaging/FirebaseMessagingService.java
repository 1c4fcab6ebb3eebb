// Stand-in for Firebase Cloud Messaging (host: Play services and Google servers are not here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google Play services, which
 * delivers pushes on a device, is not here). A push is delivered as the platform does it: the
 * service is started with an intent of action {@link #ACTION_MESSAGING_EVENT} whose extras are the
 * message (see RemoteMessage); a new token comes with action {@link #ACTION_NEW_TOKEN} and the
 * extra "token". Each is handed to onMessageReceived / onNewToken on a background thread, in the
 * order they arrive; a start with any other intent delivers nothing.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        worker.execute(() -> {
            if (ACTION_MESSAGING_EVENT.equals(action)) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } else if (ACTION_NEW_TOKEN.equals(action)) {
                onNewToken(intent.getStringExtra("token"));
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
