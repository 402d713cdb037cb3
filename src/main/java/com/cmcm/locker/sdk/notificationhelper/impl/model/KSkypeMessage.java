package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Skype, which is published under several package names.
 */
public final class KSkypeMessage extends KNotificationMessageClassBase {

    public static final String[] PACKAGE_NAMES = {
            "com.skype.raider",
            "com.skype.rover",
            "com.skype.m2",
    };

    public KSkypeMessage() {
        super(1007);
    }
}
