package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Chaatz.
 */
public final class KChaatzMessage extends KNotificationMessageClassBase {

    public KChaatzMessage() {
        super(1026);
    }
}
