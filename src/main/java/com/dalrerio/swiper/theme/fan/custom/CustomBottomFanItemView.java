/*
 * Shows up to nine item views, each wrapping an ItemController, on two arcs anchored at a bottom
 * corner of a square view, and lets the user drag them to reorder while in edit mode. Items come
 * from mOnSwiperServiceListener.getDataByType(mType), sorted by position id, whenever addItems
 * runs. setType must precede setSwiperServiceListener, because the latter builds the children from
 * mType at once. In edit mode, touches flow through handleEvent into moveApp and changePlace,
 * which swap controllers and position ids between views and report a floating mover to
 * OnItemClickListener. Leaving edit mode compares a snapshot string of the list with the one taken
 * on entry and saves only when they differ.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.SearchController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swiper.BaseSwipeTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CustomBottomFanItemView extends ViewGroup{

    /**
     * Selects the data set passed to getDataByType; only types 1 and 2 get the empty placeholder
     * item and have edits saved, and -1 stays in place until setType runs.
     */
    protected int mType = -1;
    protected BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
    protected Bitmap mItemBackground;

    private float mWidth;
    private boolean mIsLeft = false;
    private boolean mIsEditMode = false;
    private PositionComparator mPositionComparator = new PositionComparator();
    private Paint mFan;
    /**
     * Touch slop in pixels, read once in init; filterScope treats moves smaller than this on both
     * axes as no movement.
     */
    private float mFilterScope = 0;
    private View mMoverView;
    /**
     * Copy of the latest ACTION_DOWN, kept so that entering edit mode from a long press can pick
     * the pressed view as the mover without a new down event.
     */
    MotionEvent mDownEvent;
    /**
     * Snapshot of the list order taken when edit mode starts; saveEditedData writes only when the
     * current snapshot differs from it.
     */
    private String mLastListShoot;
    /**
     * Becomes true on the first move beyond the touch slop and is reset on up or cancel, so
     * showMover is sent once per drag.
     */
    boolean mIsMoved = false;
    public OnItemClickListener mOnItemClickListener;
    /**
     * Forwards a long press on an item view, with that view's controller, to the outer listener,
     * and always consumes the press.
     */
    protected OnLongClickListener mOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null && v instanceof CustomFanItemView) {
                mOnItemClickListener.onLongClick(((CustomFanItemView) v).getItemController(), v);
            }
            return true;
        }
    };

    private int mChildWidth = 0;
    /**
     * True while removal animations run; touch handling then intercepts everything and drops the
     * mover until the rebuild in the animation end callback clears it.
     */
    boolean mIsRemoving = false;

    /**
     * Adapts the per-item callbacks to the outer listener, adding the item's child index on click
     * and routing removal into the animated relayout.
     */
    protected CustomFanItemView.OnItemClickListener mMyOnItemClickListener = new CustomFanItemView.OnItemClickListener() {

        @Override
        public void onClick(ItemController controller, View v) {
            if (mOnItemClickListener != null && v != null) {
                // The index is the view's position in child order, which follows the ascending
                // position-id order that addItems sorts by.
                mOnItemClickListener.onClick(controller, v, indexOfChild(v));
            }
        }

        @Override
        public void onRemove(ItemController controller, View v) {
            animRemoveView(controller, v);
        }

    };

    public interface OnItemClickListener {

        void onClick(ItemController controller, View v, int index);

        void onLongClick(ItemController controller, View v);

        void showMover(ItemController controller, int moveW, int moveH);

        void moveMover(float x, float y);

        void hideMover();

        void animBackMover(float x, float y, Animator.AnimatorListener l);

        void setMumTouchable(boolean touchable);

    }

    /**
     * Set once the post-drag relayout that adds the empty slot has been triggered, so that
     * relayout runs only once per edit session; leaving edit mode clears it.
     */
    public boolean mIsAddedEmptyView = false;
    /**
     * Distance from the anchoring bottom corner beyond which a down press is not handled as an
     * edit gesture; set in onMeasure as width × 348 / 360.
     */
    public float mOutLimitRadius = 0.0f;

    public CustomBottomFanItemView(Context context) {
        this(context, null);
    }

    public CustomBottomFanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replacing the listener discards all children and rebuilds them from the new listener's data
     * for the current mType.
     */
    public void setSwiperServiceListener(
            BaseSwipeTheme.OnSwiperServiceListener onSwiperServiceListener) {
        mOnSwiperServiceListener = onSwiperServiceListener;
        removeAllViews();
        addItems();
    }

    /**
     * Sets the stroke color of the mFan paint for types 0 to 2; any other type keeps the previous
     * color but still changes which data addItems loads.
     */
    public void setType(int type) {
        mType = type;
        switch (type) {
            case 0:
                mFan.setColor(0x33ff0000);
                break;
            case 1:
                mFan.setColor(0x3300ff00);
                break;
            case 2:
                mFan.setColor(0x330000ff);
                break;
        }
        invalidate();
    }

    public int getType() {
        return mType;
    }

    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
    }

    /**
     * Redraws only the children backed by a MemoryController, leaving the other items untouched.
     */
    public void refreshMemory() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CustomFanItemView
                    && ((CustomFanItemView) v).getItemController() instanceof MemoryController) {
                ((CustomFanItemView) v).refreshView();
            }
        }
    }

    /**
     * Returns the first child backed by a SearchController, or null when no child has one;
     * getBoostRect does the same for MemoryController.
     */
    public CustomFanItemView getSearchRect() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CustomFanItemView
                    && ((CustomFanItemView) v).getItemController() instanceof SearchController) {
                return (CustomFanItemView) v;
            }
        }
        return null;
    }

    public CustomFanItemView getBoostRect() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CustomFanItemView
                    && ((CustomFanItemView) v).getItemController() instanceof MemoryController) {
                return (CustomFanItemView) v;
            }
        }
        return null;
    }

    /**
     * Package names come back in child order, which after sortItems is ascending position-id
     * order, and include the empty placeholder if one is shown.
     */
    public ArrayList<String> getFanItems() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CustomFanItemView) {
                list.add(((CustomFanItemView) v).getItemController().getPackageName());
            }
        }
        return list;
    }

    private void init() {
        // Draw calls are skipped for this group itself; children are still drawn on the hardware
        // layer set next.
        setWillNotDraw(true);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mFan = new Paint();
        mFan.setAntiAlias(true);
        mFan.setStyle(Paint.Style.STROKE);
        mFan.setStrokeWidth(5f);
        setBackgroundDrawable(null);
        // The application context is used so the slop value does not depend on this view's own
        // context.
        mFilterScope = ViewConfiguration.get(getContext().getApplicationContext())
                .getScaledTouchSlop();
        mItemBackground = getItemBackGround();
    }

    /**
     * Hook for subclasses; the base returns null, and whatever it returns is handed to every
     * CustomFanItemView that addItems creates.
     */
    protected Bitmap getItemBackGround() {
        return null;
    }

    /**
     * The mover is whichever child's layout bounds contain the point, or null when the press is
     * between items.
     */
    private void handleDown(float x, float y) {
        mMoverView = getOpView(x, y);
    }

    /**
     * Drags the mover under the finger and swaps it with any non-placeholder item it passes over.
     */
    private void moveApp(MotionEvent e2) {
        // Small jitter before the drag has started is ignored; once mIsMoved is set, every move is
        // followed even inside the slop.
        if (filterScope(mDownEvent, e2) && !mIsMoved) {
            return;
        }
        // Placeholder items can never be dragged.
        if (mMoverView == null
                || (((CustomFanItemView) mMoverView).getItemController() instanceof EmptyAppItemController)) {
            return;
        }
        // The placeholder is treated as no target so nothing can be swapped into its slot.
        View secondOpener = getOpView(e2.getX(), e2.getY());
        if (secondOpener != null
                && ((CustomFanItemView) secondOpener).getItemController() instanceof EmptyAppItemController) {
            secondOpener = null;
        }
        if (secondOpener != null && secondOpener != mMoverView) {
            changePlace(mMoverView, secondOpener);
            View resetView = mMoverView;
            mMoverView = secondOpener;
            // After the swap, the old view shows the displaced controller; offsetting it to the
            // new mover's slot and easing it back to zero over 300 ms makes that item appear to
            // slide into the vacated place.
            resetView.setTranslationX(-(resetView.getLeft() - mMoverView.getLeft()));
            resetView.setTranslationY(-(resetView.getTop() - mMoverView.getTop()));
            resetView.animate().translationX(0).translationY(0).setDuration(300).start();
        }
        // The floating mover is created on the first real movement, sized like the dragged view.
        if (!mIsMoved) {
            mOnItemClickListener.showMover(
                    ((CustomFanItemView) mMoverView).getItemController(),
                    mMoverView.getWidth(), mMoverView.getHeight());
        }
        mIsMoved = true;
        if (mMoverView != null) {
            // Centres the view under the finger: with the finger at (200,150), left 160, top 100
            // and width 72, translationX = 200 − 160 − 36 = 4 and translationY = 150 − 100 − 36 =
            // 14.
            mMoverView.animate()
                    .translationX(e2.getX() - mMoverView.getLeft() - mMoverView.getWidth() / 2.0f)
                    .translationY(e2.getY() - mMoverView.getTop() - mMoverView.getHeight() / 2.0f)
                    .setDuration(0).start();
            if (mOnItemClickListener != null) {
                // Adding this view's left and top turns local touch coordinates into the parent's
                // coordinates for the floating mover.
                mOnItemClickListener.moveMover(e2.getX() + getLeft() - mMoverView.getWidth() / 2f,
                        e2.getY() + getTop() - mMoverView.getHeight() / 2f);
            }
        }
    }

    /**
     * Returns true when both axis distances are under the slop; with a slop of 16, dx 10 and dy 20
     * returns false, so the motion counts as a drag.
     */
    private boolean filterScope(MotionEvent e1, MotionEvent e2) {
        double distanceX = Math.abs(e2.getX() - e1.getX());
        double distanceY = Math.abs(e2.getY() - e1.getY());
        if (Math.abs(distanceX) < mFilterScope && Math.abs(distanceY) < mFilterScope) {
            return true;
        }
        return false;
    }

    /**
     * Animates the view's translation back to zero and returns the animator so a caller can attach
     * an end listener; it returns null for a null view or an SDK level below 14.
     */
    private ViewPropertyAnimator resetViewAnimations(View view, long duration) {
        ViewPropertyAnimator animator = null;
        if (view != null && Build.VERSION.SDK_INT >= 14) {
            animator = view.animate().translationX(0).translationY(0).setDuration(duration);
            animator.start();
        }
        return animator;
    }

    /**
     * Tests layout bounds, not translated positions, so a view being dragged is still found at its
     * slot; coordinates are truncated to int and the first matching child wins.
     */
    private View getOpView(float x, float y) {
        Rect rect = new Rect();
        View resultView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if (rect.contains((int) x, (int) y)) {
                resultView = view;
                break;
            }
        }
        return resultView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Each child is placed by its index, so child order, which is sorted position order,
        // decides its slot on the arcs.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            Rect rect = getCurrentRect(v.getMeasuredWidth(), childCount, i);
            v.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Computes a child's square bounds on one of two arcs around the bottom corner; radius and
     * edge inset scale with the measured width against a 336-pixel base.
     */
    private Rect getCurrentRect(int childWidth, int childCount, int current) {
        Rect rect = new Rect();

        float radius;
        float offsetRight;
        // Listener must be non-null here; the theme id only picks the two ring radii, and the
        // inner ring always uses the smaller one.
        switch (mOnSwiperServiceListener.getCurrentTheme()) {
            case 20303001:
                int offsetR1;
                if (current > 3)
                    offsetR1 = 270;
                else
                    offsetR1 = 180;
                radius = offsetR1 * getMeasuredWidth() / 336.0f;
                offsetRight = getMeasuredWidth() * 16.0f / 336.0f;
                break;
            case 20404001:
                float offsetR2;
                if (current > 3)
                    offsetR2 = 260.0f;
                else
                    offsetR2 = 170.0f;
                radius = offsetR2 * getMeasuredWidth() / 336.0f;
                offsetRight = getMeasuredWidth() * 16.0f / 336.0f;
                break;

            default:
                int offsetR;
                if (current > 3)
                    offsetR = 260;
                else
                    offsetR = 180;
                radius = offsetR * getMeasuredWidth() / 336.0f;
                offsetRight = getMeasuredWidth() * 16.0f / 336.0f;
                break;
        }
        double offsetDegree = 5f;

        // the first four items form the inner ring, the rest the outer ring
        if (current > 3) {
            childCount = childCount - 4;
        } else if (childCount > 4) {
            childCount = 4;
        }
        // Angles spread the ring's items over 100 degrees: with 9 children, the inner ring uses 4
        // (degree 12.5, angles 7.5° to 82.5° in 25° steps) and the outer ring uses 5 (degree 10,
        // angles 5° to 85° in 20° steps).
        double degree = 100f / (int) (childCount * 2);
        double newDegree =
                degree
                        * (double) (current > 3 ? current - 4 : current)
                        * 2
                        + (degree - offsetDegree);
        // Angles are measured from vertical: at width 336, item 0 has radius 180 and angle 7.5°,
        // giving left ≈ sin·180 + 16 ≈ 39.5 and height ≈ cos·180 + 16 ≈ 194.5.
        double left = Math.sin(Math.PI * newDegree / 180) * radius + offsetRight;
        double height = Math.cos(Math.PI * newDegree / 180) * radius + offsetRight;
        int leftL = 0;
        int topL = 0;
        int rightL = 0;
        int bottomL = 0;
        // On the left the arc grows from the bottom-left corner; otherwise x is mirrored against
        // mWidth, so the right-side item 0 centres at about (296.5, 141.5) in a 336 view.
        if (mIsLeft) {
            leftL = (int) (left - childWidth / 2f);
            topL = (int) (mWidth - height - childWidth / 2f);
            rightL = (int) (left + childWidth / 2f);
            bottomL = (int) (mWidth - height + childWidth / 2f);
        } else {
            leftL = (int) (mWidth - left - childWidth / 2f);
            topL = (int) (mWidth - height - childWidth / 2f);
            rightL = (int) (mWidth - left + childWidth / 2f);
            bottomL = (int) (mWidth - height + childWidth / 2f);
        }
        rect.set(leftL, topL, rightL, bottomL);
        return rect;
    }

    // 设置外方框的宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is read and the view is forced square, since the arc geometry measures
        // both axes from the same mWidth.
        float width = MeasureSpec.getSize(widthMeasureSpec);
        // 如果这个视图是正方形的，宽高都相等，我们在这里得到宽
        float radius = width * 0.4f;
        int childCount = getChildCount();

        // Child size is half of 0.4 × width, so a 360 width gives radius 144 and children of 72
        // pixels.
        mChildWidth = (int) (radius / 30f * 15);

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Both specs are built from the width spec, so children are measured square, exactly
            // 72 pixels when the width spec is exact.
            int childWidthMs = getChildMeasureSpec(widthMeasureSpec, 0, (int) mChildWidth);
            int childHeightMs = getChildMeasureSpec(widthMeasureSpec, 0, (int) mChildWidth);
            view.measure(childWidthMs, childHeightMs);
        }
        mWidth = width;
        // With width 360 the outer limit is 360 × 348 / 360 = 348 pixels from the corner.
        mOutLimitRadius = mWidth * 348.0f / 360.0f;
        setMeasuredDimension((int) width, (int) width);
    }

    /**
     * Builds one CustomFanItemView per sorted controller, stopping at nine because both counters
     * advance together.
     */
    protected void addItems() {
        ArrayList<ItemController> items = mOnSwiperServiceListener.getDataByType(mType);
        if (items != null) {
            // Only types 1 and 2 get the placeholder slot for adding items.
            if (mType == 2 || mType == 1) {
                addEmptyControllerIfNeeded(items);
            }
            if (items != null && !items.isEmpty()) {
                sortItems(items);
                for (int i = 0, count = 0; i < items.size() && count < 9; i++, count++) {
                    // Every item gets the same size from the window width: 1080 × 0.95555556 × 0.4
                    // / 2 ≈ 206 pixels.
                    int itemWidth = (int) (mOnSwiperServiceListener.getWindowWidth()
                            * 0.95555556f * 0.4f / 2.0f);
                    CustomFanItemView view = new CustomFanItemView(getContext(), items.get(i),
                            itemWidth, mItemBackground);
                    view.setOnLongClickListener(mOnLongClickListener);
                    view.setOnItemClickListener(mMyOnItemClickListener);
                    addView(view);
                }
                // A list holding only the placeholder has nothing to rearrange, so edit mode is
                // switched off.
                if (items.size() == 1 && items.get(0) instanceof EmptyAppItemController) {
                    setEditMode(false);
                }
            }
        }
    }

    /**
     * Adds the placeholder when the list is empty, or when none is present and the list holds
     * fewer than MAX_FAVRIOUT_TASKS items; a full list gets none.
     */
    protected void addEmptyControllerIfNeeded(ArrayList<ItemController> items) {
        if (items != null && !items.isEmpty()) {
            ItemController item = null;
            for (ItemController i : items) {
                if (i instanceof EmptyAppItemController) {
                    item = i;
                    break;
                }
            }
            if (item == null && items.size() < FloatAppManager.MAX_FAVRIOUT_TASKS) {
                addEmptyView(items);
            }
        } else {
            addEmptyView(items);
        }

    }

    private void addEmptyView(ArrayList<ItemController> items) {
        // Position id 9 sorts the placeholder after any item whose position id is below 9.
        EmptyAppItemController empty = new EmptyAppItemController(false, mType);
        empty.setPositionId(9);
        items.add(empty);
    }

    /**
     * Sorts in place in ascending position id; Collections.sort is stable, so equal ids keep their
     * order.
     */
    protected void sortItems(ArrayList<ItemController> items) {
        Collections.sort(items, mPositionComparator);

    }

    /**
     * Reuses the existing children instead of rebuilding them, and does nothing when the data is
     * null or empty.
     */
    public void refreshOnlyForRecent() {
        ArrayList<ItemController> items = mOnSwiperServiceListener.getDataByType(mType);
        if (items == null || items.isEmpty()) {
            return;
        }

        sortItems(items);

        // Extra children are trimmed from the end so the remaining ones match the sorted items by
        // index.
        if (getChildCount() > items.size()) {
            int removeSize = getChildCount() - items.size();
            for (int i = 0; i < removeSize; i++) {
                removeViewAt(getChildCount() - 1);
            }
        }

        // getChildAt returns null past the last child, so items beyond the current child count are
        // not shown until a full rebuild.
        for (int i = 0; i < items.size(); i++) {
            ItemController item = items.get(i);
            View view = getChildAt(i);
            if (view != null) {
                ((CustomFanItemView) view).reload(item);
            }
        }
    }

    /**
     * Full rebuild: all children are dropped and recreated from current data and sort order.
     */
    public void freshView() {
        removeAllViews();
        addItems();
    }

    /**
     * Slides the remaining items to the slots they would hold after a change in count, then
     * rebuilds from data once the last animation ends.
     */
    public void animRemoveView(final ItemController controller, View v){

        // The removed view is hidden but kept until the rebuild; a call with no view, which adds
        // an empty slot, is skipped when the children already number MAX_FAVRIOUT_TASKS.
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        } else if (getChildCount() == FloatAppManager.MAX_FAVRIOUT_TASKS) {
            return;
        }
        // The controller leaves the listener's list before the rebuild, so addItems no longer
        // creates a view for it.
        if (mOnSwiperServiceListener != null && mOnSwiperServiceListener.getDataByType(mType) != null && controller != null){
            mOnSwiperServiceListener.getDataByType(mType).remove(controller);
        }
        int i = 0;
        int count = getChildCount();
        ObjectAnimator anim = null;
        boolean hasEmptyView = hasEmptyView();
        for (int k = 0; k < count; k++) {
            View cView = getChildAt(k);
            if (cView == v) {
                continue;
            }
            // Chooses the count the new layout is computed for: one fewer when a placeholder is
            // shown, one more when a slot is being added with no view, or unchanged otherwise; the
            // slot index i advances only for kept children.
            Rect rect = getCurrentRect(cView.getMeasuredWidth(), hasEmptyView ? count - 1
                    : (v == null ? (count + 1) : count), i);
            i++;
            cView.clearAnimation();
            // Each animation starts from zero translation and moves by the difference between the
            // target slot and the current layout position, over 200 ms.
            anim = ObjectAnimator.ofFloat(cView, "translationX", new float[] {0, rect.left - cView.getLeft()})
                    .setDuration(200);

            ObjectAnimator.ofFloat(cView, "translationY", new float[] {0, rect.top - cView.getTop()})
                    .setDuration(200).start();
            mIsRemoving = true;
            anim.start();
        }

        // All animators share the 200 ms duration, so the listener goes on the last one only, and
        // a rebuild happens only when at least one other child was animated.
        if (anim != null) {
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The rebuild resets the translations by creating new views at their laid-out
                    // slots, and only then are touches accepted again.
                    removeAllViews();
                    addItems();
                    mIsRemoving = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    /**
     * Reports whether any child is backed by EmptyAppItemController; this cast assumes every child
     * is a CustomFanItemView.
     */
    private boolean hasEmptyView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (((CustomFanItemView) getChildAt(i)).getItemController() instanceof EmptyAppItemController) {
                return true;
            }
        }
        return false;
    }

    private View getEmptyView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (((CustomFanItemView) getChildAt(i)).getItemController() instanceof EmptyAppItemController) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Leaves edit mode without the listener and dialog handling of setEditMode, saves any changed
     * order and rebuilds the children.
     */
    public void forceExitEditMode() {
        mIsEditMode = false;
        mIsAddedEmptyView = false;
        int childCount = getChildCount();
        ArrayList<ItemController> datas = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                datas.add(((CustomFanItemView) view).getItemController());
                ((CustomFanItemView) view).getItemController().setEditMode(mIsEditMode);
                ((CustomFanItemView) view).refreshView();
            }
        }
        // Type 1 items are also taken out of edit mode in ToolsManager.
        if (mType == 1) {
            ToolsManager.getInstance(getContext()).setNotEditMode();
        }
        mMoverView = null;
        // Saving runs before the rebuild so that addItems reads the data as saved.
        saveEditedData();
        removeAllViews();
        addItems();
    }

    /**
     * Switches every item into or out of edit mode and redraws it.
     */
    public void setEditMode(boolean mode) {
        mIsEditMode = mode;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.setMumTouchable(true);
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                ((CustomFanItemView) view).getItemController().setEditMode(mIsEditMode);
                ((CustomFanItemView) view).refreshView();
            }
        }
        // Entering edit mode records the list snapshot for later comparison and makes the view
        // under the press that started it the mover, so the drag continues without lifting the
        // finger.
        if (mode && mDownEvent != null) {
            if (mType == 2) {
                mLastListShoot = FloatAppManager.getInstance().getCurrentAppsShoot(
                        mOnSwiperServiceListener.getDataByType(mType), false);
            } else if (mType == 1) {
                mLastListShoot = ToolsManager.getInstance(getContext().getApplicationContext())
                        .getCurrentAppsShoot();
            }
            handleDown(mDownEvent.getX(), mDownEvent.getY());
        }
        // Leaving edit mode drops the mover, saves changes and closes any open add dialogs.
        if (!mode) {
            mMoverView = null;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.hideMover();
            }
            saveEditedData();
            mIsAddedEmptyView = false;
            if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
                ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
            }
            if (ToolsManager.getInstance(getContext().getApplicationContext()).isAddDialogShowing()) {
                ToolsManager.getInstance(getContext().getApplicationContext()).dismissDialog();
            }
        }
    }

    /**
     * Only types 2 and 1 are saved, each through its own manager.
     */
    private void saveEditedData() {
        String currentShoot;
        switch (mType) {
            case 2:
                currentShoot = FloatAppManager.getInstance().getCurrentAppsShoot(
                        mOnSwiperServiceListener.getDataByType(mType), false);
                // A changed order is written; if no snapshot was taken on entry, any non-null
                // snapshot is written.
                if (currentShoot != null && !currentShoot.equals(mLastListShoot)) {
                    FloatAppManager.getInstance().saveEditedFavouriteApps(currentShoot);
                }
                break;
            case 1:
                currentShoot = ToolsManager.getInstance(getContext().getApplicationContext())
                        .getCurrentAppsShoot();
                if (currentShoot != null && !currentShoot.equals(mLastListShoot)) {
                    ToolsManager.getInstance(getContext().getApplicationContext())
                            .saveEditedTools(currentShoot);
                }
                break;
        }
    }

    /**
     * Marks the slot as added, then reuses the removal relayout with no view and no controller,
     * which lays items out for one more slot and rebuilds.
     */
    private void addEmptyView() {
        mIsAddedEmptyView = true;
        animRemoveView(null, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During removal animations all events are taken from the children, so none of them can
        // start a click or drag.
        if (mIsRemoving) {
            mMoverView = null;
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A copy is kept because the system reuses the original event object after dispatch.
            mDownEvent = MotionEvent.obtain(ev);
        }
        // Edit handling runs here so it sees moves even when a child consumes them; the default
        // return still lets events reach the children.
        if (mIsEditMode) {
            handleEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    };

    /**
     * Edit-mode gesture handler shared by intercept and onTouchEvent; it returns true whenever
     * edit mode is on.
     */
    private boolean handleEvent(MotionEvent event) {
        if (mIsEditMode) {
            if (mIsRemoving) {
                mMoverView = null;
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handleDown(event.getX(), event.getY());
            }
            // A down on the placeholder is refused; the check only matters for down actions, so
            // moves always reach moveApp.
            if (event.getAction() == MotionEvent.ACTION_MOVE && !isEmptyViewCatghtDown(event)) {
                moveApp(event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A finished drag lands on the item under the release point; the placeholder or
                // empty space gives a null target, which changePlace ignores.
                if (mIsMoved) {
                    if (mMoverView != null) {
                        View lastPosition = getOpView(event.getX(), event.getY());
                        if (lastPosition != null
                                && ((CustomFanItemView) lastPosition).getItemController() instanceof EmptyAppItemController) {
                            lastPosition = null;
                        }
                        changePlace(mMoverView, lastPosition);
                    }

                    // The settle animations run 10 ms later, after the final swap has been
                    // applied.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ViewPropertyAnimator anim = null;
                            if (mOnItemClickListener != null && mMoverView != null) {

                                // The floating mover flies back to the dropped view's slot in
                                // parent coordinates and is hidden when that animation ends.
                                mOnItemClickListener.animBackMover(mMoverView.getLeft() + getLeft(), mMoverView.getTop() + getTop(), new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mOnItemClickListener.hideMover();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }
                                });
                            }

                            // Every child slides back to zero translation over 300 ms; the
                            // animator of the last child is kept for the end listener.
                            for (int i = 0; i < getChildCount(); i++) {
                                anim = resetViewAnimations(getChildAt(i), 300);
                            }
                            // Only the first drop in an edit session adds the empty slot, after
                            // the settle animation ends.
                            if (!mIsAddedEmptyView && anim != null) {
                                anim.setListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        addEmptyView();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }
                                });
                            }
                        }
                    }, 10);
                } else {
                    // A press released without dragging only hides the mover.
                    mOnItemClickListener.hideMover();
                    if (!mIsAddedEmptyView && mIsEditMode) {
                    }
                }
                mIsMoved = false;
            }
            return true;
        }
        return false;
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x and y are distances from the bottom corner the arc grows from: bottom-left when
        // mIsLeft, otherwise bottom-right.
        float x = 0;
        if (mIsLeft) {
            x = event.getX();
        } else {
            x = getWidth() - event.getX();
        }
        float y = getHeight() - event.getY();
        float radius = (float) Math.sqrt(x * x + y * y);
        // With a limit of 348, a down 350 pixels from the corner gets default handling and the
        // gesture is not handled as an edit drag.
        if (radius > mOutLimitRadius && event.getAction() == MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        } else if (mIsEditMode) {
            handleEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * After this call the listener is null, so layout, addItems and saving can no longer be used,
     * and the shared item background bitmap is recycled.
     */
    public void destroy() {
        mOnSwiperServiceListener = null;
        destroyDrawingCache();
        clearAnimation();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null && v instanceof CustomFanItemView) {
                ((CustomFanItemView) v).setDrawableCallbackNull();
            }
        }
        if (mItemBackground != null && !mItemBackground.isRecycled()) {
            mItemBackground.recycle();
        }
    }

    /**
     * Swaps the two controllers between views and trades their position ids, so a later sort gives
     * the same order as on screen; a null target or the same controller changes nothing.
     */
    private void changePlace(View mMoverView, View lastPosition) {
        if (lastPosition != null
                && ((CustomFanItemView) mMoverView).getItemController() != ((CustomFanItemView) lastPosition).getItemController()) {

            ItemController mover = ((CustomFanItemView) mMoverView).getItemController();
            ItemController last = ((CustomFanItemView) lastPosition).getItemController();

            // With mover id 2 and target id 5, the mover gets 5 and the target gets 2.
            int moverPosition = mover.getPositionId();
            mover.setPositionId(last.getPositionId());
            last.setPositionId(moverPosition);
            // Translations are cleared at once so the reloaded views start from their own slots.
            resetViewAnimations(mMoverView, 0);
            resetViewAnimations(lastPosition, 0);

            ((CustomFanItemView) mMoverView).reload(last);
            ((CustomFanItemView) lastPosition).reload(mover);
        }
    }

    /**
     * True only for a down action that lands on the placeholder.
     */
    private boolean isEmptyViewCatghtDown(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getOpView(event.getX(), event.getY());
            if (view != null) {
                ItemController mover = ((CustomFanItemView) view).getItemController();
                if (mover != null && mover instanceof EmptyAppItemController)
                    return true;
            }
        }
        return false;
    }

    public boolean isEditedMode() {
        return mIsEditMode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Like setEditMode but always snapshots through FloatAppManager whatever mType is, and on exit
     * neither saves nor closes the ToolsManager dialog.
     */
    public void setEditModeForGuide(boolean mode) {
        mIsEditMode = mode;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.setMumTouchable(true);
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                ((CustomFanItemView) view).getItemController().setEditMode(mIsEditMode);
                ((CustomFanItemView) view).refreshView();
            }
        }
        if (mode && mDownEvent != null) {
            mLastListShoot = FloatAppManager.getInstance().getCurrentAppsShoot(
                    mOnSwiperServiceListener.getDataByType(mType), false);
            handleDown(mDownEvent.getX(), mDownEvent.getY());
        }
        if (!mode) {
            mMoverView = null;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.hideMover();
            }
            mIsAddedEmptyView = false;
            if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
                ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
            }
        }
    }

    /**
     * Orders controllers by ascending position id: ids 3 and 7 compare as −1, so the 3 comes
     * first.
     */
    class PositionComparator implements Comparator<ItemController> {

        @Override
        public int compare(ItemController lhs, ItemController rhs) {
            if (rhs.getPositionId() > lhs.getPositionId()) {
                return -1;
            } else if (rhs.getPositionId() < lhs.getPositionId()) {
                return 1;
            } else {
                return 0;
            }
        }

    }
}
