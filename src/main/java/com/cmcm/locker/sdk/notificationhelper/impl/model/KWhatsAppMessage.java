package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * message for WhatsApp. Its "N new messages" summary is the app's own notice, shown as one
 * updated row.
 */
public final class KWhatsAppMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KWhatsAppMessage() {
        super(1004);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> messages) {
        if (getContent().contains("new messages")) {
            setIsAppNotificationMessage();
        }
    }
}
