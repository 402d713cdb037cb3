/*
 * Switches the flashlight through the system "hardware" binder service, reached by reflection.
 * isAvailable looks the service up, wraps it as the hardware interface and switches the flashlight
 * off as a test. On success the interface stays in mHardwareservice for startLight and stopLight.
 * toggleLight chooses between them from mIsOn and notifies the optional callback.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Method;

public class LedLightServiceManager extends LedLightBase {

    Object mHardwareservice;
    boolean mIsOn = false;

    public LedLightServiceManager(Context context) {
    }

    @Override
    public boolean isAvailable() {
        boolean isAvailable = true;

        try {
            Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder obj = (IBinder) method.invoke(null, "hardware");

            mHardwareservice = ReflectUtils.invokeStaticClassMethodNoException("android.os.IHardwareService$Stub", "asInterface",
                    new Class[]{IBinder.class}, new Object[]{obj});

            // The probe uses the throwing helper, so a failed call marks the service unavailable;
            // it also leaves the flashlight off.
            ReflectUtils.invokeClassMethod("android.os.IHardwareService$Stub", "setFlashlightEnabled",
                    mHardwareservice, new Class[]{Boolean.class}, new Object[]{Boolean.valueOf(false)});
        } catch (Exception e) {
            isAvailable = false;
        } catch (Error error) {
            isAvailable = false;
        }

        return isAvailable;
    }

    @Override
    public boolean isOn() {
        return mIsOn;
    }

    public void startLight() {
        try {
            ReflectUtils.invokeClassMethodNoException("android.os.IHardwareService$Stub", "setFlashlightEnabled",
                    mHardwareservice, new Class[]{Boolean.class}, new Object[]{Boolean.valueOf(true)});
            // Set once the reflective call returns.
            mIsOn = true;
        } catch (Exception e) {
        }
    }

    public void stopLight() {
        try {
            ReflectUtils.invokeClassMethodNoException("android.os.IHardwareService$Stub", "setFlashlightEnabled",
                    mHardwareservice, new Class[]{Boolean.class}, new Object[]{Boolean.valueOf(false)});
            mIsOn = false;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean toggleLight(OpenLightCallback callback) throws Exception {
        if (isOn()) {
            stopLight();
            if (callback != null) callback.openedLight(false);
        } else {
            startLight();
            if (callback != null) callback.openedLight(true);
        }
        // Always returns false.
        return false;
    }

}
