/*
 * Shows an earth with a moon swinging across it, on a view that pivots around a point below
 * itself. layout() places the view and sets its pivot from the given bounds and mIsLeft.
 * setRotated turns the whole view to a degree derived from a progress value and a queue type, and
 * stores that degree in mNewDegree, which the inner drawable also reads to tilt the moon's path.
 * The drawable's constructor creates and starts mEarthValueAnimator, whose updates advance the
 * moon angle and request redraws; the remaining public methods control that loop and the bitmaps.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;

/**
 * “地球”
 */
public class EarthView extends View {

    private EartThDrawable mEarthDrawable;

    private ValueAnimator mEarthValueAnimator;

    private boolean mIsLeft = false;// 是否在左侧 默认在右侧
    private float mRadius = 0;

    private int mType = ItemController.QUENE_RECENT_FOR_NEW_THEME;

    private float mNewDegree;

    public static float EARTH_TOTAL_DEGREE = 60f;

    private float OFFSET_DEGREE = 40;

    /**
     * Start offsets are 15 for recent and for any unknown type, 45 for switcher and 75 for
     * application, and progress shifts the degree by 30 for every 100. Results outside [-25, 115]
     * are moved by that window's 140-degree width; for example, progress 200 with recent gives
     * -45, which becomes 95.
     */
    public void setRotated(float progress, int mType) {
        this.mType = mType;

        mNewDegree = -progress / 100 * EARTH_TOTAL_DEGREE / 2 + getStartOffsetDegree(mType);

        // 超出范围时绕回另一端
        if (mNewDegree > getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE) {
            mNewDegree = mNewDegree - (getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE)
                    + getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE;
        } else if (mNewDegree < getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE) {
            mNewDegree = mNewDegree - (getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE)
                    + getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE;
        }

        // Duration 0 applies the rotation at once, and the sign flips on the left side so the view
        // turns mirror-wise.
        animate().rotation((mIsLeft ? -1 : 1) * (-mNewDegree)).setDuration(0).start();
    }

    public void reset() {
        setRotated(0, mType);
    }

    /**
     * Splits the 60-degree arc evenly inside a quarter circle: recent starts at 15, switcher at
     * the middle (45) and application at the end (75).
     */
    private float getStartOffsetDegree(int mType) {

        if (ItemController.QUENE_RECENT_FOR_NEW_THEME == mType) {
            return (90 - EARTH_TOTAL_DEGREE) / 2;
        } else if (ItemController.QUENE_SWITCHER_FOR_NEW_THEME == mType) {
            return (90 - EARTH_TOTAL_DEGREE) / 2 + EARTH_TOTAL_DEGREE / 2;
        } else if (ItemController.QUENE_APPLICATION_FOR_NEW_THEME == mType) {
            return (90 - EARTH_TOTAL_DEGREE) / 2 + EARTH_TOTAL_DEGREE;
        }
        return (90 - EARTH_TOTAL_DEGREE) / 2;
    }

    public EarthView(Context context) {
        this(context, null);
    }

    public EarthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEarthDrawable = new EartThDrawable();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (mIsLeft) {
            mRadius = r / 344f * 128f;

            int offset = (int) (r / 360.0f * 16);
            int radius = (int) ((b - t) / 2.0f);
            setPivotX(radius);
            setPivotY(radius + mRadius);
            super.layout(offset - radius, (int) (t - offset - mRadius + radius),
                    offset + radius, (int) (b - offset - mRadius + radius));

        } else {

            // On the right the given bounds are shifted by radius minus offset instead of being
            // pinned near x 0.
            mRadius = r / 344f * 128f;
            int offset = (int) (r / 360.0f * 16);
            int radius = (int) ((b - t) / 2.0f);

            setPivotX(radius);
            setPivotY(radius + mRadius);

            super.layout(l - offset + radius, (int) (t - offset - mRadius + radius),
                    r - offset + radius, (int) (b - offset - mRadius + radius));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mEarthDrawable.draw(canvas);
    }

    public void startMoveAnim() {
        // The drawable's constructor already started the animator, so isStarted prevents
        // restarting a running loop; repeat is set back to infinite in case stopMoveAnim lowered
        // it.
        if (mEarthValueAnimator != null && mEarthDrawable != null && !mEarthValueAnimator.isStarted()) {
            mEarthValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mEarthValueAnimator.start();
        }
    }

    public void stopMoveAnim() {
        if (mEarthValueAnimator != null) {
            // Resetting the moon angle to 0 puts the moon in front of the earth, at the centre of
            // its swing, for the next draw.
            mEarthValueAnimator.setRepeatCount(1);
            mEarthValueAnimator.cancel();
            mEarthDrawable.setMoonDegree(0);
        }
    }

    public class EartThDrawable extends Drawable {

        private float mWidth = 0;

        /**
         * Volatile because createGalaxy replaces these on a background thread while draw reads
         * them on the UI thread.
         */
        private volatile Bitmap mEarth;
        private volatile Bitmap mMoon;

