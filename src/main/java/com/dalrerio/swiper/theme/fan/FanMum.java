/*
 * Lays out three fan-shaped children in the bottom-left or bottom-right corner and lets the user
 * rotate between them by dragging, flinging or tapping. Touches are turned into corner-relative
 * polar coordinates. move turns the angle change since touch-down into mDegree, and drawChild
 * rotates the front child by mDegree and its neighbours by 100 degrees more or less. handleUp or
 * animtoQuene then animates mDegree back to rest and updates mCurrentChild. Children are addressed
 * by index, cycling through getNextChild and getPreviousChild, and a listener is told of scroll
 * angles, switches, close requests and first sizing.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;

/**
 * Touch and layout code treats every child as a CustomBottomFanItemView; setIsLeft casts each
 * child without checking.
 */
public class FanMum extends ViewGroup {
    float mWidth = 0;
    float mHeight = 0;

    /**
     * True anchors the fan to the bottom-left corner; false mirrors x so all geometry is computed
     * from the bottom-right corner.
     */
    boolean mIsLeft = false;
    /**
     * Index of the front child as produced by getNextChild and getPreviousChild, also compared
     * against ItemController queue constants.
     */
    private int mCurrentChild = 0;
    /**
     * Tap radii recomputed in onMeasure: taps beyond mOutLimitRadius or inside mCloseLimitRadius
     * close, and taps between mCloseLimitRadius and mLimitRadius pick a child by angle.
     */
    private float mLimitRadius = 0;
    private float mOutLimitRadius = 0;
    private float mCloseLimitRadius = 0;
    private boolean mIsScrollChild = false;
    private boolean mOnTouchable = true;
    private boolean mIsMoved = false;
    /**
     * Touch slop in pixels; movement within this on both axes does not start a drag.
     */
    private float mFilterScope = 0;
    /**
     * Rotation of the front child in degrees; one child step equals 100, so values beyond plus or
     * minus 100 mean a neighbour is turning into the front.
     */
    private float mDegree = 0;
    float mStartX = 0;
    float mStartY = 0;
    private float mRadius = 0;
    /**
     * Angle at touch-down, computed as asin(x / radius); drag rotation is the difference from
     * this.
     */
    private float mLastDegree = 0;
    /**
     * Set in handleUp and read again on the last frame of its animation to decide whether
     * onViewSwitched is fired.
     */
    private boolean performNext = false;
    private boolean performPrevious = false;

    /**
     * onScroll gets the normalized angle and position during drawing while mIsScrollChild is set,
     * closeMe gets close codes, isShowingVisibleMe gates closing on focus loss, onViewSwitchedAnim
     * and onViewSwitched bracket a switch, and onInfalted fires on first sizing.
     */
    public interface OnMyScroolListener {
        public void onScroll(float targetDegree, int position);

        public void closeMe(int closeStat, int closeAreaState);

        public boolean isShowingVisibleMe();

        public void onViewSwitched(int position);

        public void onViewSwitchedAnim(int position);

        public void onInfalted();
    }

    private OnMyScroolListener mOnMyScroolListener;
    private ViewConfiguration mViewConfiguration;
    private VelocityTracker mTraker;
    private GestureDetectorCompat mDetector;
    private Paint mPaint;
    private boolean mInflated = false;

    public FanMum(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A hardware layer keeps the per-frame canvas rotations in drawChild cheap, and
        // setWillNotDraw(false) keeps the draw pass running for this ViewGroup.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.setWillNotDraw(false);
        this.setBackgroundDrawable(null);
        mFilterScope = ViewConfiguration.get(getContext().getApplicationContext())
                .getScaledTouchSlop();
        // Its callback invalidates this view; every change to mDegree is passed through add, with
        // true on final frames.
        mInvalidateNotifyHelper = new InvalidateNotifyHelper(10) {

            @Override
            protected void  onNeedNotify() {
                FanMum.this.invalidate();
            }
        };
        mViewConfiguration = ViewConfiguration.get(getContext());
        mTraker = VelocityTracker.obtain();

        // Only taps are acted on: onSingleTapUp returns whether clickWhere handled the tap, which
        // makes both touch handlers stop there; the other callbacks return false so drags fall
        // through to move.
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickWhere(e.getX(), e.getY());
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setStrokeWidth(5);
        mPaint.setStyle(Paint.Style.STROKE);
    }
    public FanMum(Context context) {
        this(context, null);
    }

