/*
 * Adds no rule of its own; the constructor only passes 1038 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Viber.
 */
public final class KViberMessage extends KNotificationMessageClassBase {

    public KViberMessage() {
        super(1038);
    }
}
