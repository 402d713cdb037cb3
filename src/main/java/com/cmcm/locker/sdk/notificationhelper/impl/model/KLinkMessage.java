/*
 * Adds no rule of its own; the constructor only passes 1011 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Link.
 */
public final class KLinkMessage extends KNotificationMessageClassBase {

    public KLinkMessage() {
        super(1011);
    }
}