   /**
    * Linear search returning the first child of the given type, or null when none matches.
    */
   private CustomBottomFanItemView getChildByType(int type) {
        CustomBottomFanItemView fanChild = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof CustomBottomFanItemView) {
                if (((CustomBottomFanItemView) child).getType() == type) {
                    fanChild = (CustomBottomFanItemView) child;
                    break;
                }
            }
        }
        return fanChild;
    }

    /**
     * Same search as getChildByType with type 1.
     */
    public CustomBottomFanItemView getSwitcherChild() {
        CustomBottomFanItemView fanChild = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof CustomBottomFanItemView) {
                if (((CustomBottomFanItemView) child).getType() == 1) {
                    fanChild = (CustomBottomFanItemView) child;
                    break;
                }
            }
        }
        return fanChild;
    }

    /**
     * Computes the tap's angle above the bottom edge (0 along the edge, 90 straight up) and its
     * distance from the corner. Example at width 360: a tap at (100, 100) from the corner has
     * radius about 141, inside mLimitRadius 144, and angle 45, so the switcher queue is chosen. A
     * tap between mLimitRadius and mOutLimitRadius returns false.
     */
    private boolean clickWhere(float x, float y) {
        boolean isClick = false;
        x = mIsLeft ? x : mWidth - x;
        y = mHeight - y;
        double currentRadius = Math.sqrt(x * x + y * y);
        double degree = Math.toDegrees(Math.asin(y / currentRadius));
        // The outer check comes first, so a far tap closes whatever its angle.
        if (currentRadius > mOutLimitRadius) {
            closeMe(1, 2);
            isClick = true;
        } else if (currentRadius < mCloseLimitRadius) {
            closeMe(1, 4);
            isClick = true;
        } else if (currentRadius < mLimitRadius) {
            if (0 <= degree && degree < 30) {// app
                animtoQuene(ItemController.QUENE_APPLICATION_FOR_NEW_THEME);
                isClick = true;
            } else if (30 <= degree && degree <= 60) {// switcher
                animtoQuene(ItemController.QUENE_SWITCHER_FOR_NEW_THEME);
                isClick = true;
            } else if (60 < degree && degree <= 90) {// recent
                animtoQuene(ItemController.QUENE_RECENT_FOR_NEW_THEME);
                isClick = true;
            }
        }
        return isClick;
    }

    /**
     * Any child that is not a CustomBottomFanItemView throws here; requestLayout re-runs onLayout
     * for the new corner.
     */
    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        for (int i = 0; i < getChildCount(); i++) {
            CustomBottomFanItemView child = (CustomBottomFanItemView) getChildAt(i);
            child.setIsLeft(isLeft);
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When touch is disabled every event is intercepted, so children receive nothing and
        // onTouchEvent swallows it.
        if (mOnTouchable) {
            float x = mIsLeft ? event.getX() : getWidth() - event.getX();
            float y = getHeight() - event.getY();
            // mRadius is refreshed on every event because the ACTION_DOWN angle below divides by
            // it.
            mRadius = (float) Math.sqrt(x * x + y * y);
            // Edit mode on the type 1 or type 2 child leaves all events to the children.
            if (isEditMode()) {
                return false;
            }
            if (mDetector != null && mDetector.onTouchEvent(event)) {
                return true;
            }

            mTraker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsMoved = false;
                    mStartX = event.getX();
                    mStartY = event.getY();
                    // asin(x / r) measures from the vertical side: 0 above the corner, 90 along
                    // the bottom edge.
                    mLastDegree = (float) (Math.asin(x / mRadius) / Math.PI * 180);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Past the slop on either axis, the gesture is taken from the children and
                    // rotation starts at once.
                    if (Math.abs(event.getX() - mStartX) > mViewConfiguration.getScaledTouchSlop()
                            || Math.abs(event.getY() - mStartY) > mViewConfiguration
                                    .getScaledTouchSlop()) {
                        move(event);
                        return true;
                    }
            }
            return super.onInterceptTouchEvent(event);
        }
        return true;
    }

    public void setTouchable(boolean isTouchable) {
        mOnTouchable = isTouchable;
    }

    /**
     * True while either the type 2 or the type 1 child reports edit mode.
     */
    public boolean isEditMode() {
        return (getChildByType(2) != null && getChildByType(2).isEditedMode())
                || (getChildByType(1) != null && getChildByType(1).isEditedMode());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child consumed the gesture or after interception; here every move
        // rotates and ACTION_UP settles the fan.
        if (mOnTouchable) {
            float x = mIsLeft ? event.getX() : getWidth() - event.getX();
            float y = getHeight() - event.getY();
            mRadius = (float) Math.sqrt(x * x + y * y);
            if (isEditMode()) {
                return super.onTouchEvent(event);
            }
            if (mDetector != null && mDetector.onTouchEvent(event)) {
                return true;
            }

            mTraker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsMoved = false;
                    mStartX = event.getX();
                    mStartY = event.getY();
                    mLastDegree = (float) (Math.asin(x / mRadius) / Math.PI * 180);
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleUp();
                    break;
            }
        }
        // Returns true in every case so the rest of the gesture keeps arriving here, even when
        // touch is disabled.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus while the listener reports the fan as shown closes it with codes 3
        // and 0.
        if (!hasWindowFocus && null != mOnMyScroolListener
                && mOnMyScroolListener.isShowingVisibleMe()) {
            closeMe(3, 0);
        }

    }

    /**
     * True while the pointer is still within the touch slop of the touch-down point on both axes.
     */
    private boolean filterScope(MotionEvent e2) {
        double distanceX = Math.abs(e2.getX() - mStartX);
        double distanceY = Math.abs(e2.getY() - mStartY);
        return Math.abs(distanceX) < mFilterScope && Math.abs(distanceY) < mFilterScope;
    }

    /**
     * Enables the onScroll callback from drawChild.
     */
    public void setIsScrollChild(boolean isScrollChild) {
        mIsScrollChild = isScrollChild;
    }

    /**
     * mIsMoved latches once the slop is exceeded, so later small moves still rotate, and a running
     * settle animation is cancelled so it stops overwriting mDegree. Example: touch-down at angle
     * 30 and pointer now at 50 gives mDegree 20.
     */
    private void move(MotionEvent last) {
        if (!filterScope(last) || mIsMoved) {
            mIsMoved = true;
            showAllChild();
            if (null != mEndAnimator && mEndAnimator.isRunning()) {
                mEndAnimator.cancel();
            }
            float x = mIsLeft ? last.getX() : getWidth() - last.getX();
            float y = getHeight() - last.getY();
            float currentRadius = (float) Math.sqrt(x * x + y * y);
            if (mIsLeft) {
                float degree = (float) (Math.asin(x / currentRadius) / Math.PI * 180);
                mDegree = degree - mLastDegree;
                mInvalidateNotifyHelper.add(false);
            } else {
                float degree = (float) (Math.asin(x / currentRadius) / Math.PI * 180);
                mDegree = degree - mLastDegree;
                mInvalidateNotifyHelper.add(false);
            }
        }
    }

    /**
     * Shows the front child and both others; with three children next of next is the previous one,
     * so the whole ring is visible during a drag.
     */
    private void showAllChild() {
        setVisibility(getChildAt(mCurrentChild), View.VISIBLE);
        setVisibility(getChildAt(getNextChild(mCurrentChild)), View.VISIBLE);
        setVisibility(getChildAt(getNextChild(getNextChild(mCurrentChild))), View.VISIBLE);
    }

    /**
     * Resets rotation, pushes a final redraw and forwards the codes; hiding the fan is left to the
     * listener.
     */
    private void closeMe(int closeStat, int closeAreaState) {
        mDegree = 0;
        if (mInvalidateNotifyHelper != null) {
            mInvalidateNotifyHelper.add(true);
        }
        if (null != mOnMyScroolListener) {
            mOnMyScroolListener.closeMe(closeStat, closeAreaState);
        }
    }

    /**
     * On finger up, either closes on a fling, switches to the next or previous
     * child, or animates back to the current one.
     */
    private void handleUp() {
        // Velocity is in pixels per second, so the thresholds below compare it with one view width
        // per second.
        mTraker.computeCurrentVelocity(1000);
        float xV = mTraker.getXVelocity();
        float yV = mTraker.getYVelocity();
        // A fling toward the fan's side edge (leftward on the left, rightward on the right) and
        // downward, with under 15 degrees of rotation, closes the fan.
        int mDirection = mIsLeft ? -1 : 1;
        if (mDirection * xV > getWidth() && yV > getWidth() && Math.abs(mDegree) < 15) {
            closeMe(2, 1);
            mTraker.clear();
            return;
        }
        // No rotation means only a tap or in-slop movement happened, so the other children are
        // hidden again.
        if (mDegree == 0) {
            showCurrentChild(mCurrentChild);
            mTraker.clear();
            return;
        }
        // Both are computed, but next takes precedence when both hold.
        performNext = isPerformNext(xV, yV);
        performPrevious = isPerformPrevious(xV, yV);
        if (performNext) {
            // Rebases the angle onto the new front child so nothing jumps. Example: mDegree 40
            // becomes -60; the old next child was drawn at 40 - 100 = -60 and, now current, is
            // still drawn at -60, while the old current, now previous, is drawn at -60 + 100 = 40.
            mDegree = -(100 - mDegree);
            mCurrentChild = getNextChild(mCurrentChild);
        } else if (performPrevious) {
            // Same rebasing the other way: -30 becomes 70, where the old previous child was
            // already drawn (-30 + 100).
            mDegree += 100;
            mCurrentChild = getPreviousChild(mCurrentChild);
        }
        if (null != mOnMyScroolListener && (performNext || performPrevious)) {
            mOnMyScroolListener
            .onViewSwitchedAnim(ItemController.getPositionByTypeForNewTheme(mCurrentChild));
        }

        // Animates the remaining angle to 0 over 300 ms; without a switch this springs the front
        // child back.
        mEndAnimator = ValueAnimator.ofFloat(mDegree, 0).setDuration(300);
        mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDegree = (Float) animation.getAnimatedValue();
                // Keeps the animated angle within one step of the front child.
                if (mDegree > 100) {
                    mDegree -= 100;
                } else if (mDegree < -100) {
                    mDegree += 100;
                }
                mInvalidateNotifyHelper.add(animation.getAnimatedFraction() == 1);
                // On the last frame the other children are hidden and the switch is reported using
                // the flags set by this handleUp call.
                if (animation.getAnimatedFraction() == 1f) {
                    showCurrentChild(mCurrentChild);
                    if (null != mOnMyScroolListener && (performPrevious || performNext)) {
                        mOnMyScroolListener.onViewSwitched(ItemController.getPositionByTypeForNewTheme(mCurrentChild));
                    }
                }
            }
        });
        mEndAnimator.setInterpolator(new DecelerateInterpolator());
        mEndAnimator.start();
        mTraker.clear();
    }

    /**
     * Calls the listener directly, so setOnMyScroolListener must have been called first.
     */
    public void setLastChild(int lastPosition) {
        mCurrentChild = lastPosition;
        mOnMyScroolListener.onScroll(0, lastPosition);
        showCurrentChild(mCurrentChild);
    }

    /**
     * Shared by handleUp, endAnim and move, so a new animation or drag cancels the running one.
     */
    ValueAnimator mEndAnimator;

    private InvalidateNotifyHelper mInvalidateNotifyHelper;

    /**
     * Animates from the current angle to toDgree, then snaps mDegree to 0 and makes quene the
     * front child; onViewSwitched fires only when quene differs from the old front. Past 100
     * degrees drawChild shows the child two steps ahead, so a 200-degree target sweeps through
     * both.
     */
    private void endAnim(final int quene, float toDgree){
        showAllChild();
        if (null != mEndAnimator) {
            mEndAnimator.cancel();
        }
        mEndAnimator = ValueAnimator.ofFloat(mDegree, toDgree).setDuration(300);
        mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDegree = (Float) animation.getAnimatedValue();
                if (animation.getAnimatedFraction() == 1f) {
                    mDegree = 0;
                    showCurrentChild(quene);
                    if (null != mOnMyScroolListener && mCurrentChild != quene) {
                        mOnMyScroolListener.onViewSwitched(quene);
                    }
                    mCurrentChild = quene;
                }
                mInvalidateNotifyHelper.add(animation.getAnimatedFraction() == 1);
            }
        });
        mEndAnimator.setInterpolator(new DecelerateInterpolator());
        mEndAnimator.start();

    }

    public void animGuideToQuene(final int quene) {
        animtoQuene(quene);
    }

    /**
     * Picks the end angle from the current and target queues: plus or minus 100 for one step, plus
     * or minus 200 for two. If the target equals the current queue or is none of the three,
     * nothing happens.
     */
    private void animtoQuene(final int quene) {
        int lastQuene = mCurrentChild;
        if (ItemController.QUENE_RECENT_FOR_NEW_THEME == quene) {
            if (lastQuene == ItemController.QUENE_SWITCHER_FOR_NEW_THEME) {
                endAnim(quene, 100);
            } else if (lastQuene == ItemController.QUENE_APPLICATION_FOR_NEW_THEME) {
                endAnim(quene, 200);
            }

        } else if (ItemController.QUENE_SWITCHER_FOR_NEW_THEME == quene) {
            if (lastQuene == ItemController.QUENE_RECENT_FOR_NEW_THEME) {
                endAnim(quene, -100);
            } else if (lastQuene == ItemController.QUENE_APPLICATION_FOR_NEW_THEME) {
                endAnim(quene, 100);
            }
        } else if (ItemController.QUENE_APPLICATION_FOR_NEW_THEME == quene) {
            if (lastQuene == ItemController.QUENE_SWITCHER_FOR_NEW_THEME) {
                endAnim(quene, -100);
            } else if (lastQuene == ItemController.QUENE_RECENT_FOR_NEW_THEME) {
                endAnim(quene, -200);
            }
        }
    }

    /**
     * Shows only the given child and hides the other two, for the fan at rest.
     */
    public void showCurrentChild(int currentChild) {
        setVisibility(getChildAt(currentChild), View.VISIBLE);
        setVisibility(getChildAt(getNextChild(currentChild)), View.INVISIBLE);
        setVisibility(getChildAt(getNextChild(getNextChild(currentChild))), View.INVISIBLE);
    }

    /**
     * Skips unchanged visibility and tolerates a null child, which getChildAt returns past the
     * child count.
     */
    private void setVisibility(View child, int visible) {
        if (child != null && child.getVisibility() != visible) {
            child.setVisibility(visible);
        }
    }

    /**
     * Previous is chosen when the drag passed -25 degrees, on a fling upward and toward the fan's
     * side edge, or on an upward fling faster than twice the width per second that started less
     * than 45 degrees above the bottom edge.
     */
    private boolean isPerformPrevious(float xVelocity, float yVelocity) {
        if (mDegree < -25 
                || (!mIsLeft && xVelocity > getWidth() && yVelocity < -getWidth())) {
            return true;
        }

        if ((mIsLeft && xVelocity < -getWidth() && yVelocity < -getWidth())) {
            return true;
        }
        float x = mIsLeft ? mStartX : mWidth - mStartX;
        float y = mHeight - mStartY;
        double currentRadius = Math.sqrt(x * x + y * y);
        double degree = Math.toDegrees(Math.asin(y / currentRadius));
        if ((!mIsLeft && degree < 45
                && yVelocity < -getWidth() * 2)) {
            return true;
        }
        if (mIsLeft && degree < 45 && yVelocity < -getWidth() * 2) {
            return true;
        }
        return false;
    }

    /**
     * Next is chosen when the drag passed 25 degrees, on a fling downward and away from the side
     * edge, or on an inward horizontal fling faster than twice the width per second that started
     * 45 degrees or more above the bottom edge.
     */
    private boolean isPerformNext(float xVelocity, float yVelocity) {
        if (mDegree > 25 || (!mIsLeft && xVelocity < -getWidth() && yVelocity > getWidth())) {
            return true;
        }
        if (mIsLeft && xVelocity > getWidth() && yVelocity > getWidth()) {
            return true;
        }
        float x = mIsLeft ? mStartX : mWidth - mStartX;
        float y = mHeight - mStartY;
        double currentRadius = Math.sqrt(x * x + y * y);
        double degree = Math.toDegrees(Math.asin(y / currentRadius));
        if ((!mIsLeft && degree >= 45
                && xVelocity < -getWidth() * 2)) {
            return true;
        }
        if (mIsLeft && degree >= 45 && xVelocity > getWidth() * 2) {
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child gets the same square of side 0.93333334 times the width, pinned to the
        // bottom corner on the fan's side; at width 360 the side is 336, so on the right the
        // children span from x 24 to r.
        if (!mIsLeft) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                view.layout((int) (mWidth - mWidth * 0.93333334f), (int) (b - mWidth * 0.93333334f),
                        r, b);
            }
        } else {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                view.layout(0, (int) (b - mWidth * 0.93333334f),
                        (int) (mWidth * 0.93333334f), b);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = MeasureSpec.getSize(widthMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = width;
        mHeight = height;
        // Radii are fractions of the width out of 360: at width 360 they are 144, 348 and 70
        // pixels.
        mLimitRadius = mWidth * 144 / 360;
        mOutLimitRadius = mWidth * 348 / 360;
        mCloseLimitRadius = mWidth * 70 / 360;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Both child specs come from the width spec, so children are measured square.
            int childWidthMs = getChildMeasureSpec(widthMeasureSpec, 0,
                    (int) (width * 0.93333334f));
            int childHeightMs = getChildMeasureSpec(widthMeasureSpec, 0,
                    (int) (width * 0.93333334f));
            view.measure(childWidthMs, childHeightMs);
        }
        setMeasuredDimension((int) width, (int) height);
    }

    /**
     * Returns the front child index, which animtoQuene treats as a queue constant.
     */
    public int getCurrentQuene() {
        return mCurrentChild;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Runs once per child each frame, so onScroll is sent once per child drawn.
        boolean more = false;
        if (null != mOnMyScroolListener) {
            float degree = mDegree;
            int position = mCurrentChild;
            // Beyond one step the listener gets the neighbour as position and the remaining angle;
            // 130 is reported as 30 on the next child.
            if (degree > 100) {
                position = getNextChild(mCurrentChild);
                degree -= 100;
            } else if (degree < -100) {
                position = getPreviousChild(mCurrentChild);
                degree += 100;
            }
            if (mIsScrollChild) {
                mOnMyScroolListener.onScroll(degree, position);
            }
        }
        // The rotation pivot sits 0.04444444 of the width in from the corner side and up from the
        // bottom, 16 pixels at width 360.
        float py = mHeight - mWidth * 0.04444444f;
        // The front child is drawn only within one step; each neighbour is drawn 100 degrees
        // further round, only while the angle turns toward it. The right side negates the angle so
        // it mirrors the left.
        if (mDegree <= 100 && mDegree >= -100 && getChildAt(mCurrentChild) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree, mWidth * 0.04444444f, py);
            } else {
                canvas.rotate(-mDegree, mWidth * 0.95555556f, py);
            }
            more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        if (mDegree > 0 && getChildAt(getNextChild(mCurrentChild)) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree - 100, mWidth * 0.04444444f, py);
            } else {
                canvas.rotate(-mDegree + 100, mWidth * 0.95555556f, py);
            }
            more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        // Only past 100 degrees does the child two steps ahead come into view, as during a
        // 200-degree animtoQuene.
        if (mDegree > 100
                && getChildAt(getNextChild(getNextChild(mCurrentChild))) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree - 200, mWidth * 0.04444444f, py);
            } else {
                canvas.rotate(-mDegree + 200, mWidth * 0.95555556f, py);
            }
            more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        if (mDegree < 0 && getChildAt(getPreviousChild(mCurrentChild)) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree + 100, mWidth * 0.04444444f, py);
            } else {
                canvas.rotate(-mDegree - 100, mWidth * 0.95555556f, py);
            }
            more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        if (mDegree < -100
                && getChildAt(getPreviousChild(getPreviousChild(mCurrentChild))) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree + 200, mWidth * 0.04444444f, py);
            } else {
                canvas.rotate(-mDegree - 200, mWidth * 0.95555556f, py);
            }
            more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        // Result of the last super.drawChild, or false when this child is out of view at the
        // current angle.
        return more;
    }

    public void setOnMyScroolListener(OnMyScroolListener onMyScroolListener) {
        mOnMyScroolListener = onMyScroolListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onInfalted fires once, on the first non-zero size seen while a listener is set; a
        // listener set later misses it until another size change.
        if (w != 0 && h != 0) {
            if (!mInflated && mOnMyScroolListener != null) {
                mInflated = true;
                mOnMyScroolListener.onInfalted();
            }
        }
    }

    /**
     * The ring order is 0, 2, 1; any other input maps to 0.
     */
    public static int getNextChild(int currentChild) {
        switch (currentChild) {
            case 0:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean hasOverlappingRendering() {
        // Tells the framework alpha can be applied without an off-screen pass.
        return false;
    }

    /**
     * Inverse of getNextChild, stepping 0, 1, 2; any other input maps to 0.
     */
    public static int getPreviousChild(int currentChild) {
        switch (currentChild) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

}
