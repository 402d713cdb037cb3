package com.dalrerio.swipe.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.dalrerio.swipe.SwipeApplication;

import java.util.List;

public class Commons {

    /**
     * One entry per package with a launcher activity; the same list as the app drawer's.
     */
    public static List<PackageInfo> getVaildPackageInfoList() {
        return com.dalrerio.allapps.utils.Commons.getVaildPackageInfoList();
    }

    public static boolean startMainActivity(Context context, Intent intent) {
        return ComponentUtils.startActivity(context, intent);
    }

    /**
     * True when the app may read usage stats (always below API 21).
     */
    public static boolean isGetUsageStats() {
        return UsageStatsManagerUtils.isUsageStatsEnable();
    }

    /**
     * True unless the phone closes overlay windows, or when usage stats are unsupported and the
     * permission is granted.
     */
    public static boolean isFloatWindowServiceEnable() {
        Context context = SwipeApplication.getAppContext();
        return !PhoneModelUtils.isWindowAlterCloseByPhone(context)
                || (!UsageStatsManagerUtils.isSupportUsageStats(context)
                && UsageStatsManagerUtils.isGrantPermission());
    }
}
