/*
 * Opens this app's installed-app details screen with a mask activity over it, then reports the
 * request. The base monitor polls checkPermissionSuccess, which counts the permission as granted
 * unless PhoneModelUtils.isWindowAlterCloseByPhone says otherwise.
 */
package com.alterel.permission.requester;

import android.content.ComponentName;
import android.content.Context;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.PackageUtils;
import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.ui.CommPermissionMaskActivity;

import java.lang.ref.WeakReference;

public class FloatWindowPermissionRequester extends BasePermissionRequester implements IPermissionRequest {

    public FloatWindowPermissionRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        // Polling starts here, before request has set mParas and mCallback.
        init();
    }

    @Override
    public void request(PermissionParas paras, CmPermissionManager.IPermissionRequestCallback callback) {
        mParas = paras;
        mCallback = callback;
        // The context must still be alive here, because getClass is called on it to build the
        // ComponentName.
        Context context = mWeakContext.get();
        PackageUtils.showInstalledAppDetails(mWeakContext.get(), new ComponentName(context,
                context.getClass()).getPackageName());
        CommPermissionMaskActivity.startSelf(mWeakContext.get(), (byte) 7);
        // Report code 1 marks the request; checkPermissionSuccess sends the same 7 and 5 pair with
        // code 5 on success.
        ConfigManagerController.getInstance().getSwipeConfigManager()
                .report_cm_permission_report(
                        1, 7, 5,
                        mParas.moduleFrom, mParas.detailFrom);
    }

    @Override
    public boolean checkPermissionSuccess() {
        // Starts as true, so a collected context also counts as granted.
        boolean result = true;
        if (mWeakContext.get() != null) {
            if (PhoneModelUtils.isWindowAlterCloseByPhone(mWeakContext.get()))
                result = false;
            // Reported on every poll that finds the permission granted, using mParas from request.
            if (result) {
                ConfigManagerController
                        .getInstance()
                        .getSwipeConfigManager()
                        .report_cm_permission_report(
                                5, 7,
                                5, mParas.moduleFrom, mParas.detailFrom);
            }
        }
        return result;
    }

}
