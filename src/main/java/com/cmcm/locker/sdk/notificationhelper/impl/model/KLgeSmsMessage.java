package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * SMS message of the LG messages app. The ticker reads "Name: body"; the contact's photo is the picture.
 */
public final class KLgeSmsMessage extends KNotificationMessageClassBase {

    public KLgeSmsMessage() {
        super(2);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        KSamsungSmsMessage.rebuildFromTicker(this);
    }
}
