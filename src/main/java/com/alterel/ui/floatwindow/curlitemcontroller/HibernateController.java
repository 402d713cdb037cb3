/*
 * Action tile that always reports value 1. A click marks a jump, opens the one-tap standby
 * activity through the swipe config manager and sets the hibernate new-icon flag, which
 * needShowNewIcon reads back. The red dot is never shown.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.widget.ImageView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.dalrerio.swiper.R;

public class HibernateController extends SwitchItemController {


    public HibernateController() {
        mName = mContext.getString(R.string.float_type_one_tap_hibernate);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.hibernate;
    }


    @Override
    public int getCode() {
        return 43;
    }


    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_one_tap_hibernate);
    }

    @Override
    public void onClick() {
        isJjump = true;
        ConfigManagerController.getInstance().getSwipeConfigManager().gotoOneTapStandbyActivity();
        // needShowNewIcon returns this same flag.
        FlowConfigManager.getInstance(mContext).setSwipeShowHibernateNewIcon(true);
    }

    @Override
    public void loadIcon(ImageView intoView) {
        intoView.setImageResource(R.drawable.swipe_1_tap_hibernate_ic);
    }

    @Override
    public boolean needShowRedDot() {
        return false;
    }

    @Override
    public boolean isMoonHibernateMode() {
        return super.isMoonHibernateMode();
    }

    @Override
    public boolean needShowNewIcon() {
        return FlowConfigManager.getInstance(mContext).isSwipeShowHibernateNewIcon();
    }
}
