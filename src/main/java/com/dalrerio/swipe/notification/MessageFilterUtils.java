/*
 * Keeps the package filters and the switch shared by the notification services. These are a fixed
 * set of system packages to ignore, a mutable whitelist SFILTER_PKG of packages whose
 * notifications may be forwarded, and the screen-notification flag. initFilterList seeds the
 * whitelist from stored config. A broadcast receiver registered through registerReciver later
 * replaces the whitelist or sets the flag. All of this state is static, so every caller in the
 * process sees the same values.
 */
package com.dalrerio.swipe.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.notify.NotificationServiceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 收取通知区事件过滤
 */
public class MessageFilterUtils {
    private final static String TAG = MessageFilterUtils.class.getSimpleName();
    /**
     * NotificationListener checks this against lower-cased package names, so only lower-case
     * entries can match. It is filled by initFilterList and replaced by the cfg broadcast.
     */
    final static HashSet<String> SFILTER_PKG = new HashSet<String>();
    /**
     * Read by AccessibilityKillService; starts off and changes only on the enable broadcast.
     */
    static boolean isScreenNotificationEnable = false;
    private static final NotificationReceiver sReciver = new NotificationReceiver();

    /**
     * 包名比较前要全部改为小写
     */
    public static final Set<String> IGNORED_PACKAGES_LOWER_CASE;
    static {
        Set<String> tmp = new HashSet<String>();
        tmp.add("android");
        tmp.add("com.android.systemui");
        tmp.add("com.android.providers.downloads");
        tmp.add("com.sec.android.providers.downloads");
        IGNORED_PACKAGES_LOWER_CASE = Collections.unmodifiableSet(tmp);
    }

    public static void initFilterList(Context context) {
        try {
            SwipeConfigManager mSwipeConfigManager = SwipeConfigManager.getInstanse(context);

            // 拼接白名单
            // swipe only
            if (false == mSwipeConfigManager.getSwipeMsgAlertDefault()) {
                // 白名单初始化
                List<String> listPkg = new ArrayList<String>();
                // On first run the stored whitelist is seeded from the default alert packages and
                // the default flag is set, so later runs keep the stored list instead of reseeding
                // it.
                listPkg = NotificationServiceUtil.getDefaultMsgAlertPkg(context);
                mSwipeConfigManager.setSwipeMsgAlert(listPkg);
                mSwipeConfigManager.setSwipeMsgAlertDefault(true);
            }

            // The stored whitelist is read back as one '#'-joined string; for example,
            // "com.a#com.b" adds "com.a" and "com.b". Entries are added to the set rather than
            // replacing it, and an empty string adds nothing.
            String pkgs = SwipeConfigManager.getInstanse(context).getStringValue("swipe_msg_alert", "");
            Log.e(TAG, pkgs);
            String[] pkgList = getPkgs(pkgs);
            if (pkgList != null) {
                for (String temp : pkgList) {
                    SFILTER_PKG.add(temp);
                    Log.e(TAG, temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	public static void registerReciver(Context context) {
		if (context != null) {
			IntentFilter filter = new IntentFilter();
            filter.addAction("com.alterel.service.NotificationListener.cfg");
            filter.addAction("com.alterel.service.NotificationListener.enable");
			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// inside the app arrive.
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(sReciver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				// Only senders holding the app's signature permission (the app itself) reach it.
				context.registerReceiver(sReciver, filter, context.getPackageName() + ".permission.LISTENER_BROADCAST", null);
			}
		}
	}


	/**
	 * unregisterReceiver throws if sReciver is not currently registered, so each call must follow
	 * a registerReciver.
	 */
	public static void unRegisterReciver(Context context) {
		if (context != null) {
			context.unregisterReceiver(sReciver);
		}
	}


	public static final class NotificationReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				if (intent == null || null == intent)
					return;
				String action = intent.getAction();
                if ("com.alterel.service.NotificationListener.cfg".equals(action)) {
                    String pkgs = intent.getStringExtra("cfg_pkgs");
                    Log.e("Notification", ("NotificationReceiver -> onReceive" + pkgs));
                    String[] pkgList = getPkgs(pkgs);
                    // A cfg broadcast replaces the whole whitelist rather than merging, so the
                    // sender must send the full '#'-joined list.
                    if (SFILTER_PKG.size() >= 0) {
                        SFILTER_PKG.clear();
                    }
                    for (String pkg : pkgList) {
                        SFILTER_PKG.add(pkg);
                    }
                }
                if ("com.alterel.service.NotificationListener.enable".equals(action)) {
                    // A missing cfg_saver extra counts as true, so an enable broadcast without it
                    // turns screen notifications on.
                    isScreenNotificationEnable = intent.getBooleanExtra("cfg_saver", true);
				}
			} catch (Throwable e) {
                try {
                    Log.e("Notification", ("NotificationReceiver -> onReceive: cannot cancel: " + e.getClass().getSimpleName() + " " + e.getMessage()));
                } catch (RuntimeException logError) {
                    logError.printStackTrace();
                }
            }

        }
    }

    /**
     * Splits on '#' and returns null, not an empty array, for a null or empty string, so callers
     * must check for null. Interior empty segments survive; for example, "a##b" gives "a", "" and
     * "b".
     */
    private static String[] getPkgs(String pkgs) {
        String[] pkgList = null;
        try {
            if (!TextUtils.isEmpty(pkgs))
                pkgList = pkgs.split("#");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgList;
    }


}
