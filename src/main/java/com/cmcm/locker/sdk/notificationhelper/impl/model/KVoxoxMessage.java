/*
 * Adds no rule of its own; the constructor only passes 1031 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Voxox.
 */
public final class KVoxoxMessage extends KNotificationMessageClassBase {

    public KVoxoxMessage() {
        super(1031);
    }
}
