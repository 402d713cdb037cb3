package com.dalrerio.swipe.configmanager;

import android.annotation.SuppressLint;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alterel.configmanager.SwipeConfigManagerInterface;

/**
 * The foreground-app callback behind SwipeConfigManager.topTaskInit: polls the usage events once a
 * second (usage access, PACKAGE_USAGE_STATS) and tells the callback on the main thread each time
 * another app comes to the front.
 */
@SuppressLint("NewApi")
public class TopTaskPoller {

    private static final long POLL_INTERVAL = 1000;
    /**
     * How far back each poll looks for the last move to the foreground.
     */
    private static final long LOOK_BACK = 60 * 60 * 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SwipeConfigManagerInterface.OnTopTaskCallBack mCallBack;
    private String mLastTopPkg = "";

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (mCallBack == null) {
                return;
            }
            String top = queryTopPackage();
            if (!TextUtils.isEmpty(top) && !top.equals(mLastTopPkg)) {
                mLastTopPkg = top;
                mCallBack.OnCallBack(top);
            }
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private static TopTaskPoller sInstance;

    public static synchronized TopTaskPoller getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TopTaskPoller(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private TopTaskPoller(Context context) {
        mContext = context;
    }

    public void start(SwipeConfigManagerInterface.OnTopTaskCallBack callBack) {
        mCallBack = callBack;
        mLastTopPkg = "";
        mHandler.removeCallbacks(mPoll);
        mHandler.post(mPoll);
    }

    public void stop(SwipeConfigManagerInterface.OnTopTaskCallBack callBack) {
        if (mCallBack == callBack) {
            mCallBack = null;
            mHandler.removeCallbacks(mPoll);
        }
    }

    /**
     * The package of the last move to the foreground, or null when there is none or usage access
     * is not granted.
     */
    private String queryTopPackage() {
        if (Build.VERSION.SDK_INT < 22) {
            return null;
        }
        UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - LOOK_BACK, now);
        if (events == null) {
            return null;
        }
        String top = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }
}
