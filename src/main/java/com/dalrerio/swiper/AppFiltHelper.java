/*
 * Decides which packages the swipe pages may show and tells SMS and dialer or contact apps apart.
 * init fills a set of excluded packages (this app plus every activity that answers the HOME
 * intent) and then sets mInited. Until init has run, and after destroy, isShowable returns false
 * for every package, so scanAppIconList returns an empty list. The set is read and written under
 * the instance lock, while the volatile flag is checked without it. The SMS and contact checks
 * combine the system default, where the API level provides one, with fixed package lists.
 */
package com.dalrerio.swiper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sorts packages for the swipe pages: which apps may be shown (they have a launcher entry and are
 * neither this app nor a home screen), which are SMS apps and which are the dialer or contacts.
 */
public class AppFiltHelper {

    /**
     * Also the fallback order for getSMSPackageName: the first installed entry is used.
     */
    private static final String[] KNOWN_SMS_PACKAGES = {
            "com.android.mms",
            "com.android.messaging",
            "com.google.android.apps.messaging",
            "com.samsung.android.messaging",
            "com.sonyericsson.conversations",
            "com.htc.sense.mms",
            "com.asus.message",
            "com.lenovo.ideafriend",
    };

    private static final String[] KNOWN_CONTACT_PACKAGES = {
            "com.android.contacts",
            "com.android.dialer",
            "com.android.phone",
            "com.google.android.dialer",
            "com.google.android.contacts",
            "com.samsung.android.dialer",
            "com.samsung.android.contacts",
            "com.sonyericsson.android.socialphonebook",
            "com.htc.contacts",
    };

    /**
     * Created lazily under the class lock and shared by all callers.
     */
    private static AppFiltHelper sInstance;

    private final Context mContext;
    private final Set<String> mFilterPkgs = new HashSet<String>();
    private volatile boolean mInited = false;

    private AppFiltHelper(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity; it uses
        // the given context when that returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppFiltHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppFiltHelper(context);
        }
        return sInstance;
    }

    /**
     * Reads the packages that are never shown: this app and the home screens.
     */
    public synchronized void init() {
        // Clearing first lets a repeated init drop home apps that are gone.
        mFilterPkgs.clear();
        mFilterPkgs.add(mContext.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Every activity that resolves the HOME intent is collected, so all installed launchers
        // are excluded, not only the default one.
        List<ResolveInfo> homes = mContext.getPackageManager().queryIntentActivities(home, 0);
        if (homes != null) {
            for (ResolveInfo info : homes) {
                if (info.activityInfo != null) {
                    mFilterPkgs.add(info.activityInfo.packageName);
                }
            }
        }
        // Set last, after the set is filled, so a caller seeing true finds the full set.
        mInited = true;
    }

    public synchronized void destroy() {
        mFilterPkgs.clear();
        mInited = false;
    }

    public boolean isInited() {
        return mInited;
    }

    public boolean isShowable(String pkg) {
        // A null or empty package, or a call before init, gives false without touching the set.
        if (TextUtils.isEmpty(pkg) || !mInited) {
            return false;
        }
        synchronized (this) {
            if (mFilterPkgs.contains(pkg)) {
                return false;
            }
        }
        // Checked outside the lock; a package with no launcher activity is never shown.
        return mContext.getPackageManager().getLaunchIntentForPackage(pkg) != null;
    }

    public String getSMSPackageName() {
        String pkg = null;
        // The system default SMS app exists from KitKat on; on older releases the known list alone
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pkg = Telephony.Sms.getDefaultSmsPackage(mContext);
        }
        if (TextUtils.isEmpty(pkg)) {
            PackageManager pm = mContext.getPackageManager();
            for (String known : KNOWN_SMS_PACKAGES) {
                if (pm.getLaunchIntentForPackage(known) != null) {
                    return known;
                }
            }
            // If no known package is installed, the first entry is still returned, so the result
            // is never null or empty.
            pkg = KNOWN_SMS_PACKAGES[0];
        }
        return pkg;
    }

    public boolean isSMSApp(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // The default SMS app counts even when it is not in the known list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && pkg.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
            return true;
        }
        for (String known : KNOWN_SMS_PACKAGES) {
            if (known.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    public boolean isContactApp(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // The default dialer is read from TelecomManager from API 23 on; below that only the list
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager tm = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null && pkg.equals(tm.getDefaultDialerPackage())) {
                return true;
            }
        }
        for (String known : KNOWN_CONTACT_PACKAGES) {
            if (known.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shown apps that are running now, whose icons the memory-clean animation carries away.
     */
    public ArrayList<String> scanAppIconList() {
        ArrayList<String> pkgs = new ArrayList<String>();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return pkgs;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // The contains check drops packages shared by several processes and keeps the
                // order of first appearance.
                if (!pkgs.contains(pkg) && isShowable(pkg)) {
                    pkgs.add(pkg);
                }
            }
        }
        return pkgs;
    }
}
