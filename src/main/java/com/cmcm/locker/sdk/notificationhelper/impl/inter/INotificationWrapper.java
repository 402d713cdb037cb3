package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.app.Notification;

/**
 * Common view of a posted notification, whether it came from the listener or from an
 * accessibility event.
 */
public interface INotificationWrapper {

    Notification getNotification();

    String getPackageName();

    String getTag();

    int getId();
}
