package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * Off-screen TextView that a tool's icon glyph is drawn with: no font padding, so the glyph sits
 * in the middle of its circle.
 */
public class SwitchTextView extends TextView {

    public SwitchTextView(Context context) {
        super(context);
        setIncludeFontPadding(false);
    }
}
