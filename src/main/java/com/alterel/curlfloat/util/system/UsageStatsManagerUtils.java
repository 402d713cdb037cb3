/*
 * Checks and requests the usage-stats app-op for this app on API 21 and above; isUsageStatsEnable
 * treats lower levels as not needing it. The app-ops service is fetched lazily from an application
 * context captured when the class loads. isGrantPermission reads the op for this app's own uid and
 * package, while the settings helpers count or launch the usage-access settings screen.
 */
package com.alterel.curlfloat.util.system;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.dalrerio.swiper.CurlApplication;

import java.util.List;

@SuppressLint("NewApi")
public class UsageStatsManagerUtils {

    private static UsageStatsManager sUsageManager = null;
    private static AppOpsManager sOpsManager = null;
    private static Context sContext;

    static {
        // Runs once at class load, so this class relies on CurlApplication.getInstance() being
        // usable before any member is first touched. The permission check uses this context, not a
        // caller's.
        sContext = CurlApplication.getInstance().getAppContext();
    }

    @SuppressLint("ServiceCast")
    private static AppOpsManager getAppOpsManager() {
        if (sOpsManager == null) {
            // The double check means concurrent first calls fetch the service only once.
            synchronized (UsageStatsManagerUtils.class) {
                if (sOpsManager == null) {
                    sOpsManager = (AppOpsManager) sContext.getSystemService(Context.APP_OPS_SERVICE);
                }
            }

        }
        return sOpsManager;
    }

    public static boolean goToPkgUsageSetting(Context ctx) {
        boolean show = false;
        if (ctx != null && Build.VERSION.SDK_INT >= 21) {
            Intent it = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Returns false for a null ctx, below API 21, or when the start fails.
            // ComponentUtils.startActivity adds NEW_TASK for non-Activity contexts.
            show = ComponentUtils.startActivity(ctx, it);
        }

        return show;
    }

    /**
     * api 小于21不需要使用时间统计
     */
    public static boolean isUsageStatsEnable() {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }

        return isGrantPermission();
    }

    public static boolean isSupportUsageStats(Context ctx) {
        boolean support = false;
        if (ctx != null && Build.VERSION.SDK_INT >= 21) {
            Intent it = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

            int nCount = getNumberIntentSupport(ctx, it);

            if (nCount > 0) {
                support = true;
            }
        }
        return support;
    }

    public static int getNumberIntentSupport(Context context, Intent intent) {
        PackageManager localPackageManager = context.getPackageManager();
        // Adds the DEFAULT category to the caller's intent, as an implicit startActivity requires,
        // so only activities that could actually be started are counted. A null list counts as 0.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolveInfos = localPackageManager.queryIntentActivities(intent, 0);
        if (resolveInfos != null) {
            return resolveInfos.size();
        }
        return 0;
    }

    public static boolean isGrantPermission() {

        boolean bRet = false;
        if (Build.VERSION.SDK_INT >= 21) {
            AppOpsManager opsManager = getAppOpsManager();
            int nValue = opsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), sContext.getPackageName());
            // Only MODE_ALLOWED counts as granted; MODE_DEFAULT and MODE_IGNORED both give false.
            bRet = (nValue == AppOpsManager.MODE_ALLOWED);
        }
        return bRet;
    }
}
