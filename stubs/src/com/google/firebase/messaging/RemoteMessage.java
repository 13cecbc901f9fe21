// Stand-in for Firebase (not the real library): a push message read from the extras of the
// intent that delivers it. "from" is the sender, "title" and "body" make the notification (none
// when both are missing), and every other extra is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        String title = extras.getString("title");
        String body = extras.getString("body");
        notification = title == null && body == null ? null : new Notification(title, body);
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals("title") && !key.equals("body")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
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
