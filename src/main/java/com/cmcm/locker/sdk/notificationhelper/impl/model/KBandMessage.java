/*
 * Notification message of type 1029 that marks itself as an app notification when its title,
 * ignoring case, is exactly "band"; other titles change nothing.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * wrapper of message for band.
 */
public final class KBandMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KBandMessage() {
        super(1029);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        String title = getTitle();
        if (title != null && "band".equals(title.toLowerCase())) {
            setIsAppNotificationMessage();
        }
    }
}
