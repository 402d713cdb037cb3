/*
 * Adds no rule of its own; the constructor only passes 1042 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Zello.
 */
public final class KZelloMessage extends KNotificationMessageClassBase {

    public KZelloMessage() {
        super(1042);
    }
}
