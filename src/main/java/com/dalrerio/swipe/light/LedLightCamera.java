/*
 * Drives the flash LED through the legacy android.hardware.Camera API by putting the flash in
 * torch mode while a camera preview runs. isAvailable probes once and caches the result in
 * mCanOpen. The probe checks the system flash feature and a device block list, then opens the
 * camera to confirm torch mode, frame rates and picture sizes exist, and releases it again.
 * toggleLight moves mCameraStatus from Ready to Opening and adds a 1x1 overlay SurfaceView. When
 * that surface is created, openFlashLightInternal opens the camera on it, applies torch mode and
 * marks the status Opened. A second toggle runs closeFlashLight, which restores the saved flash
 * mode, removes the overlay and releases the camera; mCameraLock serializes the open and close
 * paths.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.system.DeviceUtils;

import java.util.List;

public class LedLightCamera extends LedLightBase implements Camera.PreviewCallback {
    /**
     * Computed once when the class loads, so SwipeApplication's context must already exist by
     * then; true only if the system feature list contains the camera-flash feature.
     */
    private static boolean isFlashFeature = checkFlashFeature();

    private boolean isOpen = false;
    /**
     * Guards mCamera and mCameraStatus between openFlashLightInternal, which runs from the surface
     * callback, and closeFlashLight.
     */
    private Object mCameraLock = new Object();
    private static Boolean isCameraFeature = null;

    private Context mContext;

    /**
     * Smallest-height picture size found by the last successful isAvailable probe.
     */
    private Camera.Size mSize = null;
    private int mFps = 0;
    /**
     * Cached probe result. Null means not yet probed or to be probed again, after the camera could
     * not be opened or an exception occurred; true or false is returned directly on later calls.
     */
    private Boolean mCanOpen = null;

    private String mDefaultFlashMode;
    private String mDefaultFocusMode;

    // SurfaceView
    private SurfaceView preview;

    // camera
    private Camera mCamera;
    // enum Camera status
    private EnumStatus mCameraStatus = EnumStatus.Ready;

    /**
     * Shared cache for isDisaleFlash: -1 means no match has been found yet and 1 means this device
     * is blocked. It is only ever set to 1, so a device that matches nothing is checked again on
     * each call.
     */
    private static int sDisableFlash = -1;

    /**
     * Brand and model pairs, compared case-insensitively, on which this class does not use the
     * torch.
     */
    private static final String[][] DISABLE_FLASH_LIST = {{"sony", "c2105"}, {"google", "nexus 7"}};

    public LedLightCamera(Context context) {
        mContext = context;
    }

    @Override
    public boolean isAvailable() {

        boolean isAvailable = false;
        // A cached answer, false included, skips the whole probe.
        if (mCanOpen != null) {
            isAvailable = mCanOpen;
        } else {
            try {
                mCanOpen = false;
                mCanOpen = hasFlashLightFeature() && !isDisaleFlash();

                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " hasFlashLightFeature = "
                            + hasFlashLightFeature()
                            + " !isDisaleFlash() = " + !isDisaleFlash());
                }
                // The camera is opened only to read its parameters. The finally block releases it
                // on every path, so no camera is held once this method returns.
                mCamera = Camera.open();
                if (mCamera == null) {
                    android.util.Log.e("LedLightBase", "light camera is not available cannot get a camera");
                    // Null leaves the question open, so the next call probes again.
                    mCanOpen = null;
                    return isAvailable;
                }
                Camera.Parameters cameraParameters = mCamera.getParameters();
                List<String> supportModesList = cameraParameters.getSupportedFlashModes();
                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " cameraParameters = " + cameraParameters);
                }
                mDefaultFocusMode = cameraParameters.getFocusMode();

                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " mDefaultFocusMode = " + mDefaultFocusMode);
                }

                // Torch is the only flash mode this class uses, so a camera without it is cached
                // as unavailable.
                if (supportModesList == null
                        || supportModesList.indexOf(Camera.Parameters.FLASH_MODE_TORCH) == -1) {
                    mCamera.release();
                    mCamera = null;

                    if (CMLog.LOG_SWITCH_ON) {
                        android.util.Log.e("LedLightBase", "light camera not support led");
                    }
                    mCanOpen = false;
                    return mCanOpen;
                }

                mDefaultFlashMode = cameraParameters.getFlashMode();
                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " mDefaultFlashMode = " + mDefaultFlashMode);
                }

                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " cameraParameters.getFlashMode = " + cameraParameters.getFlashMode());
                }

                mFps = cameraParameters.getPreviewFrameRate();
                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " mFps = " + mFps);
                }
                List<Integer> frameRates = cameraParameters.getSupportedPreviewFrameRates();
                if (frameRates == null) {
                    if (CMLog.LOG_SWITCH_ON) {
                        android.util.Log.e("LedLightBase", "light camera is not available " +
                                "have no frameRates");
                    }

                    mCamera.release();
                    mCamera = null;
                    mCanOpen = false;
                    return mCanOpen;
                }

                List<Camera.Size> sizes = cameraParameters.getSupportedPictureSizes();
                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " sizes = " + sizes);
                }

                if (sizes == null) {
                    if (CMLog.LOG_SWITCH_ON) {
                        android.util.Log.e("LedLightBase", "light camera is not available " +
                                "have no sizes");
                    }
                    mCamera.release();
                    mCamera = null;
                    mCanOpen = false;
                    return mCanOpen;
                } else {
                    // Starts from the current picture size and keeps any supported size with a
                    // smaller height. For example, a current height of 1080 with supported heights
                    // 720 and 480 ends at 480.
                    mSize = cameraParameters.getPictureSize();
                    int lastHeight = mSize.height;
                    for (Camera.Size size : sizes) {
                        if (size.height < lastHeight) {
                            mSize = size;
                            lastHeight = mSize.height;
                        }
                    }
                }
                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " mSize = " + mSize);
                }

                mCanOpen = true;
                return mCanOpen;
            } catch (Exception e) {
                if (CMLog.LOG_SWITCH_ON) {
                    android.util.Log.e("LedLightBase", "light camera not support: "
                            + e);
                }
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                // After an exception the result stays uncached and false is returned, so a later
                // call tries again.
                mCanOpen = null;
            } finally {
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
            }
        }
        return isAvailable;

    }

    /**
     * A null feature list or null entries count as no flash; only an exact name match returns
     * true.
     */
    private static final boolean checkFlashFeature() {
        boolean flag = false;
        PackageManager localPackageManager = SwipeApplication.getAppContext().getPackageManager();
        FeatureInfo[] arrayOfFeatureInfo = localPackageManager.getSystemAvailableFeatures();
        if (arrayOfFeatureInfo == null)
            return flag;

        for (FeatureInfo featureInfo : arrayOfFeatureInfo) {
            if (featureInfo == null)
                continue;
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo.name))
                return true;
        }

        return flag;
    }

    private boolean hasFlashLightFeature() {
        return isFlashFeature;
    }

    private boolean isDisaleFlash() {
        if (CMLog.LOG_SWITCH_ON) {
            Log.d("LedLightBase", " Build.BRAND= " + Build.BRAND
                    + " Commons.GetPhoneModel()= "
                    + DeviceUtils.GetPhoneModel());
        }
        // The brand check and the list are evaluated only while no match is cached; Meizu devices
        // of any model are blocked outright.
        if (sDisableFlash == -1) {
            final String brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand) && "meizu".equals(brand.toLowerCase())) {
                sDisableFlash = 1;
            }
            // Exceptions from the brand or model lookup or the comparison are swallowed, leaving
            // the cache unchanged.
            try {
                for (int i = 0; i < DISABLE_FLASH_LIST.length; i++) {
                    if (Build.BRAND.equalsIgnoreCase(DISABLE_FLASH_LIST[i][0])
                            && DeviceUtils.GetPhoneModel().equalsIgnoreCase(
                            DISABLE_FLASH_LIST[i][1])) {
                        sDisableFlash = 1;
                        break;
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        return (sDisableFlash == 1);
    }

    @Override
    public boolean isOn() {
        // Opening counts as on, so the light reports on from the moment a toggle starts until the
        // close completes.
        return mCameraStatus == EnumStatus.Ready ? false : true;
    }

    @Override
    public boolean toggleLight(OpenLightCallback callback) throws Exception {
        // In the Opening state neither branch runs, so toggles made while the surface is still
        // pending are ignored.
        if (mCameraStatus == EnumStatus.Ready) {
            mCameraStatus = EnumStatus.Opening;
            try {
                // Listeners are told on before the camera opens; openFlashLightInternal later
                // reports the real outcome through the same callback.
                callback.openedLight(true);
                openFlashLight(callback);
                // The CPU wake lock is held while the torch stays on and is released again by the
                // off branch or the failure paths.
                super.accuireCPULock(mContext);
            } catch (Exception e) {
                // On failure the status returns to Ready, listeners are told off, and the
                // exception is rethrown to the caller.
                mCameraStatus = EnumStatus.Ready;
                callback.openedLight(false);
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                    super.releseCPULock();
                }
                throw e;
            }
        } else if (EnumStatus.Opened == mCameraStatus) {
            try {
                //First Release cpuwakelock
                super.releseCPULock();

                callback.openedLight(false);
                closeFlashLight(callback);
            } catch (Exception e) {
                mCameraStatus = EnumStatus.Ready;
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                    super.releseCPULock();
                }
                throw e;
            }
            // Status returns to Ready only after closeFlashLight has finished.
            mCameraStatus = EnumStatus.Ready;
        }
        // Opening completes later in the surface callback, so right after a switch-on this still
        // reflects the earlier state.
        return isOpen;
    }

    /**
     * The camera needs a preview surface to run. A 1x1 overlay window that is neither focusable
     * nor touchable provides one while taking up a single pixel.
     */
    private SurfaceView getSurfaceView() {
        SurfaceView preview = new SurfaceView(mContext);

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams(1,
                1, getType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

        lParams.x = 0;
        lParams.y = 0;

        windowManager.addView(preview, lParams);
        return preview;
    }

    private int getType() {
        // Picks the overlay window type by API level. Above KitKat and below N it uses TYPE_TOAST,
        // and O or later uses TYPE_APPLICATION_OVERLAY. Everything else, KitKat or lower and N up
        // to N_MR1, uses TYPE_SYSTEM_ALERT; for example, API 25 gets TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    /**
     * enum Camera status
     */
    private enum EnumStatus {
        Ready, Opening, Opened
    }

    /**
     * Opens the camera only once the overlay's surface exists, since the preview display must be a
     * created holder. Exceptions are dropped here because openFlashLightInternal handles its own
     * failures.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        OpenLightCallback mCallback;

        public SurfaceCallback(OpenLightCallback callback) {
            mCallback = callback;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                openFlashLightInternal(mCallback);
            } catch (Exception e1) {

            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

    }

    /**
     * Flash mode read just before torch is applied; closeFlashLight puts it back.
     */
    private String mLastFlashMode = Camera.Parameters.FLASH_MODE_OFF;

    private void openFlashLightInternal(OpenLightCallback callback) {
        synchronized (mCameraLock) {
            try {
                // Only a toggle still in Opening proceeds, so a surface created after a close or a
                // failure does nothing.
                if (mCameraStatus != EnumStatus.Opening) {
                    return;
                }
                if (CMLog.LOG_SWITCH_ON) {
                    String build = Build.BRAND;
                    Log.d("LedLightBase", " build= " + build
                            + " Commons.GetPhoneModel()= "
                            + DeviceUtils.GetPhoneModel());
                }
                if (mCamera == null) {
                    // The preview display is the overlay built by openFlashLight, so that method
                    // must have run first.
                    mCamera = Camera.open();
                    mCamera.setPreviewDisplay(preview.getHolder());
                }

                if (mCamera == null) {
                    if (CMLog.LOG_SWITCH_ON) {
                        Log.d("LedLightBase", " open flashLight getCamera error");
                    }
                    mCameraStatus = EnumStatus.Ready;
                    removePreviewAndLock();
                    if (callback != null) {
                        callback.error();
                    }
                } else {
                    Camera.Parameters cameraParameters = mCamera
                            .getParameters();
                    if (CMLog.LOG_SWITCH_ON) {
                        Log.d("LedLightBase", " openFlashLightInternal cameraParameters.getFlashMode = "
                                + cameraParameters.getFlashMode());
                    }
                    mLastFlashMode = cameraParameters.getFlashMode();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(cameraParameters);
                    mCamera.startPreview();
                    // Opened is set only after the preview starts, and closeFlashLight acts only
                    // in this state.
                    mCameraStatus = EnumStatus.Opened;
                    this.isOpen = true;
                    if (callback != null) {
                        callback.openedLight(true);
                    }
                }
            } catch (Exception e) {
                if (CMLog.LOG_SWITCH_ON) {
                    Log.d("LedLightBase", " open flashLight = " + e.toString());
                }
                // Any failure undoes everything: the status goes back to Ready, the overlay and
                // wake lock are removed, listeners are told off and the camera is released.
                mCameraStatus = EnumStatus.Ready;
                removePreviewAndLock();
                if (callback != null) {
                    callback.openedLight(false);
                }

                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        }
    }

    /**
     * Removes the overlay window and releases the CPU wake lock after a failed open.
     */
    private void removePreviewAndLock() {
        // Each step is tried separately, so a failure removing the overlay does not stop the wake
        // lock release.
        try {
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(preview);
        } catch (Exception e) {
            // Ignore
        }
        try {
            releseCPULock();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Only creates the overlay and registers the surface callback; the camera itself opens later
     * in surfaceCreated.
     */
    public void openFlashLight(OpenLightCallback callback) throws Exception {
        preview = getSurfaceView();
        preview.getHolder().addCallback(new SurfaceCallback(callback));
    }

    public void closeFlashLight(OpenLightCallback callback) throws Exception {
        synchronized (mCameraLock) {
            try {
                // Does nothing unless the light is fully Opened; mCameraStatus is left for
                // toggleLight to reset.
                if (mCamera == null || mCameraStatus != EnumStatus.Opened) {
                    return;
                }
                android.hardware.Camera.Parameters cameraParameters = mCamera
                        .getParameters();
                cameraParameters.setFlashMode(mLastFlashMode);
                mCamera.setParameters(cameraParameters);
                mCamera.stopPreview();

                WindowManager windowManager = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(preview);
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewDisplay(null);
                mCamera.release();
                mCamera = null;
                this.isOpen = false;
                if (callback != null) {
                    callback.openedLight(false);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.openedLight(false);
                }
                // Errors here release the camera and reset the status but are not rethrown, so
                // toggleLight's catch does not see them.
                mCameraStatus = EnumStatus.Ready;
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        }

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

}
