package com.alterel.permission;

import android.app.Activity;
import android.content.Context;

import com.alterel.permission.requester.FloatWindowPermissionRequester;
import com.alterel.permission.requester.IPermissionRequest;
import com.alterel.permission.requester.ModifySystemSettingsRequester;
import com.alterel.permission.requester.NotificationPermissionRequester;
import com.alterel.permission.requester.PowerListPermissionRequester;
import com.alterel.permission.requester.UsageAccessPermissionRequester;

/**
 * Starts a permission request: the requester of the type opens the settings page with its guide
 * and reports through the callback (which may be null) when the permission is there.
 */
public class SwipePermissionRequesterUtils {

    public static final int TYPE_USAGE_ACCESS = 2;
    public static final int TYPE_FLOAT_WINDOW = 7;
    public static final int TYPE_WRITE_SETTINGS = 8;
    public static final int TYPE_NOTIFICATION = 9;
    public static final int TYPE_POWER_LIST = 10;

    /**
     * The float-window (overlay) permission.
     */
    public static void requestPermission(Context context) {
        openPermissionByType(context, TYPE_FLOAT_WINDOW, 0, null);
    }

    public static void openNotifycationAccessPermission(Activity activity, int source,
                                                        CmPermissionManager.IPermissionRequestCallback callback) {
        openPermissionByType(activity, TYPE_NOTIFICATION, source, callback);
    }

    public static void openPermissionByType(Context context, int type, int source,
                                            CmPermissionManager.IPermissionRequestCallback callback) {
        IPermissionRequest requester = null;
        switch (type) {
            case TYPE_USAGE_ACCESS:
                requester = new UsageAccessPermissionRequester(context);
                break;
            case TYPE_FLOAT_WINDOW:
                requester = new FloatWindowPermissionRequester(context);
                break;
            case TYPE_WRITE_SETTINGS:
                requester = new ModifySystemSettingsRequester(context);
                break;
            case TYPE_NOTIFICATION:
                requester = new NotificationPermissionRequester(context);
                break;
            case TYPE_POWER_LIST:
                requester = new PowerListPermissionRequester(context);
                break;
            default:
                break;
        }
        if (requester == null) {
            if (callback != null) {
                callback.onFinish(false);
            }
            return;
        }
        PermissionParas paras = new PermissionParas();
        paras.moduleFrom = source;
        requester.request(paras, callback);
    }
}
