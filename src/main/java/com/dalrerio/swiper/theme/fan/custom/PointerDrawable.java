/*
 * Fills a pointer-shaped path in one color. The path is built once from the width and height
 * passed to the constructor. It starts at the top middle, curves to the right edge, runs to the
 * bottom-left, curves to the left edge and closes at the start. Calls to setAlpha and
 * setColorFilter are ignored, and the drawable's bounds are never read.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;

public class PointerDrawable extends BitmapDrawable {
    private Paint mPaint;
    private Path mPath;
    private Context mContext;

    private float mWidth;
    private float mHeight;
    private int mColor;

    public PointerDrawable(Context context, float width, float height, int color) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mColor = color;
        initData();
    }

    private void initData() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        mPath = new Path();
        // Points are fractions of the size, with small insets scaled by the width. For 100 by 100,
        // A is (52, 0), C is (100, 48), D is (12.5, 100) and F is (0, 87.5).
        float Xa = mWidth / 2 + (mWidth * 2) / 100.0f;
        float Ya = 0;
        float Xb = (mWidth *7) / 8 - (mWidth * 6) / 100.0f;
        float Yb = mHeight / 8 + (mWidth * 6) / 100.0f;

        float Xc = mWidth;
        float Yc = mHeight / 2 - (mWidth * 2) / 100.0f;

        float Xd = mWidth / 8;
        float Yd = mHeight;

        float Xe = mWidth / 16 + (mWidth/ 100.0f);
        float Ye = (mHeight * 15) / 16 - (mWidth/ 100.0f);

        float Xf = 0;
        float Yf = mHeight * 7 / 8;

        mPath.moveTo(Xa, Ya);
        // Each curve's first control point equals its start point, so the curve bends only through
        // B or E.
        mPath.cubicTo(Xa, Ya, Xb, Yb, Xc, Yc);
        mPath.lineTo(Xd, Yd);
        mPath.cubicTo(Xd, Yd, Xe, Ye, Xf, Yf);
        mPath.lineTo(Xa, Ya);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
