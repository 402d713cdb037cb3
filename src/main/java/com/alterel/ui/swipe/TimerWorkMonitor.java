/*
 * Polls a caller's condition on a background HandlerThread at a fixed interval until the condition
 * reports done or a time limit passes. start() creates the thread, records the start time, calls
 * onWorkStart and schedules the first check. Each check runs on the background thread: it either
 * reports finish or reschedules itself. Finishing does not stop the thread, so isWorking() stays
 * true until onDestroy() quits it. Starting and stopping are synchronized on this instance.
 */
package com.alterel.ui.swipe;

import android.os.Handler;
import android.os.HandlerThread;

public class TimerWorkMonitor {

    private ITimerCallback  mCallback;
    private HandlerThread   mHandlerThread;
    private Handler         mHandler;
    private int             mTimeOut;       // 时间限制，超时则回调通知
    private int             mInternalTick;    // 检查间隔
    /**
     * Wall-clock time in milliseconds taken when start() begins a run; the timeout is measured
     * from it.
     */
    private long            mStartTick        = 0;

    /**
     * 初始化。每隔 internalTime 毫秒执行一次用户判断，如果超时，会回调通知结束
     */
    public TimerWorkMonitor(ITimerCallback callback, int timeOut, int internalTime) {
        mCallback = callback;
        mTimeOut = timeOut;
        mInternalTick = internalTime;
    }

    /**
     * Removes the pending check and quits the looper; a check that is already running can still
     * complete. Calling start() afterwards creates a new thread.
     */
    public void onDestroy() {
        synchronized (this) {
            if (mHandlerThread != null) {
                mHandler.removeCallbacks(mCheck);
                mHandlerThread.quit();
                mHandlerThread = null;
            }
        }
    }

    public boolean isWorking() {
        synchronized (this) {
            return (mHandlerThread != null);
        }

    }

    /**
     * Does nothing while a thread exists, so a repeated call neither resets mStartTick nor calls
     * onWorkStart again. onWorkStart runs on the caller's thread while the lock is held.
     */
    public void start() {
        synchronized (this) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("work_monitor");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper());
                mStartTick = System.currentTimeMillis();
                mCallback.onWorkStart();
                mHandler.postDelayed(mCheck, mInternalTick);
            }
        }
    }


    /**
     * Runs on the handler thread. The timeout is only noticed at a check: with timeOut 3000 and
     * internalTime 1000, checks run near 1, 2 and 3 s, and because the test is a strict less-than,
     * the timeout is reported at the 3 s or the 4 s check.
     */
    private Runnable        mCheck = new Runnable() {
                                       @Override
                                       public void run() {
                                           // Clears any queued copy of this check so that at most
                                           // one stays pending after it reschedules.
                                           mHandler.removeCallbacks(this);
                                           // True from onWorkSchedule means the work is done; the
                                           // run ends with timeout=false and nothing is
                                           // rescheduled.
                                           if (mCallback.onWorkSchedule()) {
                                               mCallback.onWorkFinish(false);
                                           } else {
                                               if ((mStartTick + mTimeOut) < System.currentTimeMillis()) {
                                                   mCallback.onWorkFinish(true);
                                               } else {
                                                   mHandler.postDelayed(mCheck, mInternalTick);
                                               }
                                           }

                                       }
                                   };

    public interface ITimerCallback {
        public void onWorkStart();

        public void onWorkFinish(boolean timeout);

        public boolean onWorkSchedule();

    }

}
