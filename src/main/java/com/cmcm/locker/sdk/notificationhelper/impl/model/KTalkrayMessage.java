/*
 * Adds no rule of its own; the constructor only passes 1022 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Talkray.
 */
public final class KTalkrayMessage extends KNotificationMessageClassBase {

    public KTalkrayMessage() {
        super(1022);
    }
}
