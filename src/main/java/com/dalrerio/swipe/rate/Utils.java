/*
 * Android helpers. searchMarket opens a market URI with a view intent and reports whether an
 * activity accepted it; the version helpers read this package's PackageInfo and fall back to fixed
 * values on failure.
 */
package com.dalrerio.swipe.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class Utils {

    /**
     * Same as the four-argument form, but without FLAG_ACTIVITY_NEW_TASK, which a non-Activity
     * context needs in order to start an activity.
     */
    public static boolean searchMarket(Context sCtx, String sQuery, boolean androidOnly) {
        return searchMarket(sCtx, sQuery, androidOnly, false);
    }

    public static boolean searchMarket(Context sCtx, String sQuery, boolean androidOnly, boolean newTask) {
        boolean bReturn = true;

        Uri uri = Uri.parse(sQuery);
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(uri);
        if (newTask) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Limits resolution to the com.android.vending package. If that package is absent,
        // startActivity throws ActivityNotFoundException, and the method shows a toast and returns
        // false.
        if (androidOnly) {
            mIntent.setPackage("com.android.vending");
        }
        try {
            sCtx.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(sCtx.getApplicationContext(), "Google Play Store is not available now.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            bReturn = false;
        }
        return bReturn;
    }


    /**
     * Returns -1 when the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int code = -1;
        try {
            PackageInfo packageInfo;
            //获取包的信息
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            //获取版本号
            code = packageInfo.versionCode;

        } catch (Exception e) {
            //包名没有找到的异常
        }
        return code;
    }

    /**
     * Returns an empty string when the lookup throws; otherwise returns whatever versionName
     * holds.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String name = "";
        try {
            PackageInfo packageInfo;
            //获取包的信息
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            //获取版本名称
            name = packageInfo.versionName;

        } catch (Exception e) {
            //包名没有找到的异常
        }
        return name;
    }


}
