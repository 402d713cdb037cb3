/*
 * Draws a floating tag for the current page type: the base view's text over one of three flag
 * bitmaps, mirrored for a right-hand flag, with the text tilted ±48 degrees. setCurrentType picks
 * the text and bitmap, decodes each bitmap once into a per-type cache, and shows the view,
 * optionally with a 110 ms fade-in; close hides it. layout ignores the position it is given, keeps
 * only the width and height, and places the view from mWidth and mHeight when mIsPlay is set,
 * otherwise from the screen size read at construction. recycle frees the cached bitmaps.
 */
package com.dalrerio.swiper.theme.flip.christmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.flip.AbstractTitleFlagView;

public class ChristmasTitleFlagView extends AbstractTitleFlagView {
    
    private Bitmap mRecentBgBitmap;
    private Bitmap mToolsBgBitmap;
    private Bitmap mFavouriteBgBitmap;
    
    /**
     * Top-left corner computed in layout, which uses these in place of the caller's l and t.
     */
    private float mXOffset = 0;
    private float mYOffset = 0;

    /**
     * Screen size in pixels, read once in the constructor.
     */
    private float mScreenWidth = 0;
    private float mScreenHeight = 0;

    private float mWidth = 0;
    private float mHeight = 0;

    
    private boolean mIsPlay = false;
    private boolean mIsLeft = false;
    /**
     * -1 means no type has been shown yet.
     */
    private int mCurrentType = -1;

    /**
     * Points at one of the three cached bitmaps rather than holding its own copy; draw paints it.
     */
    private Bitmap mBgBitmap = null;
    
    private RectF mBitRect = new RectF();
    
    public ChristmasTitleFlagView(Context context) {
        this(context, null);
    }
    
    public ChristmasTitleFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }
    
    private void initBitmap() {
        mScreenWidth = DimenUtils.getScreenWidth(getContext());
        mScreenHeight = DimenUtils.getScreenHeight(getContext());
    }

    /**
     * Keeps the size r - l by b - t but moves the view. Example for the desktop case with a left
     * flag, a 1080-wide screen and a 332-wide view: x = 1080 / 5 * 4 - 332 + 332 * 70 / 332 = 864
     * - 332 + 70 = 602.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        if (mIsPlay) {
            if (mIsLeft) {
                mXOffset = mWidth / 5.0f * 4 - (r - l) + mWidth / 12.0f;
            } else {
                mXOffset = mWidth - (mWidth / 5.0f * 4 - (r - l) + mWidth / 40.0f) - (r - l);
            }
            mYOffset = mHeight / 2.0f;
        } else {
            if (mIsLeft) {
                //桌面页展示左旗子位置控制
                mXOffset = mScreenWidth / 5.0f * 4 - (r - l) + (r - l) * 70 / 332 ;
            } else {
                //桌面页展示右旗子位置控制
                mXOffset = mScreenWidth / 5.0f  - (r - l) * 70 / 332 ;
            }
            // The top sits four fifths of the screen width above the bottom, raised by 20/280 of
            // the view height using integer division. For example, 1920 tall, 1080 wide and a
            // 280-tall view give 1920 - 864 - 20 = 1036.
            mYOffset = mScreenHeight - mScreenWidth / 5.0f * 4 - (b - t) * 20 / 280;
        }
        
        // The offsets are truncated to int, while the width and height stay exactly r - l and b -
        // t.
        super.layout((int) mXOffset, (int) mYOffset, (int) (mXOffset + r - l), (int) (mYOffset + b - t));
    }

    /**
     * The bitmap gets its own save and restore so the mirror for a right flag doesn't reach the
     * base content. That content is then rotated about the centre: +48 degrees on the left, -48 on
     * the right.
     */
    @Override
    public void draw(Canvas canvas) {
        mBitRect.set(0, 0, getWidth(), getHeight());
        
        canvas.save();
        if (!mIsLeft) {
            canvas.scale(-1, 1, getWidth()/2, getHeight()/2);
        }
        // A recycled bitmap can't be drawn, so after recycle only the base content shows until
        // setCurrentType supplies a bitmap again.
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
            canvas.drawBitmap(mBgBitmap, null, mBitRect, null);
        }
        canvas.restore();
        
        canvas.save();
        if (mIsLeft) {
            canvas.rotate(48.0f, getWidth()/2, getHeight()/2);
        } else {
            canvas.rotate(-48.0f, getWidth()/2, getHeight()/2);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void close() {
        // Skips the work when the view is already invisible.
        if (getVisibility() != View.INVISIBLE) {
            clearAnimation();
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setCurrentType(boolean isLeft, int type, boolean isPlayAlphaAnim) {
        if (mCurrentType != type || mIsLeft != isLeft) {
            // A type outside 0 to 2 still updates the side but keeps the previous text and bitmap.
            mIsLeft = isLeft;
            switch (type) {
                case 0:
                    setText(R.string.fl_tag_recently);
                    // Each bitmap is decoded the first time its type is shown and then reused;
                    // after recycle it is decoded again on its next use.
                    if (mRecentBgBitmap == null || mRecentBgBitmap.isRecycled()) {
                        mRecentBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flip_christmas_flag_recent);
                    }
                    mBgBitmap = mRecentBgBitmap;
                    break;
                case 1:
                    setText(R.string.fl_tag_switchers);
                    if (mToolsBgBitmap == null || mToolsBgBitmap.isRecycled()) {
                        mToolsBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flip_christmas_flag_toolbox);
                    }
                    mBgBitmap = mToolsBgBitmap;
                    break;
                case 2:
                    setText(R.string.fl_tag_applications);
                    if (mFavouriteBgBitmap == null || mFavouriteBgBitmap.isRecycled()) {
                        mFavouriteBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flip_christmas_flag_favorites);
                    }
                    mBgBitmap = mFavouriteBgBitmap;
                    break;
                default:
                    break;
            }

            // Only a view that isn't visible fades in; a visible one just switches text and bitmap
            // with no animation.
            if (getVisibility() != View.VISIBLE) {
                if (isPlayAlphaAnim) {
                    clearAnimation();
                    
                    // Fades from transparent to opaque in 110 ms, starting slowly and speeding up.
                    AlphaAnimation alpha = new AlphaAnimation(0, 1);
                    alpha.setDuration(110);
                    alpha.setInterpolator(new AccelerateInterpolator());
                    
                    setVisibility(View.VISIBLE);
                    setAnimation(alpha);
                    alpha.start();
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * mBgBitmap is one of the three cached bitmaps, so by the time its check runs that bitmap is
     * already recycled and is not recycled twice.
     */
    public void recycle() {
        if (mRecentBgBitmap != null && !mRecentBgBitmap.isRecycled()) {
            mRecentBgBitmap.recycle();
        }
        mRecentBgBitmap = null;
        
        if (mFavouriteBgBitmap != null && !mFavouriteBgBitmap.isRecycled()) {
            mFavouriteBgBitmap.recycle();
        }
        mFavouriteBgBitmap = null;
        
        if (mToolsBgBitmap != null && !mToolsBgBitmap.isRecycled()) {
            mToolsBgBitmap.recycle();
        }
        mToolsBgBitmap = null;
        
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
            mBgBitmap.recycle();
        }
        mBgBitmap = null;
    }
}
