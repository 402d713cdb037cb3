/*
 * Each getter runs a fresh ActivityManager.MemoryInfo query through the application context. The
 * available and total figures therefore come from two separate queries taken at different moments.
 */
package com.dalrerio.swipe.clean;

import android.app.ActivityManager;
import android.content.Context;

import com.dalrerio.swipe.SwipeApplication;

/**
 * Reads memory figures straight from the ActivityManager, without the IPC service.
 */
public class ProcessInfoHelperImpl {

    public static long getAvailableMemoryByteDirect() {
        return getMemoryInfo().availMem;
    }

    public static long getTotalMemoryByteDirect() {
        return getMemoryInfo().totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        // Needs SwipeApplication to have been constructed first; before that, getAppContext
        // returns null.
        ActivityManager am = (ActivityManager) SwipeApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
