/*
 * Opens the notification-service settings screen from NotificationServiceUtil; if it starts, a
 * mask activity (9) is shown and the request is reported. The base monitor polls
 * checkPermissionSuccess, which asks NotificationServiceUtil whether the service is enabled and
 * reports success with a type that depends on the API level.
 */
package com.alterel.permission.requester;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.ui.CommPermissionMaskActivity;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.env.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class NotificationPermissionRequester extends BasePermissionRequester implements IPermissionRequest {
    public NotificationPermissionRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        super.init();
    }

    @Override
    public void request(PermissionParas paras, CmPermissionManager.IPermissionRequestCallback callback) {
        mCallback = callback;
        mParas = paras;
        Intent intent = NotificationServiceUtil.getNotificationServiceSettingIntent();
        // A failed launch skips both the mask and the report, and the callback is not called.
        boolean startSet = ComponentUtils.startActivity(mWeakContext.get(), intent);
        if(startSet){
            CommPermissionMaskActivity.startSelf(mWeakContext.get(), (byte) 9);
            // Type is 6 below M and 7 from M on. Example: on API 22 the report sends 1, 9, 6; on
            // API 26 it sends 1, 9, 7.
            int permissionType = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 6
                    : 7;
            ConfigManagerController
                    .getInstance()
                    .getSwipeConfigManager()
                    .report_cm_permission_report(1,
                            9, permissionType, mParas.moduleFrom,
                            mParas.detailFrom);
        }
    }

    @Override
    public boolean checkPermissionSuccess() {
        // A collected context counts as done, without a report.
        if (mWeakContext.get() == null) {
            return true;
        } else {
            // The check uses the MoEnvContextUtil context, not the weak one.
            boolean result = NotificationServiceUtil.IsNotificationServiceEnable(
                    MoEnvContextUtil.getContext());
            if (result) {
                // The same API split as in request, so request and success reports carry the same
                // type.
                int permissionType = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 6
                        : 7;
                ConfigManagerController
                        .getInstance()
                        .getSwipeConfigManager()
                        .report_cm_permission_report(5,
                                9, permissionType, mParas.moduleFrom,
                                mParas.detailFrom);
            }
            return result;
        }
    }
}
