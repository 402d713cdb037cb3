/*
 * Flashlight tile. mIsOpen mirrors the light state and is pushed to mSwipeConfigManagerInterface
 * on construction and on every click. While listeners are registered, a receiver for the LED-light
 * change action updates mIsOpen and notifies on change. Without the config interface, the value is
 * always 0 and clicks do nothing beyond the base class.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrerio.swiper.R;

public class LightController extends SwitchItemController {
    boolean mIsOpen;
    boolean mIsHasLightFeature;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * The initial state comes from lightIsOpen and is written straight back through
     * setFlashlightOpen.
     */
    public LightController() {
        mName = mContext.getString(R.string.float_type_light);
        if (mSwipeConfigManagerInterface != null) {
            mIsOpen = mSwipeConfigManagerInterface.lightIsOpen();
            mSwipeConfigManagerInterface.setFlashlightOpen(mIsOpen);
        }
        isPackUpStaticBar = false;
    }

    @Override
    public int getValue() {
        if (mSwipeConfigManagerInterface != null) {
            return mIsOpen ? 1 : 0;
        }
        return 0;
    }

    @Override
    public void onClick() {
        super.onClick();
        if (mSwipeConfigManagerInterface != null) {
            // With a light feature, the state is toggled. Without one, a jump is marked and the
            // state is forced off, and onLightClick is still called.
            mIsHasLightFeature = mSwipeConfigManagerInterface.hasLightFeature();
            if (mIsHasLightFeature) {
                mIsOpen = !mIsOpen;
                mSwipeConfigManagerInterface.setFlashlightOpen(mIsOpen);
                mSwipeConfigManagerInterface.onLightClick();
            } else {
                isJjump = true;
                mIsOpen = false;
                mSwipeConfigManagerInterface.setFlashlightOpen(mIsOpen);
                mSwipeConfigManagerInterface.onLightClick();
            }
        }
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_light);
    }

    @Override
    //注册控制器监听
    public void registerListener(SwitchItemControllerListener listener) {
        super.registerListener(listener);
        // The receiver is created and registered only once. unregisterListener removes it once no
        // listeners remain.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent is ignored, and a missing "status" extra reads as false.
                    if (intent == null) return;
                    boolean flag = intent.getBooleanExtra("status", false);
                    if (mIsOpen != flag) {
                        mIsOpen = flag;
                        notifyStatus();
                    }
                }
            };
            IntentFilter sysFilter = new IntentFilter();
            sysFilter.addAction("com.alterel.ledlight.action_led_light_change");
            mContext.registerReceiver(mBroadcastReceiver, sysFilter);
        }
    }

    @Override
    //取消控制器监听
    public void unregisterListener(SwitchItemControllerListener listener) {
        super.unregisterListener(listener);
        // Clearing the field lets the next registerListener create and register a new receiver.
        if (mBroadcastReceiver != null && (mListeners == null || mListeners.size() == 0)) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    public int getCode() {
        return 12;
    }

    @Override
    public String getTypefaceColor(int mStyle) {

        // The reverse of DataController's mapping: in style 0, value 0 gives the on-text color,
        // and in other styles it gives white, with on-text for value 1.
        switch (mStyle) {
            case 0:
                return getValue() == 0 ? notificationFontImageType.getOnTextColor()
                        : notificationFontImageType.getOffTextColor();

            default:
                return getValue() == 0 ? notificationFontImageType.getWhiteColor()
                        : notificationFontImageType.getOnTextColor();
        }
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.flashLightOpen;
    }
}
