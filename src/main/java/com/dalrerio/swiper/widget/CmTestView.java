package com.dalrerio.swiper.widget;

import android.content.Context;
import android.view.View;

/**
 * A plain view: the 1 px probe window whose height tells full screen and the input method apart.
 */
public class CmTestView extends View {

    public CmTestView(Context context) {
        super(context);
    }
}
