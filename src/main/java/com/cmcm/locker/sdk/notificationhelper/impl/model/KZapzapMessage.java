package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Zapzap (Telegram fork).
 */
public final class KZapzapMessage extends KNotificationMessageClassBase {

    public KZapzapMessage() {
        super(1023);
    }
}
