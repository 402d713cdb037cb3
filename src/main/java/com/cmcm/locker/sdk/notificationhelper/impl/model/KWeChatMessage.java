/*
 * Adds nothing but the code 1003, passed to KNotificationMessageHavingAppNotificationsClassBase's
 * constructor.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for WeChat.
 */
public final class KWeChatMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KWeChatMessage() {
        super(1003);
    }
}
