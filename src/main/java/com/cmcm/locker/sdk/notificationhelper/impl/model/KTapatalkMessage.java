/*
 * Adds nothing but the code 1015, passed to KNotificationMessageHavingAppNotificationsClassBase's
 * constructor.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Tapatalk.
 */
public final class KTapatalkMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KTapatalkMessage() {
        super(1015);
    }
}
