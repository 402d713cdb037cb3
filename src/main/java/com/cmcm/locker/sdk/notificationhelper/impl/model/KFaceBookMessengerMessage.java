package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Facebook Messenger.
 */
public final class KFaceBookMessengerMessage extends KNotificationMessageClassBase {

    public KFaceBookMessengerMessage() {
        super(1005);
    }
}
