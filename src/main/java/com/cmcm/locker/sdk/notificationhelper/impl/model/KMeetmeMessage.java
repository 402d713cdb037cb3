/*
 * Adds nothing but the code 1039, passed to KNotificationMessageHavingAppNotificationsClassBase's
 * constructor.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for MeetMe.
 */
public final class KMeetmeMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public KMeetmeMessage() {
        super(1039);
    }
}
