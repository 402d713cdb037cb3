/*
 * Unlike the other requesters, never calls init, so no monitor polls it and there is no timeout.
 * Success arrives only as a broadcast with ACTION_POWER_LIST, through a receiver registered on the
 * weak context in the constructor. request shows a TransparentMaskActivity (10) and reports;
 * checkPermissionSuccess always returns false.
 */
package com.alterel.permission.requester;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.PackageUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.ui.TransparentMaskActivity;
import com.env.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class PowerListPermissionRequester extends BasePermissionRequester implements IPermissionRequest {

    /**
     * Prefixed with the MoEnvContextUtil package name, so the action is specific to this app.
     */
    public static final String ACTION_POWER_LIST = MoEnvContextUtil.getPkgName() + ".permission.power.list";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first matching broadcast reports success to mCallback from request, then
            // unregisters the receiver, so later broadcasts are not received.
            if (ACTION_POWER_LIST.equals(intent.getAction())) {
                // 收到该广播即视为授权成功
                mCallback.onFinish(true);
                unRegisterBroadCast();
            }
        }
    };

    public PowerListPermissionRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        // The context must be alive here, since registration calls get() without a null check.
        registerBroadCast();
    }

    public static boolean isSupportPowerList(Context context) {
        // True only for that exact Build.MODEL string with the com.huawei.systemmanager package
        // installed; any other model gives false.
        return "HUAWEI NXT-AL10".equals(Build.MODEL)
                && PackageUtils.isHasPackage(context, "com.huawei.systemmanager");
    }

    @Override
    public void request(PermissionParas paras, CmPermissionManager.IPermissionRequestCallback callback) {
        mParas = paras;
        mCallback = callback;
        TransparentMaskActivity.startSelf(mWeakContext.get(), (byte) 10, null);
        ConfigManagerController
                .getInstance()
                .getSwipeConfigManager()
                .report_cm_permission_report(1,
                        10, 5, mParas.moduleFrom,
                        mParas.detailFrom);
    }

    @Override
    public boolean checkPermissionSuccess() {
        // Always false, so success can only come from the broadcast.
        return false;
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_POWER_LIST);
        mWeakContext.get().registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterBroadCast() {
        // If the context has been collected, nothing is unregistered.
        if (mWeakContext.get() != null) {
            mWeakContext.get().unregisterReceiver(mReceiver);
        }
    }
}
