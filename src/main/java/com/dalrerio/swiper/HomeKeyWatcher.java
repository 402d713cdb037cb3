/*
 * Turns the system's close-system-dialogs broadcast into home and recent-apps callbacks.
 * startWatch registers one receiver on the given context and stopWatch unregisters it. A second
 * start is ignored and a stop without a start does nothing, so both are safe to repeat. Broadcasts
 * with any other reason are dropped.
 */
package com.dalrerio.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS between startWatch and stopWatch: reason "homekey" is the
 * home key, "recentapps" the recent-apps key.
 */
public class HomeKeyWatcher {

    public interface OnHomeKeyPressedListener {
        void onHomePressed();

        void onRecentPressed();
    }

    private final Context mContext;
    private OnHomeKeyPressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeKeyWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomeKeyPressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // A second start would register another receiver, and stopWatch could then unregister only
        // the last one.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The listener is read on each broadcast, so it can be set or replaced while
                // watching; when it is null the event is dropped.
                if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
                    return;
                }
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    mListener.onRecentPressed();
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so a later startWatch can register again.
            mReceiver = null;
        }
    }
}
