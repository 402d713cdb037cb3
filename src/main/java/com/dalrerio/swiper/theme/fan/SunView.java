/*
 * Draws a square sun bitmap in the corner of its parent, at the left or right side chosen by
 * setIsLeft. onMeasure fixes the side length once from the first measured width, layout pushes the
 * bounds outward and downward by an amount derived from that length, and onDraw scales the bitmap
 * into that square, mirroring it on the right side. recycle frees the bitmap, and createGalaxy
 * decodes it again on a background thread and then posts a redraw.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;

public class SunView extends View{
    private Bitmap mSun = null;
    private Paint mPaint = null;
    private RectF mSunRectf = null;
    /**
     * Side length of the square sun in pixels. 0 means not yet measured; once set, onMeasure keeps
     * it even if later widths differ.
     */
    private float mWidth = 0;
    private boolean mIsLeft = false;
    private InvalidateNotifyHelper mInvalidateHelper;
    private ValueAnimator mSunLightValueAnimator;
    private Paint mCenter;

    public SunView(Context context){
        this(context, null);
    }

    public SunView(Context context, AttributeSet attrs){
        super(context, attrs);
        mSun = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_sun);
        this.mPaint = new Paint(1);
        // Redraws go through the helper's onNeedNotify callback rather than straight from each
        // animator frame.
        this.mInvalidateHelper = new InvalidateNotifyHelper(25) {
            protected void onNeedNotify() {
                SunView.this.invalidate();
            }
        };
        this.mSunLightValueAnimator = new ValueAnimator();
        // The animator sweeps 0 to 359 linearly over 20 seconds and restarts endlessly, since a
        // repeat count of -1 is ValueAnimator.INFINITE.
        this.mSunLightValueAnimator.setFloatValues(new float[]{0.0F, 359.0F});
        this.mSunLightValueAnimator.setDuration(20000L);
        this.mSunLightValueAnimator.setInterpolator(new LinearInterpolator());
        this.mSunLightValueAnimator.setRepeatCount(-1);
        this.mSunLightValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.mSunLightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Passes true only on a frame whose animated fraction is exactly 1.0, the end of a
                // cycle.
                SunView.this.mInvalidateHelper.add(animation.getAnimatedFraction() == 1.0F);
            }
        });
        mCenter = new Paint();
        mCenter.setAntiAlias(true);
        mCenter.setStyle(Paint.Style.STROKE);
        mCenter.setStrokeWidth(DimenUtils.dp2px(getContext(),5.0F));
        mCenter.setColor(Color.RED);
    }

    /**
     * After this, onDraw draws nothing until createGalaxy loads the bitmap again.
     */
    public void recycle() {
        if(this.mSun != null && !this.mSun.isRecycled()) {
            this.mSun.recycle();
        }

    }
    public void createGalaxy() {
        BackgroundThread.post(new Runnable() {
            public void run() {
                // Decodes only when the bitmap is missing or recycled, so repeated calls cost
                // nothing; postInvalidate is used because this runs off the UI thread.
                if(SunView.this.mSun == null || SunView.this.mSun != null && SunView.this.mSun.isRecycled()) {
                    SunView.this.mSun = BitmapFactory.decodeResource(SunView.this.getResources(), R.drawable.swipe_sun);
                    SunView.this.postInvalidate();
                }
            }
        });
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = (float)MeasureSpec.getSize(widthMeasureSpec);
        if(0.0F == this.mWidth) {
            // Example: a 1080 px width gives 95 * 1080 / 360 = 285 px.
            this.mWidth = 95.0F * width / 360.0F;
        }

        if(this.mSunRectf == null) {
            this.mSunRectf = new RectF();
        }

        if(this.mIsLeft) {
            this.mSunRectf.set(0.0F, 0.0F, this.mWidth, this.mWidth);
        } else {
            this.mSunRectf.set(0.0F, 0.0F, this.mWidth, this.mWidth);
        }

        // Both specs are rebuilt with the truncated mWidth as their size and the incoming width
        // mode, so the view is square.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)this.mWidth, MeasureSpec.getMode(widthMeasureSpec));
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)this.mWidth, MeasureSpec.getMode(widthMeasureSpec));
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only changes gravity on layout params that already exist, so calling it before the view has
     * a parent does nothing. The params must be FrameLayout.LayoutParams or the cast throws.
     */
    public void setIsLeft(boolean isLeft) {
        this.mIsLeft = isLeft;
        Object params;
        if(this.mIsLeft) {
            params = (FrameLayout.LayoutParams)this.getLayoutParams();
            if(params != null) {
                ((FrameLayout.LayoutParams)params).gravity = Gravity.LEFT | 83;
                this.requestLayout();
            }
        } else {
            params = (FrameLayout.LayoutParams)this.getLayoutParams();
            if(params != null) {
                ((FrameLayout.LayoutParams)params).gravity = Gravity.RIGHT | 85;
                this.requestLayout();
            }
        }

    }

    // Shifts the view outward and down so only part of the sun shows in the corner.
    public void layout(int l, int t, int r, int b) {
        // Example: with r - l = 285 and mWidth = 285, offset = 142.5 - 48.0 = 94.5, truncated to
        // 94. The view then moves 94 px sideways and 94 px down.
        int offset = (int)((float)(r - l) / 2.0F - this.mWidth * 0.16842106F);
        if(this.mIsLeft) {
            super.layout(l - offset, t + offset, r - offset, b + offset);
        } else {
            super.layout(l + offset, t + offset, r + offset, b + offset);
        }

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the first measure creates mSunRectf or while the bitmap is
        // recycled.
        if(mSun != null && !mSun.isRecycled() && mSunRectf != null) {
            // On the right side, the canvas is mirrored around the rectangle's centre so the same
            // bitmap faces the other way. The save and restore pair keeps the flip from reaching
            // later drawing.
            if(!this.mIsLeft) {
                canvas.save();
                canvas.scale(-1.0F, 1.0F, this.mSunRectf.centerX(), this.mSunRectf.centerY());
            }

            canvas.drawBitmap(this.mSun, null, this.mSunRectf, this.mPaint);
            if(!this.mIsLeft) {
                canvas.restore();
            }
        }
    }
}
