package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * SMS message of HTC messages app. The ticker reads "Name: body"; the contact's photo is the picture.
 */
public final class KHtcSmsMessage extends KNotificationMessageClassBase {

    public KHtcSmsMessage() {
        super(2);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        KSamsungSmsMessage.rebuildFromTicker(this);
    }
}
