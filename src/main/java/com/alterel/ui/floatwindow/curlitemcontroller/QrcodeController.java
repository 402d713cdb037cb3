/*
 * Tool item for the QR code scanner whose red dot stays visible until the first click. onClick
 * stores that click in the swipe config under this item's code 54, and needShowRedDot reads the
 * flag back. The static start method opens CaptureActivity from the application context.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.content.Intent;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;

public class QrcodeController extends SwitchItemController {

    static Boolean isExists = null;

    public QrcodeController() {
        mName = mContext.getString(R.string.tools_qrcode);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {
        // After this flag is stored, needShowRedDot returns false for code 54.
        ConfigManagerController.getInstance().getSwipeConfigManager().setControllerReddotShowed(this.getCode(),true);
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.qrcode;
    }

    @Override
    public int getCode() {
        return 54;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_qrcode);
    }

    @Override
    public String getPackageName() {
        return "APPLICATION_QRCODE_PKG";
    }

    @Override
    public boolean needShowRedDot() {
        // Inverts the stored flag: no record of a shown dot means the dot is still displayed.
        boolean reddotShowed =  !ConfigManagerController.getInstance().getSwipeConfigManager().isControllerReddotShowed(this.getCode());
        return reddotShowed;
    }

    public static void start() {
        Context context = CurlApplication.getInstance().getAppContext();
        Intent intent = new Intent(context, CaptureActivity.class);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentUtils.startActivity(context, intent);
    }

}
