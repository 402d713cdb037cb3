/*
 * Controls the torch through camera2's CameraManager, which from API 23 switches a camera's flash
 * by id without opening the camera. isAvailable records the first back-facing camera id and
 * reports whether that camera has a flash. startLight and stopLight switch torch mode on that id,
 * and toggleLight chooses between them from mIsOn. isAvailable must run first, because both torch
 * methods do nothing while mCameraId is null.
 */
package com.dalrerio.swipe.light;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * use for Android M
 *
 */
@TargetApi(23)
public class LedLightCameraManager extends LedLightBase  {

    CameraManager mManager;
    String mCameraId;
    /**
     * Set only after a setTorchMode call returns without exception.
     */
    boolean mIsOn = false;

    public LedLightCameraManager(Context context) {
        super();
        mManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mCameraId = null;
    }

    private String getBackFacingCameraId(CameraManager cManager) throws CameraAccessException {
        for (String id : cManager.getCameraIdList()) {
            CameraCharacteristics c = cManager.getCameraCharacteristics(id);
            // Returns the first camera whose lens faces back, or null when none does.
            if (c.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK)
                return id;
        }
        return null;
    }


    @Override
    public boolean isAvailable() {
        boolean isAvailable = false;
        // Cleared first so a failed lookup leaves no stale id for the torch methods.
        mCameraId = null;
        try {
            mCameraId = getBackFacingCameraId(mManager);
            if(mCameraId == null){
                android.util.Log.d("LedLightBase", "LedLightServiceManager isAvailable mCameraId is null ");
                return isAvailable;
            }
            CameraCharacteristics cameraCharacte = mManager.getCameraCharacteristics(mCameraId);
            isAvailable = cameraCharacte.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        } catch (CameraAccessException e) {
            android.util.Log.d("LedLightBase", "LedLightServiceManager isAvailable get a error " + e);
        }
        return isAvailable;
    }

    @Override
    public boolean isOn() {
        return mIsOn;
    }

    public void startLight(){
        try{
            android.util.Log.d("LedLightBase", "LedLightServiceManager startLight start exception");
            if (mManager != null && mCameraId != null) {
                mManager.setTorchMode(mCameraId, true);
                mIsOn = true;
            }
        } catch (CameraAccessException e){
            android.util.Log.d("LedLightBase", "LedLightServiceManager start exception", e);
        }
    }

    public void stopLight(){
        try{
            if (mManager != null && mCameraId != null) {
                mManager.setTorchMode(mCameraId, false);
                mIsOn = false;
            }
        } catch (CameraAccessException e){
            android.util.Log.d("LedLightBase", "LedLightServiceManager stop exception", e);
        }
    }
    @Override
    public boolean toggleLight(OpenLightCallback callback) throws Exception {
        // Listeners get the requested state even when setTorchMode threw and was only logged; the
        // return value is always false.
        if(isOn()){
            stopLight();
            callback.openedLight(false);
        }else {
            startLight();
            callback.openedLight(true);
        }
        return false;
    }



}
