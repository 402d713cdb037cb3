package com.alterel.permission.acc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A picture of a settings switch that slides from off to on, showing the user what to turn on.
 */
public class AccessibilityHelperView extends View {

    private static final int COLOR_OFF = Color.rgb(0x9E, 0x9E, 0x9E);
    private static final int COLOR_ON = Color.rgb(0x26, 0xA6, 0x9A);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    private float mProgress = 0f;

    public AccessibilityHelperView(Context context) {
        super(context);
    }

    public AccessibilityHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides the switch on; with repeat it starts over until the view is detached.
     */
    public void startAnim(boolean repeat) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.setStartDelay(300);
        if (repeat) {
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float trackH = Math.min(h, w / 2f);
        float top = (h - trackH) / 2f;
        mRect.set(0, top, w, top + trackH);
        mPaint.setColor(mProgress < 0.5f ? COLOR_OFF : COLOR_ON);
        canvas.drawRoundRect(mRect, trackH / 2f, trackH / 2f, mPaint);
        float radius = trackH / 2f - 2;
        float cx = trackH / 2f + (w - trackH) * mProgress;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2f, radius, mPaint);
    }
}
