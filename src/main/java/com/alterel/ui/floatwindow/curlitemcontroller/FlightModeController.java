/*
 * Airplane-mode tile kept as a process-wide singleton, which DataController also queries.
 * mFlightMode is loaded once on the background thread and then kept current by a receiver for
 * airplane-mode broadcasts, registered alongside listeners. On click, API 17 and up opens the
 * airplane settings, and older versions write the system setting and broadcast the change
 * themselves.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.alterel.curlfloat.Commons;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;

import java.lang.reflect.Method;

public class FlightModeController extends SwitchItemController {
    private int mFlightMode = 0;
    private static FlightModeController sSelf;

    /**
     * Only the first caller's context is used, to get the content resolver. Later calls ignore
     * their argument.
     */
    public static synchronized FlightModeController getFlightModeController(Context context) {
        if (sSelf == null) {
            sSelf = new FlightModeController(context);
        }
        return sSelf;
    }

    private ContentResolver mResolver;

    protected FlightModeController(Context context) {
        mName = mContext.getString(R.string.float_type_airplane);
        mResolver = context.getContentResolver();
        isBlackStateChange = true;
        initAirMode();
    }

    /**
     * AIRPLANE_MODE_ON is read on a background thread through reflection on Settings.Global, or from
     * Settings.System below API 17. Until that finishes, getValue returns 0.
     */
    private void initAirMode() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Below API 17 the value comes from Settings.System, and the loop then finds
                    // no nested class named Global.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        mFlightMode = Settings.System.getInt(mResolver, Settings.System.AIRPLANE_MODE_ON, 0);
                    }
                    Class<?> clz[] = Settings.class.getDeclaredClasses();
                    for (Class<?> c : clz) {
                        if (c.getSimpleName().equals("Global")) {
                            Method method = c.getMethod("getInt", ContentResolver.class, String.class);
                            // Any exception, such as a missing setting, is printed and leaves
                            // mFlightMode unchanged.
                            mFlightMode = (int) method.invoke(null, mResolver, Settings.Global.AIRPLANE_MODE_ON);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getValue() {
        return mFlightMode;
    }

    private BroadcastReceiver mAirplaneModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra reads as false, giving 0. notifyStatus fires only when the
            // value actually changes.
            int value = intent.getBooleanExtra("state", false) ? 1 : 0;
            if (mFlightMode != value) {
                mFlightMode = intent.getBooleanExtra("state", false) ? 1 : 0;
                notifyStatus();
            }
        }

    };

    /**
     * Prefers the WirelessSettings component. When Commons.isIntentExist reports it absent, the
     * class is switched to Settings$WirelessSettingsActivity.
     */
    public Intent getSettingsIntent(Context context) {
        Intent intent = getIntent(
                "com.android.settings", "com.android.settings.WirelessSettings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!Commons.isIntentExist(context, intent)) {
            intent.setClassName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");
        }
        return intent;
    }

    @Override
    public void onClick() {
        try {
            super.onClick();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // When goSetting returns false, the explicit wireless settings intent is started
                // instead.
                if (!goSetting(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS)) {
                    mContext.startActivity(getSettingsIntent(mContext));
                }
            } else {
                // For example, if the mode is 0 then value is 1, so 1 is written and the broadcast
                // carries state true.
                int value = revInt(getValue());

                Settings.System.putInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                        value);

                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                intent.putExtra("state", !(value != 1));
                mContext.sendBroadcast(intent);
                showToast();
            }
        } catch (Exception e) {
            // Any failure in either branch falls back to the airplane-mode settings action.
            goSetting(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        }
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_airplane);
    }

    @Override
    //注册控制器监听
    public void registerListener(SwitchItemControllerListener listener) {
        super.registerListener(listener);

        IntentFilter filter = new IntentFilter();
        // This string is the value of Intent.ACTION_AIRPLANE_MODE_CHANGED, the same action onClick
        // broadcasts.
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        mContext.registerReceiver(mAirplaneModeReceiver, filter);
    }

    @Override
    //取消控制器监听
    public void unregisterListener(SwitchItemControllerListener listener) {
        super.unregisterListener(listener);
        // The receiver is removed only when no listeners remain. unregisterReceiver throws for a
        // receiver that is not registered, and that is swallowed here.
        if ((mListeners == null || mListeners.size() == 0)) {
            try {
                mContext.unregisterReceiver(mAirplaneModeReceiver);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public int getCode() {
        return 14;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.flightMode;
    }
}
