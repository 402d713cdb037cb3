/*
 * Holds one process-wide controller that carries an injected SwipeConfigManagerInterface and
 * decides whether the swipe service may start. isSwipeEnable returns false until
 * setSwipeConfigManager has supplied a non-null manager, so startSwipeByIntent does nothing before
 * that injection. stopSwipe does not consult the manager.
 */
package com.alterel.configmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ConfigManagerController {
    private static ConfigManagerController mConfigManagerController = null;
    private SwipeConfigManagerInterface mConfigManager;

    private ConfigManagerController() {

    }

    public static ConfigManagerController getInstance() {
        if (mConfigManagerController == null) {
            mConfigManagerController = new ConfigManagerController();
        }
        return mConfigManagerController;
    }

    public void setSwipeConfigManager(SwipeConfigManagerInterface configManager) {
        mConfigManager = configManager;
    }

    public SwipeConfigManagerInterface getSwipeConfigManager() {
        return mConfigManager;
    }

    /**
     * Both conditions must hold: the injected manager reports the float window enabled, and the
     * device is at API 14 or higher. A missing manager short-circuits to false.
     */
    public static boolean isSwipeEnable() {
        if (getInstance().getSwipeConfigManager() == null) {
            return false;
        }

        return getInstance().getSwipeConfigManager().isFloatSwipeWindowEnable() && isApiAbove14();
    }

    public static boolean isApiAbove14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static void startSwipeByIntent(Context context, Intent intent) {
        if (isSwipeEnable() && context != null) {
            context.startService(intent);
        }
    }

    public static void stopSwipe(Context context, Intent intent){
        if (context != null) {
            // Stopping reuses startService with the ":isClose" extra set to true, so the receiving
            // service has to read that extra to tell a close request from a start.
            intent.putExtra(":isClose", true);
            context.startService(intent);
        }
    }
}
