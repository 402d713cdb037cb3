/*
 * Lazily created singleton that holds the system NotificationManager and answers two questions
 * about the permanent notification. The first is whether the current device is one whose status
 * bar filters foreground-service notifications. That answer comes from Build.MODEL and
 * Build.VERSION.RELEASE and is cached after it is first settled. The second is whether the
 * notification is shown, which comes from the mIsShow flag.
 */
package com.dalrerio.swipe.light;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dalrerio.swipe.SwipeApplication;

public class PermanentNotificationManager {
    private static PermanentNotificationManager sInstance = null;
    private final NotificationManager mNotificationManager;
    /**
     * Null until the first call that finds both the model and release strings non-null; after that
     * the cached answer is returned directly.
     */
    private Boolean mIsForegroundServiceStatusBarNotiFilterDevice = null;
    /**
     * Starts false; isShowNotification returns it as is.
     */
    private boolean mIsShow = false;

    private PermanentNotificationManager() {
        mNotificationManager = (NotificationManager) SwipeApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized PermanentNotificationManager getInstance() {
        if (null == sInstance) {
            sInstance = new PermanentNotificationManager();
        }
        return sInstance;
    }

    /**
     * 是否是ForegroundService 状态栏拦截通知的设备
     */
    public boolean isForegroundServiceStatusBarNotiFilterDevice() {
        boolean ret = false;
        if (null != mIsForegroundServiceStatusBarNotiFilterDevice) {
            ret = mIsForegroundServiceStatusBarNotiFilterDevice;
        } else {
            String curDevModel = android.os.Build.MODEL;
            String curVersion = android.os.Build.VERSION.RELEASE;
            if ((null == curDevModel) || (null == curVersion)) {
                // A null model or release string returns false without caching, so the next call
                // checks again.
                return false;
            }

            // Any device whose release string equals 4.0.4, ignoring case, counts, whatever its
            // model; the true answer is cached.
            if (curVersion.equalsIgnoreCase("4.0.4")) {
                mIsForegroundServiceStatusBarNotiFilterDevice = true;
                return mIsForegroundServiceStatusBarNotiFilterDevice;
            }

            if (curDevModel.equalsIgnoreCase("GT-I9300") && curVersion.equalsIgnoreCase("4.0.4")) {
                mIsForegroundServiceStatusBarNotiFilterDevice = true;
                return mIsForegroundServiceStatusBarNotiFilterDevice;

            }

            if (curDevModel.equalsIgnoreCase("GT-I9100") && curVersion.equalsIgnoreCase("4.0.4")) {
                mIsForegroundServiceStatusBarNotiFilterDevice = true;
                return mIsForegroundServiceStatusBarNotiFilterDevice;

            }

            if (curDevModel.equalsIgnoreCase("GT-N7000") && curVersion.equalsIgnoreCase("4.0.4")) {
                mIsForegroundServiceStatusBarNotiFilterDevice = true;
                return mIsForegroundServiceStatusBarNotiFilterDevice;

            }

            // On the call that reaches this line the method returns false through ret; later calls
            // read the cached false.
            mIsForegroundServiceStatusBarNotiFilterDevice = false;
        }

        return ret;

    }

    public boolean isShowNotification() {
        return mIsShow;
    }

}
