/*
 * Draws a bitmap decoded from a resource at the canvas origin, mirrored horizontally after
 * setFlip(true). The drawable owns the bitmap: detroy() recycles it and clears the reference, so
 * draw then paints nothing and the intrinsic size falls back to 100 by 100.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CurlFlipDrawable extends Drawable {
    private Bitmap mMap;
    private int mType;
    private boolean mNeedFlip = false;

    public CurlFlipDrawable(Context c, int resid, int type) {
        mMap = BitmapFactory.decodeResource(c.getResources(), resid);
        mType = type;
        invalidateSelf();
    }

    public void setFlip(boolean landscape) {
        mNeedFlip = landscape;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Canvas.drawBitmap throws on a recycled bitmap, so drawing is skipped once it is freed.
        if (mMap != null && !mMap.isRecycled()) {
            // A bitmap 200 pixels wide is scaled by -1 about x=100, so x=0 maps to 200 and the
            // image stays in place.
            if (mNeedFlip) {
                canvas.save();
                // mirror horizontally around the bitmap's center
                canvas.scale(-1, 1, mMap.getWidth() / 2, mMap.getHeight() / 2);
            }
            canvas.drawBitmap(mMap, 0, 0, null);
            // The restore uses the same check as the save above so the two calls stay paired.
            if (mNeedFlip) {
                canvas.restore();
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mMap != null ? mMap.getWidth() : 100;
    }

    @Override
    public int getIntrinsicHeight() {
        return mMap != null ? mMap.getHeight() : 100;
    }

    public void detroy() {
        if (mMap != null && !mMap.isRecycled()) {
            mMap.recycle();
        }
        mMap = null;
    }
}
