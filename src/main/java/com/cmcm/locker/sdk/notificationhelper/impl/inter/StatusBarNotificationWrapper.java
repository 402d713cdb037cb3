/*
 * Adapts a platform StatusBarNotification to INotificationWrapper by passing each getter through
 * to it; the API 18 target marks the calls into StatusBarNotification methods.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.annotation.TargetApi;
import android.app.Notification;
import android.service.notification.StatusBarNotification;

public class StatusBarNotificationWrapper implements INotificationWrapper {

    private StatusBarNotification mStatusBarNotification;

    public StatusBarNotificationWrapper(StatusBarNotification statusBarNotification) {
        mStatusBarNotification = statusBarNotification;
    }

    @Override
    @TargetApi(18)
    public Notification getNotification() {
        return mStatusBarNotification.getNotification();
    }

    @Override
    @TargetApi(18)
    public String getPackageName() {
        // With no wrapped notification, package and tag fall back to the empty string and the id
        // to 0, so callers get a usable value instead of an exception.
        return mStatusBarNotification != null ? mStatusBarNotification.getPackageName() : "";
    }

    @Override
    @TargetApi(18)
    public String getTag() {
        return mStatusBarNotification != null ? mStatusBarNotification.getTag() : "";
    }

    @Override
    @TargetApi(18)
    public int getId() {
        return mStatusBarNotification != null ? mStatusBarNotification.getId() : 0;
    }

}
