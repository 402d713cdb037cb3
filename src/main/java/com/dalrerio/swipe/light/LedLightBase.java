package com.dalrerio.swipe.light;

import android.content.Context;
import android.os.PowerManager;

/**
 * Contract of the flashlight backends. A backend that keeps the light on by holding the camera
 * takes a partial wake lock while lit, so the CPU does not sleep under it.
 */
public abstract class LedLightBase {

    private PowerManager.WakeLock mWakeLock;

    public abstract boolean isAvailable();

    public abstract boolean isOn();

    public abstract boolean toggleLight(OpenLightCallback callback) throws Exception;

    protected void accuireCPULock(Context context) {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LedLightBase");
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire();
    }

    protected void releseCPULock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    public interface OpenLightCallback {
        void openedLight(boolean isOpened);

        void error();
    }
}
