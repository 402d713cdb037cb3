/*
 * Draws a square view of star layers that turn about a pivot near one bottom corner, mirrored when
 * the view sits on the right. Two looping animators move the bright and dark layer angles;
 * setRotated and setSplashRotated override those angles from drags and flings, while stopMoveAnim
 * and startMoveAnim pause and resume the loops. The repeat count of the up animator doubles as the
 * marker for whether the loops are running. The inner drawable reads the view's angle fields,
 * paints and rects directly, and its bitmaps appear only after createGalaxy decodes them in the
 * background and hands them to the main thread. startBlink adds a short fading overlay, and
 * recycle releases the loaded bitmaps.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.utils.SwipeUtils;

public class BackItemGalaxy extends View {

    /**
     * Side length of the square view in pixels; it is zero until the first measure and fixed after
     * that.
     */
    private float mWidth = 0;
    /**
     * Decides both the gravity set in setIsLeft and whether draw mirrors the layers.
     */
    private boolean mIsLeft = false;

    //动画
    private ValueAnimator mGalaxyAnimatorUp = null;
    private ValueAnimator mGalaxyAnimatorDown = null;
    private ValueAnimator mGalaxyAnimatorBlink = null;
    private Paint mPaint = null; 
    /**
     * The alpha of this paint is driven by the blink animator and applies only to the flasher
     * bitmap.
     */
    private Paint mPaintBlink = null;
    /**
     * Angle of the bright and flasher layers in degrees; the setters keep it non-positive, and
     * draw folds values below -90 back by 90.
     */
    private float mUpDegree = 0;
    /**
     * Angle of the dark layer, handled the same way as mUpDegree.
     */
    private float mDownDegree = 0;
    /**
     * Destination rects for the bitmaps; they are sized on the main thread when createGalaxy's
     * decode finishes and stay empty until then.
     */
    private RectF mDarkDrawableRect = new RectF();
    private RectF mBrightDrawableRect = new RectF();
    /**
     * Angles captured by stopMoveAnim; setRotated adds the drag degree to them, so a drag
     * continues from where the loops stopped.
     */
    float mStartUpOffset = 0;
    float mStartDownOffset = 0;
    
    /* 刷新限频 */
    private InvalidateNotifyHelper mInvalidateHelper;
    private GalaxyDrawable mGalaxyDrawable;
    
    /**
     * 因为mIsBackToZero有可能为false，并且角度也不是0，但是UP/Down的AnimCount为无限循环是有可能的，
     * 比如：从中间开始拖拽，然后手指（硬壳）离开屏幕，隐藏，回弹到中间。
     * 那么在第一次拖拽的时候就会进行这种条件，无法进行动画，所以这里用一个标记来避免这种情况。
     */
    boolean mIsBackToZero = true;
    
    public BackItemGalaxy(Context context) {
        this(context, null);
    }
    
    public BackItemGalaxy(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置起始数据,必须
        setWillNotDraw(false);
        
        mGalaxyDrawable = new GalaxyDrawable();
        
        // Every angle change from the loop or a drag goes through this helper's add, and its
        // onNeedNotify is what redraws the view.
        mInvalidateHelper = new InvalidateNotifyHelper(24){
            @Override
            protected void onNeedNotify() {
                BackItemGalaxy.this.invalidate();
            }
        };
        // //////////////////////// 动画准备 /////////////////////////////
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBlink = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both loops start at once and turn 90 degrees downward forever, 45 seconds per turn for
        // the bright layer and 60 for the dark one, so the layers drift at different speeds.
        mGalaxyAnimatorUp = new ValueAnimator();
        mGalaxyAnimatorUp.setFloatValues(0, -90f);
        mGalaxyAnimatorUp.setDuration(45000);
        mGalaxyAnimatorUp.setInterpolator(new LinearInterpolator());
        mGalaxyAnimatorUp.setRepeatCount(ValueAnimator.INFINITE);
        mGalaxyAnimatorUp.setRepeatMode(ValueAnimator.RESTART);
        mGalaxyAnimatorUp.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mUpDegree = (Float) animation.getAnimatedValue();
                mInvalidateHelper.add(false);
            }
        });
        mGalaxyAnimatorUp.start();
        mGalaxyAnimatorDown = new ValueAnimator();
        mGalaxyAnimatorDown.setFloatValues(0, -90f);
        mGalaxyAnimatorDown.setDuration(60000);
        mGalaxyAnimatorDown.setInterpolator(new LinearInterpolator());
        mGalaxyAnimatorDown.setRepeatCount(ValueAnimator.INFINITE);
        mGalaxyAnimatorDown.setRepeatMode(ValueAnimator.RESTART);
        // Only the up loop asks for a redraw; the dark angle shows up on the frame that the up
        // loop's update triggers.
        mGalaxyAnimatorDown.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDownDegree = (Float) animation.getAnimatedValue();
            }
        });
        mGalaxyAnimatorDown.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Repeat count 1 marks the loops as stopped, and setRotated checks that mark before it
        // starts or stops them again.
        if (null != mGalaxyAnimatorUp) {
            mGalaxyAnimatorUp.setRepeatCount(1);
            mGalaxyAnimatorUp.cancel();
        }
        if (null != mGalaxyAnimatorDown) {
            mGalaxyAnimatorDown.setRepeatCount(1);
            mGalaxyAnimatorDown.cancel();
        }
    }
    
    /**
     * The params are cast to FrameLayout params; if the view has none yet, only the flag is stored
     * and the gravity stays as it was.
     */
    public void setIsLeft(boolean isLeft){
        mIsLeft = isLeft;
        if(mIsLeft){
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams)getLayoutParams();
            if(null != mLayoutParams){
                mLayoutParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
                requestLayout();
            }
            
        }else{
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams)getLayoutParams();
            if(null != mLayoutParams){
                mLayoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
                requestLayout();
            }
        }
            
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side is computed once from the first width offered, e.g. 1080 gives (int)(1080 ×
        // 0.9333333333) = 1007, and later measures reuse it for both dimensions.
        float width = MeasureSpec.getSize(widthMeasureSpec);
        if (0 == mWidth) {
            mWidth = (int) (width * 0.9333333333f);
        }
        int newWidth = MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec));
        int newHeight = MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec));
        setMeasuredDimension(newWidth, newHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        mGalaxyDrawable.draw(canvas);
        
    }

    //////////////////////////////////////////////动画实现///////////////////////////////
    public void setRotated(float degree,int type,boolean showingMe){
        // A zero degree means the item is back at rest, so the loops restart only when they are
        // marked stopped and this item is showing; any other degree stops running loops and
        // records the angles they reached.
        mIsBackToZero = (degree == 0f);
        if (mIsBackToZero
                && (mGalaxyAnimatorUp.getRepeatCount() != ValueAnimator.INFINITE)
                && showingMe) {
            startMoveAnim();
        } else if (!mIsBackToZero
                && (mGalaxyAnimatorUp.getRepeatCount() != 1)
                ) {
            stopMoveAnim();
        }
        
        // Example: with mStartUpOffset -20 and degree 50 the angle is 30, and the clamp below
        // turns it into -|90 - 30| = -60, on the non-positive side.
        mUpDegree = mStartUpOffset + degree;
        mDownDegree = mStartDownOffset + degree;
        
        // 限制不进入正区域
        if (mUpDegree > 0)
            mUpDegree = - Math.abs(90 - mUpDegree);
        if (mDownDegree > 0)
            mDownDegree = - Math.abs(90 - mDownDegree);
        mInvalidateHelper.add(true);
    }
    
    private ValueAnimator splashAnim;
    public void setSplashRotated(float totalDegree){
        // Each call builds a new animator from the current bright angle; during the 300 ms
        // decelerating run both layers take the same angle, and each frame invalidates directly
        // instead of going through the helper.
        splashAnim = ValueAnimator.ofFloat(mUpDegree, mUpDegree + totalDegree);
        splashAnim.setDuration(300);
        splashAnim.setInterpolator(new DecelerateInterpolator());
        splashAnim.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cDegree = (Float) animation.getAnimatedValue();
                mUpDegree = cDegree;
                mDownDegree = cDegree;
                
            // 限制不进入正区域
                if (mUpDegree > 0)
                    mUpDegree = -Math.abs(90 - mUpDegree);
                if (mDownDegree > 0)
                    mDownDegree = -Math.abs(90 - mDownDegree);
                invalidate();
            }
        });
        splashAnim.start();
    }
    
    /**
     * Stops both loops, marks them with repeat count 1, and keeps the angles they reached as
     * offsets for setRotated.
     */
    public void stopMoveAnim() {
        if (null != mGalaxyAnimatorUp) {
            mGalaxyAnimatorUp.setRepeatCount(1);
            mGalaxyAnimatorUp.cancel();
        }
        if (null != mGalaxyAnimatorDown) {
            mGalaxyAnimatorDown.setRepeatCount(1);
            mGalaxyAnimatorDown.cancel();
        }
        mStartUpOffset = mUpDegree; mStartDownOffset = mDownDegree;
    }

    public void startMoveAnim() {
        // isStarted keeps a running loop from being restarted; a resumed loop sweeps 90 degrees
        // down from the current angle, e.g. -30 to -120, so it starts where the drag left off.
        if (null != mGalaxyAnimatorUp && !mGalaxyAnimatorUp.isStarted()) {
            mGalaxyAnimatorUp.setFloatValues(mUpDegree, mUpDegree - 90f);
            mGalaxyAnimatorUp.setRepeatCount(ValueAnimator.INFINITE);
            mGalaxyAnimatorUp.start();
        }
        if (null != mGalaxyAnimatorDown && !mGalaxyAnimatorDown.isStarted()) {
            mGalaxyAnimatorDown.setFloatValues(mDownDegree, mDownDegree - 90f);
            mGalaxyAnimatorDown.setRepeatCount(ValueAnimator.INFINITE);
            mGalaxyAnimatorDown.start();
        }

    }
    
    /**
     * startFlash loads the blink bitmap first. A new 600 ms animator then takes the blink paint's
     * alpha from 0 to 255 and back to 0, and on the last frame the blink bitmap is recycled and
     * dropped, so draw skips the flasher again.
     */
    public void startBlink(){
        mGalaxyDrawable.startFlash();
        mGalaxyAnimatorBlink = new ValueAnimator();
        mGalaxyAnimatorBlink.setFloatValues(0, 255f,0);
        mGalaxyAnimatorBlink.setDuration(600);
        mGalaxyAnimatorBlink.setInterpolator(new LinearInterpolator());
        mGalaxyAnimatorBlink.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                if(mPaintBlink != null){
                    mPaintBlink.setAlpha((int) val);
                }
                if(animation.getAnimatedFraction() == 1){
                    mGalaxyDrawable.recycleBlink();
                }
            }
        });
        mGalaxyAnimatorBlink.start();
    }
    
    public void recycle(){
        if(mGalaxyDrawable != null){
            mGalaxyDrawable.recycle();
        }
    }

    
    /**
     * Drawable with no bounds of its own that draws in the view's coordinates, using the outer
     * view's angles, paints, rects and width.
     */
    public class GalaxyDrawable extends Drawable{
        private Bitmap mGalaxy0 = null;
        private Bitmap mGalaxy2 = null;
        private Bitmap mGalaxyFlasher =null;
        /**
         * Set by recycle and cleared by createGalaxy; a decode that finishes while it is set
         * throws its bitmaps away.
         */
        private boolean mRecycled = false;
        
        public void startFlash(){
            // Loads the blink bitmap only when it is absent or already recycled, so repeated
            // blinks reuse a live one.
            if (null == mGalaxyFlasher 
                    || (null != mGalaxyFlasher && mGalaxyFlasher.isRecycled())) {
                mGalaxyFlasher = SwipeUtils.getBitmapFromRes(getContext(),R.drawable.swipe_stars_blink,2);
            }
        }
        
        public void recycleBlink(){
            if (null != mGalaxyFlasher && !mGalaxyFlasher.isRecycled()) {
                mGalaxyFlasher.recycle();
            }
            mGalaxyFlasher = null;
        }
        
        @Override
        public void draw(Canvas canvas) {
            if(mIsLeft){
                // The pivot sits 1/20 of the side in from the left and bottom edges, e.g. a side
                // of 1000 gives (50, 950).
                float x = mWidth * 16 / 320;
                float y = mWidth - x;
                // Each frame folds an angle below -90 back by 90 once, e.g. -100 becomes -10; each
                // layer is drawn twice, 90 degrees apart, to cover the quarter turn.
                if(mUpDegree < -90f){
                    mUpDegree += 90f;
                }
                if(mDownDegree < -90f){
                    mDownDegree += 90f;
                }
                // The flasher is drawn first, beneath the star layers, through the blink paint and
                // in the dark rect.
                if (null != mGalaxyFlasher && !mGalaxyFlasher.isRecycled()) {
                    canvas.save();
                    canvas.rotate(mUpDegree, x, y);
                    canvas.drawBitmap(mGalaxyFlasher, null, mDarkDrawableRect, mPaintBlink);
                    canvas.restore();
                    
                    canvas.save();
                    canvas.rotate(mUpDegree + 90, x, y);
                    canvas.drawBitmap(mGalaxyFlasher, null, mDarkDrawableRect, mPaintBlink);
                    canvas.restore();
                }
                canvas.save();
                canvas.rotate(mUpDegree, x, y);
                if(null != mGalaxy0 && !mGalaxy0.isRecycled()){
                    canvas.drawBitmap(mGalaxy0, null, mBrightDrawableRect, mPaint);
                }
                canvas.restore();
                
                canvas.save();
                canvas.rotate(mUpDegree + 90, x, y);
                if(null != mGalaxy0 && !mGalaxy0.isRecycled()){
                    canvas.drawBitmap(mGalaxy0, null, mBrightDrawableRect, mPaint);
                }
                canvas.restore();
                
                // The dark layer uses its own angle and the doubled dark rect.
                canvas.save();
                canvas.rotate(mDownDegree, x, y);
                if(null != mGalaxy2 && !mGalaxy2.isRecycled()){
                    canvas.drawBitmap(mGalaxy2, null, mDarkDrawableRect, mPaint);
                }
                canvas.restore();
                
                canvas.save();
                canvas.rotate(mDownDegree + 90, x, y);
                if(null != mGalaxy2 && !mGalaxy2.isRecycled()){
                    canvas.drawBitmap(mGalaxy2, null, mDarkDrawableRect, mPaint);
                }
                canvas.restore();
            }else{
                float x = mWidth * 16 / 320;
                float y = mWidth - x;
                //水平翻转
                canvas.save();
                // Mirrors the whole scene about the vertical centre line, so the same pivot lands
                // near the bottom-right corner; the outer save is restored at the end.
                canvas.scale(-1, 1, mWidth/2f, mWidth/2f);
                
                if(mUpDegree < -90f){
                    mUpDegree += 90f;
                }
                if(mDownDegree < -90f){
                    mDownDegree += 90f;
                }
                
                if (null != mGalaxyFlasher && !mGalaxyFlasher.isRecycled()) {
                    canvas.save();
                    canvas.rotate(mUpDegree, x, y);
                    canvas.drawBitmap(mGalaxyFlasher, null, mDarkDrawableRect, mPaintBlink);
                    canvas.restore();
                    
                    canvas.save();
                    canvas.rotate(mUpDegree + 90, x, y);
                    canvas.drawBitmap(mGalaxyFlasher, null, mDarkDrawableRect, mPaintBlink);
                    canvas.restore();
                }
                canvas.save();
                canvas.rotate(mUpDegree, x, y);
                if(null != mGalaxy0 && !mGalaxy0.isRecycled()){
                    canvas.drawBitmap(mGalaxy0, null, mBrightDrawableRect, mPaint);
                }
                canvas.restore();
                
                canvas.save();
                canvas.rotate(mUpDegree + 90, x, y);
                if(null != mGalaxy0 && !mGalaxy0.isRecycled()){
                    canvas.drawBitmap(mGalaxy0, null, mBrightDrawableRect, mPaint);
                }
                canvas.restore();
                
                canvas.save();
                canvas.rotate(mDownDegree, x, y);
                if(null != mGalaxy2 && !mGalaxy2.isRecycled()){
                    canvas.drawBitmap(mGalaxy2, null, mDarkDrawableRect, mPaint);
                }
                canvas.restore();
                
                canvas.save();
                canvas.rotate(mDownDegree + 90, x, y);
                if(null != mGalaxy2 && !mGalaxy2.isRecycled()){
                    canvas.drawBitmap(mGalaxy2, null, mDarkDrawableRect, mPaint);
                }
                canvas.restore();
                
                canvas.restore();
                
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
         * Marks the drawable recycled and releases each loaded bitmap; the fields keep the
         * recycled bitmaps, and draw skips them by checking isRecycled.
         */
        public void recycle(){
            mRecycled = true;
            if(null != mGalaxy0 && !mGalaxy0.isRecycled()){
                mGalaxy0.recycle();
            }
            if(null != mGalaxy2 && !mGalaxy2.isRecycled()){
                mGalaxy2.recycle();
            }
            if(null != mGalaxyFlasher && !mGalaxyFlasher.isRecycled()){
                mGalaxyFlasher.recycle();
            }
        }
        
        /**
         * Clears the recycled mark first, so a load started after recycle can install its result.
         */
        public void createGalaxy(){
            mRecycled = false;
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // Decoding runs on a background thread; the fields and rects are set on the
                    // UI thread, where draw reads them. Both bitmaps reload only when the bright
                    // one is missing or recycled.
                    if(null == mGalaxy0 || null != mGalaxy0 && mGalaxy0.isRecycled()){
                        final Bitmap galaxy0 = SwipeUtils.getBitmapFromRes(getContext(),R.drawable.swipe_stars_bright,1);
                        final Bitmap galaxy2 = SwipeUtils.getBitmapFromRes(getContext(),R.drawable.swipe_stars_dark,2);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Checks again on the main thread: if recycle ran meanwhile or
                                // another load already installed live bitmaps, the new pair is
                                // recycled instead.
                                if(!mRecycled && (null == mGalaxy0 || mGalaxy0.isRecycled())){
                                    mGalaxy0 = galaxy0;
                                    mGalaxy2 = galaxy2;
                                    // The dark rect is twice the size of the decoded dark bitmap,
                                    // while the bright rect matches its bitmap; e.g. a 200×200
                                    // dark bitmap fills 400×400.
                                    mDarkDrawableRect.set(0, 0, mGalaxy2.getWidth() * 2, mGalaxy2.getHeight() * 2);
                                    mBrightDrawableRect.set(0, 0, mGalaxy0.getWidth() , mGalaxy0.getHeight() );
                                }else{
                                    galaxy0.recycle();
                                    galaxy2.recycle();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Forwards to the drawable; the star layers stay blank until this has been called and the
     * decode has finished.
     */
    public void createGalaxy(){
        if(mGalaxyDrawable != null){
            mGalaxyDrawable.createGalaxy();
        }
    }
}
