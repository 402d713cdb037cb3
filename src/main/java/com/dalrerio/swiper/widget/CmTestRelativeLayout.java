package com.dalrerio.swiper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A plain, transparent touch area: the edge windows the swipe starts from.
 */
public class CmTestRelativeLayout extends RelativeLayout {

    public CmTestRelativeLayout(Context context) {
        super(context);
    }

    public CmTestRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
