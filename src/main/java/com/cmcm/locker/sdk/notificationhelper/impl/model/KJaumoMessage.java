package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Jaumo.
 */
public final class KJaumoMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KJaumoMessage() {
        super(1032);
    }
}