        private float mMoonDegree = 0f;
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private InvalidateNotifyHelper mInvalidateHelper;

        public EartThDrawable() {
            // Both bitmaps are centred on (mWidth, mWidth), which is 25 dp in from the drawable's
            // top-left corner.
            mWidth = DimenUtils.dp2px(EarthView.this.getContext(), 25);
            mEarth = makeEarth(mWidth * 0.4f);
            mMoon = makeMoon(mWidth * (1 / 6.0f));

            mInvalidateHelper = new InvalidateNotifyHelper(20) {

                @Override
                protected void onNeedNotify() {
                    EarthView.this.invalidate();
                }

            };

            mEarthValueAnimator = new ValueAnimator();
            mEarthValueAnimator.setFloatValues(0, 359);
            mEarthValueAnimator.setDuration(3000);
            mEarthValueAnimator.setInterpolator(new LinearInterpolator());
            mEarthValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mEarthValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mEarthValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The angle runs from 0 to 359 over 3 s, linear and restarting, and the
                    // helper's onNeedNotify redraws the view; the flag passed is true only on the
                    // final frame of a cycle.
                    mMoonDegree = (Float) animation.getAnimatedValue();
                    mInvalidateHelper.add(animation.getAnimatedFraction() == 1f);
                }

            });
            mEarthValueAnimator.start();
        }

        public void setMoonDegree(float moonDegree) {
            this.mMoonDegree = moonDegree;
        }

        @Override
        public void draw(Canvas canvas) {

            // Draw order fakes depth: for moon angles between 90 and 270 the moon is behind, so
            // the earth is drawn after it; otherwise the earth is drawn first and the moon over
            // it.
            if ((mMoonDegree > 90 && mMoonDegree < 270)) {
                // 不画地球
            } else {
                if (mEarth != null && !mEarth.isRecycled()) {
                    canvas.drawBitmap(mEarth, mWidth - mEarth.getWidth() / 2.0f,
                            mWidth - mEarth.getWidth() / 2.0f, mPaint);
                }
            }

            canvas.save();

            float degree = mNewDegree;
            // Tilts the moon's line of travel around the earth's centre by the view's degree less
            // 15, mirrored on the left.
            canvas.rotate((mIsLeft ? -1 : 1) * degree - (mIsLeft ? -1 : 1) * 15, mWidth, mWidth);
            // Moves the moon along that line by the sine of its angle, up to 13/16 of mWidth; with
            // mWidth 50 px the swing is 40.6 px either way, and zero at 0 and 180 degrees.
            canvas.translate((float) Math.sin((mMoonDegree * Math.PI) / 180) * (mWidth - mWidth * (3 / 4.0f) / 4), 0);

            if (mMoon != null && !mMoon.isRecycled()) {
                canvas.drawBitmap(mMoon, mWidth - mMoon.getWidth() / 2.0f,
                        mWidth - mMoon.getWidth() / 2.0f, mPaint);
            }
            canvas.restore();

            if ((mMoonDegree > 90 && mMoonDegree < 270)) {
                // 月亮在后方时，地球画在月亮之上
                if (mEarth != null && !mEarth.isRecycled()) {
                    canvas.drawBitmap(mEarth, mWidth - mEarth.getWidth() / 2.0f,
                            mWidth - mEarth.getWidth() / 2.0f, mPaint);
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
            return 0;
        }

        /**
         * 地球
         */
        Bitmap makeEarth(float radius) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.outHeight = (int) (radius * 2);
            op.outWidth = (int) (radius * 2);
            // decodeResource returns null if decoding fails, and both draw and createGalaxy allow
            // for that.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_earth, op);
            return bm;
        }

        /**
         * 月亮
         */
        Bitmap makeMoon(float radius) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.outHeight = (int) (radius * 2);
            op.outWidth = (int) (radius * 2);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_moon, op);
            return bm;
        }

        /**
         * After this, draw skips both bitmaps until createGalaxy rebuilds them.
         */
        public void recycle() {
            if (mEarth != null && !mEarth.isRecycled()) {
                mEarth.recycle();
            }

            if (mMoon != null && !mMoon.isRecycled()) {
                mMoon.recycle();
            }
        }

        public void createGalaxy() {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // Only the earth's state is tested, and the moon is rebuilt along with it;
                    // postInvalidate is used because this code runs off the UI thread.
                    if (mEarth == null || (mEarth != null && mEarth.isRecycled())) {
                        mEarth = makeEarth(mWidth * 0.4f);
                        mMoon = makeMoon(mWidth * (1 / 6.0f));
                        EarthView.this.postInvalidate();
                    }
                }
            });
        }
    }

    public void setIsLeft(boolean v) {
        // A new layout pass is needed because layout() places the view differently for each side.
        mIsLeft = v;
        requestLayout();
    }

    public void recycle() {
        if(mEarthDrawable != null) {
            mEarthDrawable.recycle();
        }
    }

    public void createGalaxy() {
        if(mEarthDrawable != null) {
            mEarthDrawable.createGalaxy();
        }
    }
}
