/*
 * Animates ten Christmas decorations that slide from a start point to an end point while
 * untwisting, all driven by one shared progress value. startFirstAnim waits 170 ms and then runs a
 * 500 ms decelerating animator from 0 to 1; startExitAnim cancels it and runs a 170 ms linear
 * animator from 1 to 0. Both animators write mProgress and invalidate. onDraw builds the
 * decorations from the view size on the first draw, then gives each one the progress, mirroring
 * the canvas when isLeft is false. onCurlViewShow resets the page counters so the first animation
 * can run again, and recycle frees the bitmaps so the next draw rebuilds them.
 */
package com.dalrerio.swiper.theme.flip.christmas;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

import java.util.ArrayList;

public class ChristmasView extends View {
    private int mCurrentPage = -1;//当前page
    private int mTargePage = -1;//目标page
    /**
     * Starts at -1, while onCurlViewShow resets it to 0; onDraw only reads it once mCurrentPage is
     * no longer -1.
     */
    private float mProgress = -1;//动画进度
    /**
     * The progress actually handed to the decorations; see onDraw for when it follows mProgress
     * and when it is fixed at 1.
     */
    private float mTempProgress = 1;

    private ArrayList<AntiDrawable> mSimpleAntiList;
    private Paint mPaint;
    private boolean mIsExit = false;
    private ValueAnimator mFirstAnimator;
    private ValueAnimator mExitAnimator;
    private boolean isLeft = true;

    /**
     * mScaleXSize and mScaleYSize map a 720 by 1280 layout onto the view, and mScaleSize is their
     * ratio, y over x. For example, a 1080 by 1920 view gives 1.5, 1.5 and 1.0.
     */
    private float mScaleSize = 0;
    private float mScaleXSize = 0;
    private float mScaleYSize = 0;

    /**
     * createBitmap stores bitmaps at this fraction of their scaled size, and dstRect divides by it
     * to draw them back at full size.
     */
    private float mScaleSizeForBitmap = 0.5f;

    private boolean isInit = false;

