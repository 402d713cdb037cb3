/*
 * Cycles screen brightness through four states: 0 automatic, 1 low, 2 middle and 3 full. getValue
 * derives the state from the system mode and level and caches it in mValue. onClick moves to the
 * next state by writing the mode and level, then updates the icon level and shows a toast. A
 * ContentObserver on both settings is created with the first listener and removed once the
 * listener list is empty, and it notifies only when the derived state changes. When a write is
 * refused with SecurityException, startGrantWriteSetting is called.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BrightnessController extends SwitchItemController {
    private ContentObserver mObserver;

    public BrightnessController() {
        mName = mContext.getString(R.string.float_type_bright);
        mIsAlwaysChecked = true;
    }

    @Override
    public int getValue() {
        try {
            // Automatic mode means state 0 whatever the level. In manual mode the raw 0-255 level
            // is banded: below 26 gives 1, 26-127 gives 2, and 128 or more gives 3, so a level of
            // 100 gives 2. A missing setting gives 3.
            int brightMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (brightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                mValue = 0;  //自动
            } else {
                int deviceValue = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                if (deviceValue < 26) {
                    mValue = 1;  //10%
                } else if (deviceValue < 128) {
                    mValue = 2;  //50%
                } else if (deviceValue < 255) {
                    mValue = 3; // 100%
                } else {
                    mValue = 3; // 100%
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            mValue = 3; // 100%;
        }
        return mValue;
    }

    public void setValue(int brightValue) {
        // Accepts -1 to 254, so 255 is never written; -1 is the level written when switching to
        // automatic.
        if (brightValue >= -1 && brightValue < 255) {
            try {
                // Writing system settings throws SecurityException when the app lacks permission
                // to modify them.
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightValue);
            } catch (SecurityException e) {
                isJjump = true;
                startGrantWriteSetting(e);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 设置屏幕亮度模式：自动/手动
     * @param mode 0:手动调节 ， 1: 自动
     */
    private void setBrightnessMode(int mode) {
        try {
            // isJjump is cleared before the write and set again only when the permission screen
            // has to be opened.
            isJjump = false;
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (SecurityException e) {
            isJjump = true;
            startGrantWriteSetting(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onClick() {
        // Any exception in the cycle is swallowed, which also skips the icon and toast updates.
        try {
            super.onClick();
            // The state is re-read from the system rather than taken from mValue, so changes made
            // elsewhere are respected. Each written level bands back to its target state: 25 is
            // below 26 and gives 1, 127 is below 128 and gives 2, and 254 gives 3.
            switch (getValue()) {
            case 0:// 自动
                setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                setValue(25); // 10%
                mValue = 1;
                break;

            case 1://10%
                setValue(127);
                mValue = 2;   //50%
                break;

            case 2:// 50%
                setValue(254);// 100%
                mValue = 3;
                break;

            case 3:// 100%
                setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                setValue(-1); // 自动
                mValue = 0;
                break;

            default:
                break;
            }
            setDrawableLevel(mValue);
            showToast();
        } catch (Exception ke) {

        }
    }

    /**
     * Sets the icon's level; levels 0 to 3 match the states.
     */
    private void setDrawableLevel(int level) {
        if (null != mDrawable) {
            mDrawable.setLevel(level);
        }
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_bright);
    }

    @Override
    public void registerListener(SwitchItemControllerListener l) {
        super.registerListener(l);

        if (mObserver == null) {
            // The handler is bound to the main looper, so onChange runs on the main thread.
            mObserver = new ContentObserver(new Handler(CurlApplication.getInstance().
                    getAppContext().getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    // getValue overwrites mValue, so the old state is saved first. A level move
                    // within one band, such as 30 to 100, leaves the state at 2 and sends no
                    // notification.
                    int temp = mValue;
                    if (getValue() != temp) {
                        notifyStatus();
                    }
                }
            };
            // Mode is watched as well as level, because switching to automatic changes the state
            // without changing the level; false means child URIs are not observed.
            mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, mObserver);
            mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, mObserver);

        }
    }

    @Override
    public void unregisterListener(SwitchItemControllerListener l) {
        super.unregisterListener(l);

        // The observer is dropped once no listeners remain, and the next registration creates a
        // new one.
        if (mObserver != null && (mListeners == null || mListeners.size() == 0)) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    @Override
    public String getStateString() {
        String str = "";
        // Uses the cached mValue without re-reading. A value outside 0-3 leaves an empty label
        // inside the template.
        switch (mValue) {
        case 0://自动
            str = mContext.getString(R.string.float_toast_template_brightness_auto);
            break;

        case 1://10%
            str = "10%";
            break;

        case 2: //50%
            str = "50%";
            break;

        case 3://100%
            str = "100%";
            break;
        }

        str = mContext.getString(R.string.float_toast_template_brightness_r2, str);
        return str;
    }

    @Override
    public int getCode() {
        return 1;
    }

    @Override
    public String getNotificationIconFontStr() {
        String fontType = "";
        // Re-reads the live state. An unmatched value returns an empty string.
        switch (getValue()) {
            case 0:
                fontType = notificationFontImageType.AutoBrightness;
                break;
            case 1:
                fontType = notificationFontImageType.brightness;
                break;
            case 2:
                fontType = notificationFontImageType.halfBrightness;
                break;
            case 3:
                fontType = notificationFontImageType.allBrightness;
                break;
        }
        return fontType;
    }

    @Override
    public String getTypefaceColor(int Colortype) {
        String color;
        // Type 1 gives the white color; any other type gives the on-text color.
        switch (Colortype) {
            case 1:
                color = notificationFontImageType.getWhiteColor();
                break;
            default:
                color = notificationFontImageType.getOnTextColor();
                break;
        }
        return color;
    }
}
