/*
 * Adds no rule of its own; the constructor only passes 1044 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Zalo.
 */
public final class KZaloMessage extends KNotificationMessageClassBase {

    public KZaloMessage() {
        super(1044);
    }
}
