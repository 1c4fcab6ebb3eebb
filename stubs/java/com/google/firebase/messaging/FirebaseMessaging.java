// Stand-in for Firebase Cloud Messaging (host: Play services and Google servers are not here).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging;
 * it needs Google Play services and Google's servers, neither of which is here). getToken()
 * answers, through a real play-services Task, this app run's registration token, made once per
 * process. Pushes are delivered to the app's FirebaseMessagingService (see that class).
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = "stub-fcm-" + UUID.randomUUID();
    private boolean autoInitEnabled;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
