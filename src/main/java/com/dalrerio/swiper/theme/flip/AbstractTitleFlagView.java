/*
 * Declares a TextView base whose subclasses must implement close() and setCurrentType(enabled,
 * type, needFlip); the one-argument constructor delegates to the two-argument one with null
 * attributes.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class AbstractTitleFlagView extends TextView {
    public AbstractTitleFlagView(Context context) {
        this(context, null);
    }

    public AbstractTitleFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void close();

    public abstract void setCurrentType(boolean enabled, int type, boolean needFlip);
}
