package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * message for CM Security: its notices are the app's own, shown as one updated row.
 */
public final class KCmsMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KCmsMessage() {
        super(1001);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> messages) {
        setIsAppNotificationMessage();
    }
}
