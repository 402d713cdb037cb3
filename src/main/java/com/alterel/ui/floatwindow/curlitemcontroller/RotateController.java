/*
 * Tool item that toggles the system auto-rotate setting, ACCELEROMETER_ROTATION. getValue reads
 * it, onClick writes back revInt of the current value, and the text colour follows whether the
 * setting is 0.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.ContentResolver;
import android.provider.Settings;

import com.dalrerio.swiper.R;

public class RotateController extends SwitchItemController {

    public RotateController() {
        mName = mContext.getString(R.string.tools_auto_rotate);
        isPackUpStaticBar = false;
        isBlackStateChange = true;
    }

    @Override
    public int getValue() {
        // If the read fails, 0 is returned, so the item is shown as off.
        int value = 0;
        try {
            ContentResolver cr = mContext.getContentResolver();
            value = Settings.System.getInt(cr,
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
        }
        return value;

    }

    @Override
    public void onClick() {
        try {
            // isJjump is cleared first and set again only on the permission failure path, which
            // hands control to startGrantWriteSetting.
            isJjump = false;
            super.onClick();
            ContentResolver cr = mContext.getContentResolver();
            Settings.System.putInt(cr,
                    Settings.System.ACCELEROMETER_ROTATION,
                    revInt(getValue()));
            showToast();
        } catch (SecurityException e){
            isJjump = true;
            startGrantWriteSetting(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_auto_rotate);
    }

    @Override
    public int getCode() {
        return 25;
    }

    @Override
    public String getTypefaceColor(int mStyle) {
        // Style 0 uses the on and off text colours, and any other style uses white or black-gray;
        // a value of 0 counts as off.
        switch (mStyle) {
            case 0:
                return((getValue() == 0) ? notificationFontImageType.getOffTextColor() : notificationFontImageType.getOnTextColor());
            default:
                return((getValue() == 0) ? notificationFontImageType.getBlackGrayColor() : notificationFontImageType.getWhiteColor());
        }
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.turnScreen;
    }
}
