package com.dalrerio.swiper.theme.fan;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Throttles redraw requests to at most maxPerSecond notifications a second. Requests that come
 * too soon are folded into one delayed notification. A last frame (add(true)) always gets its own
 * notification, so the end state is drawn.
 */
public abstract class InvalidateNotifyHelper {

    private static final int DEFAULT_MAX_PER_SECOND = 30;

    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mLastNotifyTime = 0;
    private boolean mPending = false;

    private final Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            mPending = false;
            notifyNow();
        }
    };

    public InvalidateNotifyHelper() {
        this(DEFAULT_MAX_PER_SECOND);
    }

    public InvalidateNotifyHelper(int maxPerSecond) {
        mInterval = 1000L / Math.max(1, maxPerSecond);
    }

    public void add(boolean isLastFrame) {
        if (isLastFrame) {
            mHandler.removeCallbacks(mNotifyRunnable);
            mPending = true;
            mHandler.post(mNotifyRunnable);
            return;
        }
        if (mPending) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - mLastNotifyTime;
        mPending = true;
        if (elapsed >= mInterval) {
            mHandler.post(mNotifyRunnable);
        } else {
            mHandler.postDelayed(mNotifyRunnable, mInterval - elapsed);
        }
    }

    private void notifyNow() {
        mLastNotifyTime = SystemClock.uptimeMillis();
        onNeedNotify();
    }

    protected abstract void onNeedNotify();
}
