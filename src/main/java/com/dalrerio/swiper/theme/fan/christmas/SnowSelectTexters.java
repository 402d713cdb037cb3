/*
 * Draws a fan-shaped label selector in a square corner area: a back bitmap, an ice bitmap that
 * swings around a bottom-corner pivot, and three TextView children. The layout stacks the children
 * on one point, and the drawing pass fans them out by rotating them around that same pivot.
 * setRotated takes a drag amount and the current child type, and turns them into the ice angle
 * plus a scale and color blend on the selected child and the neighbour it moves toward. setIsLeft
 * needs mWidth from a first measure to give the bitmap rectangles a size, and the bitmaps appear
 * only after createAnimView loads them.
 */
package com.dalrerio.swiper.theme.fan.christmas;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;
import com.dalrerio.swiper.utils.SwipeUtils;

public class SnowSelectTexters extends ViewGroup {

    /**
     * Span of the fan in degrees; the outer labels sit half of it (39.5) away from the middle one,
     * and getStartOffsetDegree uses the same halves.
     */
    public static float TOTAL_DEGREE = 79;

    /**
     * Side of the square view, fixed at the first measure to half the offered width (a 720 spec
     * gives 360) and used as the base of every coordinate; zero means not yet measured.
     */
    float mWidth = 0;
    float mOriginWidth = 0;

    private boolean mIsLeft = false;

    private Bitmap mBack, mIce;
    private Rect mBackRect = new Rect(), mIceRect = new Rect();


    private Paint mFan, mPoint;

    /**
     * With TOTAL_DEGREE at 79 this is 21; it is computed once per instance, so a later change to
     * TOTAL_DEGREE does not reach it. setRotated uses it as the overshoot margin past the outer
     * labels before wrapping.
     */
    private float OFFSET_DEGREE = 100 - TOTAL_DEGREE;

    /**
     * Ice bitmap angle set by setRotated and read by draw, which negates it on the right side.
     */
    private float mNewDegree = 0;

    public SnowSelectTexters(Context context) {
        this(context, null);
    }

    private ArgbEvaluator mEvaluator;

    public SnowSelectTexters(Context context, AttributeSet attrs) {
        super(context, attrs);

        mEvaluator = new ArgbEvaluator();

        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mFan = new Paint();
        mFan.setStyle(Paint.Style.STROKE);
        mFan.setStrokeWidth(5);
        mPoint = new Paint();
        mPoint.setStyle(Paint.Style.STROKE);
        mPoint.setStrokeWidth(5);
        mPoint.setColor(0xffff0000);

        // setRotated reports each change to this helper instead of invalidating directly; redraws
        // happen when the helper calls onNeedNotify.
        mInvalidateHelper = new InvalidateNotifyHelper(24) {
            @Override
            protected void onNeedNotify() {
                invalidate();
            }
        };
    }

    /**
     * Centers every child on one shared point 38% in from the outer edge; drawChild then rotates
     * them apart. For mWidth 360 the point is (136.8, 223.2) on the left and (223.2, 223.2) on the
     * right, mirrored across the vertical center line.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        float pointX, pointY;
        if (mIsLeft) {
            pointX = mWidth / 100 * 38;
            pointY = (mWidth) - pointX;
        } else {
            pointX = (mWidth) - mWidth / 100 * 38;
            pointY = pointX;
        }

        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            float tw = view.getMeasuredWidth();
            float th = view.getMeasuredHeight();

            int left = (int) (pointX - tw / 2);
            int top = (int) (pointY - th / 2);
            int right = (int) (pointX + tw / 2);
            int bottom = (int) (pointY + th / 2);

            view.layout(left, top, right, bottom);
        }
    }

    /**
     * Overrides draw rather than onDraw so the bitmaps go down first and super.draw paints the
     * children over them. Each bitmap is skipped when null or recycled, so after recycleAnimView
     * only the labels show.
     */
    @Override
    public void draw(Canvas canvas) {

        if (null != mBack && !mBack.isRecycled()) {
            // The back artwork faces the left corner; on the right side it is mirrored about its
            // own rectangle's center, inside a save/restore so the flip does not reach the ice or
            // the children.
            if (!mIsLeft) {
                canvas.save();
                canvas.scale(-1, 1, mBackRect.centerX(), mBackRect.centerY());
            }
            canvas.drawBitmap(mBack, null, mBackRect, null);
            if (!mIsLeft) {
                canvas.restore();
            }
        }

        if (null != mIce && !mIce.isRecycled()) {
            canvas.save();
            if (mIsLeft) {
                // Same pivot drawChild uses: 16/144 and 128/144 of mWidth, (40, 320) for a width
                // of 360. The right side uses 128/144 for x and turns the opposite way, so the
                // motion mirrors the left.
                canvas.rotate(mNewDegree, mWidth - mWidth * 128 / 144, mWidth * 128 / 144);
            } else {
                canvas.rotate(-mNewDegree, mWidth * 128 / 144, mWidth * 128 / 144);
            }

            if (!mIsLeft) {
                canvas.save();
                canvas.scale(-1, 1, mIceRect.centerX(), mIceRect.centerY());
            }
            canvas.drawBitmap(mIce, null, mIceRect, null);
            if (!mIsLeft) {
                canvas.restore();
            }

            // Closes the rotation save; the mirror save above is already closed, so the canvas is
            // back at its starting depth.
            canvas.restore();
        }

        super.draw(canvas);
    }

