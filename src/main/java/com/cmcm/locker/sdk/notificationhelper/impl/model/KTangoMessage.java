/*
 * Adds no rule of its own; the constructor only passes 1019 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Tango.
 */
public final class KTangoMessage extends KNotificationMessageClassBase {

    public KTangoMessage() {
        super(1019);
    }
}
