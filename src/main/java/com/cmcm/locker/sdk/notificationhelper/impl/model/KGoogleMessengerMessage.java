package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Google Messenger (SMS).
 */
public final class KGoogleMessengerMessage extends KNotificationMessageClassBase {

    public KGoogleMessengerMessage() {
        super(1012);
    }
}
