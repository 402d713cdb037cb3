package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for any app without a parser of its own: title and content as the notification shows them.
 */
public final class KDefaultMessage extends KNotificationMessageClassBase {

    public KDefaultMessage() {
        super(0);
    }
}
