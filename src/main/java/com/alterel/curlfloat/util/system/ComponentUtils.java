/*
 * Starts activities from a Context. Launch intents are resolved through PackageManager and then
 * either started as given (openApp then startActivity) or rebuilt as an explicit MAIN/LAUNCHER
 * intent (openAppByUserApp). Start failures come back as a boolean or a numeric code instead of
 * exceptions.
 */
package com.alterel.curlfloat.util.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alterel.configmanager.ConfigManagerController;

public final class ComponentUtils {

    public static void openApp(Context context, String packageName) {
        Intent intent = getLaunchIntentForPackage(context, packageName);

        // getLaunchIntentForPackage gives null when the package has no launcher entry or the
        // lookup threw, so nothing starts then; the boolean from startActivity is dropped.
        if (null != intent) {
            startActivity(context, intent);
        }
    }

    public static void openAppByUserApp(Context context, String packageName) {
        Intent intent = getLaunchIntentForPackage(context, packageName);
        if (null != intent) {
            startActivityByUserApp(context, intent);
        }
    }

    /**
     * 用类名启动app
     */
    private static boolean startActivityByUserApp(Context context, Intent intent) {
        boolean bResult = true;
        try {
            // A fresh explicit intent is built from the launch intent's component, so its extras
            // and flags are not carried over. A null component throws inside the try and yields
            // false.
            Intent finalIntent = new Intent(Intent.ACTION_MAIN);
            finalIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            finalIntent.setClassName(intent.getComponent().getPackageName(),
                    intent.getComponent().getClassName());
            finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Together with NEW_TASK, this lets a task the app already has be brought to the
            // front, as a launcher tap does, rather than stacking a new copy.
            finalIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(finalIntent);
        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;
        }

        return bResult;
    }

    public static Intent getLaunchIntentForPackage(Context context, String pkgname) {
        PackageManager pm = context.getPackageManager();
        Intent intent = null;
        try {
            intent = pm.getLaunchIntentForPackage(pkgname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 返回true表示传入的intent被context启动成功;
     * 返回false表示传入的intent被context启动失败.
     * ex:Activity target = ExampleActivity.this; Intent intent = new Intent(ExampleActivity.this, ResultActivity.class); startActivity(target, intent);
     */
    public static boolean startActivity(Context context, Intent intent) {
        boolean bResult = true;
        try {
            // Starting from a non-Activity context such as a service or the application context
            // requires NEW_TASK, or the platform throws. The flag is added to the caller's own
            // intent object.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;
        }

        return bResult;
    }

    /**
     * 返回0表示启动成功，-1/-2/-3分别表示找不到Activity、权限异常、空指针。
     */
    public static int startActivityByStat(Context context, Intent intent) {
        int bResult = 0;

        try {
            // Unlike startActivity, no NEW_TASK is added here, so a non-Activity caller must set
            // it itself. Exceptions other than the three caught types reach the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            bResult = -1;
        } catch (SecurityException e) {
            bResult = -2;
        } catch (NullPointerException e) {
            bResult = -3;
        }

        return bResult;
    }


    public static boolean isChriMas() {
        return ConfigManagerController.getInstance().getSwipeConfigManager().getChristmasThemeManager().isDuringChristmasTime();
    }
}
