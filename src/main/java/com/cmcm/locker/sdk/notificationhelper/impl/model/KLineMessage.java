/*
 * Adds nothing but the code 1006, passed to KNotificationMessageHavingAppNotificationsClassBase's
 * constructor.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for LINE.
 */
public final class KLineMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KLineMessage() {
        super(1006);
    }
}
