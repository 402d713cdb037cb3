package com.dalrerio.swiper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain container of the fan body (scaled and pivoted by the fan skins).
 */
public class CmTestFrameLayout extends FrameLayout {

    public CmTestFrameLayout(Context context) {
        super(context);
    }

    public CmTestFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
