/*
 * Draws a red ellipse with a tapered tail, then three white dots inside it, as one timed sequence
 * of ValueAnimators. Each stage starts the next from its end listener: the ellipse slides from the
 * lower right to the centre, its tail retracts, a small wedge opens while the dots drop in, and
 * 3.5 s later the dots fade and the ellipse and wedge shrink. Every stage writes into the shared
 * mBRectF and mPath and calls invalidate, and onDraw only paints whatever those fields hold at
 * that moment. The sequence starts once the first size is known, and startAnim cancels everything
 * before running it again.
 */
package com.dalrerio.swiper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 *小圆点的动画
 */

public class SwipeReddot extends View{
    public SwipeReddot(Context context) {
        this(context, null);
    }

    public SwipeReddot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 显示三个小白点的画笔
     */
    private DotDrawable mFirstDot;
    private DotDrawable mSecondDot;
    private DotDrawable mThirdDot;

    /**
     * 红色大圆
     */
    private Paint mPaintRed = null;
    /**
     * 控件的宽度
     */
    private float mWidth = 0;
    /**
     * One fifth of the width. mHBigRadius takes it as is and mVBigRadius divides it by 1.1, so the
     * ellipse is slightly wider than it is tall.
     */
    private float mBigRedRadius = 0;

    /**
     * 大圆的水平半径
     */
    private float mHBigRadius;
    /**
     * 大圆的垂直半径
     */
    private float mVBigRadius;

    /**
     * 是否水平翻转绘制
     */
    private boolean mIsFlip = false;
    /**
     *大圆的范围及精灵笔的Path
     */
    private RectF mBRectF = new RectF();
    /**
     * Reused by every stage. Each update calls reset and rebuilds the outline, so only the current
     * stage's shape is ever drawn.
     */
    private Path mPath;
    /**
     *精灵笔收回时的Path
     */
    private float mBackMiddle = 0;
    private float mBackBottom = 0;
    private float mBackL = 0;
    private float mBackR = 0;
    /**
     *三个小球动画时的Path
     */
    private float mThreeX = 0;
    private float mThreeY = 0;

    /**
     * Sets up the paint for both the ellipse and the tail. The rectangle and path are created
     * again here, so they start empty until the first animation frame fills them.
     */
    private void init(){
        mPaintRed = new Paint();
        mPaintRed.setColor(Color.RED);
        mPaintRed.setStrokeCap(Paint.Cap.ROUND);
        mPaintRed.setStyle(Paint.Style.FILL);
        mPaintRed.setStrokeWidth(3);
        mPaintRed.setAntiAlias(true);

        mBRectF = new RectF();
        mPath = new Path();
    }
    /**
     * Passing true makes onDraw mirror the whole drawing left to right around the view's centre.
     * The value is read on every draw, so it can change between frames.
     */
    public void setFlip(boolean isUP){
        mIsFlip = isUP;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero size is used; later size changes are ignored because mWidth is
        // no longer 0. Drawing uses the width for both axes, so the geometry assumes a square
        // view. With w = 300 the radii are 60 and about 54.5, and each dot gets a radius of about
        // 9.1.
        if(0 == mWidth){
            mWidth = w;
            mBigRedRadius = mWidth / 5.0f;
            mHBigRadius = mBigRedRadius;
            mVBigRadius = mBigRedRadius / 1.1f;

            mFirstDot = new DotDrawable(mVBigRadius);
            mSecondDot = new DotDrawable(mVBigRadius);
            mThirdDot = new DotDrawable(mVBigRadius);
            startAllAnimWhenReady();
        }
    }

