/*
 * Formats timestamps as date strings, mainly in the yyyyMMdd form. getInstallDate reads the
 * package's first-install time and falls back to today's date when the package lookup throws.
 */
package com.dalrerio.swipe.rate;

import android.content.pm.PackageInfo;

import com.dalrerio.swipe.SwipeApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Uses the default locale and time zone, and builds a new formatter on each call so that no
     * two callers share one.
     */
    public static String getDateStringWithTimeMillis(long timeMillis, String mformat) {
        Date date = new Date();
        date.setTime(timeMillis);
        SimpleDateFormat dateFormater = new SimpleDateFormat(mformat);
        return dateFormater.format(date);
    }

    public static String getTodayString() {
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date(System.currentTimeMillis());
        return getFormatDate(now, df);
    }

    private static String getFormatDate(Date date, DateFormat mformat) {
        return mformat.format(date);
    }

    /**
     * Returns eight digits in year, month, day order, and falls back to the current day on any
     * exception from the lookup.
     */
    public static String getInstallDate() {
        try {
            PackageInfo packageInfo = SwipeApplication.getAppContext().getPackageManager().getPackageInfo(SwipeApplication.getAppContext().getPackageName(), 0);
            return getDateStringWithTimeMillis(packageInfo.firstInstallTime, "yyyyMMdd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getTodayString();
    }


}
