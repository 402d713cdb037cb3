/*
 * A Wi-Fi toggle whose value is 1 when WifiManager reports the radio enabled and 0 otherwise.
 * getValue reads the system only while mNeedReadSystem is set; otherwise it returns the cached
 * mValue. registerListener sets that flag and registers a WIFI_STATE_CHANGED receiver that keeps
 * mValue current. A click flips mValue, asks WifiManager to match it and stores the expected final
 * state in mLastWifiState. The receiver compares new states against mLastWifiState, so
 * notifyStatus runs only for changes that state does not already reflect.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.dalrerio.swiper.R;

public class WirelessController extends SwitchItemController {

    /**
     * The default of true takes effect only after the base constructor returns, so the getValue
     * call made there sees false and returns mValue without reading the system.
     */
    boolean mNeedReadSystem = true;
    private int mWifiState;
    /**
     * The last settled Wi-Fi state that was acted on; the receiver notifies only when a new
     * settled state differs from it.
     */
    private int mLastWifiState;

    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wm = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                mWifiState = wm.getWifiState();

                // 正在开启或关闭的过渡状态不处理
                if (mWifiState == WifiManager.WIFI_STATE_ENABLING
                        || mWifiState == WifiManager.WIFI_STATE_DISABLING) {
                    return;
                }

                if (mWifiState == WifiManager.WIFI_STATE_ENABLED) {
                    mValue = 1;
                } else {
                    mValue = 0;
                }

                if (mLastWifiState != mWifiState) {
                    mLastWifiState = mWifiState;
                    notifyStatus();
                }
            }
        }
    };

    public WirelessController() {
        mName = mContext.getString(R.string.float_type_wifi);
        isPackUpStaticBar = false;
        isBlackStateChange = true;
    }

    @Override
    public int getCode() {
        return 2;
    }

    @Override
    public int getValue() {
        if (mNeedReadSystem) {
            mNeedReadSystem = false;

            WifiManager wm = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                mWifiState = wm.getWifiState();
                mLastWifiState = mWifiState;
                mValue = wm.isWifiEnabled() ? 1 : 0;
            } else {
                mValue = 0;
            }
        }
        return mValue;
    }

    @Override
    synchronized public void onClick() {
        super.onClick();

        // mValue is flipped before the request and flipped back if setWifiEnabled returns false,
        // so a refused request leaves the old state.
        mValue = revInt(mValue);

        WifiManager wm = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);

        mWifiState = wm.getWifiState();
        if (!wm.setWifiEnabled(intToBool(mValue))) {
            mValue = revInt(mValue);
            return;
        }
        // Recording the expected state first means the receiver sees no change when that state
        // arrives. For example, turning Wi-Fi on records ENABLED; the ENABLING broadcast is
        // skipped, and the ENABLED one does not call notifyStatus.
        mLastWifiState = (mValue == 1) ? WifiManager.WIFI_STATE_ENABLED
                : WifiManager.WIFI_STATE_DISABLED;

        showToast();
    }

    @Override
    public String getStateString() {
        String t = "";
        // This reads mValue directly, so the toast right after a click shows the requested state
        // without reading the system.
        if (mValue == 0) {
            t = mContext.getString(R.string.float_toast_template_off, mName);
        } else if (mValue == 1) {
            t = mContext.getString(R.string.float_toast_template_on, mName);
        }
        return t;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_wifi);
    }

    public void registerListener(SwitchItemControllerListener listener) {
        super.registerListener(listener);

        IntentFilter settingsFilter = new IntentFilter();
        settingsFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mWifiReceiver, settingsFilter);
        // Makes the next getValue read the system again, because the cached value was not updated
        // while the receiver was unregistered.
        mNeedReadSystem = true;
    }

    public void unregisterListener(SwitchItemControllerListener listener) {
        super.unregisterListener(listener);

        // The receiver is removed only when no listeners remain. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and that exception is
        // caught here.
        if (mListeners == null || mListeners.size() == 0) {
            try {
                mNeedReadSystem = false;
                mContext.unregisterReceiver(mWifiReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getTypefaceColor(int mStyle) {
        String typefaceColor;
        switch (mStyle) {
            case 0: {
                if (getValue() == 0) {
                    typefaceColor = notificationFontImageType.getOffTextColor();
                } else {
                    typefaceColor = notificationFontImageType.getOnTextColor();
                }
            }
            break;
            // In the expanded styles, off gives black-gray and on gives white; isBlackStateChange
            // is not checked here.
            default: {
                if (getValue() == 0) {
                    typefaceColor = notificationFontImageType.getBlackGrayColor();
                } else {
                    typefaceColor = notificationFontImageType.getWhiteColor();
                }
            }
        }
        return typefaceColor;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.wifi;

    }
}
