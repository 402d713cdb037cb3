/*
 * Draws a background bitmap that turns about a point near the bottom corner of a square view,
 * mirrored horizontally for the right side. setRotated turns a drag amount into an angle and asks
 * the helper for a redraw. onDraw paints the bitmap at that angle and, when the angle is not zero,
 * adds a second copy a quarter turn further. createAnimView decodes the bitmap off the UI thread
 * and recycleAnimView drops it; a generation counter shared by the two makes a load that finishes
 * after a recycle discard its result.
 */
package com.dalrerio.swiper.theme.fan.christmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;
import com.dalrerio.swiper.utils.SwipeUtils;

public class SnowThemeBackground extends View {
    float mWidth = 0;
    boolean mIsLeft = false;

    private volatile Bitmap mBackBitmap;
    private Rect mBitmRect = new Rect();
    /**
     * Bumped by recycleAnimView; a pending load compares the value it captured against this one
     * and gives up when they differ.
     */
    private int mLoadGeneration = 0;


    public SnowThemeBackground(Context context) {
        this(context, null);
    }

    public SnowThemeBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        setRect();

        mInvalidateHelper = new InvalidateNotifyHelper(16) {
            @Override
            protected void onNeedNotify() {
                invalidate();
            }
        };

    }

    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;

        setRect();
        this.requestLayout();
    }

    /**
     * Fills the rectangle only once a bitmap exists, so it runs again after the bitmap arrives and
     * after measuring.
     */
    private void setRect() {
        if (null != mBackBitmap) {
            mBitmRect.set(0, 0, (int) mWidth, (int) mWidth);
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        float offset = mWidth - mWidth * 1;

        if (mIsLeft) {
            super.layout(l, t, r, b);
        } else {
            super.layout(l + (int) offset, t, r + (int) offset, b);
        }
    }

    /**
     * mWidth comes from the first width spec only; both measured sides use it together with the
     * width spec's mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float width = MeasureSpec.getSize(widthMeasureSpec);
        if (0 == mWidth) {
            mWidth = (int) (width * 1);
            setRect();
        }
        int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec));
        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec));

        setMeasuredDimension(widthMeasureSpec2, heightMeasureSpec2);
    }

    private float mDegree = 0;

    public void setRotated(float degree, int type) {
        // degree maps to ±90. Negative angles stay as they are; positive ones become -(90 -
        // angle), e.g. 50 → 45 → -45. Zero is kept as is.
        mDegree = degree / 100 * 90;
        if (0 != mDegree) {
            if (mDegree > 0) {
                mDegree = -Math.abs(90 - mDegree);
            }
        }
        // Every call asks the helper for a redraw.
        mInvalidateHelper.add(true);
    }

    private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * The pivot sits 16/320 of mWidth in from the left and bottom edges, (16, 304) for a width of
     * 320. At mDegree -45 the two copies land at -45 and 45.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mIsLeft) {
            float xCenter = mWidth * 16 / 320;
            float yCenter = mWidth - xCenter;
            canvas.save();
            canvas.rotate(mDegree, xCenter, yCenter);
            if (null != mBackBitmap && !mBackBitmap.isRecycled()) {
                canvas.drawBitmap(mBackBitmap, null, mBitmRect, mBitmapPaint);
            }
            canvas.restore();
            if (0 != mDegree) {
                canvas.save();
                canvas.rotate(mDegree + 90, xCenter, yCenter);
                if (null != mBackBitmap && !mBackBitmap.isRecycled()) {
                    canvas.drawBitmap(mBackBitmap, null, mBitmRect, mBitmapPaint);
                }
                canvas.restore();
            }
        } else {
            float xCenter = mWidth * 16 / 320;
            float yCenter = mWidth - xCenter;
            canvas.save();
            // Mirrors the whole drawing about the view's center, so the same left-corner pivot
            // lands in the bottom-right corner.
            canvas.scale(-1, 1, mWidth / 2, mWidth / 2);

            canvas.save();
            canvas.rotate(mDegree, xCenter, yCenter);
            if (null != mBackBitmap && !mBackBitmap.isRecycled()) {
                canvas.drawBitmap(mBackBitmap, null, mBitmRect, mBitmapPaint);
            }
            canvas.restore();
            if (0 != mDegree) {
                canvas.save();
                canvas.rotate(mDegree + 90, xCenter, yCenter);
                if (null != mBackBitmap && !mBackBitmap.isRecycled()) {
                    canvas.drawBitmap(mBackBitmap, null, mBitmRect, mBitmapPaint);
                }
                canvas.restore();
            }
            canvas.restore();
        }

    }

    public void createAnimView() {
        // The bitmap is decoded on BackgroundThread and handed to the UI thread with post. The null/recycled check
        // means a repeated call does not reload.
        final int generation = mLoadGeneration;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Runs on BackgroundThread and reads the volatile field, but two calls can still
                // both decode before either one stores; the check on the UI thread below settles
                // that.
                if (null == mBackBitmap || (null != mBackBitmap && mBackBitmap.isRecycled())) {
                    final Bitmap bitmap = SwipeUtils.getBitmapFromRes(SnowThemeBackground.this.getContext(), R.drawable.snow_theme_back, 1);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Discards the decoded bitmap when recycleAnimView ran after the
                            // request or another load already stored one, and recycles it so it is
                            // not left behind.
                            if (generation != mLoadGeneration || (null != mBackBitmap && !mBackBitmap.isRecycled())) {
                                if (null != bitmap) {
                                    bitmap.recycle();
                                }
                                return;
                            }
                            mBackBitmap = bitmap;
                            setRect();
                            invalidate();
                        }
                    });
                }
            }
        };

        BackgroundThread.post(r);
    }

    /**
     * Bumps the generation before recycling, so a load still in flight is discarded instead of
     * restoring a bitmap after this call.
     */
    public void recycleAnimView() {
        mLoadGeneration++;
        if (null != mBackBitmap && !mBackBitmap.isRecycled()) {
            mBackBitmap.recycle();
        }
        mBackBitmap = null;
    }


    private InvalidateNotifyHelper mInvalidateHelper;
}
