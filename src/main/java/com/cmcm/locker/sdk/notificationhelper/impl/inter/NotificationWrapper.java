/*
 * Adapts a bare Notification, with its source package and post time, to INotificationWrapper for
 * cases without a StatusBarNotification; this source has no tag or id, so those getters return
 * null and 0.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.app.Notification;

public class NotificationWrapper implements INotificationWrapper {

    private Notification mNotification;
    private String mPkg;
    private long mTime;

    public NotificationWrapper(Notification notification, String pkg, long time) {
        mNotification = notification;
        mPkg = pkg;
        mTime = time;
    }

    @Override
    public Notification getNotification() {
        return mNotification;
    }

    @Override
    public String getPackageName() {
        // A null package becomes the empty string, so callers can compare it without a null check.
        return mPkg == null ? "" : mPkg;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getId() {
        return 0;
    }

}
