package com.cm.base.util.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * One background thread for the whole app.
 */
public class BackgroundThread {

    private static HandlerThread sThread;
    private static Handler sHandler;

    private static synchronized void ensure() {
        if (sThread == null) {
            sThread = new HandlerThread("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
            sThread.start();
            sHandler = new Handler(sThread.getLooper());
        }
    }

    public static Handler getHandler() {
        ensure();
        return sHandler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void changePriority(boolean high) {
        ensure();
        Process.setThreadPriority(sThread.getThreadId(),
                high ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_BACKGROUND);
    }
}
