/*
 * Text view that paints badges over its normal content: a rounded red box holding a short corner
 * string, a message-box bitmap, and a flag bitmap placed at that box's corner or beside the top
 * compound drawable. Setters store a badge and invalidate; onDraw places each badge from the
 * current width and height. On each layout, setPadding recomputes the top padding so the top
 * drawable and one text line sit vertically centred.
 */
package com.alterel.curlfloat.util.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;

/**
 * 这里是默认左边有图标，右边显示数字的样式
 * 默认图标竖着的，文字横着的
 */
public class RedDotTextView extends TextView {

    private Paint mRedDotPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mRectPaint = new Paint();
    private String mCornerContent;
    private BitmapDrawable mFlagDrawable = null;
    private BitmapDrawable mMsgBoxDrawable = null;
    /**
     * Height and top drawable last used for the padding; setPadding acts only when either changes.
     */
    private int mOriTextViewHeight;
    /**
     * 4dp that shifts the flag up and left from the message box's top-right corner.
     */
    private int mMsgBoxDotOffset;
    private Drawable mTopDrawable;

    public RedDotTextView(Context context) {
        super(context);
        initParams(context);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    public RedDotTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParams(context);
    }

    private void initParams(Context context) {
        mRedDotPaint.setAntiAlias(true);
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.parseColor("#eb5347"));
        mTextPaint.setTextSize(DimenUtils.sp2px(context, 11));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        //DotMargin图标距离小气泡的大小
        mMsgBoxDotOffset = DimenUtils.dp2px(context,4);
    }

    public void setMsgBoxDrawable(int resDrawable){
        // The resource must be a BitmapDrawable or the cast throws; invalidate runs only when a
        // different object is set.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resDrawable);
        if (drawable != mMsgBoxDrawable){
            mMsgBoxDrawable = drawable;
            invalidate();
        }
    }

    /**
     * 设置右上角的内容
     */
    public void setCornerContent(String content){
        mCornerContent = content;
        invalidate();
    }

    public void setCornerContentInstead(String content){
        clearFlagDrawable();
        setCornerContent(content);
    }

    public void setFlagDrawable(int resId){
        try {
            // A missing resource is logged and leaves the previous flag in place.
            mFlagDrawable = (BitmapDrawable) getResources().getDrawable(resId);
            invalidate();
        }catch (Resources.NotFoundException nfe){
            Log.e("Raphael", "" + nfe);
        }
    }

    public void clearFlagDrawable(){
        mFlagDrawable = null;
        invalidate();
    }

    public void setPadding(){
        int textViewHeight = getHeight();
        Drawable drawable = getCompoundDrawables()[1];
        // The guard matters because onLayout calls this method and setPadding(int, int, int, int)
        // can request another layout; without it each layout could schedule the next.
        if (mOriTextViewHeight != textViewHeight || mTopDrawable != drawable) {
            mOriTextViewHeight = textViewHeight;
            mTopDrawable = drawable;
            int drawableHeight = (drawable == null ? 0 : drawable.getBounds().height());
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            int drawablePadding = getCompoundDrawablePadding();
            int fontHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            // Example: height 100, drawable 40, gap 4 and font 20 give (100-40-4-20)/2 = 18; a
            // block taller than the view gives a negative value.
            int paddingTop = (mOriTextViewHeight - drawableHeight - drawablePadding - fontHeight) / 2;
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setPadding();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(mCornerContent)){
            // The box starts at 3/5 of the width and a quarter of the height, so a 100x80 view
            // puts it at (60, 20).
            int left = getWidth() * 3 / 5;
            int top = (int) (getHeight()*0.25);

            int iOffset = DimenUtils.dp2px(getContext(),3);  //数字的Padding
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            int contentWidth = (int)mTextPaint.measureText(mCornerContent);
            int contentHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
            // The box is the text width plus 3dp on each side, and exactly the text's
            // top-to-bottom height, with no vertical padding.
            int rectRight = left + iOffset*2 + contentWidth;
            int rectBottom =  top + 0 + contentHeight;
            int rectWith = rectRight - left;
            int rectHeight = rectBottom - top;
            int iRound = DimenUtils.dp2px(getContext(),5);  //圆角的大小

            RectF rectF = new RectF(left, top, rectRight, rectBottom);
            canvas.drawRoundRect(rectF, iRound, iRound, mRectPaint);

            // Because rectHeight equals contentHeight, the baseline is the box bottom minus
            // fontMetrics.bottom, so descenders end at the box edge.
            float x = left + (rectWith-contentWidth)/2;
            float y = top + rectHeight - (rectHeight-contentHeight)/2 - fontMetrics.bottom;
            canvas.drawText(mCornerContent, x, y, mTextPaint);
        }
        if (mMsgBoxDrawable != null) {
            if (mMsgBoxDrawable.getBitmap() != null){
                // The bitmap is stretched into the area from (w/5, h/3) to (w/2, 3h/5).
                canvas.drawBitmap(mMsgBoxDrawable.getBitmap(), null, new Rect(getWidth()/5, getHeight()/3, getWidth()/2,getHeight()*3/5), mRedDotPaint);
            }
            if (mFlagDrawable != null) {
                if (mFlagDrawable.getBitmap() != null) {
                    // The flag's right and bottom are clamped to the view so it never draws past
                    // an edge.
                    int left = getWidth() / 2 - mMsgBoxDotOffset;
                    int top = getHeight() / 3 - mMsgBoxDotOffset;
                    int bottom = Math.min(mFlagDrawable.getIntrinsicHeight() + top, getHeight());
                    int right = Math.min(mFlagDrawable.getIntrinsicWidth() + left, getWidth());
                    canvas.drawBitmap(mFlagDrawable.getBitmap(), null,
                            new Rect(left, top,
                                    right,
                                    bottom), mRedDotPaint);
                }
            }
        }
        // Runs regardless of the message-box branch, so with a box set the flag is also placed
        // here.
        if (mFlagDrawable != null){   //默认左边icon，右边flag的图标样式
            if (mFlagDrawable.getBitmap() != null){
                Drawable drawable = getCompoundDrawables()[1]; /*getCompoundDrawables返回的是一个数组，长度为四，
                                分别对应Drawable的左上右下.这里取上方的drawables[1],如果没有设置返回值为null*/
                if (drawable != null) {
                    Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                    int fontHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                    // Same centring as setPadding but from intrinsic height and without the
                    // drawable gap; the flag's top aligns with the top of the icon-and-text block.
                    int padding = (getHeight() - drawable.getIntrinsicHeight() - fontHeight) / 2;
                    // The centred icon's left plus its width is its right edge, so the flag starts
                    // just right of the icon.
                    int left = (getWidth() - drawable.getIntrinsicWidth())/2 + drawable.getIntrinsicWidth();
                    int top = padding;
                    int bottom = Math.min(mFlagDrawable.getIntrinsicHeight() + top,
                            getHeight());
                    int right = Math.min(mFlagDrawable.getIntrinsicWidth() + left, getWidth());
                    canvas.drawBitmap(mFlagDrawable.getBitmap(), null,
                            new Rect(left, top, right,
                                    bottom), mRedDotPaint);
                }
            }
        }
    }


}
