/*
 * Hosts ten item views in a corner grid whose rows grow shorter by one toward the top, and lets
 * the user rearrange them by dragging while in edit mode. The constructor fills the children with
 * blank items numbered 0 to 9. load and loadWithoutBackground then give each child the controller
 * whose position id equals the child's index, so position ids, not child order, decide where
 * onLayout places a view. On each pass, layout asks FloatAppManager whether to use a six-slot or
 * ten-slot grid, and anchors the grid to the bottom-left or bottom-right corner. In edit mode,
 * onTouchEvent feeds a gesture detector that picks up the touched view and drags it; on release
 * the two items swap position ids and controllers, and every child slides back to its slot.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.info.InfoManager;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.swiper.R;

import java.util.ArrayList;
import java.util.Iterator;

public class FloatPage extends ViewGroup {
    /**
     * Width given by the last measure pass; onMeasure derives the padding and cell size from it.
     */
    private float mWidth = 0.0F;
    /**
     * Side of one square cell: a quarter of the width in six-slot mode, a fifth in ten-slot mode.
     */
    private float mItemWidth = 0.0F;
    /**
     * When true, columns count from the left edge; otherwise from the right edge.
     */
    private boolean mIsStartFromLeft = false;
    /**
     * Type of the loaded page; -1 means nothing loaded yet, so the first load is never skipped.
     */
    private int mCurrentType = -1;
    /**
     * Inset from the anchored corner; onMeasure replaces the initial 50 with width / 36.
     */
    private float mPadding = 50.0F;
    private boolean mIsEditMode = false;
    /**
     * View picked up on the down event of a drag; cleared when the finger lifts.
     */
    private View mMoverView;
    /**
     * Item currently slid into the dragged item's home slot, so it can be slid back when the
     * finger moves on.
     */
    View mSecondMover = null;
    View secondOpener = null;
    /**
     * When false, this group intercepts every touch, and onTouchEvent consumes it without acting
     * on it.
     */
    private boolean mIsTouchable = true;
    /**
     * Callback that receives the new visibility value whenever onVisibilityChanged runs.
     */
    public interface OnViewVisibleListener
    {
        void onVisible(int paramInt);
    }

	public OnViewVisibleListener mOnViewVisibleListener;

    private GestureDetectorCompat mDetector;
    private MotionEvent mLastDownEvent;

    public FloatPage(Context context)
    {
        this(context, null);
    }

    public FloatPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only onDown and onScroll take part in dragging; the other callbacks report nothing
        // consumed.
        mDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener(){

            @Override
            public boolean onDown(MotionEvent e) {
                // The hit test uses layout bounds, so it finds the item by its slot, ignoring any
                // translation left over from an animation.
                mMoverView = getOpView(e);
                if (mMoverView == null)
                    return false;
                Rect rect = new Rect();
                mMoverView.getHitRect(rect);
                // Jumps the item at once (duration 0) so that its centre sits under the finger,
                // e.g. a touch 10 px right of centre shifts it 10 px right.
                mMoverView.animate().translationXBy(e.getX() - rect.centerX())
                        .translationYBy(e.getY() - rect.centerY())
                        .setDuration(0).start();
				
                // Draws the dragged item above its neighbours; this also changes child order,
                // which getOpView walks.
                mMoverView.bringToFront();
				
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                moveApp(e2, distanceX, distanceY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        // Creates exactly ten children, one per slot of the larger grid; six-slot mode simply
        // skips those whose ids are 6 to 9.
        removeAllViews();
        for (int i = 0; i < 10; i++)
		{
            FloatPageItemView floatView = new FloatPageItemView(getContext());
            addView(floatView);
            floatView.reload(getBlankItem(i));
        }
    }

    /**
     * Blank items carry the slot number as their position id, so they still claim that cell during
     * layout.
     */
    private ItemController getBlankItem(int position) {
        EmptyAppItemController item = new EmptyAppItemController(true, mCurrentType);
        item.setPositionId(position);
        return item;
    }

    /**
     * Called for each scroll step of a drag with the gesture detector's distances, which are the
     * previous point minus the current one.
     */
    private void moveApp(MotionEvent e2, float distanceX, float distanceY) {
        secondOpener = getOpView(e2);
        // Acts only when the finger reaches a slot other than the one already handled, so each new
        // slot triggers one animation.
        if (secondOpener != null && secondOpener != mSecondMover) {
            // The item displaced earlier slides back to its own slot over 400 ms.
            if (mSecondMover != null) {
                resetViewAnimations(mSecondMover, 400);
            }
            mSecondMover = secondOpener;
            if (mSecondMover == null || mMoverView == null) {
                return;
            }

            // Reports the rearranging action for the current page type with code 3.
            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(mCurrentType,
                    3, "");
            // Slides the hovered item toward the dragged item's home cell, e.g. from left 300 to
            // left 156 gives translationX -144.
            mSecondMover.animate().translationX(mMoverView.getLeft() - mSecondMover.getLeft())
                    .translationY(mMoverView.getTop() - mSecondMover.getTop())
                    .setDuration(400).start();
        }
        // Negates the distances so that the item follows the finger.
        mMoverView.animate().translationXBy(-distanceX).translationYBy(-distanceY)
                .setDuration(0).start();
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    @Override
    protected void onVisibilityChanged(View changedView,int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (mOnViewVisibleListener != null)
        {
            mOnViewVisibleListener.onVisible(visibility);
        }
    }
    public void setOnViewVisibleListener(OnViewVisibleListener l)
    {
        mOnViewVisibleListener = l;
    }

    /**
     * Clears the background, then reloads each child with its own controller so the views redraw
     * for edit mode.
     */
    public void toEditMode()
    {
        mIsEditMode = true;
        setBackgroundColor(Color.TRANSPARENT);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            FloatPageItemView itemView = (FloatPageItemView)getChildAt(i);
            itemView.reload(itemView.getFloatPageItem());
        }
    }

    public void sendTouchEvent(MotionEvent e) {
    }

    /**
     * Restores the background for the loaded type; with type -1 the background stays as it is.
     */
    public void exitEditMode() {
        mIsEditMode = false;
        setBackgroundByType(mCurrentType);
    }

    /**
     * Returns the controllers in child order, which can differ from position order after a drag
     * has brought a view to the front.
     */
    public ArrayList<ItemController> getCurrentApps() {
        int childCount = getChildCount();
        ArrayList<ItemController> list = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            list.add(((FloatPageItemView)getChildAt(i)).getFloatPageItem());
        }
        return list;
    }

    public View onlongClick(MotionEvent ev)
    {
        View view = getOpView(ev);
        return view;
    }

    /**
     * Returns the first child whose layout rectangle contains the touch point, or null when the
     * point falls between or outside cells.
     */
    private View getOpView(MotionEvent ev) {
        Rect rect = new Rect();
        View resultView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            if (rect.contains(x, y)) {
                resultView = view;
                break;
            }
        }
        return resultView;
    }

    /**
     * Same hit test as onlongClick: the child under the event, or null.
     */
    public View onSingleTap(MotionEvent ev)
    {
        View view = getOpView(ev);
        return view;
    }

    /**
     * Types -1 and any value not listed leave the current background unchanged.
     */
    protected void setBackgroundByType(int type)
    {
        switch (type)
        {
            case -1:
                break;
            case 1:
                setBackgroundResource(R.drawable.fl_curl_tools_bg);
                break;
            case 2:
                setBackgroundResource(R.drawable.fl_curl_apps_bg);
                break;
            case 0:
                setBackgroundResource(R.drawable.fl_view_background);
                break;
        }
    }

    /**
     * Does nothing when the same type is already loaded, unless isForce is set. pageItems must not
     * be null, because getPositionItem iterates it.
     */
    public void load(ArrayList<ItemController> pageItems,int type, boolean isForce)
    {
        if ((mCurrentType == type) && (!isForce)) {
            return;
        }
        mCurrentType = type;
        setBackgroundByType(mCurrentType);
        for (int i = 0; i < getChildCount(); i++)
        {
            FloatPageItemView floatView = (FloatPageItemView)getChildAt(i);
            // Child i receives the controller whose position id is i; ids that have no entry in
            // pageItems get a blank item instead.
            ItemController item = getPositionItem(i, pageItems);
            if (item != null) {
                floatView.reload(item);
            } else {
                floatView.reload(getBlankItem(i));
            }
        }
        requestLayout();
    }

    /**
     * Always reloads, even for an unchanged type, removes the background, and switches every
     * supplied item into edit mode before it is shown.
     */
    public void loadWithoutBackground(ArrayList<ItemController> pageItems,int type)
    {
        mCurrentType = type;
        setBackgroundDrawable(null);
        for (int i = 0; i < getChildCount(); i++)
        {
            FloatPageItemView floatView = (FloatPageItemView)getChildAt(i);
            ItemController item = getPositionItem(i, pageItems);
            if (item != null) {
                item.setEditMode(true);
                floatView.reload(item);
            } else {
                floatView.reload(getBlankItem(i));
            }
        }
        requestLayout();
    }

    /**
     * Linear search; with duplicate ids the first match wins, and with an empty list or no match
     * the result is null.
     */
    private ItemController getPositionItem(int position, ArrayList<ItemController> pageItems)
    {
        Iterator<ItemController> localIterator = pageItems.iterator();
        ItemController controller;
        do
        {
            if (!localIterator.hasNext())
            {
                controller = null;
                break;
            }
            controller = localIterator.next();
        } while (position != controller.getPositionId());
        return controller;
    }

    /**
     * Animates the view back to zero translation, that is, to its laid-out slot; a zero duration
     * snaps it there. Null views and API levels below 14 are ignored.
     */
    private void resetViewAnimations(final View view,long duration) {
        if ((view != null) && (Build.VERSION.SDK_INT >= 14)) {
            view.animate().translationX(0).translationY(0)
                    .setDuration(duration).start();
        }
    }

    public void setTouchable(boolean isTouchable)
    {
        mIsTouchable = isTouchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Intercepting sends every event to this group's onTouchEvent, which consumes it while
        // untouchable, so the children never receive touches.
        if (!mIsTouchable) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = true;
        if (mIsTouchable)
        {
            // Action 0 is ACTION_DOWN; the event is kept by reference.
            if (event.getAction() == 0)
            {
                mLastDownEvent = event;
            }
            if (mIsEditMode)
            {
                boolean b = false;
                // A down on a blank item never reaches the detector, so onDown does not run and no
                // drag starts from an empty cell.
                if ((mDetector != null) && (!isEmptyViewCatghtDown(event))) {
                    b = mDetector.onTouchEvent(event);
                }
                // Action 1 is ACTION_UP: this completes the drop.
                if (event.getAction() == 1) {
                    // Swap the dragged item with the item it was dropped on
                    if (mMoverView != null) {
                        View lastPosition = getOpView(event);
                        if (lastPosition != null && mMoverView != lastPosition) {
                            ItemController mover = ((FloatPageItemView)mMoverView).getFloatPageItem();
                            ItemController last = ((FloatPageItemView)lastPosition).getFloatPageItem();
                            // Swaps the two position ids, then swaps which controller each view
                            // shows. Each view therefore keeps its cell and only its content
                            // changes, so no relayout is needed.
                            int moverPosition = mover.getPositionId();
                            mover.setPositionId(last.getPositionId());
                            last.setPositionId(moverPosition);
                            // Snaps both views back to zero translation before they are reloaded.
                            resetViewAnimations(mMoverView, 0);
                            resetViewAnimations(lastPosition, 0);
                            ((FloatPageItemView)mMoverView).reload(last);
                            ((FloatPageItemView)lastPosition).reload(mover);
                            // Reports the completed swap with status code 3.
                            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_editstatus(
                                    3);
                        }
                    }
                    // Clears the drag state even when the finger lifts over no cell or over the
                    // item's own slot.
                    mMoverView = null;
                    mSecondMover = null;
                    secondOpener = null;
                    // About 10 ms later, slides every child back to its slot over 400 ms; this
                    // also returns the dragged item when no swap took place.
                    postDelayed(new Runnable()
                    {
                        public void run()
                        {

                            for (int i = 0; i < getChildCount(); i++) {
                                resetViewAnimations(getChildAt(i) , 400);
                            }
                        }
                    }, 10);
                    // The up event counts as consumed if the detector used it; otherwise the
                    // default ViewGroup handling decides.
                    if (b) {
                        result = true;
                    }else{
                        result = super.onTouchEvent(event);
                    }
                }else{
                    if (b) {
                        result = true;
                    }else{
                        result = super.onTouchEvent(event);
                    }
                }
            }else{
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    /**
     * True only for a down event that lands on a cell holding an EmptyAppItemController; for any
     * other action it is false.
     */
    private boolean isEmptyViewCatghtDown(MotionEvent event) {
        boolean isEmpty = false;
        if (event.getAction() == 0) {
            View view = getOpView(event);
            if (view != null) {
                ItemController mover = ((FloatPageItemView)view).getFloatPageItem();
                if (mover != null) {
                    boolean is = mover instanceof EmptyAppItemController;
                    if (is) {
                        isEmpty = true;
                    }
                }
            }
        }
        return isEmpty;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // E.g. a width of 720 gives a padding of 20, and cells of 144 in ten-slot mode or 180 in
        // six-slot mode.
        mPadding = mWidth / 36.0F;
        boolean isShowSixAppIcon = FloatAppManager.getInstance().isShowSixAppEnable();
        if (isShowSixAppIcon) {
            mItemWidth = (mWidth / 4.0F);
        } else {
            mItemWidth = (mWidth / 5.0F);
        }
        int childCount = getChildCount() ;
        for (int i = 0; i < childCount; i++)
        {
            View view = getChildAt(i);
            // Both specs come from the width spec, so each child is measured as a square of the
            // cell size.
            int childWidthMs = getChildMeasureSpec(widthMeasureSpec,0,(int)mItemWidth);
            int childHeightMs = getChildMeasureSpec(widthMeasureSpec,0,(int)mItemWidth);
            view.measure(childWidthMs, childHeightMs);
        }
        // The group's own size comes from the default View measuring, not from its children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        boolean isShowSixAppIcon = FloatAppManager.getInstance().isShowSixAppEnable();
        int showIconNum = getShowTotalCount(isShowSixAppIcon);
        int num = getHangLieNum(isShowSixAppIcon);

        for (int i = 0; i < getChildCount(); i++) {
            FloatPageItemView view = (FloatPageItemView)getChildAt(i);
            int position = view.getFloatPageItem().getPositionId();
            // Skips views whose position id lies outside the visible count, such as ids 6 to 9 in
            // six-slot mode.
            if ((position >= 0) && (position < showIconNum))
            {
                // E.g. in ten-slot mode, id 2 maps to slot 4, which is row 1 (second from the
                // bottom), column 0.
                position = getCorrectPosition(isShowSixAppIcon, position);
                int hang = getHang(num, num, position);
                int lie = getLie(num, num, position);
                // Row 0 sits at the bottom. A cell's top is b - (row + 1) * cell - padding, so
                // rows stack upward from the corner.
                if (mIsStartFromLeft) {
                    // Columns grow rightward from l. E.g. with l = 0, a cell of 144 and padding
                    // 20, column 1 spans 164 to 308.
                    view.layout((int)(l + lie * mItemWidth + mPadding),
                            (int)(b - (hang + 1) * mItemWidth - mPadding),
                            (int)(l + (lie + 1) * mItemWidth + mPadding),
                            (int)(b - hang * mItemWidth - mPadding));
                } else {
                    view.layout((int)(r - (lie + 1) * mItemWidth - mPadding),
                            (int)(b - (hang + 1) * mItemWidth - mPadding),
                            (int)(r - lie * mItemWidth - mPadding),
                            (int)(b - hang * mItemWidth - mPadding));
                }
            }
        }
    }

    /**
     * Number of visible slots: 6 in six-slot mode, otherwise 10.
     */
    private int getShowTotalCount(boolean flag) {
        return flag ? 6 : 10;
    }

    /**
     * Length of the bottom row: 3 in six-slot mode, otherwise 4. Each row above it holds one cell
     * fewer, so 3+2+1 = 6 and 4+3+2+1 = 10.
     */
    private int getHangLieNum(boolean flag) {
        return flag ? 3 : 4;
    }

    // Maps an item's position id to its slot index in the corner grid
    private int getCorrectPosition(boolean flag, int position) {
        return flag ? getSixCorrectPosition(position) : getTenCorrectPosition(position);
    }

    /**
     * Ids fill the grid column by column from the top cell down, e.g. ids 0 to 3 go to slots 9, 7,
     * 4, 0, which form column 0 from row 3 down to row 0.
     */
    private int getTenCorrectPosition(int originPosition) {
        int correctPosition = 0;
        switch (originPosition) {
            case 0:
                correctPosition = 9;
                break;
            case 1:
                correctPosition = 7;
                break;
            case 2:
                correctPosition = 4;
                break;
            case 3:
                correctPosition = 0;
                break;
            case 4:
                correctPosition = 8;
                break;
            case 5:
                correctPosition = 5;
                break;
            case 6:
                correctPosition = 1;
                break;
            case 7:
                correctPosition = 6;
                break;
            case 8:
                correctPosition = 2;
                break;
            case 9:
                correctPosition = 3;
                break;
        }

        return correctPosition;
    }

    /**
     * Same column-wise fill for the three-row grid: ids 0, 1, 2 become slots 5, 3, 0 in column 0.
     * An unlisted id falls to slot 0.
     */
    private int getSixCorrectPosition(int originPosition) {
        int correctPosition = 0;
        switch (originPosition) {
            case 0:
                correctPosition = 5;
                break;
            case 1:
                correctPosition = 3;
                break;
            case 2:
                correctPosition = 0;
                break;
            case 3:
                correctPosition = 4;
                break;
            case 4:
                correctPosition = 1;
                break;
            case 5:
                correctPosition = 2;
                break;
        }

        return correctPosition;
    }

    // Column of a slot in a triangular grid whose rows shrink by one
    private int getLie(int originTotal,int total, int position) {
        // Subtracts each row's length until the remainder fits in a row. E.g. getLie(4, 4, 6)
        // becomes getLie(4, 3, 2), which gives column 2.
        return (total > 0) && (position / total >= 1) ? getLie(originTotal, total - 1, position - total) : position;
    }

    // Row of a slot in a triangular grid whose rows shrink by one
    private int getHang(int originTotal, int total, int position) {
        // Counts the rows skipped on the way. E.g. getHang(4, 4, 6) becomes getHang(4, 3, 2),
        // which gives 4 - 3 = 1, the second row from the bottom.
        if (total > 0) {
            return position / total >= 1 ? getHang(originTotal, total - 1, position - total) : originTotal - total;
        }
        return originTotal - total;
    }

    /**
     * Resets the type to -1 so that the next load reloads even for the same type; no relayout is
     * requested here.
     */
    public void startFromLeft(boolean fromLeft)
    {
        mIsStartFromLeft = fromLeft;
        mCurrentType = -1;
    }
}
