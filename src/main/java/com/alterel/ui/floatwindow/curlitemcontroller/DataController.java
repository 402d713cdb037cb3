/*
 * Drives the mobile-data switch tile. getValue returns 0 whenever the airplane-mode controller
 * reads 1. Otherwise it calls ConnectivityManager's getMobileDataEnabled through reflection, and
 * below API 22 it caches that result until a settings change is seen. A static cursor over the
 * "mobile_data" settings row is opened on the background thread and wrapped in a ContentQueryMap,
 * whose observer re-reads the value and calls notifyStatus only when it changes. On click, API 21
 * and up opens the data usage screen and falls back to general settings, while older versions flip
 * the value through a reflective setMobileDataEnabled call.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.ComponentName;
import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class DataController extends SwitchItemController {
    /**
     * Static, so one cursor is shared by every instance. registerListener reopens it when it is
     * null or closed, and unregisterListener closes it once no listeners remain.
     */
    private static Cursor mSettingsCursor;

    /* ----- need listen data setting ----- */
    private ContentQueryMap mContentQueryMap;
    private ContentResolver mContentResolver;
    private SettingsObserver mObserver;
    /* ----- need listen data setting ----- */

    private int mLastDataState = -1;
    /**
     * Starts true so the first getValue reads the system. Below API 22 later calls return the
     * cached mValue until SettingsObserver sets this flag again.
     */
    private boolean mNeedReadSystem = true;

    public DataController(Context context) {
        mName = mContext.getString(R.string.float_type_data);
        mContentResolver = context.getContentResolver();
        isPackUpStaticBar = false;
        isBlackStateChange = true;
        cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // If the lookup throws, getMobileDataEnabled stays null and getValue then reports 0.
            getMobileDataEnabled = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            getMobileDataEnabled.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The settings query runs on the background thread, not on the thread that builds the
        // controller.
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                initSettingCursor();
            }
        });
    }

    private void initSettingCursor() {
        // A query runs only when no open cursor exists, so later instances reuse the static one.
        if (mSettingsCursor == null || mSettingsCursor.isClosed()) {
            Uri settingUri;
            // SDK above 16 means API 17 and up, which keep mobile_data in the global table. Older
            // versions use the secure table.
            if (Build.VERSION.SDK_INT > 16)
                settingUri = Uri.parse("content://settings/global");
            else
                settingUri = android.provider.Settings.Secure.CONTENT_URI;
            try {
                // The selection "(name=?)" with argument "mobile_data" limits the cursor to that
                // one row. On an exception the cursor is left null or closed.
                mSettingsCursor = mContentResolver.query(settingUri, null,
                        "(" + "name=?)",
                        new String[]{"mobile_data"}, null);
            } catch (Exception e) {
            }
        }
    }

    private boolean hasSimCard() {
        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        // A missing TelephonyManager, or a SIM state of absent or unknown, counts as no SIM. In
        // that case onClick does nothing at all.
        if (telephonyManager == null || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        }

        return true;
    }

    ConnectivityManager cm = null;
    Method getMobileDataEnabled = null;

    @Override
    public int getValue() {
        // Airplane mode takes priority: 0 is returned without reading the system and without
        // touching mValue or mNeedReadSystem.
        if (FlightModeController.getFlightModeController(mContext).getValue()
                == 1) {
            return 0;
        }
        // For example, on API 19 the first call reads the system and clears the flag, and a second
        // call returns mValue as it stands, which onClick may have flipped. On API 22 and up every
        // call reads the system.
        if (mNeedReadSystem || Build.VERSION.SDK_INT >= 22) {
            mNeedReadSystem = false;
            try {
                boolean isOpen = false;
                if (getMobileDataEnabled != null) {
                    // When the method is missing, isOpen stays false. Any exception from invoke
                    // also sets mValue to 0.
                    isOpen = (boolean) getMobileDataEnabled.invoke(cm);
                }
                mValue = isOpen ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
                mValue = 0;
            }
        }
        return mValue;
    }

    @Override
    public void onClick() {
        if (hasSimCard()) {
            super.onClick();
            //do for L or high than L
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // When goDataUsage reports failure, the general settings action is tried
                    // instead. Exceptions are only printed.
                    if (!goDataUsage()) {
                        goSetting(Settings.ACTION_SETTINGS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // do with method setMobileDataEnabled
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                try {
                    // The flipped value is what setMobileDataEnabled receives. If that throws, the
                    // value is flipped back and the settings page is opened instead.
                    mValue = revInt(mValue);
                    Method method = ConnectivityManager.class.getMethod(
                            "setMobileDataEnabled", boolean.class);
                    method.setAccessible(true);
                    method.invoke(connectivityManager, intToBool(mValue));
                    //close airplane
                    if (intToBool(mValue)) {
                        FlightModeController airplane = FlightModeController.getFlightModeController(mContext);
                        if (intToBool(airplane.getValue())) {
                            airplane.onClick();
                        }
                    }
                    showToast();
                } catch (Exception e) {
                    e.printStackTrace();
                    mValue = revInt(mValue);
                    goSetting(Settings.ACTION_SETTINGS);
                }
            }
        }
    }

    /**
     * Sets isJjump before the launch. It returns true only when startActivityByStat returns 0, and
     * in that case the control listener is also told the page changed.
     */
    private boolean goDataUsage() {
        isJjump = true;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int result = ComponentUtils.startActivityByStat(mContext, intent);
        if (result == 0) {
            if (mControlListener != null) {
                mControlListener.onPageChanged(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_data);
    }

    @Override
    //注册控制器监听
    public void registerListener(SwitchItemControllerListener listener) {
        super.registerListener(listener);
        //注册系统设置监听
        //register system data setting listener
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A closed cursor is nulled and queried again, so registering after
                    // unregisterListener has closed it gets a fresh cursor.
                    if (mSettingsCursor == null || mSettingsCursor.isClosed()) {
                        mSettingsCursor = null;
                        initSettingCursor();
                    }
                    if (mSettingsCursor != null) {
                        // The map is keyed by the NAME column and kept updated, so a change to the
                        // row reaches the observer. Each call here replaces the map and observer
                        // fields.
                        mContentQueryMap = new ContentQueryMap(mSettingsCursor, android.provider.Settings.System.NAME, true, null);
                        mObserver = new SettingsObserver();
                    }
                    if (mContentQueryMap != null && mObserver != null) {
                        mContentQueryMap.addObserver(mObserver);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    //取消控制器监听
    public void unregisterListener(SwitchItemControllerListener listener) {
        super.unregisterListener(listener);
        // Captured right after super.unregisterListener on the calling thread, so the posted task
        // acts on the listener count at that moment.
        final boolean noListeners = mListeners == null || mListeners.size() == 0;
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (noListeners
                        && mContentQueryMap != null && mObserver != null && mSettingsCursor != null) {
                    //取消系统设置监听
                    //unregister system data setting listener
                    if (mContentQueryMap != null) {
                        mContentQueryMap.deleteObserver(mObserver);
                    }

                    if (mSettingsCursor != null && !mSettingsCursor.isClosed()) {
                        mSettingsCursor.close();
                    }
                }
            }
        });

    }

    /**
     * Setting mNeedReadSystem forces getValue to read the system even below API 22. Because
     * mLastDataState starts at -1, the first update always notifies.
     */
    private final class SettingsObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            mNeedReadSystem = true;
            mValue = getValue();
            if (mLastDataState != mValue) {
                mLastDataState = mValue;
                notifyStatus();
            }
        }
    }

    @Override
    public int getCode() {
        return 3;
    }

    @Override
    public String getTypefaceColor(int mStyle) {

        // Style 0 uses the off and on text colors. Any other style uses black-gray for off and
        // white for on.
        switch (mStyle) {
            case 0:
                return getValue() == 0 ? notificationFontImageType.getOffTextColor()
                        : notificationFontImageType.getOnTextColor();

            default:
                return getValue() == 0 ? notificationFontImageType.getBlackGrayColor()
                        : notificationFontImageType.getWhiteColor();
        }
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.web3g;
    }
}