    public ChristmasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initAnimator();
    }

    private void initAnimator() {

        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Counts each start of the first animator; the first start takes it from -1 to 0,
                // which matches the target of 0 set in startFirstAnim. From 6 upward the count
                // wraps modulo 6, with 0 bumped to 1 and the target copied from it, so 6 becomes
                // 1.
                mCurrentPage++;
                if (mCurrentPage >= 6) {
                    mCurrentPage = mCurrentPage % 6;
                    if (mCurrentPage == 0) {
                        mCurrentPage = 1;
                    }
                    mTargePage = mCurrentPage;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cancel is posted to run after this callback returns. After a plain
                // startFirstAnim both counters are 0, so nothing is posted.
                if (mCurrentPage < mTargePage) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mFirstAnimator.cancel();
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Both animators share this listener, so whichever one is running sets the
                // progress that onDraw reads.
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        };

        //第一个动画
        mFirstAnimator = ObjectAnimator.ofFloat(0, 1);
        // The deceleration moves the decorations quickly at first and eases them into their end
        // points.
        mFirstAnimator.setDuration(500);
        mFirstAnimator.setInterpolator(new DecelerateInterpolator());
        mFirstAnimator.addUpdateListener(updateListener);
        mFirstAnimator.addListener(listener);

        //退出动画
        mExitAnimator = ObjectAnimator.ofFloat(1, 0);
        // This animator has no start listener, so the exit leaves the page counters unchanged.
        mExitAnimator.setDuration(170);
        mExitAnimator.setInterpolator(new LinearInterpolator());
        mExitAnimator.addUpdateListener(updateListener);
    }

    /**
     * Needs the view's size, which is why onDraw calls it. Each entry gives a start, an end and a
     * rotation centre in layout units, a starting rotation that unwinds to 0, a duration and a
     * delay in ms. For example, on a 1080-wide view the gift starts at x = 382 * 2 * 1.5 = 1146.
     */
    public void initAnti() {
        if (!isInit) {
            isInit = true;
            mScaleXSize = getWidth() / 720.0f;
            mScaleYSize = getHeight() / 1280.0f;
            mScaleSize = getHeight() / 1280.0f / (getWidth() / 720.0f);
            log("init %f   %f,   %f,     %d,%d,  %f", mScaleSize, mScaleXSize, mScaleYSize, DisplayMetrics.DENSITY_XHIGH, CurlApplication.getInstance().getAppContext().getResources().getDisplayMetrics().densityDpi, mScaleSizeForBitmap);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mSimpleAntiList = new ArrayList<AntiDrawable>();
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_gift, 382, 171, 155, 167, 19.0f, 108, 256, 700, 0));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_cake, -50, -79, 40, 27, 28.0f, 58, 55, 640, 60));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_lollipop, 175, -115, 149, 13, 28.0f, 64, 70, 700, 0));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_sock, 354, -128, 253, -5, 28.0f, 50, 150, 580, 120));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_ball, -51, 93, -14, 100, 0.0f, 54, 54, 640, 60));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_gingerbread, -80, 220, 45, 209, -25.0f, 85, 192, 700, 0));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_candycane_1, 357, 273, 303, 290, 0.0f, 78, 123, 700, 0));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_berry, 532, 154, 323, 142, -35.0f, 18, 76, 500, 200));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_gift2, 366, 483, 309, 430, 0.0f, 130, 106, 500, 200));
            mSimpleAntiList.add(new AntiDrawable(R.drawable.flip_christmas_doughnut_01, -66, -160, 47, 70, -25.0f, 75, 75, 700, 0));
        }
    }

    /**
     * The side is recorded now, but the start waits 170 ms.
     */
    public void startFirstAnim(boolean isLeft) {
        this.isLeft = isLeft;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The animation starts only from the reset state and not after an exit, so repeated
                // calls within the 170 ms delay start it only once.
                if (mTargePage == -1 && mCurrentPage == -1 && !mIsExit) {
                    mTargePage = 0;
                    mFirstAnimator.start();
                }
            }
        }, 170);
    }

    public void startNextAnim(boolean isLeft) {

    }

    /**
     * Marking the exit first also blocks a pending first start. Through mIsExit, onDraw then
     * follows the reverse progress. If the first animation never started, mCurrentPage stays -1
     * and nothing is drawn.
     */
    public void startExitAnim(boolean isLeft) {
        this.isLeft = isLeft;
        post(new Runnable() {
            @Override
            public void run() {
                mIsExit = true;
                mFirstAnimator.cancel();
                mExitAnimator.start();
            }
        });
    }

    /**
     * Restores the state that startFirstAnim requires; after an exit the first animation won't
     * start again until this runs.
     */
    public void onCurlViewShow() {
        mCurrentPage = -1;//当前page
        mTargePage = -1;//目标page
        mProgress = 0;
        mIsExit = false;
    }

    /**
     * Clearing isInit makes the next onDraw rebuild the decorations; the animators are only
     * cancelled and stay in place.
     */
    public void recycle() {
        isInit = false;
        if (mFirstAnimator != null) {
            mFirstAnimator.cancel();
        }
        if (mExitAnimator != null) {
            mExitAnimator.cancel();
        }
        if (mSimpleAntiList != null) {
            for (AntiDrawable antiDrawable : mSimpleAntiList) {
                antiDrawable.recycle();
            }
            mSimpleAntiList.clear();
        }
        mSimpleAntiList = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initAnti();

        if (mCurrentPage != -1 && isInit) {
            // Clears the whole layer so the decorations from the previous frame don't remain.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.save();
            if (!isLeft) {
                canvas.scale(-1, 1, getWidth() / 2, getHeight() / 2);
            }

            // Page 0 and the exit follow the animator, while later pages hold every decoration at
            // its end point.
            if (mCurrentPage == 0 || mIsExit) {
                mTempProgress = mProgress;
            } else {
                mTempProgress = 1;
            }

            if (mSimpleAntiList != null) {
                for (AntiDrawable anti : mSimpleAntiList)
                    if (anti != null) {
                        anti.onDraw(canvas, mPaint, mTempProgress);
                    }
            }

            canvas.restore();
        }
    }

    /**
     * Layout units are doubled and then scaled per axis, then truncated to int.
     */
    private Point createPonit(int xInDp, int yIndp) {
        return new Point((int) (xInDp * 2 * mScaleXSize), (int) (yIndp * 2 * mScaleYSize));
    }

    /**
     * The decoded bitmap is resized by tempScale × 0.5. Below 320 dpi (xhdpi) the scale is further
     * multiplied by densityDpi / 320, so 240 dpi gives mScaleSize × 0.75. If the size rounds to 0
     * the unscaled source is kept; otherwise the source is recycled after scaling. A failed decode
     * returns null.
     */
    private Bitmap createBitmap(int resourceId) {
        Bitmap bitmap = null;
        Bitmap sourceBit = null;
        sourceBit = BitmapFactory.decodeResource(this.getResources(), resourceId);
        float tempScale = mScaleSize;
        if (DisplayMetrics.DENSITY_XHIGH > this.getResources().getDisplayMetrics().densityDpi) {
            tempScale = mScaleSize / ((float) DisplayMetrics.DENSITY_XHIGH / this.getResources().getDisplayMetrics().densityDpi);
        }
        if (sourceBit != null) {
            int width = (int) (sourceBit.getWidth() * tempScale * mScaleSizeForBitmap);
            int height = (int) (sourceBit.getHeight() * tempScale * mScaleSizeForBitmap);
            if (width == 0 || height == 0) {
                bitmap = sourceBit;
            } else {
                if (sourceBit != null) {
                    bitmap = Bitmap.createScaledBitmap(sourceBit, width, height, true);
                    sourceBit.recycle();
                }
            }
        }

        return bitmap;
    }

    /**
     * A null or recycled bitmap gives an empty rectangle, here and in dstRect.
     */
    private Rect srcRect(Bitmap bitmap) {
        Rect srcRect = null;
        if (bitmap == null || bitmap.isRecycled()) {
            srcRect = new Rect(0, 0, 0, 0);
        } else {
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return srcRect;
    }

    private Rect dstRect(Bitmap bitmap) {
        Rect dstRect = null;
        if (bitmap == null || bitmap.isRecycled()) {
            dstRect = new Rect(0, 0, 0, 0);
        } else {
            // Anchored at the origin and enlarged by 1 / mScaleSizeForBitmap, so a bitmap stored
            // at 50 by 40 is drawn at 100 by 80.
            dstRect = new Rect(0, 0, (int) (bitmap.getWidth() / mScaleSizeForBitmap), (int) (bitmap.getHeight() / mScaleSizeForBitmap));
        }
        return dstRect;
    }

    /**
     * One decoration, moved from startPoint to endPoint and turned about rotateCenter from
     * rotateDegrees back to 0 as its own progress goes from 0 to 1.
     */
    private class AntiDrawable {
        protected Point startPoint;
        protected Point endPoint; //（终点）
        protected float rotateDegrees; //旋转角度
        protected Point rotateCenter;//（中心点）
        protected int timeLength;//（总时长）
        protected int delay;//（延迟）
        protected float mCurrProgress;
        protected Bitmap mBitmap;
        protected Rect srcRect;
        protected Rect dstRect;

        public AntiDrawable(int resourceId, int startX, int startY, int endX, int endY, float rotateDegrees, int rotateCenterX, int rotateCenterY, int timeLength, int delay) {
            mBitmap = createBitmap(resourceId);
            startPoint = createPonit(startX, startY);
            endPoint = createPonit(endX, endY);
            this.rotateDegrees = rotateDegrees;
            rotateCenter = createPonit(rotateCenterX, rotateCenterY);
            this.timeLength = timeLength;
            this.delay = delay;
            srcRect = srcRect(mBitmap);
            dstRect = dstRect(mBitmap);
        }

        /**
         * The translate comes before the rotate, so rotateCenter is measured from the decoration's
         * current top-left corner.
         */
        public void onDraw(Canvas canvas, Paint paint, float coreProgress) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                setCurrProgress(coreProgress);
                canvas.save();
                canvas.translate(getTranslateX(), getTranslateY());
                canvas.rotate(getRotateDegrees(), rotateCenter.x, rotateCenter.y);
                canvas.drawBitmap(mBitmap, srcRect, dstRect, paint);
                canvas.restore();
            }
        }

        public float getTranslateX() {
            return startPoint.x + mCurrProgress * (endPoint.x - startPoint.x);
        }

        public float getTranslateY() {
            return startPoint.y + mCurrProgress * (endPoint.y - startPoint.y);
        }

        public float getRotateDegrees() {
            // Full tilt at progress 0 and upright at 1; for example, 28 degrees at 0.5 gives 14.
            return rotateDegrees * (1 - mCurrProgress);
        }

        /**
         * Maps the shared progress onto a 700 ms timeline: (p × 700 - delay) / timeLength, clamped
         * to 0 to 1. For the berry (delay 200, length 500) at p = 0.5 this gives (350 - 200) / 500
         * = 0.3. Entries with delay 0 and length 700 follow p directly.
         */
        public void setCurrProgress(float coreProgress) {
            if (delay > 0) {
                mCurrProgress = (coreProgress * 700 - delay) / timeLength;
            } else {
                mCurrProgress = coreProgress * 700 / timeLength;
            }
            if (mCurrProgress > 1) {
                mCurrProgress = 1;
            } else if (mCurrProgress < 0) {
                mCurrProgress = 0;
            }
        }

        public void recycle() {
            // Only the bitmap is freed and the reference is kept; onDraw skips it because it is
            // recycled.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
    }

    private void log(String format, Object... args) {
    }
}
