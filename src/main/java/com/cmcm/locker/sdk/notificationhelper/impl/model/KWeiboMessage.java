/*
 * Adds nothing but the code 1033, passed to KNotificationMessageHavingAppNotificationsClassBase's
 * constructor.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Weibo.
 */
public final class KWeiboMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KWeiboMessage() {
        super(1033);
    }
}