    /**
     *消除动画
     */
    private ValueAnimator animTranslte;
    private ValueAnimator animClose1,animClose2,animClose3,animClose4;
    private ValueAnimator pathAnim1,pathAnim;
    private ValueAnimator pathSmall1,pathSmall,rectLeft,rectTop;       // 三个小圆点收缩
    /**
     * Stops every stage, including a shrink that is still waiting in the message queue, and resets
     * the dots. It is safe before the first size is known because each animator and dot is
     * null-checked.
     */
    public void cancel(){
        removeCallbacks(mAnimSmall);
        // 第一个动画的取消
        if(null != animTranslte && animTranslte.isStarted())
            animTranslte.cancel();
        // 第二个动画的取消
        if(null != animClose1 && animClose1.isRunning())
            animClose1.cancel();
        if(null != animClose2 && animClose2.isRunning())
            animClose2.cancel();
        if(null != animClose3 && animClose3.isRunning())
            animClose3.cancel();
        if(null != animClose4 && animClose4.isRunning())
            animClose4.cancel();
        // 第三个动画的取消
        if(null != pathAnim1 && pathAnim1.isRunning())
            pathAnim1.cancel();
        if(null != pathAnim && pathAnim.isRunning())
            pathAnim.cancel();
        // 第四个动画的取消
        if(null != pathSmall1 && pathSmall1.isRunning())
            pathSmall1.cancel();
        if(null != pathSmall && pathSmall.isRunning())
            pathSmall.cancel();
        if(null != rectLeft && rectLeft.isRunning())
            rectLeft.cancel();
        if(null != rectTop && rectTop.isRunning())
            rectTop.cancel();

        // The dots reset their offset and alpha even when idle, so each run starts with them
        // hidden and fully opaque.
        if(null != mFirstDot)
            mFirstDot.cancelAnim();
        if(null != mSecondDot)
            mSecondDot.cancelAnim();
        if(null != mThirdDot)
            mThirdDot.cancelAnim();
    }
    public void startAnim(){
        cancel();
        // Before the first size arrives there is nothing to size the shapes from; onSizeChanged
        // will start the sequence itself.
        if(mWidth > 0){
            startAllAnimWhenReady();
        }
    }

