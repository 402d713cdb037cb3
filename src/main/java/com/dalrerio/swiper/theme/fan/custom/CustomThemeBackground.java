/*
 * Draws the square backdrop behind the fan, sized from the measured width. Its look is fixed once
 * at construction from the current custom theme. It is either a themed bitmap drawn rotated about
 * a point near the bottom-left, or a thick stroked circle in a theme color or the default color.
 * setIsLeft mirrors the drawing for the right side. setRotated turns the bitmap with the fan's
 * scroll and asks InvalidateNotifyHelper for a redraw, and the helper's callback invalidates the
 * view.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;

public class CustomThemeBackground extends View {
    private float mDegree = 0;
    /**
     * Side length in pixels. The first measure that gives a non-zero width sets it, and later
     * measures keep it.
     */
    private float mWidth = 0;

    private boolean mIsLeft = false;

    private Paint mPaint;
    private Bitmap mBackBitmap;
    private Rect mBitmRect = new Rect();

    private InvalidateNotifyHelper mInvalidateHelper;

    private int mTextTranslateX = (int)mWidth / 28;

    public CustomThemeBackground(Context context) {
        this(context, null);
    }

    public CustomThemeBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // mWidth is still 0 here, and setRect runs again on every setIsLeft call.
        setRect();
        // The helper's callback is the only path by which setRotated causes a redraw.
        mInvalidateHelper = new InvalidateNotifyHelper(16) {
            @Override
            protected void onNeedNotify() {
                CustomThemeBackground.this.invalidate();
            }
        };
    }

    /**
     * Without a cloud config the circle uses the default color. With a config but no current
     * theme, the bitmap is null and the paint keeps its own default color. With a theme, a bitmap
     * under "fanner_area_bg" wins; otherwise that key's color is used, falling back to the
     * default.
     */
    public void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);

        // 用于显示自定义主题相关的背景图
        CustomThemeCloudConfig cloudConfig = CustomThemeCloudConfig.getInstance();
        if (cloudConfig != null)
        {
            CustomThemeCloudConfig.CustomThemeConfig curTheme = cloudConfig.getCurTheme();
            if (curTheme == null)
            {
                mBackBitmap = null;
            }
            else
            {
                Bitmap obj = curTheme.getBitmap("fanner_area_bg", 1);
                if (obj != null)
                {
                    mBackBitmap = obj;
                }
                else
                {
                    int defaultValue = getResources().getColor(R.color.color_swipe_first_circle_default);
                    int mainBlurColor = curTheme.getColor("fanner_area_bg", defaultValue);
                    mPaint.setColor( mainBlurColor );
                }
            }
        }
        else
        {
            mPaint.setColor(getResources().getColor(R.color.color_swipe_first_circle_default));
        }
    }

    // 设置展开位置
    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        setRect();
        requestLayout();
    }

    private void setRect() {
        if(mBackBitmap != null) {
            mBitmRect.set(0, 0, (int)mWidth, (int)mWidth);
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        float offset = mWidth / 1.0f - mWidth;
        if (mIsLeft) {
            super.layout(l, t, r, b);
        } else {
            super.layout((int) offset + l, t, (int) offset + r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square whose side is mWidth; the height spec is ignored, and both specs take
        // the width's mode.
        float width = MeasureSpec.getSize(widthMeasureSpec);

        if (0 == mWidth) {
            mWidth = (int) (width * 1);
        }
        int newWidth = MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec));
        int newHeight = MeasureSpec.makeMeasureSpec((int) (mWidth),
                MeasureSpec.getMode(widthMeasureSpec));
        setMeasuredDimension(newWidth, newHeight);
    }

    public void setRotated(float degree, int type) {
        if (mBackBitmap != null) {
            // degree is treated as a percentage of 90, so 50 gives 45. Positive results become
            // -(90 - d), so 30 becomes -60. A result of 0 is kept as is, and without a bitmap
            // nothing rotates.
            mDegree = ((degree / 100) * 90);
            if(mDegree != 0) {
                if(mDegree > 0 ) {
                    mDegree = - Math.abs(90 - mDegree);
                }
            }
            // Only reached when a bitmap exists, so a circle backdrop never redraws from
            // scrolling.
            mInvalidateHelper.add(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw as 1/28 of the width, because the field's initializer saw
        // mWidth as 0. For a 280 px view it is 10, so the circle's center sits 10 px in from the
        // bottom corner.
        mTextTranslateX = (int)mWidth / 28;
        // Stroke width 0.525w around radius 0.64w gives a ring from 0.3775w to 0.9025w out from
        // the center. For 280 px that is about 106 px to 253 px.
        mPaint.setStrokeWidth(mWidth * 0.525f);

        if(mBackBitmap == null) {
            if(mIsLeft) {
                canvas.drawCircle(mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.64f, mPaint);
            } else {
                canvas.drawCircle(mWidth - mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.64f, mPaint);
            }
        } else {
            if(mIsLeft) {
                // The pivot sits 16/320 of the width in from the left and bottom edges, which is
                // 16 px for a 320 px view.
                float xCenter = (mWidth * 16) / 320.0f;
                float yCenter = mWidth - xCenter;

                canvas.save();
                canvas.rotate(mDegree , xCenter, yCenter);
                if(mBackBitmap != null && !mBackBitmap.isRecycled()) {
                    canvas.drawBitmap(mBackBitmap, null,mBitmRect, mPaint);
                }
                canvas.restore();

                // Once turned, a second copy is drawn 90 degrees further on. With mDegree at -60
                // the two copies sit at -60 and 30 degrees.
                if(0.0f != mDegree) {
                    canvas.save();
                    canvas.rotate(mDegree + 90 , xCenter, yCenter);
                    if(mBackBitmap != null && !mBackBitmap.isRecycled()) {
                        canvas.drawBitmap(mBackBitmap, null,mBitmRect, mPaint);
                    }
                    canvas.restore();
                }
            } else {
                float xCenter = (mWidth * 16) / 320.0f;
                float yCenter = mWidth - xCenter;
                canvas.save();
                // Mirrors horizontally about the center, so the right side reuses the left side's
                // pivot math unchanged.
                canvas.scale(-1, 1, mWidth / 2, mWidth / 2);
                canvas.save();
                canvas.rotate(mDegree , xCenter, yCenter);
                if(mBackBitmap != null && !mBackBitmap.isRecycled()) {
                    canvas.drawBitmap(mBackBitmap, null,mBitmRect, mPaint);
                }
                canvas.restore();

                if(0.0f != mDegree) {
                    canvas.save();
                    canvas.rotate(mDegree + 90, xCenter, yCenter);
                    if(mBackBitmap != null && !mBackBitmap.isRecycled()) {
                        canvas.drawBitmap(mBackBitmap, null,mBitmRect, mPaint);
                    }
                    canvas.restore();
                }
                canvas.restore();
            }
        }
    }
}
