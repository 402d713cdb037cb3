/*
 * Adds no rule of its own; the constructor only passes 1036 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for SayHi.
 */
public final class KSayhiMessage extends KNotificationMessageClassBase {

    public KSayhiMessage() {
        super(1036);
    }
}
