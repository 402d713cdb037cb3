/*
 * Adds no rule of its own; the constructor only passes 1025 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for TicToc.
 */
public final class KTictocMessage extends KNotificationMessageClassBase {

    public KTictocMessage() {
        super(1025);
    }
}
