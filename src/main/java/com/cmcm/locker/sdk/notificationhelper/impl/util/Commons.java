/*
 * Helpers for the notification code: a guarded activity launch and a lookup of which running
 * service should act as the base Context. The choice of service depends only on the device's API
 * level.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalrerio.swipe.notification.AccessibilityKillService;
import com.dalrerio.swipe.notification.NotificationListener;

public final class Commons {

    /**
     * Returns false for a null Context or Intent, or when the launch throws
     * ActivityNotFoundException or IllegalArgumentException. Any other exception reaches the
     * caller.
     */
    public static boolean startActivity(Context c, Intent intent) {
        boolean ret = true;
        if (c == null || intent == null) {
            ret = false;
        } else {
            try {
                c.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ret = false;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                ret = false;
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * At API 17 or lower this returns the static sSelf of AccessibilityKillService. From API 18,
     * where notification listener services exist, it returns NotificationListener's sSelf.
     */
    public static Context getBaseContext() {
        return Build.VERSION.SDK_INT <= 17 ?
                AccessibilityKillService.sSelf : NotificationListener.sSelf;
    }
}
