package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Gmail.
 */
public final class KGmailMessage extends KNotificationMessageIgnoringAndroid40ClassBase {

    public KGmailMessage() {
        super(2001);
    }
}
