/*
 * Posts delayed runnables to a Handler bound to the main looper, so they run on the UI thread
 * whoever calls.
 */
package com.dalrerio.swipe.rate;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static Handler mHandler;

    static {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void postDelay(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

}
