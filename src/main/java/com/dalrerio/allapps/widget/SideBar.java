/*
 * Draws a vertical column of index labels, one equal-height slot per entry, and turns touches into
 * an entry index for a listener. Labels inside the range set by setFocusStatus are drawn in opaque
 * white, the rest in translucent white. Entries equal to "*" are not drawn as text and only change
 * the alpha of mBitmapPaint. The size cached in onMeasure feeds both the slot layout in onDraw and
 * the index math in onTouchEvent.
 */
package com.dalrerio.allapps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrerio.swipe.system.DeviceUtils;

import java.util.List;

public class SideBar extends View {

    private int mWidth;
    private int mHeight;

    private Paint mBitmapPaint;
    private List<String> mSortNameList;
    private PisitionChangeListener mPisitionChangeListener;
    /**
     * First index of the highlighted range; mVisiableCount is that range's length.
     */
    private int mCurrentFocusTopPosition = 0;
    private int mVisiableCount;

    public SideBar(Context context) {
        super(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setSortNameList(List<String> sortNameList) {
        mSortNameList = sortNameList;
        invalidate();
    }

    private boolean isRecentOpenTitle(String str) {
        return "*".equals(str);
    }

    protected Paint mTextPaint = null;
    protected Paint mFocusTextPaint = null;

    private void init(Context context) {
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setDither(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(0x66ffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DeviceUtils.sp2px(context, 15f));

        mFocusTextPaint = new Paint();
        mFocusTextPaint.setColor(0xffffffff);
        mFocusTextPaint.setAntiAlias(true);
        mFocusTextPaint.setTextSize(DeviceUtils.sp2px(context, 15f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets an equal share of the height, e.g. 520 px over 26 entries gives 20 px
        // slots.
        float singleHeight = mHeight * 1f / mSortNameList.size();
        float textHeight = mTextPaint.descent() - mTextPaint.ascent();
        // Offset from a slot's center to the text baseline that centers the glyphs vertically;
        // with ascent -14 and descent 4, textHeight is 18 and the offset is 5.
        float baseOffset = textHeight / 2 - mTextPaint.descent();
        float textWidth;
        for(int i = 0; i < mSortNameList.size(); i++) {
            if(isRecentOpenTitle(mSortNameList.get(i))) {
                if (mCurrentFocusTopPosition <= i && mCurrentFocusTopPosition + mVisiableCount > i) {
                    mBitmapPaint.setAlpha(0xff);
                } else {
                    mBitmapPaint.setAlpha(0x66);
                }
            } else {
             // draw letter text
                textWidth = mFocusTextPaint.measureText(mSortNameList.get(i));
                // Entries i with top <= i < top + count are highlighted, e.g. top 3 and count 5
                // highlight 3 through 7. The x position centers the text using the width measured
                // with the focus paint, which has the same text size as the normal paint.
                if(mCurrentFocusTopPosition <= i && mCurrentFocusTopPosition + mVisiableCount > i) {
                    canvas.drawText(mSortNameList.get(i), mWidth / 2 - textWidth / 2, i * singleHeight + singleHeight / 2 + baseOffset, mFocusTextPaint);
                } else {
                    canvas.drawText(mSortNameList.get(i), mWidth / 2 - textWidth / 2, i * singleHeight + singleHeight / 2 + baseOffset, mTextPaint);
                }
              // draw letter text end
            }
        }
    }

    public void setFocusStatus(int firstItemPosition, int lastItemPosition) {
        // Skips the redraw when neither the first visible position nor the visible count changed,
        // so repeated scroll callbacks with the same values cost nothing.
        if (firstItemPosition == mCurrentFocusTopPosition && lastItemPosition == mVisiableCount) {
            return;
        }
        mCurrentFocusTopPosition = firstItemPosition;
        mVisiableCount = lastItemPosition;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch y to a slot, e.g. y 100 on a 520 px view with 26 entries gives 100 * 26 /
        // 520 = 5.
        int positon = (int)(event.getY()  * mSortNameList.size() / mHeight);
        // The listener is skipped when the touched index is already the first highlighted one.
        // Returning true claims the whole gesture, so move events keep arriving while the finger
        // slides along the bar.
        if (mCurrentFocusTopPosition != positon && mPisitionChangeListener != null) {
            mPisitionChangeListener.changePosition(positon);
        }
        return true;
    }

    public void setPisitionChangeListener(PisitionChangeListener listener) {
        mPisitionChangeListener = listener;

    }

    public interface PisitionChangeListener {
        public void changePosition(int postion);
    }
}
