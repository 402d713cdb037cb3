/*
 * A system-settings item whose state is fixed at 1, so its toast and colors always show the on
 * state. A click opens Settings.ACTION_SETTINGS through goSetting.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import com.dalrerio.swiper.R;

public class SysSettingsController extends SwitchItemController {

    public SysSettingsController() {
        mName = mContext
                .getString(R.string.tools_system_setting);
    }

    @Override
    public int getCode() {
        // This code gives the base key "SWITCH_13".
        return 13;
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {
        super.onClick();

        goSetting(android.provider.Settings.ACTION_SETTINGS);
    }


    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_system_setting);
    }

    @Override
    public String getNotificationIconFontStr(){
        return notificationFontImageType.sysSetting;
    }
}
