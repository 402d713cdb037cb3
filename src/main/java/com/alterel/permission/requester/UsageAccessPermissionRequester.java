/*
 * Sends the user to the usage-access settings screen and, 800 ms later, opens a KSamsungTipsPop
 * through PopWindowLauncher. If usage stats are not supported, or the settings screen does not
 * open, the callback gets false at once. Otherwise the base monitor polls checkPermissionSuccess,
 * which follows UsageStatsManagerUtils.isUsageStatsEnable.
 */
package com.alterel.permission.requester;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.acc.KSamsungTipsPop;
import com.alterel.permission.acc.PopWindowLauncher;
import com.env.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class UsageAccessPermissionRequester extends BasePermissionRequester implements IPermissionRequest {

    public UsageAccessPermissionRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        init();
    }

    @Override
    public void request(PermissionParas paras, CmPermissionManager.IPermissionRequestCallback callback) {
        mParas = paras;
        mCallback = callback;
        // On this failure the callback is told false at once; the monitor started at construction
        // is not stopped here.
        if (!UsageStatsManagerUtils.isSupportUsageStats(mWeakContext.get())) {
            if (mCallback != null)
                mCallback.onFinish(false);
        } else {
            // goToPkgUsageSetting returns whether the settings screen opened; false gives the same
            // immediate failure.
            boolean state = UsageStatsManagerUtils.goToPkgUsageSetting(mWeakContext.get());
            if (state) {
                showPopupWindow();
                ConfigManagerController.getInstance().getSwipeConfigManager()
                        .report_cm_permission_report(1,
                                2, 3, mParas.moduleFrom,
                                mParas.detailFrom);
            } else {
                if (mCallback != null)
                    mCallback.onFinish(false);
            }
        }
    }

    private void showPopupWindow() {
        // Posted 800 ms later on the MoEnvContextUtil handler, so the popup launches after this
        // method has returned.
        MoEnvContextUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The title is added only when mParas has a non-empty animatorTitle; otherwise the
                // bundle carries only source 3.
                if (mParas != null && !TextUtils.isEmpty(mParas.animatorTitle)) {
                    bundle.putString("bundle_title", mParas.animatorTitle);
                }
                bundle.putByte("bundle_source", (byte) 3);
                PopWindowLauncher.getInstance().startPopWindow(KSamsungTipsPop.class, true, bundle);
            }
        }, 800);
    }

    @Override
    public boolean checkPermissionSuccess() {
        // A collected context counts as granted, without a report.
        if (mWeakContext.get() == null) {
            return true;
        } else if (!UsageStatsManagerUtils.isUsageStatsEnable()) {
            return false;
        } else {
            // Success report with code 5 and the same 2 and 3 pair as the request's code 1 report;
            // it repeats on each poll that finds access enabled.
            ConfigManagerController.getInstance().getSwipeConfigManager()
                    .report_cm_permission_report(5,
                            2, 3, mParas.moduleFrom,
                            mParas.detailFrom);
            return true;
        }
    }
}
