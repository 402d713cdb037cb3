/*
 * Adds no rule of its own; the constructor only passes 1013 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Telegram.
 */
public final class KTelegramMessage extends KNotificationMessageClassBase {

    public KTelegramMessage() {
        super(1013);
    }
}
