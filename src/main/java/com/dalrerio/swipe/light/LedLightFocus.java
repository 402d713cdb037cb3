/*
 * Lights the LED on specific older devices by opening the camera, forcing flash mode on and
 * triggering autofocus, with device checks choosing the sequence. startLight and stopLight each
 * pick a path per device. A Handler message sent 100 ms later finishes some of these paths.
 * Message 0 sets the flash mode parameter to off after start5830. Message 1 restores
 * mLastFlashMode and releases the camera after stop5830i. toggleLight wraps these calls with the
 * listener callback and the CPU wake lock.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.dalrerio.swipe.system.DeviceUtils;

/**
 * Open Camera focus featrues to trigger Led Light driver control;
 */
public class LedLightFocus extends LedLightBase implements Camera.AutoFocusCallback {

	private Camera mCamera;
	private boolean mIsOn = false;
	private Context mContext = null;
	private String mLastFlashMode = Camera.Parameters.FLASH_MODE_OFF;

	public LedLightFocus(Context context){
		mContext = context;
	}
	
	@Override
	public boolean isAvailable() {
		// Always true, so the manager picks this class whenever the device model routes it here.
		return true;
	}

	@Override
	public boolean isOn() {
        return mIsOn;
	}

	@Override
	public void onAutoFocus(boolean focused, Camera camera) {
		
	}

	public void startLight(){
		if (DeviceUtils.isGTP1000() || DeviceUtils.isZTEU985()) {
			startP1000();
		} else {
			start5830();
        }
	}

	/**
	 * Cycles the preview once before applying the parameters, then restarts it and autofocuses; no
	 * handler message is scheduled on this path.
	 */
	private void startP1000() {
        mCamera = Camera.open();
        Camera.Parameters cameraParameters = mCamera.getParameters();
		cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        mCamera.startPreview();
        mCamera.stopPreview();
        mCamera.setParameters(cameraParameters);
        mCamera.startPreview();
        mCamera.autoFocus(this);
        mIsOn = true;
    }

	/**
	 * Cancels any pending autofocus first, then follows the same preview cycle and schedules
	 * message 0 for 100 ms later, leaving the camera open and mIsOn true.
	 */
	private void start5830() {
		mCamera = Camera.open();
		Camera.Parameters cameraParameters = mCamera.getParameters();
		cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		mCamera.cancelAutoFocus();
		mCamera.startPreview();
		mCamera.stopPreview();
        mLastFlashMode = cameraParameters.getFlashMode();
		mCamera.setParameters(cameraParameters);
		mCamera.startPreview();
		mCamera.autoFocus(this);
		mHandler.sendEmptyMessageDelayed(0,100);
        mIsOn = true;
    }

	public void stopLight(){
        if(mCamera != null){
            // On this device stopping is deferred: mCamera and mIsOn stay set until message 1 runs
            // 100 ms later.
            if (DeviceUtils.isGtS5830i()) {
				stop5830i();
            } else {
                Camera.Parameters cameraParameters = mCamera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(cameraParameters);
                mCamera.cancelAutoFocus();
                mCamera.stopPreview();
                mCamera.release();
                mIsOn = false;
                mCamera = null;
            }
		}
	}

	private void stop5830i() {
		if (mCamera != null) {
			Camera.Parameters cameraParameters = mCamera.getParameters();
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			mCamera.setParameters(cameraParameters);
			mCamera.cancelAutoFocus();
			mCamera.stopPreview();
			mCamera.startPreview();
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			mCamera.setParameters(cameraParameters);
			mHandler.sendEmptyMessageDelayed(1, 100);
		}
	}

	@Override
	public boolean toggleLight(OpenLightCallback callback) throws Exception {
        // A failed start is reported to the callback and cleaned up but not rethrown; the return
        // value is always true.
        if (!isOn()) {
			try {
				if(callback != null){
					callback.openedLight(true);
				}
				startLight();
				accuireCPULock(mContext);
			} catch (Exception e) {
				if(callback != null){
					callback.openedLight(false);
				}
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
				mIsOn = false;
				releseCPULock();
			}
        } else {
			try {
                if (callback != null) {
                    callback.openedLight(false);
				}
                stopLight();
			} catch (Exception e) {
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
				mIsOn = false;
			}finally {
                // The wake lock is released whether or not stopping succeeded.
                releseCPULock();
			}
        }
		return true;
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object, and that thread must have one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// Checks mCamera because a stop may have released it during the 100 ms delay.
				if(mCamera != null){
					 Camera.Parameters cameraParameters = mCamera.getParameters();
					 cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					 mCamera.setParameters(cameraParameters);
				}
				break;
			}
			case 1: {
				if (mCamera != null) {
					mCamera.autoFocus(LedLightFocus.this);

					// switch to last flash mode.
					Camera.Parameters cameraParameters = mCamera.getParameters();
					cameraParameters
							.setFlashMode(mLastFlashMode);
					mCamera.setParameters(cameraParameters);
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
					mIsOn = false;
				}
				break;
			}
			}
		}

	};
}
