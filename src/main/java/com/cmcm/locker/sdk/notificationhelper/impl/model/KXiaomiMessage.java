package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.graphics.Bitmap;

import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;

import java.util.List;

/**
 * SMS message of the Xiaomi messages app. The ticker reads "Name: body"; the contact's photo is the picture.
 */
public final class KXiaomiMessage extends KNotificationMessageClassBase {

    public KXiaomiMessage() {
        super(2);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        boolean ruleMatched = false;
        String contentContact = getNotificationTickerText();
        if (!StringUtils.isEmpty(contentContact)) {
            int index = contentContact.indexOf(": ");
            if (index > 0) {
                setTitle(contentContact.substring(0, index));
                setContent(contentContact.substring(index + 2));
                ruleMatched = true;
            }
        }
        setRuleMatched(ruleMatched);
        Bitmap photo = KSamsungSmsMessage.getContactPhoto(getTitle());
        if (photo != null) {
            setBitmap(photo);
        }
    }
}
