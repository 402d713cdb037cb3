/*
 * Adds nothing but the code 2003, passed to KNotificationMessageIgnoringAndroid40ClassBase's
 * constructor.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for Mail.Ru mail.
 */
public final class KMailRuMessage extends KNotificationMessageIgnoringAndroid40ClassBase {

    public KMailRuMessage() {
        super(2003);
    }
}
