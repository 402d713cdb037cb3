/*
 * Recognizes horizontal swipes on the items of a wrapped list and animates the item off the left
 * or right edge, back to rest, or in place for a tap, handing each outcome to subclass hooks.
 * onTouch sends each event to a down, move, up or cancel handler and then feeds it to a gesture
 * detector whose tap callback starts the in-place animation. The down handler captures the touched
 * holder, the start point and a VelocityTracker. The move handler turns a mostly horizontal drag
 * into a swipe that dims the other rows, and the up handler chooses between fling and restore.
 * mRunning refuses new gestures until an animation listener clears it, while reset clears
 * per-gesture state after every up or cancel.
 */
package com.dorvonix.swipedismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dorvonix.util.ListViewWrapper;
import com.dorvonix.widget.RecyclerView;

public abstract class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Distance in pixels the finger must travel along an axis before a drag counts as a swipe or a
     * vertical pull.
     */
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;
    private final ListViewWrapper mListViewWrapper;
    /**
     * Starts at 1 so the first event sees a value below 2 and reads the list width; a width of 0
     * before layout is read again on the next event.
     */
    private int mViewWidth = 1;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mSwipeEnabled = true;
    /**
     * Position of the item under the current gesture, -1 between gestures; a down on the same
     * position before reset is ignored.
     */
    private int mCurrentPosition = -1;
    private VelocityTracker mVelocityTracker;

    private boolean mParentIsHorizontalScrollContainer;
    private int mTouchChildResId;
    private OnChildTouchDownListener mlis;
    private Callback mCallback;
    private boolean mCanDismissCurrent;
    private DismissableManager mDismissableManager;
    /**
     * Holder being dragged; reset leaves it as is, and it is set to null when a fling or restore
     * animation starts and again when that animation ends.
     */
    private RecyclerView.ViewHolder mHolder;
    private GestureDetectorCompat mDetector;

    /**
     * True from the move that starts a swipe until its fling or restore animation ends; while
     * true, down events are refused.
     */
    protected boolean mRunning = false;
    /**
     * Set once a vertical pull has been reported to mCallback; from then on move events are
     * skipped.
     */
    boolean mUp;

    protected SwipeTouchListener(ListViewWrapper listViewWrapper) {
        ViewConfiguration vc = ViewConfiguration.get(listViewWrapper.getListView().getContext());
        mSlop = vc.getScaledTouchSlop();
        // The platform minimum is multiplied by 16, so only a release well above normal fling
        // speed counts, e.g. 50 px/s becomes 800 px/s.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity()*16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listViewWrapper.getListView().getContext().getResources().
                getInteger(android.R.integer.config_shortAnimTime);
        mListViewWrapper = listViewWrapper;
        // Only the tap callback acts; the others return false or do nothing, so the detector
        // serves just to recognize taps.
        mDetector = new GestureDetectorCompat(listViewWrapper.getListView().getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            // Runs after handleUpEvent because onTouch feeds the detector last; a release that
            // never became a swipe leaves mHolder set, so the item is animated to translation 0.
            @Override
            public boolean onSingleTapUp(MotionEvent arg0) {
                // type 3: click
                flingCurrentView(3);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * Sets alpha a on every visible child except the swiped one; 0.5 dims the others when a swipe
     * starts and 1 restores them when its animation ends.
     */
    private void alphaOtherItem(float a) {
        ViewGroup listView = mListViewWrapper.getListView();
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = listView.getChildAt(i);
            if (mHolder != null && mHolder.itemView == childAt) {

            } else {
                childAt.setAlpha(a);
            }
        }
    }

    /**
     * Makes every accepted down ask the list's parents not to intercept, so a horizontally
     * scrolling parent cannot take the swipe.
     */
    public void setParentIsHorizontalScrollContainer() {
        mParentIsHorizontalScrollContainer = true;
        mTouchChildResId = 0;
    }

    public ListViewWrapper getListViewWrapper() {
        return mListViewWrapper;
    }

    public void enableSwipe() {
        mSwipeEnabled = true;
    }

    public void disableSwipe() {
        mSwipeEnabled = false;
    }

    protected void onChildViewDown(View v) {
        if (mlis != null) {
            mlis.onChildTouchDown(v);
        }
    }

    public boolean isInteracting() {
        return mSwiping;
    }

    /**
     * Lets a caller forward events without a view; with a null view the down and move handlers
     * forward nothing.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return onTouch(null, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent eventpara) {
        if (mListViewWrapper.getAdapter() == null) {
            return false;
        }

        if (mViewWidth < 2) {
            mViewWidth = mListViewWrapper.getListView().getWidth();
        }

        boolean handleTouch = false;
        switch (eventpara.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                handleTouch = handleDownEvent(view, eventpara);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                handleTouch = handleCancelEvent();
                break;
            }

            case MotionEvent.ACTION_UP: {
                handleTouch = handleUpEvent(eventpara);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                handleTouch = handleMoveEvent(view, eventpara);
                break;
            }
        }

        // Every event reaches the detector after the handlers, including rejected ones, so tap
        // detection sees the whole sequence.
        mDetector.onTouchEvent(eventpara);

        return handleTouch;
    }

    private boolean handleDownEvent(View view, MotionEvent event) {
        // No gesture starts while swiping is turned off or a fling or restore animation is still
        // running.
        if (!mSwipeEnabled || mRunning) {
            return false;
        }

        RecyclerView.ViewHolder downView = findDownView(event);
        if (downView == null) {
            return false;
        }

        onChildViewDown(downView.itemView);

        int position = downView.getPosition();

        mCanDismissCurrent = isDismissable(position);
        // Refused items and a repeat down on the gesture's own position return false, leaving the
        // touch to the list.
        if (!mCanDismissCurrent || mCurrentPosition == position) {
            return false;
        }
        // The view sees the down so it can start its own press handling; the move handler cancels
        // that once a swipe begins.
        if (view != null) {
            view.onTouchEvent(event);
        }
        disableHorizontalScrollContainerIfNecessary(event, downView.itemView);
        mDownX = event.getX();
        mDownY = event.getY();
        mHolder = downView;
        mCurrentPosition = position;
        // The tracker collects every move so handleUpEvent can compute the release velocity; reset
        // recycles it.
        mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        return true;
    }

    private RecyclerView.ViewHolder findDownView(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        View listItemView = mListViewWrapper.getViewUnder(x, y);
        return listItemView != null ? mListViewWrapper.getViewHolderByView(listItemView) : null;
    }

    private boolean isDismissable(int position) {
        if (mListViewWrapper.getAdapter() == null) {
            return false;
        }
        if (mDismissableManager != null) {
            // The manager decides by stable id and position; with no manager every item can be
            // swiped.
            long id = mListViewWrapper.getAdapter().getItemId(position);
            return mDismissableManager.isDismissable(id, position);
        } else {
            return true;
        }
    }

    private void disableHorizontalScrollContainerIfNecessary(MotionEvent event, View downView) {
        if (mParentIsHorizontalScrollContainer) {
            mListViewWrapper.getListView().requestDisallowInterceptTouchEvent(true);
        } else if (mTouchChildResId != 0) {
            // With a child id set, parents are blocked only when the touch falls inside that
            // child, whose bounds getChildViewRect converts into list coordinates.
            mParentIsHorizontalScrollContainer = false;
            View childView = downView.findViewById(mTouchChildResId);
            if (childView != null) {
                Rect rect = getChildViewRect(mListViewWrapper.getListView(), childView);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    mListViewWrapper.getListView().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    private boolean handleMoveEvent(View view, MotionEvent event) {
        boolean handleTouch = false;
        // Moves are skipped with no active gesture or after a vertical pull was reported.
        if (mVelocityTracker != null && mHolder != null && !mUp) {
            mVelocityTracker.addMovement(event);
            float deltaX = event.getX() - mDownX;
            float deltaY = event.getY() - mDownY;
            // A swipe needs horizontal travel beyond the slop and over twice the vertical travel;
            // with slop 16, dx 30 and dy 10 start one, while dx 30 and dy 20 do not.
            if (Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(deltaY)*2) {
                // Only the first qualifying move dims the other rows, sets mRunning and calls
                // onStartSwipe; later moves just update the drag.
                if (!mSwiping) {
                    mRunning = true;
                    alphaOtherItem(0.5f);
                    onStartSwipe(mHolder);
                }
                mSwiping = true;
                mListViewWrapper.getListView().requestDisallowInterceptTouchEvent(true);

                if (view != null) {
                    // The view that got the down receives a cancel copy so it drops its pressed
                    // state; the copy is recycled right after.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
            }else if(mCallback!=null&&mCallback.enable()&&!mSwiping&&Math.abs(deltaY)>mSlop&&Math.abs(deltaY)>Math.abs(deltaX)*2) {
                // A mostly vertical pull, tested the same way with the axes swapped, goes to
                // mCallback: a downward pull is reported only while the list's translationY is
                // within 50 px, an upward one only while it is not near 0, and a reported pull
                // cancels the gesture and consumes the event.
                ViewGroup listView = getListViewWrapper().getListView();
                if(deltaY>0) {
                    float translationY = listView.getTranslationY();
                    if(Math.abs(translationY)>50) {
                        return handleTouch;
                    }
                    mUp= true;
                    mCallback.onDown(mHolder.itemView);
                }else{
                    float translationY = listView.getTranslationY();
                    if(Math.abs(translationY)<0.1f) {
                        return handleTouch;
                    }
                    mUp= true;
                    mCallback.onUp(mHolder.itemView);
                }
                cancel();
                return true;
            }
            if (mSwiping) {
                // setDragX gets the total offset since the down, not the step since the last move.
                if (mCanDismissCurrent) {
                    ((SwipeItemLayout) mHolder.itemView).setDragX(deltaX);
                }
                handleTouch = true;
            }
        }
        return handleTouch;
    }

    /**
     * Ends the current gesture through the same path as ACTION_CANCEL.
     */
    public void cancel() {
        handleCancelEvent();
    }

    private boolean handleCancelEvent() {
        if (mVelocityTracker == null || mHolder == null) {
            reset();
            return false;
        }
        // A holder reporting position -1 gets no restore animation, so the dimming and mRunning
        // are undone here instead of by RestoreAnimatorListener.
        if (mHolder.getPosition() != -1) {
            if (mSwiping) {
                onCancelSwipe(mHolder);
                restoreCurrentViewTranslation();
            }
        } else if (mSwiping) {
            alphaOtherItem(1);
            mRunning = false;
        }
        reset();
        return false;
    }

    private boolean handleUpEvent(MotionEvent event) {
        if (mVelocityTracker == null || mHolder == null) {
            reset();
            return false;
        }

        // A release that never became a swipe changes nothing here; the tap detector may still act
        // on it.
        if (mSwiping) {
            boolean dismiss = false;
            boolean dismissRight = false;
            if (mCanDismissCurrent) {
                float deltaX = event.getX() - mDownX;
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(mVelocityTracker.getXVelocity());
                float velocityY = Math.abs(mVelocityTracker.getYVelocity());
                // Distance wins over speed: travel beyond a fifth of the width dismisses in its
                // direction, e.g. over 216 px on a 1080 px list. Otherwise a fling counts if
                // horizontal speed in px/s lies within the platform range and exceeds vertical
                // speed, and its direction comes from the velocity sign.
                if (Math.abs(deltaX) > mViewWidth / 5) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (mMinFlingVelocity <= velocityX && velocityX <= mMaxFlingVelocity && velocityY < velocityX) {
                    dismiss = true;
                    dismissRight = mVelocityTracker.getXVelocity() > 0;
                }
            }
            if (dismiss) {
                beforeViewFling(mHolder);
                // type 2: to the right, type 1: to the left
                if (dismissRight) {
                    flingCurrentView(2);
                } else {
                    flingCurrentView(1);
                }
            } else {
                // The item slides back to rest, and afterCancelSwipe follows when that animation
                // ends.
                onCancelSwipe(mHolder);
                restoreCurrentViewTranslation();
            }
        }
        // Per-gesture state is cleared while the animation still runs; mRunning keeps new gestures
        // out until it ends.
        reset();
        return false;
    }

    private void flingCurrentView(int type) {
        if (mHolder != null) {
            flingView(mHolder, type);
        }
    }

    /**
     * Animates the current holder to +width, -width or 0 for codes 2, 1 and any other; mHolder is
     * cleared at once so later events cannot reuse it, while the listener keeps the holder.
     */
    private void flingView(RecyclerView.ViewHolder viewHolder, int type) {
        if (mViewWidth < 2) {
            mViewWidth = mListViewWrapper.getListView().getWidth();
        }
        SwipeItemLayout itemLayout = (SwipeItemLayout) mHolder.itemView;
        float x;
        if (type == 2) {
            x = mViewWidth;
        } else if (type == 1) {
            x = -mViewWidth;
        } else {
            x = 0;
        }
        itemLayout.toTranslationX(x, new FlingAnimatorListener(viewHolder, type));
        mHolder = null;
    }

    private void restoreCurrentViewTranslation() {
        if (mHolder != null) {
            ((SwipeItemLayout) mHolder.itemView).resetTranslationX(new RestoreAnimatorListener(mHolder));
            mHolder = null;
        }
    }

    /**
     * Finishes a fling: restores the other rows, allows new gestures and calls afterViewFling with
     * the holder and code.
     */
    private class FlingAnimatorListener extends AnimatorListenerAdapter {
        private RecyclerView.ViewHolder mViewHolder;
        private final int mSwipeToType;

        private FlingAnimatorListener(RecyclerView.ViewHolder viewHolder, int swipeToPosition) {
            this.mViewHolder = viewHolder;
            this.mSwipeToType = swipeToPosition;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // On cancel Android calls onAnimationEnd after onAnimationCancel, which also forwards
            // here; clearing mViewHolder makes the second call return early, so afterViewFling
            // runs once.
            if (mViewHolder == null) {
                return;
            }
            super.onAnimationEnd(animator);
            alphaOtherItem(1);
            mRunning = false;
            afterViewFling(mViewHolder, mSwipeToType);
            mHolder = null;
            mViewHolder = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }
    }

    /**
     * Finishes a restore with the same cleanup as a fling, then calls afterCancelSwipe; only the
     * end callback is handled.
     */
    private class RestoreAnimatorListener extends AnimatorListenerAdapter {
        private RecyclerView.ViewHolder viewHolder;

        private RestoreAnimatorListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            alphaOtherItem(1);
            mRunning = false;
            afterCancelSwipe(viewHolder);
            mHolder = null;
            viewHolder = null;
        }
    }

    /**
     * Leaves mHolder and mRunning alone; the animation listeners clear those when their animation
     * ends.
     */
    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mCurrentPosition = -1;
        mSwiping = false;
        mCanDismissCurrent = false;
    }

    protected abstract void afterViewFling(RecyclerView.ViewHolder viewHolder,int type);

    /**
     * Optional hooks, empty here: onStartSwipe when a drag becomes a swipe, onCancelSwipe when one
     * is abandoned, afterCancelSwipe after the restore animation, beforeViewFling before a swipe
     * fling.
     */
    protected void onStartSwipe(RecyclerView.ViewHolder viewHolder) {

    }

    protected void onCancelSwipe(RecyclerView.ViewHolder viewHolder) {

    }

    protected void afterCancelSwipe(RecyclerView.ViewHolder viewHolder) {

    }

    protected void beforeViewFling(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Returns child's bounds in parent's coordinates by adding the left and top of each view
     * between them; child must lie inside parent, as the walk stops only on reaching it. E.g. a
     * child at (10,5) in a row at (0,200) gives (10,205).
     */
    private static Rect getChildViewRect(View parent, View child) {
        Rect childRect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        if (!parent.equals(child)) {
            View currentView = child;
            do {
                ViewGroup anotherParent = (ViewGroup) currentView.getParent();
                if (anotherParent.equals(parent)) {
                    break;
                }
                childRect.offset(anotherParent.getLeft(), anotherParent.getTop());
                currentView = anotherParent;
            } while (true);
        }
        return childRect;
    }

    public interface OnChildTouchDownListener {

        void onChildTouchDown(View view);
    }

    /**
     * Receives vertical pulls from handleMoveEvent: onDown for a downward pull, onUp for an upward
     * one; enable returning false turns pull detection off.
     */
    public static interface Callback {

        void onUp(View mView);

        void onDown(View mView);

        boolean enable();

    }
}