    /**
     * Fans the labels out from their common layout point. Children 0 and 2 swing by half of
     * TOTAL_DEGREE around the bottom-corner pivot and then turn about their own centers, while any
     * other child only turns about its center. On the left the net text angle is -75 for child 0,
     * 0 for child 2 and -45 for the rest; the right side uses opposite signs. The nested
     * save/restore pairs must stay balanced or later children inherit the transform.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        boolean resutl;
        if (mIsLeft) {
            if (getChildAt(0) == child) {
                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2, mWidth - mWidth * 128 / 144, mWidth * 128 / 144);

                canvas.save();
                // Own-center turn of 39.5 - 75 = -35.5, added to the -39.5 swing above, leaves the
                // label at -75 degrees.
                canvas.rotate(TOTAL_DEGREE / 2 - 75, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);

                resutl = super.drawChild(canvas, child, drawingTime);

                canvas.restore();
                canvas.restore();

            } else if (getChildAt(2) == child) {
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2, mWidth - mWidth * 128 / 144, mWidth * 128 / 144);

                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);

                resutl = super.drawChild(canvas, child, drawingTime);

                canvas.restore();
                canvas.restore();
            } else {
                canvas.save();
                canvas.rotate(-45, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                resutl = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
            }
        } else {
            if (getChildAt(0) == child) {
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2, mWidth * 128 / 144, mWidth * 128 / 144);

                canvas.save();
                // Mirror of the left case: the 39.5 swing plus a 35.5 own turn gives 75.
                canvas.rotate(-TOTAL_DEGREE / 2 + 75, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                resutl = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else if (getChildAt(2) == child) {
                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2, mWidth * 128 / 144, mWidth * 128 / 144);

                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                resutl = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else {
                canvas.save();
                canvas.rotate(45, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                resutl = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
            }
        }

        return resutl;
    }


    /**
     * mWidth and mBackRect are fixed on the first pass only, so later passes with another spec
     * keep the first size. Children are measured with the height spec on both axes, and the view
     * reports a square of mWidth.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float width = MeasureSpec.getSize(widthMeasureSpec);

        if (mOriginWidth == 0f) {
            mOriginWidth = width;
        }
        if (mWidth == 0f) {
            mWidth = 180 * width / 360;
            mBackRect.set(0, 0, (int) mWidth, (int) mWidth);
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            view.measure(heightMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension((int) mWidth, (int) mWidth);
    }

    /**
     * On the first real size, waits 50 ms and applies the resting scales and colors for the
     * current type through setRotated(0, ...); without a getter nothing is applied.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (0 == oldw || 0 == oldh) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mOnTypeGetter) {
                        setRotated(0, mOnTypeGetter.getCurrentType());
                    }
                }
            }, 50);
        }
    }

    private InvalidateNotifyHelper mInvalidateHelper;

    /**
     * A degree of 100 moves one full step of TOTAL_DEGREE / 2. ss is the scale shift, clamped to
     * ±0.2: degree 50 gives ss -0.1 and target 19.75. type must be a valid child index, and every
     * child touched here must be a TextView.
     */
    public void setRotated(float degree, int type) {
        float ss = -degree / 100 * 0.19999999f;
        if (ss > 0) {
            ss = Math.min(ss, 0.19999999f);
        } else if (ss < 0) {
            ss = Math.max(ss, -0.19999999f);
        }

        float target = degree / 100 * TOTAL_DEGREE / 2;
        // Starts from the type's resting angle; for SWITCHER at degree 50 the result is -19.75.
        mNewDegree = -target + getStartOffsetDegree(type);

        // Wraps past either end of the window from -60.5 to 60.5: a value of 70 becomes 70 - 60.5
        // - 60.5 = -51 and continues from the far end.
        if (mNewDegree > getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE) {
            mNewDegree = mNewDegree - (getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE) + getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE;
        } else if (mNewDegree < getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE) {
            mNewDegree = mNewDegree - (getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE) + getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE;
        }

        if (mInvalidateHelper != null) {
            // Reports whether the drag is at rest, the only case in which all three labels get
            // fixed values below.
            mInvalidateHelper.add(target == 0f);
        }

        // Pivots are reset to each child's current center so the scaling below grows from the
        // middle.
        initViewPivot(getChildAt(type));
        initViewPivot(getChildAt(FanMum.getNextChild(type)));
        initViewPivot(getChildAt(FanMum.getNextChild(FanMum.getNextChild(type))));

        // At rest the selected label is full size with color fraction 1 and the other two are at
        // 0.8 with fraction 0, the two ends of the blend.
        if (target == 0) {
            getChildAt(type).setScaleX(1.0f);
            getChildAt(FanMum.getNextChild(type)).setScaleX(0.8f);
            getChildAt(FanMum.getNextChild(FanMum.getNextChild(type))).setScaleX(0.8f);

            getChildAt(type).setScaleY(1.0f);
            getChildAt(FanMum.getNextChild(type)).setScaleY(0.8f);
            getChildAt(FanMum.getNextChild(FanMum.getNextChild(type))).setScaleY(0.8f);

            ((TextView) getChildAt(type)).setTextColor((Integer) mEvaluator.evaluate(1f, 0xff0c5497, 0xffffffff));
            ((TextView) getChildAt(FanMum.getNextChild(type))).setTextColor((Integer) mEvaluator.evaluate(0f, 0xff0c5497, 0xffffffff));
            ((TextView) getChildAt(FanMum.getNextChild(FanMum.getNextChild(type)))).setTextColor((Integer) mEvaluator.evaluate(0f, 0xff0c5497, 0xffffffff));

        } else if (target > 0) {
            // ss is negative when target is positive, so the selected label shrinks toward 0.8 and
            // the next one grows toward 1 by the same amount. At ss -0.1 both reach 0.9, with
            // color fraction (0.9 - 0.8) / 0.2 = 0.5; the third label keeps its last values.
            getChildAt(type).setScaleX(1 + ss);
            getChildAt(type).setScaleY(1 + ss);
            ((TextView) getChildAt(type)).setTextColor((Integer) mEvaluator.evaluate((1 + ss - 0.8f) / 0.19999999f, 0xff0c5497, 0xffffffff));

            getChildAt(FanMum.getNextChild(type)).setScaleX(0.8f - ss);
            getChildAt(FanMum.getNextChild(type)).setScaleY(0.8f - ss);
            ((TextView) getChildAt(FanMum.getNextChild(type))).setTextColor((Integer) mEvaluator.evaluate((0.8f - ss - 0.8f) / 0.19999999f, 0xff0c5497, 0xffffffff));

        } else if (target < 0) {
            // Dragging the other way gives a positive ss: the selected label shrinks by ss and the
            // previous one grows by it.
            getChildAt(type).setScaleX(1 - ss);
            getChildAt(type).setScaleY(1 - ss);
            ((TextView) getChildAt(type)).setTextColor((Integer) mEvaluator.evaluate((1 - ss - 0.8f) / 0.19999999f, 0xff0c5497, 0xffffffff));

            getChildAt(FanMum.getPreviousChild(type)).setScaleX(0.8f + ss);
            getChildAt(FanMum.getPreviousChild(type)).setScaleY(0.8f + ss);
            ((TextView) getChildAt(FanMum.getPreviousChild(type))).setTextColor((Integer) mEvaluator.evaluate((0.8f + ss - 0.8f) / 0.19999999f, 0xff0c5497, 0xffffffff));
        }
    }


