/*
 * Tool item that opens the swipe settings screen through the config manager with argument 3.
 * Unlike the other items in this package, its onClick does not call super.onClick.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.widget.ImageView;

import com.dalrerio.swiper.R;

public class SwipeSettingController extends SwitchItemController {

    public SwipeSettingController() {
        mName = mContext.getString(R.string.tools_swipe_setting);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {
        isJjump = true;
        mSwipeConfigManagerInterface.startSwipeSetting(3);
    }

    @Override
    public void setLanguage() {
        mName =  mContext.getString(R.string.tools_swipe_setting);
    }

    @Override
    public int getCode() {
        return 42;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.theme_settings;
    }

    /**
     * No try/catch here, so any exception from getIcon reaches the caller.
     */
    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageDrawable(getIcon());
    }
}