    private void startAllAnimWhenReady(){
        // 第一个动画，圆往上飞并在最上面给出path
        animTranslte = ValueAnimator.ofFloat(mWidth / 1.5f, 0).setDuration(400);
        animTranslte.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float value = (float) valueAnimator.getAnimatedValue();
                mBRectF.set(mWidth / 2 - mHBigRadius + value, mWidth / 2 - mVBigRadius + value, mWidth / 2 + mHBigRadius + value, mWidth / 2 + mVBigRadius + value);

                // The tail's base widens from 0 to width/7 as the slide progresses. That is about
                // 42.9 at w = 300.
                final float add = mWidth / 7.0f * valueAnimator.getAnimatedFraction();
                mPath.reset();
                // 从右到左
                mPath.moveTo(mBRectF.centerX(), mBRectF.bottom);
                mPath.quadTo(mBRectF.centerX() + (mWidth - mBRectF.centerX())/ 2.0f,
                        mBRectF.centerY() + (mWidth - mBRectF.centerY())/2.0f,
                        mWidth - add,
                        mWidth);
                // 从左到右（底部）
                mPath.lineTo(mWidth, mWidth);
                mPath.lineTo(mWidth, mWidth - add);
                // 从右到圆的中心点
                mPath.quadTo(mBRectF.centerX() + (mWidth - mBRectF.centerX())/2.0f,
                        mBRectF.centerY() + (mWidth - mBRectF.centerY())/2.0f
                        ,mBRectF.right,
                        mBRectF.centerY());
                mPath.close();

                invalidate();
            }
        });
        animTranslte.addListener(new Animator.AnimatorListener() {
            // cancel() also triggers onAnimationEnd, so this flag keeps a cancelled slide from
            // starting the next stage.
            private boolean mCanceled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!mCanceled)
                    startCloseAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animTranslte.setInterpolator(new AccelerateInterpolator());
        animTranslte.setStartDelay(1000);
        animTranslte.start();

    }
    /**
     * Reads mBRectF as the slide left it, so it must run only after the slide has reached its
     * final position.
     */
    private void startCloseAnim() {


        float add = mWidth / 7.0f;
        // 第二个动画 精灵笔收回去
        final int DURATION = 300;

        // The four animators run in parallel over the same 300 ms. All of their end values are the
        // ellipse's bottom edge, so the tail's control and end points converge and the tail
        // collapses.
        animClose1 = ValueAnimator.ofFloat(mBRectF.centerX() + (mWidth - mBRectF.centerX())/ 2.0f, mBRectF.bottom).setDuration(DURATION);
        animClose1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBackMiddle = (float) valueAnimator.getAnimatedValue();
            }
        });

        animClose2 = ValueAnimator.ofFloat(mWidth * (1 + 0.3f), mBRectF.bottom).setDuration(DURATION);
        animClose2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBackBottom = (float) valueAnimator.getAnimatedValue();
            }
        });

        animClose3 = ValueAnimator.ofFloat(mWidth - add, mBRectF.bottom).setDuration(DURATION);
        animClose3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBackL = (float) valueAnimator.getAnimatedValue();
            }
        });
        animClose4 = ValueAnimator.ofFloat(mWidth, mBRectF.bottom).setDuration(DURATION);
        animClose4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Only this listener rebuilds the path. It uses the mBackMiddle, mBackBottom and
                // mBackL values last written by the other three animators. Each control point uses
                // one value for both x and y, so it lies on the view's diagonal.
                mBackR = (float) valueAnimator.getAnimatedValue();
                mPath.reset();
                mPath.moveTo(mBRectF.centerX(), mBRectF.bottom);
                mPath.quadTo(mBackMiddle, mBackMiddle, mBackL, mBackR);
                mPath.quadTo(mBackBottom, mBackBottom, mBackR, mBackL);
                mPath.quadTo(mBackMiddle, mBackMiddle, mBRectF.right, mBRectF.centerY());
                mPath.close();
                invalidate();
            }
        });
        animClose1.start();
        animClose2.start();
        animClose3.start();
        animClose4.start();
        // The listener is attached after start, but it is still called when this animator ends.
        // The flag has the same purpose as in the slide stage.
        animClose4.addListener(new Animator.AnimatorListener() {
            private boolean mCanceled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!mCanceled)
                    startThreeDotAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The wedge is a triangle from the ellipse's right middle to its bottom centre to a third
     * point. Over 400 ms that third point moves from the centre to the bottom-right corner of
     * mBRectF.
     */
    private void startThreeDotAnim(){
        final int DURATION = 400;
        // 移动三个点的路径
        pathAnim1 = ValueAnimator.ofFloat(mBRectF.centerX(), mBRectF.right).setDuration(DURATION);
        pathAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThreeX = (float) animation.getAnimatedValue();
            }
        });
        pathAnim = ValueAnimator.ofFloat(mBRectF.centerY(), mBRectF.bottom).setDuration(DURATION);
        pathAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThreeY = (float) animation.getAnimatedValue();
                mPath.reset();
                mPath.moveTo(mBRectF.right,mBRectF.centerY());
                mPath.lineTo(mBRectF.centerX(),mBRectF.bottom);
                mPath.lineTo(mThreeX,mThreeY);
                mPath.close();

                invalidate();

            }
        });
        pathAnim1.start();
        pathAnim.start();
        // 3个最终点动画
        if(null != mFirstDot)
            mFirstDot.startAnim(0);
        if(null != mSecondDot)
            mSecondDot.startAnim(200);
        if(null != mThirdDot)
            mThirdDot.startAnim(400);
        // 小圆点开始收缩
        postDelayed(mAnimSmall,3500);
    }

    /**
     * 点收缩
     */
    private Runnable mAnimSmall = new Runnable() {
        @Override
        public void run() {
            if(null != mFirstDot)
                mFirstDot.animSmall();
            if(null != mSecondDot)
                mSecondDot.animSmall();
            if(null != mThirdDot)
                mThirdDot.animSmall();
            final int DURATION = 400;
            int DURATION_SMALL = 600;
            pathSmall1 = ValueAnimator.ofFloat(mBRectF.right,mBRectF.centerX()).setDuration(DURATION);
            pathSmall1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mThreeX = (float) animation.getAnimatedValue();
                }
            });
            pathSmall = ValueAnimator.ofFloat(mBRectF.bottom,mBRectF.centerY()).setDuration(DURATION);
            pathSmall.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mThreeY = (float) animation.getAnimatedValue();
                    // 缩小的path
                    mPath.reset();
                    mPath.moveTo(mBRectF.right,mBRectF.centerY());
                    mPath.lineTo(mBRectF.centerX(),mBRectF.bottom);
                    mPath.lineTo(mThreeX,mThreeY);
                    mPath.close();

                    invalidate();
                }
            });
            pathSmall.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the wedge once it has shrunk, so only the smaller ellipse and the
                    // faded dots remain.
                    mPath.reset();
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Left goes to right minus width/6 and top goes to bottom minus width/6, over 600 ms.
            // This leaves a 50×50 box at w = 300. These listeners do not invalidate; their frames
            // are redrawn through pathSmall's invalidate, which runs for 400 ms of the 600.
            rectLeft = ValueAnimator.ofFloat(mBRectF.left, mBRectF.right - mWidth / 6.0f).setDuration(DURATION_SMALL);
            rectLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mBRectF.left = value;
                }
            });
            rectTop = ValueAnimator.ofFloat(mBRectF.top, mBRectF.bottom - mWidth / 6.0f).setDuration(DURATION_SMALL);
            rectTop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mBRectF.top = value;
                }
            });
            rectLeft.start();
            rectTop.start();
            pathSmall1.start();
            pathSmall.start();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is sized before the first onSizeChanged, so drawing is skipped.
        if(0 == mWidth){
            return ;
        }
        if(mIsFlip){
            canvas.save();
            // The scale is mirrored around the view's centre, so the flip does not move anything
            // off-screen.
            canvas.scale(-1.0f,1.0f,mWidth/2,mWidth / 2);
        }
        // 画红色的大圆
        canvas.drawArc(mBRectF, 0 ,360 ,true, mPaintRed);
        // 画精灵笔
        canvas.drawPath(mPath, mPaintRed);
        //画3个点
        if(mFirstDot != null){
            canvas.save();
            // With dot width d, the dots span [c-2d, c-d], [c-d/2, c+d/2] and [c+d, c+2d], leaving
            // gaps of d/2. Each dot is centred vertically on the view's centre.
            canvas.translate(mWidth / 2 - mFirstDot.getWidth() * 2, mWidth / 2 - mFirstDot.getHeight() / 2);
            mFirstDot.draw(canvas);
            canvas.restore();
        }
        if(mSecondDot != null){
            canvas.save();
            canvas.translate(mWidth / 2 - mSecondDot.getWidth() / 2,mWidth / 2 - mSecondDot.getHeight() / 2);
            mSecondDot.draw(canvas);
            canvas.restore();
        }
        if(mThirdDot != null){
            canvas.save();
            canvas.translate(mWidth / 2 + mThirdDot.getWidth(), mWidth / 2 - mThirdDot.getHeight() / 2);
            mThirdDot.draw(canvas);
            canvas.restore();
        }
        if(mIsFlip){
            canvas.restore();
        }
    }

    /**
     * 小点的类，分别有开始动画和收缩动画
     */
    public class DotDrawable extends Drawable{
        private Paint mWhitePaint = null;
        private float mTranslateOffset = 0;
        private float mStartDropPosition = 0;
        private float mRadius;

        public DotDrawable(float height) {
            // The radius is a sixth of the ellipse's vertical radius passed in.
            mRadius = height / 6.0f;

            mWhitePaint = new Paint();
            mWhitePaint.setColor(Color.WHITE);
            mWhitePaint.setAntiAlias(true);
            mWhitePaint.setStyle(Paint.Style.FILL);

            // The starting offset of four radii puts the dot two radii above its final place.
            mStartDropPosition = - mRadius * 4;
            mTranslateOffset = mStartDropPosition;
        }

        public float getWidth(){
            return mRadius * 2;
        }
        public float getHeight(){
            return mRadius * 2;
        }
        @Override
        public void draw(Canvas canvas){
            // A dot still at its starting offset is not drawn. It stays hidden until its drop
            // begins, and again after cancelAnim resets it.
            if(mTranslateOffset != mStartDropPosition){
                canvas.drawCircle(mRadius, mRadius + mTranslateOffset ,mRadius, mWhitePaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Returning 0 declares no opacity format; the drawable is only drawn by the enclosing
            // view, so the value is unused here.
            return 0;
        }
        ValueAnimator translteAnim, alpha;
        private void startAnim(long startDelay){
            // OvershootInterpolator lets the dot pass its resting place slightly before settling
            // at offset 0.
            translteAnim = ValueAnimator.ofFloat(mStartDropPosition, 0).setDuration(400);
            translteAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mTranslateOffset = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            translteAnim.setInterpolator(new OvershootInterpolator());
            translteAnim.setStartDelay(startDelay);
            translteAnim.start();
        }

        public void animSmall() {
            // Fades the paint from 255 to 0 over 200 ms. The alpha stays on the paint afterwards,
            // so cancelAnim restores it.
            alpha = ValueAnimator.ofInt(0xff, 0x0).setDuration(200);
            alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    mWhitePaint.setAlpha(value);
                    invalidate();

                }
            });
            alpha.start();
        }
        public void cancelAnim() {
            // Resetting the offset first hides the dot at once. Cancelling afterwards does not
            // move it, because a cancelled ValueAnimator does not jump to its end value.
            mTranslateOffset = mStartDropPosition;
            mWhitePaint.setAlpha(0xff);

            // isStarted covers the start delay given in startAnim, during which isRunning is
            // false.
            if(null != translteAnim && translteAnim.isStarted())
                translteAnim.cancel();
            if(null != alpha && alpha.isRunning())
                alpha.cancel();
        }
    }

}
