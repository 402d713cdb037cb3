package com.dalrerio.swipe.light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cm.base.util.concurrent.BackgroundThread;

/**
 * Receiver base: onReceive hands the intent to onReceiveInter on the main thread and to
 * onReceiveInterAsync on the background thread, keeping the broadcast pending until that one
 * returns.
 */
public abstract class CMBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        onReceiveInter(context, intent);

        final PendingResult result = goAsync();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onReceiveInterAsync(context, intent);
                } finally {
                    if (result != null) {
                        result.finish();
                    }
                }
            }
        });
    }

    public void onReceiveInter(Context context, Intent intent) {
    }

    public void onReceiveInterAsync(Context context, Intent intent) {
    }
}
