/*
 * Stand-in for the notification library's NotificationUtils (com.ijinshan.notificationlib, not
 * available): asks the app's running notification listener, through its cancel broadcast, to
 * cancel a notification in the status bar.
 */
package com.ijinshan.notificationlib.notificationhelper;

import android.content.Context;
import android.content.Intent;

public final class NotificationUtils {

    public static void cancelNotificationForce(Context context, int id, String tag, String pkg) {
        Intent intent = new Intent("com.alterel.service.NotificationListener");
        intent.putExtra("id", id);
        intent.putExtra("pkg", pkg);
        intent.putExtra("tag", tag);
        context.sendBroadcast(intent);
    }
}
