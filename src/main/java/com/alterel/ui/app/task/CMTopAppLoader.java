/*
 * Lazily created singleton that forwards a request for the top n apps to an OnSwipeGetTop
 * listener, and answers with an empty string when no listener is set.
 */
package com.alterel.ui.app.task;

import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;

public class CMTopAppLoader {

    private static CMTopAppLoader sInstance = null;

    private OnSwipeGetTop mOnSwipeGetTopListener;

    private CMTopAppLoader() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized CMTopAppLoader getInstance() {
        if (sInstance == null) {
            sInstance = new CMTopAppLoader();
        }

        return sInstance;
    }

    public synchronized void loadFromCM(final int n, final FloatAppManager.OnGetFrequenceApps callback) {
        // Without a listener, the callback is still invoked, synchronously and with an empty
        // string, so callers get an answer on this path too.
        if (mOnSwipeGetTopListener != null) {
            mOnSwipeGetTopListener.getTop(n, callback);
        } else {
            callback.onGetApps("");
        }
    }

    public interface OnSwipeGetTop {
        void getTop(int n, FloatAppManager.OnGetFrequenceApps callback);
    }
}
