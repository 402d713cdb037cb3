/*
 * Long-running service that keeps a screen on/off receiver registered and serves flashlight toggle
 * requests sent as start intents. A start intent whose int extra OnAppUsageChangeExc_type equals
 * 424 first decides whether to enter or leave foreground mode. It then passes the request, with
 * its "from" extra (default 3), to PermanentNotificationReceiver.handleLedLightManager. onDestroy
 * unregisters the receiver, stops the listener and tries to start the service again. Every
 * onStartCommand path returns START_STICKY.
 */
package com.dalrerio.swipe.light;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class PermanentService extends Service {
    public static final String TAG = PermanentService.class.getSimpleName();

    private ORDispatcherService mOrDispatcherService;
    /**
     * Whether the service counts as foreground; setForegroundService can also set it from the
     * notification switch without calling startForeground.
     */
    private boolean mForegroundService = false;
    private IAppListener mListener = null;

    /**
     * Checked when the light is on: if false, the request removes foreground mode.
     */
    private boolean mForeGroundServiceBeforeOpenLight = false;
    private final BinderContainer mBinderContainer = new BinderContainer();

    public void removeForegroundService() {
        if (mForegroundService) {
            mForegroundService = false;
            // stopForeground(true) also removes the foreground notification.
            stopForeground(true);
        }
    }

    @Override
    public void onCreate() {
        Log.d("############", "PermanentService onCreate");
        registerOutReceiverDispatcher();

    }

    @Override
    public void onDestroy() {

        unRegisterOutReceiverDispatcher();

        if (mListener != null) {
            mListener.stop();
        }

        Log.d("############", "PermanentService onDestroy");
        // The service asks to be started again as it is destroyed; where a background start is not
        // allowed, startService throws IllegalStateException, which is logged and ignored.
        Intent localIntent = new Intent();
        localIntent.setClass(this, PermanentService.class);
        try {
            startService(localIntent);
        } catch (IllegalStateException e) {
            Log.w(TAG, "Restart from onDestroy not allowed", e);
        }

        super.onDestroy();
    }

    private void registerOutReceiverDispatcher() {
        mOrDispatcherService = new ORDispatcherService();

        IntentFilter localIntentFilter = new IntentFilter();
        // Screen on/off broadcasts are delivered only to receivers registered at runtime, which is
        // why the service registers them here.
        localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mOrDispatcherService, localIntentFilter);
    }

    private void unRegisterOutReceiverDispatcher() {
        if (mOrDispatcherService != null) {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed so onDestroy still reaches the restart.
            try {
                unregisterReceiver(mOrDispatcherService);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (null == intent) {
            return START_STICKY;
        }

        try {
            if (!intent.hasExtra("OnAppUsageChangeExc_type")) {
                return START_STICKY;
            }
        } catch (Exception e) {
            // Any exception while checking for the extra ends the request without acting on it.
            return START_STICKY;
        }
        Bundle extras = intent.getExtras();
        if (null == extras) {
            return START_STICKY;
        }
        int type = extras.getInt("OnAppUsageChangeExc_type", 0);
        // 手电筒开关请求
        if (type == 424) {
            // If the light is off, the service goes foreground before toggling unless it already
            // is. If the light is on, foreground is removed unless it was held before the light
            // was opened.
            if (false == LedLightManager.getInstance(this).isOn()) {
                // Example: light off and not foreground, the previous flag (false) is recorded and
                // the service tries to go foreground; light off and already foreground, nothing
                // changes.
                if (!mForegroundService) {
                    mForeGroundServiceBeforeOpenLight = mForegroundService;
                    // When useEmptyNotificationForForeground is true this starts foreground with
                    // an empty notification; when false, setForegroundService only copies the
                    // notification switch into mForegroundService.
                    setForegroundService(useEmptyNotificationForForeground());
                }

            } else if (!mForeGroundServiceBeforeOpenLight) {
                removeForegroundService();
            }

            // 获取来源
            int display = extras.getInt("from", 3);

            // The foreground decision above used isOn from before the toggle, so it reflects the
            // state this request is about to change.
            PermanentNotificationReceiver.handleLedLightManager(this.getApplicationContext(), display);

        }

        return START_STICKY;
    }

    public void setForegroundService(boolean useEmptyNotiy) {
        // Both false means no startForeground call here: mForegroundService just mirrors the
        // notification switch.
        if (!useEmptyNotiy && !useEmptyNotificationForForeground()) {
            mForegroundService = PermanentNotificationConfigManager.getInstance().getStatus();
        } else {
            Notification notification = new Notification();
            // The Notification is created empty, with no icon or text set, and posted under id
            // 12289.
            startForeground(12289, notification);
            mForegroundService = true;
        }
    }

    // 是否使用空的notification 来调用 Service.startForegreound
    private boolean useEmptyNotificationForForeground() {
        // 当不显示通知栏 并且 SDK_INT <= 17
        boolean isUseEmptyNotification = (!PermanentNotificationConfigManager.getInstance().getStatus() && (Build.VERSION.SDK_INT <= 17)) ? true : false;
        // True when the switch is off and SDK_INT is 17 or below, e.g. switch value 0 on API 16,
        // or on any device flagged by isForegroundServiceStatusBarNotiFilterDevice.
        return isUseEmptyNotification
                || PermanentNotificationManager.getInstance().isForegroundServiceStatusBarNotiFilterDevice();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    public final class PackageBeKilledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same BinderContainer instance.
        return mBinderContainer;
    }

}
