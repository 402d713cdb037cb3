/*
 * Draws an on/off switch whose thumb position comes from mOffset, a float from 0 to 1 that
 * slideToChecked animates over 200 ms. Each animation frame stores the new value and invalidates,
 * and onDraw reads mOffset to place the thumb and to pick the track colour. The checked flag
 * changes at once, while the look follows the animation.
 */
package com.dalrerio.swipe.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track and a thumb. A tap goes to the click listener only; the owner
 * decides the new state and calls slideToChecked, which slides the thumb across.
 */
public class CommonSwitchButton extends View {

    private static final int COLOR_ON = 0xFF2E9E4F;
    private static final int COLOR_OFF = 0xFF8A8A8A;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    /** 0 = off position, 1 = on position. */
    private float mOffset;
    private ValueAnimator mAnimator;

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void slideToChecked(boolean checked) {
        mChecked = checked;
        // Cancelling the running slide stops two animators from writing mOffset at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current mOffset, so a reversal mid-slide continues from where the thumb
        // is; for example, 0.4 with checked false animates 0.4 to 0.
        mAnimator = ValueAnimator.ofFloat(mOffset, checked ? 1f : 0f).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the dimmed or full track alpha takes effect at once.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 x 28 dp, which is 96 x 56 px at density 2; the parent's size spec can
        // override this.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        mPaint.setAlpha(255);
        // The colour flips at the midpoint of the slide. setColor also sets the opaque alpha, so
        // the disabled alpha of 100 must be set after it.
        mPaint.setColor(mOffset > 0.5f ? COLOR_ON : COLOR_OFF);
        if (!isEnabled()) {
            mPaint.setAlpha(100);
        }
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // setColor resets alpha to 255, so the thumb stays opaque even when disabled.
        mPaint.setColor(Color.WHITE);
        // The thumb centre runs from radius to w - radius; with w 96 and h 56 it goes from 28 to
        // 68, and is 48 at offset 0.5.
        float cx = radius + (w - 2 * radius) * mOffset;
        // Three pixels smaller than the track's half-height, leaving a ring of track colour around
        // the thumb.
        canvas.drawCircle(cx, radius, radius - 3, mPaint);
    }
}
