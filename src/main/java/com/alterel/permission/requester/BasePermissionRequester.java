/*
 * Base for permission requesters: a subclass stores its context weakly and calls init, which
 * starts a TimerWorkMonitor that polls checkPermissionSuccess through MyTimerCallback. When the
 * monitor finishes, unRegisterReceiver runs, mCallback is told whether the wait ended before the
 * timeout, and the monitor is destroyed. The monitor field is static, so one monitor is shared by
 * every requester instance.
 */
package com.alterel.permission.requester;

import android.content.Context;

import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.ui.swipe.TimerWorkMonitor;
import com.env.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public abstract class BasePermissionRequester {
    /**
     * Static, so a newer requester's init discards an older requester's running monitor.
     */
    protected static TimerWorkMonitor mTimerWork = null;
    class MyTimerCallback implements TimerWorkMonitor.ITimerCallback {

        @Override
        public void onWorkStart() {
        }

        @Override
        public boolean onWorkSchedule() {
            // A collected context is answered with true, the same as a granted permission, so no
            // check runs against a dead context.
            if (mWeakContext.get() == null) {
                return true;
            }
            return checkPermissionSuccess();
        }

        @Override
        public void onWorkFinish(final boolean isTimeOut) {
            unRegisterReceiver();
            // onFinish(true) means the monitor finished before the timeout; the call is posted to
            // the MoEnvContextUtil handler, and it is skipped when request never set mCallback.
            if(mCallback != null && mWeakContext.get() != null){
                MoEnvContextUtil.getHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onFinish(!isTimeOut);
                            }
                        }
                );
            }
            if (null != mTimerWork) {
                mTimerWork.onDestroy();
                mTimerWork = null;
            }
        }
    }

    protected synchronized void init() {
        TimerWorkMonitor.ITimerCallback iTimerCallback = new MyTimerCallback();
        // Only a monitor that is still working is destroyed first; an idle one is simply
        // overwritten.
        if (null != mTimerWork && mTimerWork.isWorking()) {
            mTimerWork.onDestroy();
            mTimerWork = null;
        }
        // 3 minute timeout, checked once per second
        mTimerWork = new TimerWorkMonitor(iTimerCallback, 180000, 1000);
        mTimerWork.start();
    }
    
    /**
     * Empty hook that subclasses may override to release what they registered.
     */
    protected void unRegisterReceiver() {};

    /**
     * 检查权限是否开启
     * 
     * @return true-已打开; false-未打开
     */
    public abstract boolean checkPermissionSuccess();
    
    protected CmPermissionManager.IPermissionRequestCallback mCallback;

    protected PermissionParas mParas;

    /**
     * Weak, so every get may return null once the context is collected.
     */
    protected WeakReference<Context> mWeakContext;
}
