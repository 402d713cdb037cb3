/*
 * Adds nothing but the code 1037, passed to KNotificationMessageHavingAppNotificationsClassBase's
 * constructor.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Twitter.
 */
public final class KTwitterMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KTwitterMessage() {
        super(1037);
    }
}
