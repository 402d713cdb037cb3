/*
 * Maps a scanned contact card onto the extras of the system's insert-contact intent and launches
 * it through ResultHandler.launchIntent. Fields that take a single value use only the card's first
 * entry, while phones and e-mails fill up to three slots in order.
 */
package com.dalrerio.swiper.qrcode.result;

import android.content.Intent;
import android.provider.ContactsContract;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * A contact card: opens the new-contact screen filled with its name, phones, e-mails, company,
 * address and note.
 */
public final class AddressBookResultHandler extends ResultHandler {

    /**
     * The slots in order. putAll pairs the card's i-th value with the i-th key, so a card with
     * five numbers keeps only the first three.
     */
    private static final String[] PHONE_KEYS = {
            ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE
    };
    private static final String[] EMAIL_KEYS = {
            ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL
    };

    public AddressBookResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_add_contact;
    }

    @Override
    public void handleButtonPress() {
        AddressBookParsedResult card = (AddressBookParsedResult) mResult;
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        // The contacts MIME type, together with the insert action, selects the new-contact screen.
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        putFirst(intent, ContactsContract.Intents.Insert.NAME, card.getNames());
        putAll(intent, PHONE_KEYS, card.getPhoneNumbers());
        putAll(intent, EMAIL_KEYS, card.getEmails());
        // Company, title and note are put as they are, null included, while the array fields are
        // skipped when absent.
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getOrg());
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, card.getTitle());
        putFirst(intent, ContactsContract.Intents.Insert.POSTAL, card.getAddresses());
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, card.getNote());
        launchIntent(intent);
    }

    /**
     * Puts only values[0]; a null or empty array adds no extra. For example, names {"Ann Lee", "A.
     * Lee"} give NAME = "Ann Lee".
     */
    private static void putFirst(Intent intent, String key, String[] values) {
        if (values != null && values.length > 0) {
            intent.putExtra(key, values[0]);
        }
    }

    /**
     * Stops at the shorter of the two arrays: two numbers fill PHONE and SECONDARY_PHONE and leave
     * TERTIARY_PHONE unset; a null array adds nothing.
     */
    private static void putAll(Intent intent, String[] keys, String[] values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < keys.length && i < values.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
    }
}