    public void onViewSwitched(int type) {

    }

    private void initViewPivot(View childAt) {
        childAt.setPivotX((childAt.getRight() - childAt.getLeft()) / 2f);
        childAt.setPivotY((childAt.getBottom() - childAt.getTop()) / 2f);
    }

    /**
     * Resting fan angle for a queue type: -39.5 for RECENT, 0 for SWITCHER and 39.5 for
     * APPLICATION with TOTAL_DEGREE at 79; any other value gets 0.
     */
    private float getStartOffsetDegree(int quene) {
        float startDegree = 0;
        if (ItemController.QUENE_RECENT_FOR_NEW_THEME == quene) {
            startDegree = -TOTAL_DEGREE / 2;
        } else if (ItemController.QUENE_SWITCHER_FOR_NEW_THEME == quene) {
            startDegree = 0;
        } else if (ItemController.QUENE_APPLICATION_FOR_NEW_THEME == quene) {
            startDegree = TOTAL_DEGREE / 2;
        }
        return startDegree;
    }

    /**
     * Reads mWidth, so both rectangles stay empty if this runs before the first measure; it is
     * also the only place mIceRect is set. The layout params are cast to FrameLayout's, so the
     * view has to sit in a FrameLayout.
     */
    public void setIsLeft(boolean isFlip) {
        mIsLeft = isFlip;

        mBackRect.set(0, 0, (int) mWidth, (int) mWidth);
        if (mIsLeft) {
            // Ice square of side 170/370 of mWidth, inset by 15% from the bottom corner. For
            // mWidth 360, wpad is 54 and the side 165, giving (54, 141, 219, 306) here and (141,
            // 141, 306, 306) on the right.
            int wpad = (int) (mWidth * 15 / 100);
            mIceRect.set(wpad, (int) mWidth - (int) (mWidth * 170 / 370) - wpad, (int) (mWidth * 170 / 370) + wpad, (int) mWidth - wpad);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            if (null != params) {
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                requestLayout();
            }
        } else {
            int wpad = (int) (mWidth * 15 / 100);
            mIceRect.set((int) (mWidth - wpad) - (int) (mWidth * 170 / 370),
                    (int) mWidth - (int) (mWidth * 170 / 370) - wpad, (int) (mWidth - wpad),
                    (int) mWidth - wpad);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            if (null != params) {
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                requestLayout();
            }
        }
    }

