/*
 * A RecyclerView used as a notification list that can swipe items away and resizes its own height
 * to fit its content. Every touch goes first to an optional SwipeDismissTouchListener built by
 * enableSwipeToDismiss, and while it is swiping the list's own handling is cancelled. After each
 * size change, extendsIfNeed compares the content height with the first measured height. It then
 * animates the layout height between that minimum and a maximum, moving the top and bottom views'
 * margins the opposite way. Measurement caps the height at a quarter of the screen less the
 * navigation bar.
 */
package com.dalrerio.swiper.notify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dorvonix.swipedismiss.OnDismissCallback;
import com.dorvonix.swipedismiss.SwipeDismissTouchListener;
import com.dorvonix.swipedismiss.SwipeTouchListener;
import com.dorvonix.widget.RecyclerView;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.utils.SwipeUtils;

public class SwipeListView extends RecyclerView {
    /**
     * Views whose top and bottom margins follow the height animation; a null view is skipped.
     */
    protected View mTopView = null;
    protected View mBottomView = null;

    private int mScreenHeight;

    private int mMinHeight;
    private int mMaxHeight;

    private int mTopMinHeight = 0;
    private int mTopMaxHeight = 0;

    private int mBottomMinHeight = 0;
    private int mBottomMaxHeight = 0;

    /**
     * Becomes true when an expand finishes and false when a collapse finishes, and changes at no
     * other time.
     */
    private boolean mTopState = false;

    private AccelerateDecelerateInterpolator mDecelerateInterpolator = null;

    private SwipeTouchListener mSwipeTouchListener;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        // Looks up the framework listViewStyle attribute id by name and uses it as the default
        // style.
        this(context, attrs, Resources.getSystem().getIdentifier("listViewStyle", "attr", "android"));
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // SwipeTouchListener instances are dropped here, so the swipe listener receives events
        // only through dispatchTouchEvent.
        if (!(onTouchListener instanceof SwipeTouchListener))
            super.setOnTouchListener(onTouchListener);
    }

    /**
     * Until this is called, mSwipeTouchListener is null, touches pass straight through and
     * setSwipeTouchEnable does nothing. The wrapper gives the listener access to this list's
     * children and adapter.
     */
    public void enableSwipeToDismiss(OnDismissCallback callback) {
        mSwipeTouchListener = new SwipeDismissTouchListener(new SwipeListViewWrapper(this), callback);
        mSwipeTouchListener.setParentIsHorizontalScrollContainer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean firstTimeInteracting = false; // Whether the swipe listener is currently handling a swipe
        if (mSwipeTouchListener != null) {
            mSwipeTouchListener.onTouchEvent(ev);
            firstTimeInteracting = mSwipeTouchListener.isInteracting();
        }
        // During a swipe, the list gets a copy of each event turned into ACTION_CANCEL, which
        // stops its scrolling and pressed states. The original event is reported as consumed
        // without reaching the list.
        if (firstTimeInteracting) {
            final MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancelEvent);
        }
        return firstTimeInteracting || super.dispatchTouchEvent(ev);
    }

    public void setSwipeTouchEnable(boolean enable) {
        if (mSwipeTouchListener != null) {
            if (enable) {
                mSwipeTouchListener.enableSwipe();
            } else {
                mSwipeTouchListener.disableSwipe();
            }
        }
    }

    private void init(Context context) {
        mScreenHeight = DimenUtils.getScreenHeight(context);

        mDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // mMinHeight is taken from the first height change only and anchors every later expand and
        // collapse, this one included.
        if (h != oldh && mMinHeight == 0) {
            mMinHeight = h;
        }

        extendsIfNeed();
    }

    public void extendsIfNeed() {
        // Content taller than mMinHeight expands the list, shorter content collapses it and equal
        // content leaves it alone.
        if (computeVerticalScrollRange() > mMinHeight) {
            showAnimationToTop(true);
        } else if (computeVerticalScrollRange() < mMinHeight) {
            showAnimationToTop(false);
        }
    }

    public void resetToNormalWithAnimation() {
        if (mTopState) {
            showAnimationToTop(false);
        }
    }

    boolean mAnimation = false;


    boolean needReset, isStartScroll;

    private void showAnimationToTop(boolean toTop) {
        // isStartScroll is set right after start and cleared on end, so a call made mid-animation
        // is ignored rather than queued.
        if (mTopState == toTop || isStartScroll) {
            return;
        }

        mAnimation = true;

        int src;
        int topDiff = mTopMaxHeight - mTopMinHeight;
        int bottomDiff = mBottomMaxHeight - mBottomMinHeight;

        // The list grows by exactly the space the margins give up. With top margins 20 to 60,
        // bottom margins 10 to 30 and mMinHeight 300, mMaxHeight is 300 + 40 + 20 = 360.
        mMaxHeight = mMinHeight + topDiff + bottomDiff;

        src = toTop ? mMinHeight : mMaxHeight;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(src, toTop ? mMaxHeight : mMinHeight);
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();

                getLayoutParams().height = height;

                // rate goes from 0 at mMinHeight to 1 at mMaxHeight, and the margins move
                // inversely. At height 330 in the example above, rate is 0.5, the top margin is 20
                // + 40 × 0.5 = 40 and the bottom margin is 10 + 20 × 0.5 = 20.
                float rate = (1.0f * (height - mMinHeight)) / (mMaxHeight - mMinHeight);

                onTopLayoutUpdate((int) (mTopMinHeight + (mTopMaxHeight - mTopMinHeight) * (1 - rate)));
                onBottomLayoutUpdate((int) (mBottomMinHeight + (mBottomMaxHeight - mBottomMinHeight) * (1 - rate)));

            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mTopState = toTop;
                mAnimation = false;
                isStartScroll = false;
            }
        });
        valueAnimator.start();

        isStartScroll = true;
        needReset = true;
    }

    /**
     * Overridable; the top view's layout params must be MarginLayoutParams, or the cast fails.
     */
    protected void onTopLayoutUpdate(int topMargin) {
        if (mTopView != null) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mTopView.getLayoutParams();
            marginLayoutParams.topMargin = topMargin;
            mTopView.setLayoutParams(marginLayoutParams);
        }
    }

    private void onBottomLayoutUpdate(int bottomMargin) {
        if (mBottomView != null) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mBottomView.getLayoutParams();
            marginLayoutParams.bottomMargin = bottomMargin;
            mBottomView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        int offset = computeVerticalScrollOffset();

        int extent = computeVerticalScrollExtent();

        int range = computeVerticalScrollRange();

        float fadeEdge = 0.0f;

        // The bottom fade is all or nothing: full while content remains below the visible part.
        // Offset 0, extent 300 and range 500 give 1; at offset 200, 200 + 300 is not below 500,
        // which gives 0.
        if (offset >= 0 && offset + extent < range) {
            fadeEdge = 1.0f;
        }

        return fadeEdge;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an AT_MOST cap. A 1920 px screen with a 144 px
        // navigation bar allows up to 480 - 144 = 336 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (mScreenHeight / 4.0f - SwipeUtils.getNavigationBarHeight()), MeasureSpec.AT_MOST));
    }
}
