package com.dalrerio.swiper.theme.fan;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.R;

/**
 * Page labels of the galaxy fan: the three TextViews recent, tools and app (children 0 to 2, in
 * type order) spread along an arc around the anchored bottom corner. While the fan rotates, the
 * current label and the one it moves toward are scaled and recoloured; at rest the current one is
 * full size in the selected colour and the others are at 0.8.
 */
public class SelectTexters extends ViewGroup {

    public static float TOTAL_DEGREE = 60.0F;

    private static final int TEXT_COLOR = 0xFF9FB4D8;
    private static final int TEXT_SELECTED_COLOR = 0xFFFFFFFF;

    private float mWidth = 0;
    private boolean mIsLeft = false;
    private ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private InvalidateNotifyHelper mInvalidateHelper;

    public SelectTexters(Context context) {
        this(context, null);
    }

    public SelectTexters(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mInvalidateHelper = new InvalidateNotifyHelper(24) {
            @Override
            protected void onNeedNotify() {
                SelectTexters.this.invalidate();
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (mWidth <= 0) {
            mWidth = widthSize / 2.0F;
        }
        final int childSpec = MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension((int) mWidth, (int) mWidth);
    }

    /**
     * Every label is centred on the point 0.62 of the width up the outer edge from the anchored
     * corner; drawChild turns it about that corner into its place on the arc.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float radius = mWidth * 0.62F;
        float x = mIsLeft ? 0 : mWidth;
        float y = mWidth - radius;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float w = child.getMeasuredWidth();
            float h = child.getMeasuredHeight();
            float cx = mIsLeft ? x + w / 2.0F : x - w / 2.0F;
            child.layout((int) (cx - w / 2.0F), (int) (y - h / 2.0F), (int) (cx + w / 2.0F), (int) (y + h / 2.0F));
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int index = indexOfChild(child);
        float degree = getStartOffsetDegree(index) + TOTAL_DEGREE;
        canvas.save();
        if (mIsLeft) {
            canvas.rotate(degree, 0, mWidth);
        } else {
            canvas.rotate(-degree, mWidth, mWidth);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    /**
     * FanMum places the pages with the labels' order reversed on the right side, so the arc
     * angles follow the page angles: recent, tools, app from the outer edge inward.
     */
    private float getStartOffsetDegree(int quene) {
        float degree = 0;
        if (ItemController.QUENE_RECENT_FOR_NEW_THEME == quene) {
            degree = -TOTAL_DEGREE / 2.0F;
        } else if (ItemController.QUENE_APPLICATION_FOR_NEW_THEME == quene) {
            degree = TOTAL_DEGREE / 2.0F;
        }
        return degree;
    }

    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = (isLeft ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM;
        }
        requestLayout();
    }

    /**
     * degree runs from -100 to 100 between two pages (as for the other fan backgrounds); 0 is the
     * rest state of the page of the given type.
     */
    public void setRotated(float degree, int type) {
        if (getChildCount() < 3) {
            return;
        }
        float offsetScale = -degree / 100.0F * 0.2F;
        if (offsetScale > 0) {
            offsetScale = Math.min(offsetScale, 0.2F);
        } else if (offsetScale < 0) {
            offsetScale = Math.max(offsetScale, -0.2F);
        }
        if (mInvalidateHelper != null) {
            mInvalidateHelper.add(degree == 0);
        }
        int next = FanMum.getNextChild(type);
        int previous = FanMum.getPreviousChild(type);
        if (degree == 0) {
            for (int i = 0; i < 3; i++) {
                setLabel(i, i == type ? 1.0F : 0.8F);
            }
        } else if (degree > 0) {
            setLabel(type, 1.0F + offsetScale);
            setLabel(next, 0.8F - offsetScale);
        } else {
            setLabel(type, 1.0F - offsetScale);
            setLabel(previous, 0.8F + offsetScale);
        }
    }

    private void setLabel(int index, float scale) {
        View child = getChildAt(index);
        child.setPivotX(child.getWidth() / 2.0F);
        child.setPivotY(child.getHeight() / 2.0F);
        child.setScaleX(scale);
        child.setScaleY(scale);
        if (child instanceof TextView) {
            float fraction = Math.max(0, Math.min(1, (scale - 0.8F) / 0.2F));
            ((TextView) child).setTextColor((Integer) mEvaluator.evaluate(fraction, TEXT_COLOR, TEXT_SELECTED_COLOR));
        }
    }

    public void resetText() {
        ((TextView) findViewById(R.id.recent)).setText(R.string.fl_tag_recently);
        ((TextView) findViewById(R.id.tools)).setText(R.string.fl_tag_switchers);
        ((TextView) findViewById(R.id.app)).setText(R.string.fl_tag_applications);
    }
}
