package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for InstaMessage.
 */
public final class KInstaMessageMessage extends KNotificationMessageClassBase {

    public KInstaMessageMessage() {
        super(1034);
    }
}
