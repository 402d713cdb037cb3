/*
 * Adds no rule of its own; the constructor only passes 1043 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for VK.
 */
public final class KVkMessage extends KNotificationMessageClassBase {

    public KVkMessage() {
        super(1043);
    }
}
