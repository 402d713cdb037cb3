package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * message for My Diet Coach: its reminders are the app's own, shown as one updated row.
 */
public final class KMyDietCoachMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KMyDietCoachMessage() {
        super(1047);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> messages) {
        setIsAppNotificationMessage();
    }
}
