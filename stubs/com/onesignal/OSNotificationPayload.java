// Stand-in for OneSignal's OSNotificationPayload: the payload fields the app reads.
package com.onesignal;

public class OSNotificationPayload {
    public String launchURL;
    public String smallIcon;
}
