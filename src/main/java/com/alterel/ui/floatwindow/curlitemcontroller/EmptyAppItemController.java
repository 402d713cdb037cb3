/*
 * Placeholder for an empty slot: clicks do nothing and needJump is always false. The label follows
 * the current type, tools_add for 1 and swipe_add_app for 2, with no name for any other type.
 * Invisible placeholders get no name and a null icon, and visible ones show the add icon.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.widget.ImageView;

import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

public class EmptyAppItemController extends ItemController {
    private boolean mIsInvisible = false;

    /**
     * The type stays 0 here, so setEmptyName sets no name.
     */
    public EmptyAppItemController() {
        Context context = CurlApplication.getInstance().getAppContext();
        if (context != null) {
            setEmptyName(context);
        }
    }

    public EmptyAppItemController(int positionId, int type) {
        setPositionId(positionId);
        // The type must be set before setEmptyName, which picks the label from mCurrentType.
        setCurrentType(type);
        Context context = CurlApplication.getInstance().getAppContext();
        if (context != null) {
            setEmptyName(context);
        }
    }

    public boolean isInvisible() {
        return mIsInvisible;
    }

    public EmptyAppItemController(boolean isInvisible, int type) {
        mIsInvisible = isInvisible;
        setCurrentType(type);
        Context context = CurlApplication.getInstance().getAppContext();
        // With a null application context, or when invisible, the name stays unset.
        if (context != null && !isInvisible) {
            setEmptyName(context);
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    public void setLanguage() {
    }

    @Override
    public void loadIcon(ImageView intoView) {
        if (mIsInvisible) {
            intoView.setImageDrawable(null);
        } else {
            intoView.setImageResource(R.drawable.swipe_add_icon);
        }
    }

    private void setEmptyName(Context context) {
        if (mCurrentType == 1) {
            setName(context.getString(R.string.tools_add));
        } else if (mCurrentType == 2) {
            setName(context.getString(R.string.swipe_add_app));
        }
    }

    @Override
    public boolean needJump() {
        return false;
    }
}
