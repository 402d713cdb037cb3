/*
 * Notification message of type 1024 that, when the notification shows exactly three content-view
 * texts, takes its content from the third, and otherwise keeps the existing content.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * wrapper of message for avocado
 */
public final class KAvocadoMessage extends KNotificationMessageClassBase {

    public KAvocadoMessage() {
        super(1024);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        List<String> notificationContentViewTexts = getNotificationContentViewTexts();
        if (notificationContentViewTexts.size() == 3) {
            setContent(notificationContentViewTexts.get(2));
        }
    }
}
