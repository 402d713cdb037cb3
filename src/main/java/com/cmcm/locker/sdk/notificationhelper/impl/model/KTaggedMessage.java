/*
 * Adds nothing but the code 1040, passed to KNotificationMessageHavingAppNotificationsClassBase's
 * constructor.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Tagged.
 */
public final class KTaggedMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KTaggedMessage() {
        super(1040);
    }
}
