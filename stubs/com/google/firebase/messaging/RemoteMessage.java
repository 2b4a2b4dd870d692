/* Stand-in for Firebase Cloud Messaging's message: a notification part with title and body, or none. */
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /** A message whose title and body are both null has no notification part. */
    public RemoteMessage(String title, String body) {
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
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