    public void resetText() {
        ((TextView) findViewById(R.id.recent)).setText(R.string.fl_tag_recently);
        ((TextView) findViewById(R.id.tools)).setText(R.string.fl_tag_switchers);
        ((TextView) findViewById(R.id.app)).setText(R.string.fl_tag_applications);
    }

    /**
     * Decodes both bitmaps on the calling thread, keyed only on mBack, so the ice bitmap is
     * reloaded whenever the back one is.
     */
    public void createAnimView() {
        if (null == mBack || mBack.isRecycled()) {
            mBack = SwipeUtils.getBitmapFromRes(this.getContext(), R.drawable.snow_text_back, 2);
            mIce = SwipeUtils.getBitmapFromRes(this.getContext(), R.drawable.snow_text_ice, 2);
            postInvalidate();
        }
    }

    /**
     * Recycles and drops both bitmaps; draw checks for null and recycled bitmaps, so the labels
     * keep drawing and createAnimView can load the bitmaps again.
     */
    public void recycleAnimView() {
        if (null != mBack && !mBack.isRecycled()) {
            mBack.recycle();
        }
        mBack = null;

        if (null != mIce && !mIce.isRecycled()) {
            mIce.recycle();
        }
        mIce = null;
    }

    /**
     * Supplies the current type to the delayed reset in onSizeChanged.
     */
    public interface OnTypeGetter {
        int getCurrentType();
    }

    private OnTypeGetter mOnTypeGetter;

    public void setOnTypeGetter(OnTypeGetter getter) {
        mOnTypeGetter = getter;
    }
}
