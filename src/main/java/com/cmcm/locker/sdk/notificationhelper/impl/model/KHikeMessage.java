package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for hike.
 */
public final class KHikeMessage extends KNotificationMessageClassBase {

    public KHikeMessage() {
        super(1016);
    }
}
