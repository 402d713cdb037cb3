package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Freepp.
 */
public final class KFreeppMessage extends KNotificationMessageClassBase {

    public KFreeppMessage() {
        super(1028);
    }
}
