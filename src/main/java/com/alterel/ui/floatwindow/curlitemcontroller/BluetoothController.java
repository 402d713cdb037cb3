/*
 * Tool item that opens the system Bluetooth settings screen on both click and long click. It
 * always reports state 1 and code 27.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.annotation.TargetApi;
import android.content.Intent;
import android.provider.Settings;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.R;

public class BluetoothController extends SwitchItemController {
    public BluetoothController() {
        mName = mContext.getString(R.string.tools_bluetooth);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {
        onLongClick();
    }

    @TargetApi(9)
    public void onLongClick() {
        isJjump = true;
        Intent intentOpenBluetoothSettings = new Intent();
        intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // The intent has only the settings action set; any flags are left to
        // ComponentUtils.startActivity.
        ComponentUtils.startActivity(mContext, intentOpenBluetoothSettings);
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_bluetooth);
    }

    @Override
    public int getCode() {
        return 27;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.bluetooth;
    }
}
