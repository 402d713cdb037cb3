/*
 * A sound toggle whose value is the raw AudioManager ringer mode: 0 for silent, 1 for vibrate, 2
 * for normal. Because of this, the base getStateString returns an empty string in normal mode.
 * Each click moves the ringer mode to the next mode and shows a toast naming it, while getName and
 * getNotificationIconFontStr read the mode again on every call. A RINGER_MODE_CHANGED receiver is
 * kept only while listeners are registered, and it calls notifyStatus when the current mode
 * differs from the cached mValue.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.alterel.curlfloat.util.ui.ToastUtils;
import com.dalrerio.swiper.R;

public class VolumeController extends SwitchItemController {
    private BroadcastReceiver mBroadcastReceiver;

    public VolumeController() {
        mName = mContext.getString(R.string.tools_sounds);
        // With this set, getTextIntegerColor uses the on color in every ringer mode.
        mIsAlwaysChecked = true;
        isPackUpStaticBar = false;

    }

    @Override
    public int getCode() {
        return 4;
    }

    @Override
    public int getValue() {
        AudioManager aMgr = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // The mode is cached in mValue, which the broadcast receiver compares against and the
        // notify handler reports.
        mValue = aMgr.getRingerMode();
        return mValue;
    }

    @Override
    public int revInt(int i) {
        if (i == 0) {
            return 1;
        }
        return 0;
    }

    public void onClick() {
        try {
            super.onClick();

            int toastMsgID = 0;
            int type = AudioManager.RINGER_MODE_NORMAL;
            AudioManager aMgr = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            mValue = aMgr.getRingerMode();

            // The cycle runs normal, then vibrate, then silent, then back to normal. On API 21,
            // vibrate goes straight to normal, so only those two modes alternate there.
            switch (mValue) {
                case AudioManager.RINGER_MODE_VIBRATE:
                    // android 5.0 上从振动直接切换到正常
                    if (isLOLLIPOP()) {
                        toastMsgID = R.string.tools_sounds;
                        type = AudioManager.RINGER_MODE_NORMAL;
                    } else {
                        toastMsgID = R.string.tools_silent;
                        type = AudioManager.RINGER_MODE_SILENT;
                    }
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    toastMsgID = R.string.tools_vibrate;
                    type = AudioManager.RINGER_MODE_VIBRATE;
                    break;
                default:
                    // 静音或未知类型,设置为正常
                    toastMsgID = R.string.tools_sounds;
                    type = AudioManager.RINGER_MODE_NORMAL;
                    break;
            }
            // Any exception in this block is caught and ignored, so a failing setRingerMode shows
            // no toast and leaves mValue at the old mode.
            aMgr.setRingerMode(type);
            ToastUtils.showToast(mContext,
                    mContext.getString(toastMsgID));
        } catch (Exception e) {
        }
    }

    /**
     * This matches API 21 only; API 22 and later take the vibrate-to-silent path.
     */
    private boolean isLOLLIPOP() {
        // Build.VERSION_CODES.LOLLIPOP
        return Build.VERSION.SDK_INT == 21;
    }

    @Override
    public String getName() {
        // mName is overwritten from the current mode on every call, so the fixed name set by
        // setLanguage lasts only until the next getName.
        int titleid = R.string.tools_vibrate;
        AudioManager aMgr = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);

        switch (aMgr.getRingerMode()) {

            case AudioManager.RINGER_MODE_VIBRATE:
                titleid = R.string.tools_vibrate;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                titleid = R.string.tools_sounds;
                break;
            default:
                titleid = R.string.tools_silent;
                break;
        }

        mName = mContext.getString(titleid);

        return mName;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_sounds);
    }

    public void registerListener(SwitchItemControllerListener listener) {
        super.registerListener(listener);

        if (mBroadcastReceiver == null) {
            // The receiver is created and registered only when none is active; later listeners
            // share the same receiver.
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // mValue holds the mode read before the change, for example 2 after a click in
                    // normal mode; getValue then returns 1 and refreshes mValue, so notifyStatus
                    // runs once for each actual change.
                    int temp = mValue;
                    if (getValue() != temp) {
                        notifyStatus();
                    }
                }

            };

            IntentFilter settingsFilter = new IntentFilter();
            settingsFilter.addAction("android.media.RINGER_MODE_CHANGED");
            mContext.registerReceiver(mBroadcastReceiver, settingsFilter);
        }
    }

    public void unregisterListener(SwitchItemControllerListener listener) {
        super.unregisterListener(listener);

        // Removed once no listeners remain, and cleared so that the next registerListener creates
        // and registers a new receiver.
        if (mBroadcastReceiver != null && (mListeners == null || mListeners.size() == 0)) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    public String getNotificationIconFontStr() {
        String titleid;
        AudioManager aMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        switch (aMgr.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                titleid = notificationFontImageType.vibration;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                titleid = notificationFontImageType.volume;
                break;
            // Silent and any unrecognized mode map to the mute glyph.
            default:
                titleid = notificationFontImageType.mute;
                break;
        }
        return titleid;
    }

    @Override
    public String getTypefaceColor(int mStyle) {
        String typefaceColor;
        switch (mStyle) {
            // Style 1 gives white, and every other style gives the on text color, whatever the
            // ringer mode.
            case 1: {
                typefaceColor = notificationFontImageType.getWhiteColor();
            }
            break;
            default: {
                typefaceColor = notificationFontImageType.getOnTextColor();
            }
        }
        return typefaceColor;
    }
}
