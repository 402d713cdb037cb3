/*
 * Tool item that steps the system screen-off timeout through a fixed cycle of values. onClick
 * reads SCREEN_OFF_TIMEOUT, picks the next step, writes it and shows a toast. getStateString and
 * getNotificationIconFontStr map the current value to display text and an icon. If the write is
 * refused, setValue turns the item into a jump to the write-settings grant.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.ContentResolver;
import android.provider.Settings;

import com.dalrerio.swiper.R;

public class ScreenTimeoutItemController extends SwitchItemController {
    private ContentResolver mResolver = null;

    public ScreenTimeoutItemController() {
        mName = mContext.getString(R.string.tools_Lock);
        mResolver = mContext.getContentResolver();
        isPackUpStaticBar = false;
    }

    // 值为：15000, 30000, 60000, 120000, 300000, 600000,
    @Override
    public int getValue() {
        int value = 0;
        try {
            // A missing setting reads as 30000; an exception leaves the value at 0.
            value = Settings.System.getInt(mResolver,
                    Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * The argument is written unchanged to SCREEN_OFF_TIMEOUT, which Android stores in
     * milliseconds.
     */
    public void setValue(int second) {
        try {

            isJjump = false;
            Settings.System.putInt(mResolver,
                    Settings.System.SCREEN_OFF_TIMEOUT, second);
        } catch (SecurityException e){
            isJjump = true;
            startGrantWriteSetting(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        int value = getValue();
        setValue(getNextScreenTimeOutValue(value));
        showToast();
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_Lock);
    }

    @Override
    public int getCode() {
        return 15;
    }

    @Override
    public String getStateString() {
        int value = getValue();
        String tips = getScreenTimeoutTips(value);
        String str;
        // For example, 120000 gives tips "2" with the minutes template; a value outside the table,
        // such as 45000, gets the seconds template with empty tips.
        if (value <= 30000) {
            str = mContext.getString(R.string.float_toast_template_auto_screenout_sec, tips);
        } else if (value == 60000) {
            str = mContext.getString(R.string.float_toast_template_auto_screenout_1_min, tips);
        } else {
            str = mContext.getString(R.string.float_toast_template_auto_screenout_min, tips);
        }
        return str;
    }

    private String getScreenTimeoutTips(int type) {
        String s = "";
        switch (type) {
            case 15000:
                s = "15";
                break;
            case 30000:
                s = "30";
                break;
            case 60000:
                s = "1";
                break;
            case 120000:
                s = "2";
                break;
            case 300000:
                s = "5";
                break;
            case 600000:
                s = "10";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * The cycle is 15 s, 30 s, 1 min, 2 min, 5 min, 10 min, back to 15 s. A value between steps
     * moves to the step after the one it rounds up to, so 45000 becomes 120000. Zero or negative,
     * including a failed read, becomes 60000, and anything above 300000, such as 1800000, becomes
     * 15000.
     */
    private int getNextScreenTimeOutValue(int curValue) {
        int nextValue = 0;
        if (curValue <= 15000 && curValue > 0) {
            nextValue = 30000;
        } else if (curValue <= 30000) {
            nextValue = 60000;
        } else if (curValue <= 60000) {
            nextValue = 120000;
        } else if (curValue <= 120000) {
            nextValue = 300000;
        } else if (curValue <= 300000) {
            nextValue = 600000;
        } else {
            nextValue = 15000;
        }
        return nextValue;
    }

    @Override
    public String getNotificationIconFontStr() {
        int state = getValue();
        String iconStr;
        // The 30 min and Integer.MAX_VALUE icons cover system values that the click cycle never
        // sets; any value not listed falls back to the 15 s icon.
        switch (state) {
            case 15000:
                iconStr = notificationFontImageType.lockScreen15s;
                break;
            case 30000:
                iconStr = notificationFontImageType.lockScreen30s;
                break;
            case 60000:
                iconStr = notificationFontImageType.lockScreen1m;
                break;
            case 120000:
                iconStr = notificationFontImageType.lockScreen2m;
                break;
            case 300000:
                iconStr = notificationFontImageType.lockScreen5m;
                break;
            case 600000:
                iconStr = notificationFontImageType.lockScreen10m;
                break;
            case 1800000:
                iconStr = notificationFontImageType.lockScreen30m;
                break;
            case Integer.MAX_VALUE:
                iconStr = notificationFontImageType.lockScreenInfinity;
                break;
            default:
                iconStr = notificationFontImageType.lockScreen15s;
                break;
        }
        return iconStr;
    }

    @Override
    public String getTypefaceColor(int mStyle) {
        // The colour depends only on the style, not on the current timeout: style 1 is white and
        // every other style uses the on colour.
        switch (mStyle) {
            case 1:
                return notificationFontImageType.getWhiteColor();
            default:
                return notificationFontImageType.getOnTextColor();
        }
    }
}
