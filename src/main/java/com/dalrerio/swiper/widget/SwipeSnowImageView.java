package com.dalrerio.swiper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Icon view of a fan item. Icons come from shared caches that may recycle a bitmap while it is
 * still shown; such a draw is skipped instead of crashing the window.
 */
public class SwipeSnowImageView extends ImageView {

    public SwipeSnowImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "trying to use a recycled bitmap": nothing to draw
        }
    }
}
