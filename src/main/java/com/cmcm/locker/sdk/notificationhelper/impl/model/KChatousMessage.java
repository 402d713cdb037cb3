package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Chatous.
 */
public final class KChatousMessage extends KNotificationMessageClassBase {

    public KChatousMessage() {
        super(1027);
    }
}
