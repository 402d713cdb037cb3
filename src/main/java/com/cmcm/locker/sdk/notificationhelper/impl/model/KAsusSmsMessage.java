/*
 * SMS notification message of type 2 that rebuilds title and content from ticker text of the form
 * "sender: body" and, for non-private messages, attaches a contact photo. A message counts as
 * private when sIsAndroid40 is false and the big content view has no texts; private and
 * non-private messages never count as the same message, and private ones report change type 0.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.graphics.Bitmap;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;

import java.util.List;

/**
 * wrapper of message for asus
 */
public final class KAsusSmsMessage extends KNotificationMessageClassBase {
    private boolean mIsPrivateMessage = false;

    public KAsusSmsMessage() {
        super(2);
    }

    @Override
    protected final void rebuild5x(List<KAbstractNotificationMessage> list) {
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        // sIsAndroid40 comes from the base class; when it is false, an empty big content view
        // marks the message private.
        if (!sIsAndroid40 && getNotificationBigContentViewTexts().size() == 0) {
            mIsPrivateMessage = true;
        }
        boolean ruleMatched = false;
        String contentContact = getNotificationTickerText();
        if (!StringUtils.isEmpty(contentContact)) {
            int index = contentContact.indexOf(": ");
            // Index 0 is rejected so the title is never empty. Example: "Ann: see you" gives title
            // "Ann" and content "see you"; ": hi" or "hello" leaves the rule unmatched.
            if (index != -1 && index != 0) {
                setTitle(contentContact.substring(0, index));
                setContent(contentContact.substring(index + 2));
                ruleMatched = true;
            }
        }

        setRuleMatched(ruleMatched);
        if (!mIsPrivateMessage && ruleMatched) {
            // The parsed title is the contact key for the photo lookup; a null result keeps any
            // existing bitmap.
            Bitmap photo = KSamsungSmsMessage.getContactPhoto(getTitle());
            if (photo != null) {
                setBitmap(photo);
            }
        }
    }

    @Override
    public final int getChangeType() {
        return mIsPrivateMessage ? 0 : super.getChangeType();
    }

    @Override
    public final boolean isSameMessage(IMessage message) {
        // Both sides must share the private flag, then the base checks apply: type, package for
        // type 2, and title.
        return (message instanceof KAsusSmsMessage)
                && ((mIsPrivateMessage && ((KAsusSmsMessage) message).mIsPrivateMessage && super.isSameMessage(message))
                || (!mIsPrivateMessage && !((KAsusSmsMessage) message).mIsPrivateMessage && super.isSameMessage(message)));
    }

    @Override
    protected final boolean isDuplicated(KAbstractNotificationMessage message) {
        // The first flag is true only on Android 4.0; the other two are always true.
        return super.isDuplicated(message, sIsAndroid40, true, true);
    }
}
