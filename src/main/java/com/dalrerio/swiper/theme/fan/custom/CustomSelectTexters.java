/*
 * A corner fan menu view: it draws a quarter-disc tag area in the bottom-left or bottom-right
 * corner, a pointer image that rotates across it, and a close "X", then draws its text children
 * fanned out over the disc. Colours and bitmaps come from the current CustomThemeCloudConfig
 * theme, with resource colours as fallbacks, in initPaint and again in createAnimView. onMeasure
 * fixes the square size mWidth, setIsLeft then derives the pointer and background rects and the
 * corner gravity from it, and onLayout stacks every child on one point that drawChild rotates
 * apart. setRotated turns a horizontal drag offset into the pointer angle used by draw and into
 * the scale and colour of the tag texts. recycleAnimView frees the bitmaps, and createAnimView
 * must run again before they are drawn.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.utils.DimenUtils;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;

public class CustomSelectTexters extends ViewGroup {
    /**
     * Span in degrees between the outer tag slots; the recent slot starts at -TOTAL_DEGREE/2 and
     * the application slot at +TOTAL_DEGREE/2.
     */
    public static float TOTAL_DEGREE = 60.0F;

    CustomThemeCloudConfig.CustomThemeConfig mCustomThemeConfig = null;
    /**
     * Side of the square view in pixels, set once in onMeasure; every size and position in drawing
     * and layout is a fraction of it.
     */
    float mWidth = 0;
    float mOriginWidth = 0;
    private boolean mIsLeft = false;

    private RectF mBackRect = new RectF();
    /**
     * Destination rect for the pointer bitmap, computed only in setIsLeft, so it stays empty until
     * setIsLeft runs after mWidth is known.
     */
    private RectF mPointerRect = new RectF();

    private Bitmap mSecondCircleBitmap;
    private Bitmap mPointerBitmap;
    private Bitmap mCloseAreaBitmap;
    private Paint mSecondCirclePaint;
    private Paint mXBgPaint;
    private Paint mXPaint;

    private int mSecondCircleBgColor = 0;
    private int mPointerBgColor = 0;
    private int mXBgColor;
    private int mXColor;
    private int mPointerTextColor = 0xFF0C5497;
    private int mPointerTextSelectedColor = 0xFFFFFFFF;
    private Path mPath1;
    private Path mPath2;

    /**
     * Read once when the instance is created: 100 - 60 = 40, so later changes to TOTAL_DEGREE do
     * not reach it. setRotated wraps the pointer angle with it at ±(30 + 40) = ±70 degrees.
     */
    private float OFFSET_DEGREE = (float) (100 - TOTAL_DEGREE);
    /**
     * Current pointer rotation in degrees, written by setRotated and read by draw about the corner
     * pivot.
     */
    private float mNewDegree = 0;
    private OnTypeGetter mOnTypeGetter;
    private Context mContext;
    private ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private InvalidateNotifyHelper mInvalidateHelper;
    /**
     * Evaluates to 0 here because mWidth is still 0; drawChild and draw recompute it as mWidth /
     * 14 before use, e.g. 360 / 14 truncates to 25.
     */
    public int mTextTranslateX = (int) (mWidth / 14);

    public CustomSelectTexters(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public CustomSelectTexters(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own draw pass by default; without this the background disc,
        // pointer and X would never be painted.
        setWillNotDraw(false);
        //硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initPaint();
        // Repaints go through this helper: its onNeedNotify callback invalidates this view, and
        // setRotated feeds it whether the offset is zero.
        mInvalidateHelper = new InvalidateNotifyHelper(24) {
            @Override
            protected void onNeedNotify() {
                CustomSelectTexters.this.invalidate();
            }
        };
    }

    /**
     * Sets the resource default colours first and then overrides them from the current theme; in
     * the no-theme branch the paints and text colours take only the resource defaults.
     */
    public void initPaint() {
        mSecondCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSecondCirclePaint.setColor(getResources().getColor(R.color.color_swipe_second_circle_default));
        mXBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXBgPaint.setColor(getResources().getColor(R.color.color_swipe_default));

        mXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXPaint.setStyle(Paint.Style.STROKE);
        mXPaint.setStrokeWidth(6);
        mXPaint.setColor(getResources().getColor(R.color.color_swipe_x_default));

        CustomThemeCloudConfig instance = CustomThemeCloudConfig.getInstance();
        if (instance != null) {
            if (mCustomThemeConfig == null) {
                mCustomThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
            }
            if (null != mCustomThemeConfig) {
                // Each area is looked up as a bitmap first; only when no bitmap exists is the same
                // key read as a colour, falling back to the resource default.
                mSecondCircleBitmap = mCustomThemeConfig.getBitmap("fanner_tag_area_bg", 1);
                if (mSecondCircleBitmap == null) {
                    mSecondCircleBgColor = mCustomThemeConfig.getColor("fanner_tag_area_bg", getResources().getColor(R.color.color_swipe_second_circle_default));
                    mSecondCirclePaint.setColor(mSecondCircleBgColor);
                }
                mPointerBitmap = mCustomThemeConfig.getBitmap("fanner_tag_text_bg", 1);
                if (mPointerBitmap == null) {
                    mPointerBgColor = mCustomThemeConfig.getColor("fanner_tag_text_bg", getResources().getColor(R.color.color_swipe_pointer_default));
                }

                mCloseAreaBitmap = mCustomThemeConfig.getBitmap("fanner_close_bg", 1);
                if (mCloseAreaBitmap == null) {
                    mXBgColor = mCustomThemeConfig.getColor("fanner_close_bg", getResources().getColor(R.color.color_swipe_close_circle_default));
                    mXBgPaint.setColor(mXBgColor);
                }

                // The X stroke colour changes only when the theme defines this key; otherwise the
                // resource default set above is kept.
                if (mCustomThemeConfig.isHasConfig("fanner_close_x_color")) {
                    mXColor = mCustomThemeConfig.getColor("fanner_close_x_color", getResources().getColor(R.color.color_swipe_x_default));
                    mXPaint.setColor(mXColor);
                }

                mPointerTextColor = mCustomThemeConfig.getColor("fanner_text_font", getResources().getColor(R.color.float_view_color));
                mPointerTextSelectedColor = mCustomThemeConfig.getColor("fanner_text_font_select", getResources().getColor(R.color.white));

            }
        } else {
            // No theme config is available, so every colour comes from resources.
            mSecondCirclePaint.setColor(getResources().getColor(R.color.color_swipe_second_circle_default));
            mPointerBgColor = getResources().getColor(R.color.color_swipe_pointer_default);
            mXBgColor = getResources().getColor(R.color.color_swipe_close_circle_default);
            mXBgPaint.setColor(mXBgColor);
            mXColor = getResources().getColor(R.color.color_swipe_x_default);
            mXPaint.setColor(mXColor);
            mPointerTextColor = getResources().getColor(R.color.float_view_color);
            mPointerTextSelectedColor = getResources().getColor(R.color.white);
        }

    }

    /**
     * Builds the two diagonals of the close X inside the square from t to 2t away from the bottom
     * corner, t = mTextTranslateX. For a left view with mWidth 360 and t 25: (25,335)→(50,310) and
     * (25,310)→(50,335). It runs from onLayout, so mTextTranslateX must already hold its drawn
     * value or the X shrinks to a point.
     */
    private void calculateClosePathData() {
        if (mIsLeft) {
            mPath1 = new Path();
            mPath1.moveTo(mTextTranslateX, mWidth - mTextTranslateX);
            mPath1.lineTo(mTextTranslateX * 2, mWidth - mTextTranslateX * 2);
            mPath2 = new Path();
            mPath2.moveTo(mTextTranslateX, mWidth - mTextTranslateX * 2);
            mPath2.lineTo(mTextTranslateX * 2, mWidth - mTextTranslateX);
        } else {
            mPath1 = new Path();
            mPath1.moveTo(mWidth - mTextTranslateX, mWidth - mTextTranslateX);
            mPath1.lineTo(mWidth - mTextTranslateX * 2, mWidth - mTextTranslateX * 2);
            mPath2 = new Path();
            mPath2.moveTo(mWidth - mTextTranslateX * 2, mWidth - mTextTranslateX);
            mPath2.lineTo(mWidth - mTextTranslateX, mWidth - mTextTranslateX * 2);
        }

    }

    /**
     * Places every child centred on one anchor, 38% of mWidth in from the outer edge and up from
     * the bottom; for mWidth 360 that is (136.8, 223.2) on the left and (223.2, 223.2) on the
     * right. drawChild then rotates them into their slots.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        float x;
        float y;
        if (mIsLeft) {
            x = mWidth / 100.0F * 38;
            y = mWidth - x;
        } else {
            x = (mWidth - mWidth / 100.0F * 38);
            y = x;
        }
        calculateClosePathData();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final float width = child.getMeasuredWidth();
            final float height = child.getMeasuredHeight();
            child.layout((int) (x - width / 2.0F), (int) (y - height / 2.0F), (int) (x + width / 2.0F), (int) (y + height / 2.0F));
        }
    }

    /**
     * Draws children 0–2 as the three tags of the fan and any further child shifted toward the
     * corner. Children are picked by index, so the child order must match the type numbers used in
     * setRotated.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        mTextTranslateX = (int) (mWidth / 14);
        boolean isDrawChild;
        if (mIsLeft) {
            if (getChildAt(0) == child) {
                getChildAt(0).setPadding(mTextTranslateX, 0, 0, 0);
                canvas.save();
                // Left side, child 0: the first rotation swings it -30° about the corner pivot
                // (40, 320) for mWidth 360, and the second turns the text by -45° about its own
                // centre, so it reads at -75°. Child 1 stays at the anchor tilted -45°, and child
                // 2 swings +30° and reads at -15°.
                canvas.rotate(-TOTAL_DEGREE / 2.0F, mWidth - mWidth * 128.0F / 144.0F, mWidth * 128.0F / 144.0F);
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2.0F - 75.0F, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0F, child.getTop() + (child.getBottom() - child.getTop()) / 2.0F);
                isDrawChild = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else if (getChildAt(1) == child) {
                getChildAt(1).setPadding(mTextTranslateX, 1, 0, 0);
                canvas.save();
                canvas.rotate(-45.0F, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0F, child.getTop() + (child.getBottom() - child.getTop()) / 2.0F);
                isDrawChild = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
            } else if (getChildAt(2) == child) {
                getChildAt(2).setPadding(mTextTranslateX, 0, 0, 0);
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2.0F, mWidth - mWidth * 128.0F / 144.0F, mWidth * 128.0F / 144.0F);
                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2.0F - 15.0F, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0F, child.getTop() + (child.getBottom() - child.getTop()) / 2.0F);
                isDrawChild = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else {
                // Any child past the three tags is shifted a quarter of mWidth toward the left
                // edge and down, with no rotation.
                canvas.save();
                canvas.translate(-mWidth * 0.25F, mWidth * 0.25F);
                canvas.save();
                isDrawChild = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            }
        } else {
            // Right side mirrors the left: the pivot is (mWidth·128/144, mWidth·128/144), the
            // swings are reversed and the text angles are +75°, +45° and +15°.
            if (getChildAt(0) == child) {
                getChildAt(0).setPadding(0, 0, mTextTranslateX, 0);
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2.0F, mWidth * 128.0F / 144.0F, mWidth * 128.0F / 144.0F);
                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2.0F + 75.0F, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0F, child.getTop() + (child.getBottom() - child.getTop()) / 2.0F);
                isDrawChild = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else if (getChildAt(1) == child) {
                getChildAt(1).setPadding(0, 0, mTextTranslateX, 0);
                canvas.save();
                canvas.rotate(45.0F, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0F, child.getTop() + (child.getBottom() - child.getTop()) / 2.0F);
                isDrawChild = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
            } else if (getChildAt(2) == child) {
                getChildAt(2).setPadding(0, 0, mTextTranslateX, 0);
                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2.0F, mWidth * 128.0F / 144.0F, mWidth * 128.0F / 144.0F);
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2.0F + 15.0F, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0F, child.getTop() + (child.getBottom() - child.getTop()) / 2.0F);
                isDrawChild = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else {
                canvas.save();
                canvas.translate(mWidth * 0.25F, mWidth * 0.25F);
                canvas.save();
                isDrawChild = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            }
        }
        if (mSecondCircleBitmap != null) {
            //图片背景不需要绘制文字背景，直接隐藏
            View viewById = getChildAt(3);
            if (viewById != null) {
                viewById.setVisibility(View.GONE);
            }
        }
        return isDrawChild;
    }

    /**
     * On first sizing only (old size zero), re-apply the resting state for the current type. It is
     * posted because onSizeChanged fires inside layout before onLayout gives the children the
     * bounds that initViewPivot reads.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 || oldh == 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnTypeGetter != null) {
                        setRotated(0, mOnTypeGetter.getCurrentType());
                    }
                }
            }, 50);
        }
    }

    /**
     * 绘制自定义背景图片和文字背景
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Paints the background layers before super.draw, so the children land on top. Without a
        // background bitmap it paints a colour disc, the pointer and a close disc; with one it
        // paints the bitmap, mirrored on the right, and the pointer.
        if (null == mSecondCircleBitmap) {
            mTextTranslateX = (int) (mWidth / 14);
            //不存在背景图片
            if (mIsLeft) {
                // Disc centred t pixels in from the bottom corner with radius 0.725·mWidth, e.g.
                // centre (25, 335) and radius 261 for a left view at mWidth 360.
                canvas.drawCircle(mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.725F, mSecondCirclePaint);
            } else {
                canvas.drawCircle(mWidth - mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.725F, mSecondCirclePaint);
            }
            if (mPointerBitmap != null && !mPointerBitmap.isRecycled()) {
                canvas.save();
                if (mIsLeft) {
                    // Turns the pointer by mNewDegree about the same corner pivot drawChild uses;
                    // the right side turns the opposite way so the motion mirrors.
                    canvas.rotate(mNewDegree, mWidth - mWidth * 128.0F / 144.0F, mWidth * 128.0F / 144.0F);
                    canvas.translate(mWidth / 51.0F, -mWidth / 51.0F);
                } else {
                    canvas.rotate(-mNewDegree, mWidth * 128.0F / 144.0F, mWidth * 128.0F / 144.0F);
                    canvas.translate(-mWidth / 51.0F, -mWidth / 51.0F);
                }
                // On the right the one pointer bitmap is flipped horizontally about its own rect
                // centre rather than using a second image.
                if (!mIsLeft) {
                    canvas.save();
                    canvas.scale(-1.0F, 1.0F, mPointerRect.centerX(), mPointerRect.centerY());
                }
                canvas.drawBitmap(mPointerBitmap, null, mPointerRect, null);
                if (!mIsLeft) {
                    canvas.restore();
                }
                canvas.restore();
            }
            if (mIsLeft) {
                // Close-button disc at the same corner centre with radius 0.2·mWidth (72 for
                // mWidth 360), under the X paths drawn after it.
                canvas.drawCircle(mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.2F, mXBgPaint);
            } else {
                canvas.drawCircle(mWidth - mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.2F, mXBgPaint);
            }
        } else {
            //存在背景图片
            if (null != mSecondCircleBitmap && !mSecondCircleBitmap.isRecycled()) {
                if (!mIsLeft) {
                    canvas.save();
                    canvas.scale(-1.0F, 1.0F, mBackRect.centerX(), mBackRect.centerY());
                }
                canvas.drawBitmap(mSecondCircleBitmap, null, mBackRect, null);
                if (!mIsLeft) {
                    canvas.restore();
                }
            }
            if (mPointerBitmap != null && !mPointerBitmap.isRecycled()) {
                canvas.save();
                if (mIsLeft) {
                    canvas.rotate(mNewDegree, mWidth - mWidth * 128.0F / 144.0F, mWidth * 128.0F / 144.0F);
                    canvas.translate(-mTextTranslateX / 2, mTextTranslateX / 2);
                } else {
                    canvas.rotate(-mNewDegree, mWidth * 128.0F / 144.0F, mWidth * 128.0F / 144.0F);
                    canvas.translate(mTextTranslateX / 2, mTextTranslateX / 2);
                }
                if (!mIsLeft) {
                    canvas.save();
                    canvas.scale(-1.0F, 1.0F, mPointerRect.centerX(), mPointerRect.centerY());
                }
                canvas.drawBitmap(mPointerBitmap, null, mPointerRect, null);
                if (!mIsLeft) {
                    canvas.restore();
                }
                canvas.restore();
            }
        }

        // The paths exist only after the first onLayout, so the X is skipped on any draw before
        // that.
        if (mPath1 != null && mPath2 != null) {
            if (mIsLeft) {
                canvas.drawPath(mPath1, mXPaint);
                canvas.drawPath(mPath2, mXPaint);
            } else {
                canvas.drawPath(mPath1, mXPaint);
                canvas.drawPath(mPath2, mXPaint);
            }
        }
        // Draws the children, and through drawChild their rotations, over everything painted
        // above.
        super.draw(canvas);
    }

    /**
     * The view is always square with side mWidth, fixed once to half the width given on the first
     * pass where mWidth is unset, e.g. 720 → 360; later passes keep that size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (mOriginWidth == 0) {
            mOriginWidth = widthSize;
        }
        if (mWidth <= 0) {
            mWidth = 180.0F * widthSize / 360.0F;
            mBackRect.set(0, 0, (int) mWidth, (int) mWidth);
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            // Children get the height spec for both dimensions.
            view.measure(heightMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension((int) mWidth, (int) mWidth);
    }

    /**
     * Maps a drag offset to the pointer angle and the tag styling. offsetX is read in hundredths:
     * ±100 equals a shift of TOTAL_DEGREE/2 = 30°. fromType is used directly as a child index and
     * its neighbours come from FanMum, so those children must exist and be TextViews or the casts
     * throw.
     */
    public void setRotated(float offsetX, int fromType) {
        // offsetScale is -offsetX/100 × 0.2, clamped to ±0.2; offsetX 50 gives -0.1, and any
        // offset past ±100 saturates.
        float scale = -offsetX / 100.0F;
        float offsetScale = scale * 0.19999999F;
        if (offsetScale > 0) {
            offsetScale = Math.min(offsetScale, 0.19999999F);
        } else if (offsetScale < 0) {
            offsetScale = Math.max(offsetScale, -0.19999999F);
        }
        float degrees = offsetX / 100.0F * TOTAL_DEGREE / 2.0F;
        // Pointer angle is the slot's start angle minus the drag angle, e.g. switcher (0°) dragged
        // by offsetX 50 gives -15°.
        this.mNewDegree = (-degrees + getStartOffsetDegree(fromType));
        // Wraps the angle across the ±70° limits with a 140° period, e.g. 75° becomes 75 - 70 - 30
        // - 40 = -65°, so the pointer re-enters from the other end.
        if (this.mNewDegree > getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE) {
            this.mNewDegree -= getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE;
            this.mNewDegree += getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME);
            this.mNewDegree -= OFFSET_DEGREE;
        } else if (this.mNewDegree < getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE) {
            this.mNewDegree -= getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE;
            this.mNewDegree += getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME);
            this.mNewDegree += OFFSET_DEGREE;
        }
        if (mInvalidateHelper != null) {
            mInvalidateHelper.add(degrees == 0);
        }
        int directionLeft = FanMum.getPreviousChild(fromType);
        int directionRight = FanMum.getNextChild(fromType);
        // Pivots are reset to each child's centre so the scaling below grows and shrinks in place.
        initViewPivot(getChildAt(fromType));
        initViewPivot(getChildAt(directionRight));
        initViewPivot(getChildAt(FanMum.getNextChild(directionRight)));
        // Resting state: the selected tag at full size in the selected colour, the other two at
        // 0.8 in the normal colour.
        if (degrees == 0) {
            getChildAt(fromType).setScaleX(1f);
            getChildAt(directionRight).setScaleX(0.8f);
            getChildAt(FanMum.getNextChild(directionRight)).setScaleX(0.8f);

            getChildAt(fromType).setScaleY(1f);
            getChildAt(directionRight).setScaleY(0.8f);
            getChildAt(FanMum.getNextChild(directionRight)).setScaleY(0.8f);

            ((TextView) getChildAt(fromType)).setTextColor((Integer)mEvaluator.evaluate(1, mPointerTextColor, mPointerTextSelectedColor));
            ((TextView) getChildAt(directionRight)).setTextColor((Integer)mEvaluator.evaluate(0, mPointerTextColor, mPointerTextSelectedColor));
            ((TextView) getChildAt(FanMum.getNextChild(directionRight))).setTextColor((Integer)mEvaluator.evaluate(0, mPointerTextColor, mPointerTextSelectedColor));
        } else if (degrees > 0) {
            // Positive drag makes offsetScale negative, so the selected tag shrinks and the next
            // one grows. With offsetX 50 both reach 0.9, and the colour fraction (0.9 - 0.8) / 0.2
            // = 0.5 blends the two text colours halfway.
            getChildAt(fromType).setScaleX(1.0F + offsetScale);
            getChildAt(fromType).setScaleY(1.0F + offsetScale);
            ((TextView) getChildAt(fromType)).setTextColor((Integer)mEvaluator.evaluate((1.0F + offsetScale - 0.8F) / 0.19999999F, mPointerTextColor, mPointerTextSelectedColor));

            getChildAt(directionRight).setScaleX(0.8F - offsetScale);
            getChildAt(directionRight).setScaleY(0.8F - offsetScale);
            ((TextView) getChildAt(directionRight)).setTextColor((Integer)mEvaluator.evaluate((0.8F - offsetScale - 0.8F) / 0.19999999F, mPointerTextColor, mPointerTextSelectedColor));
        } else if (degrees < 0) {
            // Negative drag makes offsetScale positive: the selected tag shrinks by it and the
            // previous tag grows by it, reaching 0.8 and 1.0 at full offset.
            getChildAt(fromType).setScaleX(1.0F - offsetScale);
            getChildAt(fromType).setScaleY(1.0F - offsetScale);
            ((TextView) getChildAt(fromType)).setTextColor((Integer)mEvaluator.evaluate((1.0F - offsetScale - 0.8F) / 0.19999999F, mPointerTextColor, mPointerTextSelectedColor));

            getChildAt(directionLeft).setScaleX(0.8F + offsetScale);
            getChildAt(directionLeft).setScaleY(0.8F + offsetScale);
            ((TextView) getChildAt(directionLeft)).setTextColor((Integer)mEvaluator.evaluate((0.8F + offsetScale - 0.8f) / 0.19999999F, mPointerTextColor, mPointerTextSelectedColor));
        }
    }

    /**
     * Uses the laid-out bounds, so before layout the pivot falls at (0, 0).
     */
    private void initViewPivot(View textview) {
        textview.setPivotX((textview.getRight() - textview.getLeft()) / 2.0F);
        textview.setPivotY((textview.getBottom() - textview.getTop()) / 2.0F);
    }

    public void onViewSwitched(int type) {
    }

    /**
     * Start angle of each tag slot: recent -TOTAL_DEGREE/2, switcher 0, application
     * +TOTAL_DEGREE/2; any other value gives 0.
     */
    private float getStartOffsetDegree(int quene) {
        float degree = 0;
        if (ItemController.QUENE_RECENT_FOR_NEW_THEME == quene) {
            degree = (-TOTAL_DEGREE / 2.0F);
        } else if (ItemController.QUENE_SWITCHER_FOR_NEW_THEME == quene) {
            degree = 0.0F;
        } else if (ItemController.QUENE_APPLICATION_FOR_NEW_THEME == quene) {
            degree = TOTAL_DEGREE / 2.0F;
        }
        return degree;
    }

    /**
     * Needs mWidth already measured, otherwise both rects collapse to zero. The pointer rect is a
     * square of side mWidth·170/370, inset 20% of mWidth from the side and bottom edges of the
     * corner. The view's layout gravity also moves to that corner.
     */
    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        mBackRect.set(0, 0, mWidth, mWidth);
        float x;
        float y;
        float x1;
        float y1;
        if (mIsLeft) {
            // For mWidth 360: inset 72, side about 165.4, giving (72, 122.6)–(237.4, 288) on the
            // left; the right branch gives the mirror (122.6, 122.6)–(288, 288).
            x = mWidth * 20 / 100;
            y = mWidth - mWidth * 170/370 - x;
            x1 = mWidth * 170/370 + x;
            y1 = mWidth - x ;
            mPointerRect.set(x, y, x1, y1);
            // The parent's layout params must be FrameLayout.LayoutParams or this cast throws;
            // when there are none yet, the gravity is left unchanged.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                requestLayout();
            }
        } else {
            float offset = mWidth * 20 / 100;
            x = mWidth - offset - mWidth * 170/370;
            y = mWidth - mWidth * 170/370 - offset;
            x1 = mWidth - offset;
            y1 = mWidth - offset;
            mPointerRect.set(x, y, x1, y1);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                requestLayout();
            }
        }
    }

    /**
     * Restores the three tag labels to their resource strings, looking the children up by id
     * rather than by index.
     */
    public void resetText() {
        ((TextView)findViewById(R.id.recent)).setText(R.string.fl_tag_recently);
        ((TextView)findViewById(R.id.tools)).setText(R.string.fl_tag_switchers);
        ((TextView)findViewById(R.id.app)).setText(R.string.fl_tag_applications);
    }

    /**
     * 创建自定义背景
     */
    public void createAnimView() {
        // Reloads only the bitmaps that are null or recycled, so it can follow recycleAnimView;
        // the theme config is fetched only if none is held yet.
        CustomThemeCloudConfig instance = CustomThemeCloudConfig.getInstance();
        if (instance != null) {
            if (mCustomThemeConfig == null) {
                mCustomThemeConfig = instance.getCurTheme();
            }
            if (null != mCustomThemeConfig) {
                if(mSecondCircleBitmap == null || mSecondCircleBitmap.isRecycled()){
                    mSecondCircleBitmap = mCustomThemeConfig.getBitmap("fanner_tag_area_bg", 1);
                }
                if(mPointerBitmap == null || mPointerBitmap.isRecycled()) {
                    mPointerBitmap = mCustomThemeConfig.getBitmap("fanner_tag_text_bg", 1);
                }
                if(mCloseAreaBitmap == null || mCloseAreaBitmap.isRecycled()) {
                    mCloseAreaBitmap = mCustomThemeConfig.getBitmap("fanner_close_bg", 1);
                }
            }
        }
        // With neither a background nor a pointer bitmap, a pointer image of mWidth × mWidth is
        // generated from mPointerBgColor. postInvalidate lets this method be called off the UI
        // thread.
        if (mSecondCircleBitmap == null && (mPointerBitmap == null || mPointerBitmap.isRecycled())   ) {
            BitmapDrawable bitmapDrawable = new PointerDrawable(mContext, mWidth, mWidth, mPointerBgColor);
            mPointerBitmap = drawableToBitmap(bitmapDrawable, (int) mWidth, (int) mWidth);
        }
        postInvalidate();
    }

    /**
     * Recycles and nulls all three bitmaps. draw then treats the background as missing and skips
     * the pointer until createAnimView restores them.
     */
    public void recycleAnimView() {
        if (null != mSecondCircleBitmap && !mSecondCircleBitmap.isRecycled()) {
            mSecondCircleBitmap.recycle();
        }
        mSecondCircleBitmap = null;
        if (null != mPointerBitmap && !mPointerBitmap.isRecycled()) {
            mPointerBitmap.recycle();
        }
        mPointerBitmap = null;
        if (null != mCloseAreaBitmap && !mCloseAreaBitmap.isRecycled()) {
            mCloseAreaBitmap.recycle();
        }
        mCloseAreaBitmap = null;
    }

    public void setOnTypeGetter(OnTypeGetter listener) {
        mOnTypeGetter = listener;
    }

    /**
     * Supplies the current type when onSizeChanged applies the first resting state.
     */
    public interface OnTypeGetter {
        int getCurrentType();
    }

    /**
     * Renders the drawable into a new bitmap of the given size; a non-positive width or height
     * falls back to 48 dp.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = null;
        int drawableWidth = DimenUtils.dp2px(getContext(), 48);
        int drawableHeight = drawableWidth;
        if (width > 0) {
            drawableWidth = width;
        }
        if (height > 0) {
            drawableHeight = height;
        }
        // Non-opaque drawables get ARGB_8888 so their transparency survives; opaque ones use the
        // smaller RGB_565.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            bitmap = Bitmap.createBitmap(drawableWidth,drawableHeight,
                    Bitmap.Config.ARGB_8888);
        }else {
            bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight,
                    Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        drawable.draw(canvas);
        return bitmap;
    }
}
