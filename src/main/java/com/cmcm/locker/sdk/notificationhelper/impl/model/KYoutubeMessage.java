package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * message for YouTube: its notices are the app's own, shown as one updated row.
 */
public final class KYoutubeMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KYoutubeMessage() {
        super(1046);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> messages) {
        setIsAppNotificationMessage();
    }
}
