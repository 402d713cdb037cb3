package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Kate Mobile (VK client).
 */
public final class KKateMobileMessage extends KNotificationMessageClassBase {

    public KKateMobileMessage() {
        super(1008);
    }
}
