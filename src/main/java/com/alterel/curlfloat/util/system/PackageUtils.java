/*
 * Package queries and launch helpers built on PackageManager: installed and enabled checks,
 * installer lookup, opening an app by its launch intent, and opening a settings screen for a
 * package. showInstalledAppDetails picks its target screen from the ROM checks in PhoneModelUtils
 * and the API level. It then starts that screen through ComponentUtils.startActivity, which adds
 * NEW_TASK for non-Activity contexts and swallows start failures.
 */
package com.alterel.curlfloat.util.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class PackageUtils {

    static public void openApp(Context context, String packageName) {
        Intent intent = getLaunchIntentForPackage(context, packageName);

        if (null != intent) {
            if (!(context instanceof Activity)) {
                // setFlags replaces every flag the launch intent carried with NEW_TASK alone,
                // whereas ComponentUtils.startActivity only adds to the existing flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            ComponentUtils.startActivity(context, intent);
        }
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

    public static boolean getPkgAvailable(Context c, String packageName) {
        boolean packageEnable = false;

        // A null context or a null or empty package name gives false without a lookup. Lookup
        // failures such as an unknown package are swallowed and also give false.
        if (null != c && !TextUtils.isEmpty(packageName)) {
            try {
                // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their
                // data, so the result is the enabled flag rather than mere presence.
                ApplicationInfo tmpPapp = c.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (null != tmpPapp) {
                    packageEnable = tmpPapp.enabled;
                }
            } catch (Exception e) {

            }

        }
        return packageEnable;
    }

    public static boolean isHasPackage(Context c, String packageName) {
        boolean packageEnable = false;
        if (c != null && packageName != null) {
            // Presence is assumed and cleared only if getPackageInfo throws, e.g.
            // NameNotFoundException for a package that is not installed. The returned info is
            // discarded.
            packageEnable = true;
            try {
                PackageManager tmpPm = c.getPackageManager();
                tmpPm.getPackageInfo(packageName, PackageManager.GET_GIDS);
            } catch (Exception ex) {
                packageEnable = false;
            }
        }
        return packageEnable;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void showInstalledAppDetails(Context context, String packageName) {
        if (packageName != null) {
            final int apiLevel = Build.VERSION.SDK_INT;
            Intent intent = new Intent();
            // When isEMUI holds and the system-manager package is present, one of the first three
            // branches always runs: the first when isEMUIAbove3 holds, the second when only
            // isEMUI2_3 holds, and the third otherwise. All other devices fall through to the
            // API-level branches.
            if (PhoneModelUtils.isEMUI() && isHasPackage(context, "com.huawei.systemmanager") && PhoneModelUtils.isEMUIAbove3()) {
                intent.setAction(Intent.ACTION_VIEW);
                // 悬浮窗监控
                intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
            } else if (PhoneModelUtils.isEMUI() && isHasPackage(context, "com.huawei.systemmanager") && PhoneModelUtils.isEMUI2_3()) {
                intent.setAction(Intent.ACTION_VIEW);
                // 手机管家主界面
                intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity");
            } else if (PhoneModelUtils.isEMUI() && isHasPackage(context, "com.huawei.systemmanager") && !PhoneModelUtils.isEMUIAbove3()) {
                intent.setAction(Intent.ACTION_VIEW);
                // 通知栏
                intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
            } else if (apiLevel >= 9) {// 2.3（ApiLevel 9）以上，使用SDK提供的接口
                // The permission editor is used only when a V6/V7 check passes and that security
                // package is installed. Otherwise the standard details screen is addressed by a
                // URI such as package:com.example.app.
                if ((PhoneModelUtils.isSingleMiuiV6() || PhoneModelUtils.isSingleMiuiV7()) && isHasPackage(context, "com.miui.securitycenter")) {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", packageName);
                } else {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.parse("package:" + packageName);
                    intent.setData(uri);
                }
            } else {// 2.3以下，手动拼装
                // Below API 9 the settings activity is named directly. API 8 reads the package
                // from the extra "pkg", while lower levels read it from the longer extra key.
                String shell = (apiLevel == 8) ? "pkg" : "com.android.settings.ApplicationPkgName";
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra(shell, packageName);
            }
            ComponentUtils.startActivity(context, intent);
        }
    }

    public static String getInstallSource(PackageManager pm, String packageName, String def) {
        String source = null;
        try {
            source = pm.getInstallerPackageName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // def is returned when the installer is null or empty, or when the lookup threw, e.g. for
        // a package that is not installed.
        return TextUtils.isEmpty(source) ? def : source;
    }
}
