/*
 * A full-screen backdrop for the fan: it draws the current theme's background bitmap stretched to
 * its size, or fills with a theme or default colour, and turns touches into close requests.
 * createAnimView loads the bitmap or colour on a background thread, and recycleAnimView releases
 * it; both lock on the view, while onDraw reads the field once. Touches go first to a gesture
 * detector, where a tap farther than mOutLimitRadius from the fan's bottom corner calls
 * onClose(false). A release with a fast downward velocity calls onClose(true). onSizeChanged sets
 * the size and radius that drawing and tap tests use.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.SpaceStarts;

public class CustomBackground extends View {
    private Paint mPaint;

    private Bitmap mBitmap;

    private int mColor;

    private GestureDetectorCompat mDetector;

    /**
     * Picks the corner the fan hangs from: bottom-left when true, bottom-right otherwise. Both the
     * tap distance and the sideways fling direction follow it.
     */
    private boolean mIsLeft = false;

    private VelocityTracker mTraker;
    /**
     * Stays 0 until the first non-zero size arrives, so until then any tap off the exact corner
     * counts as outside.
     */
    private float mOutLimitRadius = 0;

    public CustomBackground(Context context) {
        super(context);
        init();
    }

    public CustomBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTraker = VelocityTracker.obtain();
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector keep tracking the gesture, so
                // onSingleTapUp can fire.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Tapping outside the fan area closes it
                float x;
                // x and y are distances from the fan's bottom corner. Example: a 720 × 1280 view,
                // right side, tap at (100, 600) gives x = 620, y = 680 and a distance of about
                // 920. That exceeds 640, so close is requested.
                if(mIsLeft) {
                    x = e.getX();
                } else {
                    x = getWidth() - e.getX();
                }
                float y = getHeight() - e.getY();
                float distance = (x * x) + (y * y);
                distance = (float) Math.sqrt(distance);
                if(distance > mOutLimitRadius && mOnCloseListener != null) {
                    mOnCloseListener.onClose(false);
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                return false;
            }
        });

    }

    public void createAnimView() {
        // Loading runs off the UI thread, inside the same lock recycleAnimView takes, so a load
        // and a release never interleave.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (CustomBackground.this) {
                    // Does nothing while a live bitmap is held, so repeated calls don't reload.
                    if(mBitmap == null || mBitmap.isRecycled()) {
                        CustomThemeCloudConfig config = CustomThemeCloudConfig.getInstance();
                        if(config != null) {
                            CustomThemeCloudConfig.CustomThemeConfig theme = config.getCurTheme();
                            // With no current theme, the field is cleared and no redraw is posted;
                            // the paint keeps its previous colour.
                            if(theme == null) {
                                mBitmap = null;
                                return;
                            }
                            mBitmap = theme.getBitmap("fanner_big_bg", 1);
                            if(mBitmap == null) {
                                mColor = theme.getColor("fanner_big_bg", getResources().getColor(R.color.color_swipe_big_bg_default));
                                mPaint.setColor(mColor);
                            }
                        } else {
                           mColor = getResources().getColor(R.color.color_swipe_big_bg_default);
                           mPaint.setColor(mColor);
                        }
                        // postInvalidate is used because this runs on the background thread.
                        postInvalidate();
                    }
                }
            }
        });
    }

    /**
     * Afterwards onDraw falls back to filling with the paint colour until createAnimView runs
     * again.
     */
    public synchronized void recycleAnimView() {
        if(mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    int mWidth = 0;
    int mHeight = 0;
    private Rect srcRect = null, dstRect = null;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reading the field once makes the recycled check and the draw use the same reference,
        // even if another thread swaps the field meanwhile.
        Bitmap bitmap = mBitmap;
        if(bitmap != null && !bitmap.isRecycled()) {
            // Both rects are refreshed on each draw from the current bitmap and view size.
            if(srcRect == null){
                srcRect = new Rect();
                dstRect = new Rect();
            }
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The destination uses the size from onSizeChanged, so the bitmap is stretched to fill
            // the whole view whatever its own aspect ratio.
            dstRect.set(0, 0, mWidth, mHeight);
            canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    private SpaceStarts.OnCloseListener mOnCloseListener;

    public void setOnCloseListener(SpaceStarts.OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tracker is released on detach, so it is obtained again when the view is re-attached.
        if (mTraker == null) {
            mTraker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTraker != null) {
            mTraker.recycle();
            mTraker = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width is ignored, keeping the previous size and radius.
        if (w == 0) {
            return;
        }
        mWidth = w;
        mHeight = h;
        // Example: a 720 px wide view gets a radius of 720 × 320 / 360 = 640 px.
        mOutLimitRadius = mWidth * 320.0f / 360.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTraker != null)
            mTraker.addMovement(event);
        // onDown returns true, so the down event is consumed here. onSingleTapUp, onScroll and
        // onFling all return false, so a release normally falls through to the velocity check.
        if (mDetector != null && mDetector.onTouchEvent(event)) {
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A fast downward (or outward) fling closes the view
                mTraker.computeCurrentVelocity(1000);
                final float velocityX = mTraker.getXVelocity();
                final float velocityY = mTraker.getYVelocity();
                if (mIsLeft && (Math.abs(velocityX) < getWidth() && (velocityY > getWidth()) || (velocityX < -getWidth()) && (velocityY > getWidth()))) {
                    if (mOnCloseListener != null)
                        mOnCloseListener.onClose(true);
                } else if (!mIsLeft && ((Math.abs(velocityX) < getWidth()) && (velocityY > getWidth()) || ((velocityX > getWidth()) && (velocityY > getWidth())))) {
                    if (mOnCloseListener != null)
                        mOnCloseListener.onClose(true);
                }
                // Clearing the tracker after each release keeps old movements from affecting the
                // next gesture's velocity.
                mTraker.clear();
            }
            return super.onTouchEvent(event);
        }
    }
}
