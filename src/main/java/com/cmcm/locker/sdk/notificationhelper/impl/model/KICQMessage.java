package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for ICQ.
 */
public final class KICQMessage extends KNotificationMessageClassBase {

    public KICQMessage() {
        super(1020);
    }
}
