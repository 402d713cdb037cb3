package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Fring.
 */
public final class KFringMessage extends KNotificationMessageClassBase {

    public KFringMessage() {
        super(1045);
    }
}
