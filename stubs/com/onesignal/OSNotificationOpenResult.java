// Stand-in for OneSignal's OSNotificationOpenResult: the notification a user opened.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
