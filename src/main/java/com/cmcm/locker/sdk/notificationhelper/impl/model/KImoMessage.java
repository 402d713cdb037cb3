package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for imo.
 */
public final class KImoMessage extends KNotificationMessageClassBase {

    public KImoMessage() {
        super(1018);
    }
}
