package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Hangouts (chat and SMS).
 */
public final class KHangoutsMessage extends KNotificationMessageClassBase {

    public KHangoutsMessage() {
        super(1002);
    }
}
