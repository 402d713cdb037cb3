/*
 * A ViewPager whose paging can be switched off: while setIsDrag(true) is in effect it neither
 * intercepts nor handles touches, so they reach its children or return to its parent.
 */
package com.dalrerio.allapps.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AppCategoryViewPager extends ViewPager {
    private boolean mIsDrag = false;
    public AppCategoryViewPager(Context context) {
        super(context);
    }

    public AppCategoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsDrag(boolean isDrag) {
        mIsDrag = isDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsDrag ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mIsDrag ? false : super.onTouchEvent(event);
    }
}
