/*
 * Notification message of type 1035 that marks itself as an app notification when its content
 * contains "new messages", matched case-sensitively.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * message for agent.
 */
public final class KAgentMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KAgentMessage() {
        super(1035);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> messages) {
        if (getContent().contains("new messages")) {
            setIsAppNotificationMessage();
        }
    }
}
