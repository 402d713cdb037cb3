/*
 * Draws the fan backdrop: a disc filled with a radial gradient and three thin concentric rings,
 * anchored at the lower-left or lower-right corner depending on mIsLeft. onMeasure fixes mWidth
 * once from the first width it is offered and then builds the gradient through freshRect.
 * setIsLeft rebuilds the gradient for the new side, and layout shifts the view right by the width
 * trimmed off in measuring when the fan is on the right.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.alterel.curlfloat.util.system.DimenUtils;

/**
 * 扇子背景
 */
public class FanBackground extends View {

    private Paint mFan;

    float mWidth = 0;
    boolean mIsLeft = false;

    private float mAllOffset = 16f;// 向右所有偏移

    public FanBackground(Context context) {
        this(context, null);
    }

    public FanBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        mAllOffset = DimenUtils.dp2px(getContext(), mAllOffset);

        setWillNotDraw(false);
        mFan = new Paint();
        mFan.setAntiAlias(true);
        mFan.setStyle(Paint.Style.STROKE);
        mFan.setStrokeCap(Paint.Cap.ROUND);
        mFan.setColor(0x4D85B6CB);

        mBackHoleFan = new Paint();
        mBackHoleFan.setAntiAlias(true);
        mBackHoleFan.setStyle(Paint.Style.FILL);
        mBackHoleFan.setStrokeCap(Paint.Cap.ROUND);
        mBackHoleFan.setColor(0xFF000000);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCenter = new Paint();
        mCenter.setAntiAlias(true);
        mCenter.setStyle(Paint.Style.STROKE);
        mCenter.setStrokeWidth(DimenUtils.dp2px(getContext(), 5));
        mCenter.setColor(0xFF00FF00);
    }

    public void setIsLeft(boolean v) {
        mIsLeft = v;
        freshRect();
        requestLayout();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Equals the width onMeasure trimmed off: an offered width of 300 gives mWidth 280 and an
        // offset of 20, so on the right the view is pushed 20 px toward the edge.
        float allOffset = mWidth / 0.93333334f - mWidth;

        if (mIsLeft) {
            super.layout(l, t, r, b);
        } else {
            super.layout((int) allOffset + l, t, (int) allOffset + r, b);
        }
    }

    private float mStrokeWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = MeasureSpec.getSize(widthMeasureSpec);
        // mWidth is fixed on the first pass only, and later passes reuse it even if the offered
        // width changes. Both dimensions are built from mWidth, so the view is square.
        if (0 == mWidth) {
            mWidth = (int) (0.93333334f * width);
            mStrokeWidth = DimenUtils.dp2px(getContext(), 1);
            mFan.setStrokeWidth(mStrokeWidth);
            freshRect();
        }

        int newWidth = MeasureSpec.makeMeasureSpec((int) mWidth,
                MeasureSpec.getMode(widthMeasureSpec));
        int newHeight = MeasureSpec.makeMeasureSpec((int) mWidth,
                MeasureSpec.getMode(widthMeasureSpec));

        setMeasuredDimension(newWidth, newHeight);
    }

    private static int[] SWEEP_BACK_COLOR = new int[] {
            0xFF6E374C,
            0xFF061150,
            0xFF00010D };

    private RadialGradient mSweep;

    private Paint mBackHoleFan;
    private Paint mCenter;

    private void freshRect() {
        // Skipped until onMeasure has set mWidth, because RadialGradient rejects a radius of zero
        // or less.
        if (mWidth <= 0) {
            return;
        }
        if (mIsLeft) {
            // The gradient is centred on a bottom corner of the square with radius mWidth: (0,
            // mWidth) on the left and (mWidth, mWidth) on the right.
            mSweep = new RadialGradient(0, mWidth, mWidth, SWEEP_BACK_COLOR, null,
                    Shader.TileMode.CLAMP);
        } else {
            mSweep = new RadialGradient(mWidth, mWidth, mWidth, SWEEP_BACK_COLOR, null,
                    Shader.TileMode.CLAMP);
        }

        mBackHoleFan.setShader(mSweep);
    }

    private Paint mBitmapPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mIsLeft) {
            // Each ring's radius is reduced by half the stroke width so the stroke's outer edge
            // lands on the nominal radius; with mWidth 320 and a 2 px stroke the rings sit at 127,
            // 215 and 303, inside the 304 px disc.
            canvas.drawCircle(mWidth * 0.05f, mWidth * 0.95f, mWidth * 304 / 320f, mBackHoleFan);
            canvas.drawCircle(mWidth * 0.05f, mWidth * 0.95f,
                    mWidth * 128 / 320f - mFan.getStrokeWidth() / 2, mFan);
            canvas.drawCircle(mWidth * 0.05f, mWidth * 0.95f,
                    mWidth * 216 / 320f - mFan.getStrokeWidth() / 2, mFan);

            canvas.drawCircle(mWidth * 0.05f, mWidth * 0.95f,
                    mWidth * 304 / 320f - mFan.getStrokeWidth() / 2, mFan);

        } else {
            canvas.drawCircle(mWidth * 0.95f, mWidth * 0.95f, mWidth * 304 / 320f, mBackHoleFan);
            canvas.drawCircle(mWidth * 0.95f, mWidth * 0.95f,
                    mWidth * 128 / 320f - mFan.getStrokeWidth() / 2, mFan);
            canvas.drawCircle(mWidth * 0.95f, mWidth * 0.95f,
                    mWidth * 216 / 320f - mFan.getStrokeWidth() / 2, mFan);

            canvas.drawCircle(mWidth * 0.95f, mWidth * 0.95f,
                    mWidth * 304 / 320f - mFan.getStrokeWidth() / 2, mFan);
        }
    }

    /**
     * Returns the outer radius of the filled disc; for mWidth 280 it is 266.
     */
    public float getMaxRadius() {
        return mWidth * 304 / 320f;
    }
}
