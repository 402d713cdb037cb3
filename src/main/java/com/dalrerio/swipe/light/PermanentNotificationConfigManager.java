/*
 * Lazily created singleton that reads the permanent-notification switch from ServiceConfigManager
 * and turns it into an on/off flag. The MCC field is filled once, at class load, from NetworkUtil,
 * so loading the class needs SwipeApplication.getAppContext() to be available.
 */
package com.dalrerio.swipe.light;

import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swipe.util.NetworkUtil;

/**
 * 状态栏通知栏配置管理。
 */
public class PermanentNotificationConfigManager {

    /**
     * 单例。
     */
    private static PermanentNotificationConfigManager sInstance;

    private static String MCC = null;

    static {
        MCC = NetworkUtil.getMCC(SwipeApplication.getAppContext());
    }

    /**
     * 构造方法。
     */
    private PermanentNotificationConfigManager() {
    }

    /**
     * 获取单例。
     */
    public static synchronized PermanentNotificationConfigManager getInstance() {
        if (null == sInstance) {
            sInstance = new PermanentNotificationConfigManager();
        }

        return sInstance;
    }

    /**
     * 获取开关状态。
     */
    public boolean getStatus() {
        // The stored switch is read on every call, not cached, so a change to it is seen at once;
        // values 1, 2 and 3 mean on, and any other value, e.g. 0, means off.
        boolean ret = false;
        ServiceConfigManager mgr = ServiceConfigManager.getInstanse(SwipeApplication.getAppContext());
        int statusType = mgr.getPermanentNotifSwitch();
        switch (statusType) {
            case 1:
            case 2:
            case 3: {
                ret = true;
            }
            break;

            default:
                ret = false;
                break;
        }

        return ret;
    }
}
