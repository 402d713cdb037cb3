/*
 * Handles a flashlight toggle request coming from the permanent notification.
 * handleLedLightManager first settles whether the user counts as a new LED-light user. If the
 * device has a flashlight, it then toggles the light through LedLightManager, and the callback
 * broadcasts the new state in a com.alterel.ledlight.action_led_light_change intent with a boolean
 * "status" extra. When there is no flashlight, the toggle throws or the callback reports an error,
 * collapseStatusBar closes the status bar panel by reflection, but only while the notification is
 * marked as shown.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swipe.provider.ConflictCommons;

import java.lang.reflect.Method;

public class PermanentNotificationReceiver {

    /**
     * Cached for the life of the process; the persisted flag in ServiceConfigManager carries the
     * decision across restarts.
     */
    private static Boolean mIsLedLightNewUser = null;

    private static boolean isLedLightNewUser() {

        if (null == mIsLedLightNewUser) {
            ServiceConfigManager preConfigManager = ServiceConfigManager.getInstanse(SwipeApplication.getAppContext()
                    .getApplicationContext());

            int isLedLightNewUserFlag = preConfigManager.getIsLedLightNewUserFlag();
            // A stored -1 means no decision yet: a version code of 0 or below, or one at or above
            // 50940000, makes a new user; e.g. 50800000 gives an old user and stores 0.
            if (isLedLightNewUserFlag == -1) {
                int preInstAppVersionCode = preConfigManager.getPreInstAppVersionCode();
                mIsLedLightNewUser = preInstAppVersionCode <= 0 || preInstAppVersionCode >= 50940000;

                if (!mIsLedLightNewUser) {
                    // old user
                    preConfigManager.setIsLedLightNewUserFlag(0);
                } else {
                    // new user
                    preConfigManager.setIsLedLightNewUserFlag(1);
                }
            } else if (1 == isLedLightNewUserFlag) {
                mIsLedLightNewUser = true;
            } else {
                mIsLedLightNewUser = false;
            }
        }

        return mIsLedLightNewUser;
    }

    public static void handleLedLightManager(final Context context, int from) {

        // Called for its side effect: on the first call it decides the new-user flag and stores
        // it.
        isLedLightNewUser();

        if (from == 3 || ConflictCommons.isCNVersion()) {
        }

        if (LedLightManager.getInstance(SwipeApplication.getAppContext()).hasFlashLightFeature()) {
            try {
                LedLightManager.getInstance(context).toggleLight(new LedLightBase.OpenLightCallback() {
                    @Override
                    public void openedLight(boolean isOpend) {
                        // The broadcast goes out from the application context, so it does not
                        // depend on the context passed in.
                        Intent intent = new Intent("com.alterel.ledlight.action_led_light_change");
                        intent.putExtra("status", isOpend);
                        SwipeApplication.getAppContext().sendBroadcast(intent);
                    }

                    @Override
                    public void error() {
                        collapseStatusBar();
                    }
                });
            } catch (Exception e) {
                collapseStatusBar();
            }
        } else {
            collapseStatusBar();
        }
    }

    public static void collapseStatusBar() {
        final boolean isShow = PermanentNotificationManager.getInstance().isShowNotification();
        try {
            // Nothing happens unless the notification is marked as shown.
            if (isShow) {
                Object statusBarService = SwipeApplication.getAppContext().getSystemService("statusbar");
                Method collapse;
                // The method name is chosen by SDK level, collapse at 16 and below and
                // collapsePanels above; any reflection failure is silently ignored.
                if (Build.VERSION.SDK_INT <= 16){
                    collapse = statusBarService.getClass().getMethod("collapse");
                } else {
                    collapse = statusBarService.getClass().getMethod("collapsePanels");
                }
                collapse.invoke(statusBarService);
            }
        } catch (Exception ex) {
        }
    }
}
