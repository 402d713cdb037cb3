/*
 * Process-wide singleton that picks one flashlight implementation for the device and forwards
 * calls to it. The first call that needs a light tries the implementations in a fixed order. It
 * keeps the first one whose isAvailable returns true for the life of the singleton.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.os.Build;

import com.dalrerio.swipe.system.DeviceUtils;

public class LedLightManager {
    private Context mContext;
    private LedLightBase mLedLight = null;
    private static LedLightManager instance;

    public synchronized static LedLightManager getInstance(Context context) {
        if (instance == null) {
            instance = new LedLightManager(context);
        }
        return instance;
    }

    private LedLightManager(Context context) {
        super();
        // Keeps the application context, so the singleton does not hold on to a shorter-lived
        // context.
        mContext = context.getApplicationContext();
    }

    private LedLightBase getLedLightBase() {
        // If no implementation was found, selection runs again on the next call.
        if (mLedLight == null) {
            mLedLight = getLedLightInstance(mContext);
        }
        return mLedLight;
    }

    private LedLightBase getLedLightInstance(Context context) {
        String modelMame = Build.MODEL.toLowerCase();
        LedLightBase ledLightBase = null;
        // These models try the focus-based light first
        if (modelMame.startsWith("gt-s5830") || modelMame.startsWith("gt-s5838") || DeviceUtils.isGTP1000() || DeviceUtils.isZTEU985()) {
            ledLightBase = new LedLightFocus(context);
            if (ledLightBase.isAvailable()) {
                return ledLightBase;
            }
        }

        // After the focus check the order is: CM10 file, legacy camera, hardware service, camera2
        // torch on API 23 and up, then flash file; the result is null if none is available.
        ledLightBase = new LedLightWriteFileCM10(context);
        if (ledLightBase.isAvailable()) {
            return ledLightBase;
        }

        ledLightBase = new LedLightCamera(context);
        if (ledLightBase.isAvailable()) {
            return ledLightBase;
        }

        ledLightBase = new LedLightServiceManager(context);
        if (ledLightBase.isAvailable()) {
            return ledLightBase;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ledLightBase = new LedLightCameraManager(context);
            if (ledLightBase.isAvailable()) {
                return ledLightBase;
            }
        }

        ledLightBase = new LedLightWriteFlashFile(context);
        if (ledLightBase.isAvailable()) {
            return ledLightBase;
        }

       return null;
    }

    public boolean hasFlashLightFeature() {
        getLedLightBase();
        // Calls isAvailable again on the chosen implementation; LedLightCamera answers this from
        // its cached probe.
        return mLedLight != null ? mLedLight.isAvailable() : false;
    }

    public boolean toggleLight(LedLightBase.OpenLightCallback callback) throws Exception {
        getLedLightBase();
        return mLedLight.toggleLight(callback);
    }

    public boolean isOn() {
        // Does not trigger selection, so it reports false until another method has chosen an
        // implementation.
        return mLedLight != null ? mLedLight.isOn() : false;
    }
}
