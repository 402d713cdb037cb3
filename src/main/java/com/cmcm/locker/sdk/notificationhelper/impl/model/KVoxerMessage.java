/*
 * Adds no rule of its own; the constructor only passes 1021 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Voxer.
 */
public final class KVoxerMessage extends KNotificationMessageClassBase {

    public KVoxerMessage() {
        super(1021);
    }
}
