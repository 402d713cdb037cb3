package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * Off-screen TextView that a contact's initial is drawn with: no font padding, so the letter sits
 * in the middle of its circle.
 */
public class ContactTextView extends TextView {

    public ContactTextView(Context context) {
        super(context);
        setIncludeFontPadding(false);
    }
}
