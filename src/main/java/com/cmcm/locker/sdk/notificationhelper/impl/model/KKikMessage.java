/*
 * Adds no rule of its own; the constructor only passes 1009 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Kik.
 */
public final class KKikMessage extends KNotificationMessageClassBase {

    public KKikMessage() {
        super(1009);
    }
}
