/*
 * Asks for the right to modify system settings for this context's package. On API levels above 22,
 * request opens the system screen, and only if that screen starts does it show the mask (8) and
 * report. The base monitor polls checkPermissionSuccess, which is true below M or with a collected
 * context and otherwise follows Settings.System.canWrite.
 */
package com.alterel.permission.requester;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.ui.CommPermissionMaskActivity;
import com.env.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class ModifySystemSettingsRequester extends BasePermissionRequester implements IPermissionRequest {
    public ModifySystemSettingsRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        // Same init as the base class; polling starts at construction.
        super.init();
    }

    @Override
    public void request(PermissionParas paras, CmPermissionManager.IPermissionRequestCallback callback) {
        mParas = paras;
        mCallback = callback;
        // LOLLIPOP_MR1 is API 22, so this branch covers M and later, matching the TargetApi. On
        // older releases nothing happens here and the first poll returns true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = getSettingsIntent();
            // Whether the activity started decides whether the mask and report follow.
            boolean startSet = ComponentUtils.startActivity(mWeakContext.get(), intent);
            if (startSet) {
                CommPermissionMaskActivity.startSelf(mWeakContext.get(), (byte) 8);
                ConfigManagerController
                        .getInstance()
                        .getSwipeConfigManager()
                        .report_cm_permission_report(1,
                                8, 8, mParas.moduleFrom, mParas.detailFrom);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Intent getSettingsIntent() {
        Context context = mWeakContext.get();
        // The package: URI points the settings screen at one package, taken from the ComponentName
        // of the context's own class.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:"
                + new ComponentName(context, context.getClass()).getPackageName()));
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPermissionSuccess() {
        if (mWeakContext.get() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // canWrite uses the MoEnvContextUtil context; the weak context only serves as a
            // liveness check.
            boolean result = Settings.System.canWrite(MoEnvContextUtil.getContext());
            // Success report with code 5 and the same 8 and 8 pair as the request.
            if (result) {
                ConfigManagerController
                        .getInstance()
                        .getSwipeConfigManager()
                        .report_cm_permission_report(5,
                                8, 8, mParas.moduleFrom,
                                mParas.detailFrom);
            }
            return result;
        }
    }
}
