package com.cmcm.locker.sdk.notificationhelper.impl.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Labels and launch intents of other installed apps.
 */
public final class PackageUtil {

    /**
     * The app's label, or null when the package is not installed or no context is running.
     */
    public static String getAppLabel(String pkg) {
        Context context = Commons.getBaseContext();
        if (context == null || pkg == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? null : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The launch intent of the package, to be started from a service, or null if it has none.
     */
    public static Intent getAppIntentWithPackageName(Context context, String pkg) {
        if (context == null || pkg == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
