package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cmcm.locker.sdk.notificationhelper.impl.util.Commons;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;

import java.io.InputStream;
import java.util.List;

/**
 * SMS message of the Samsung messages app. The ticker reads "Name: body"; the contact's photo is
 * the picture.
 */
public final class KSamsungSmsMessage extends KNotificationMessageClassBase {

    public KSamsungSmsMessage() {
        super(2);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        rebuildFromTicker(this);
    }

    /**
     * The rule of the SMS apps whose ticker reads "Name: body": the name is the title, the body the
     * content, and the contact's photo the picture.
     */
    static void rebuildFromTicker(KNotificationMessageClassBase message) {
        boolean ruleMatched = false;
        String contentContact = message.getNotificationTickerText();
        if (!StringUtils.isEmpty(contentContact)) {
            int index = contentContact.indexOf(": ");
            if (index > 0) {
                message.setTitle(contentContact.substring(0, index));
                message.setContent(contentContact.substring(index + 2));
                ruleMatched = true;
            }
        }
        message.setRuleMatched(ruleMatched);
        Bitmap photo = getContactPhoto(message.getTitle());
        if (photo != null) {
            message.setBitmap(photo);
        }
    }

    /**
     * The photo of the contact with this phone number or display name; null when there is no
     * such contact, it has no photo, or contacts cannot be read.
     */
    public static Bitmap getContactPhoto(String nameOrNumber) {
        Context context = Commons.getBaseContext();
        if (context == null || StringUtils.isBlank(nameOrNumber)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            long contactId = -1;
            cursor = resolver.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(nameOrNumber)),
                    new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
            if (contactId < 0) {
                cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts._ID},
                        ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{nameOrNumber}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    contactId = cursor.getLong(0);
                }
            }
            if (contactId < 0) {
                return null;
            }
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
