/*
 * Adds no rule of its own; the constructor only passes 1041 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Meowchat.
 */
public final class KMeowchatMessage extends KNotificationMessageClassBase {

    public KMeowchatMessage() {
        super(1041);
    }
}
