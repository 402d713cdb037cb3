package com.dalrerio.swiper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that skips drawing when its bitmap has been recycled (icons are recycled when the
 * theme's pages are rebuilt), instead of throwing.
 */
public class SafeShowView extends ImageView {

    public SafeShowView(Context context) {
        super(context);
    }

    public SafeShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }
}
