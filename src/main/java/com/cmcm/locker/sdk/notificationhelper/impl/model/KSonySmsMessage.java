package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * SMS message of Sony, Lenovo, GO SMS and Huawei messages apps. The ticker reads "Name: body"; the contact's photo is the picture.
 */
public final class KSonySmsMessage extends KNotificationMessageClassBase {

    public KSonySmsMessage() {
        super(2);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        KSamsungSmsMessage.rebuildFromTicker(this);
    }
}
