// Stand-in for Firebase Cloud Messaging (host: Play services and Google servers are not here).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService): one push,
 * read from the extras of the intent that delivers it. Extras named "gcm.notification.title" and
 * "gcm.notification.body" make its notification part; "from" is the sender; every other string
 * extra not starting with "google." or "gcm." is a data entry.
 */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                    && bundle.getString(key) != null) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    /** The notification part, or null for a data-only push. */
    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
