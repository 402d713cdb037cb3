package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for apps whose notifications need no rule (LinkedIn, Path, Bebo, Instagram, Wiper, TextMe).
 */
public final class KSimpleMessage extends KNotificationMessageClassBase {

    public KSimpleMessage() {
        super(100);
    }
}
