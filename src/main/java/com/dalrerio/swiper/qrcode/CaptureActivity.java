/*
 * Runs a camera-preview barcode scanner tied to the activity's life and to its SurfaceView: the
 * camera opens only once the activity is resumed and the surface exists, and it closes on pause. A
 * preview frame is handed to the background thread for ZXing decoding only when no other decode is
 * running. The outcome is posted back to the main thread, where all the flags are read and
 * written. The first hit sets mResultShown, releases the camera and passes the result to
 * ResultHandlerFactory, whose handler takes over from there.
 */
package com.dalrerio.swiper.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.qrcode.result.ResultHandler;
import com.dalrerio.swiper.qrcode.result.ResultHandlerFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The QR code scanner: shows the back camera's preview and decodes its frames on the background
 * thread, one at a time, until one holds a code; then the result's handler shows its dialog, and
 * closing the dialog closes the scanner.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView mPreviewView;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the callback.
     */
    private boolean mHasSurface;
    /**
     * Set on the main thread when a frame is posted for decoding and cleared only by the runnable
     * posted back afterwards, so at most one frame is decoded at a time.
     */
    private boolean mDecoding;
    /**
     * Once true it stays true: openCamera and onPreviewFrame both return early, so resuming after
     * the dialog shows does not restart scanning.
     */
    private boolean mResultShown;
    /**
     * Shared by every decode. Because mDecoding allows only one decode at a time, one thread at a
     * time uses it, and decode resets it after each attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPreviewView = new SurfaceView(this);
        setContentView(mPreviewView);

        // All barcode formats are accepted. TRY_HARDER makes ZXing spend longer on each frame,
        // favouring accuracy over speed.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = mPreviewView.getHolder();
        // A surface kept from before the pause will not call surfaceCreated again, so the camera
        // opens here; otherwise the callback is registered and surfaceCreated opens it.
        if (mHasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the activity pauses, so it is never held while paused.
        closeCamera();
        // The callback is removed only when no surface arrived; with a surface it stays registered
        // so surfaceDestroyed can still clear mHasSurface.
        if (!mHasSurface) {
            mPreviewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag check keeps a repeated surfaceCreated for the same surface from calling
        // openCamera twice.
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the next onResume will then wait for surfaceCreated again.
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Returns when a camera is already open or a result was shown, so repeated resumes or
        // surface callbacks never open a second camera or restart scanning after a hit.
        if (mCamera != null || mResultShown) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none, which ends the activity.
            mCamera = Camera.open();
            if (mCamera == null) {
                finish();
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous-picture focus is set only when the camera lists it, since setParameters
            // throws on an unsupported value.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Rotates the on-screen preview for portrait use; the byte arrays passed to
            // onPreviewFrame are not rotated by this.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            // The callback is attached before startPreview so that the first frames already reach
            // onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // The camera is in use or missing: nothing to scan with.
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is detached before stopping, so no frame arrives for a camera that is
            // being released. Setting the field to null lets openCamera open a camera again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * A preview frame in the camera's default NV21 format. Frames that come while another one is
     * being decoded are dropped.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Also drops every frame after a result has been shown, and drops null buffers.
        if (mDecoding || mResultShown || data == null) {
            return;
        }
        // The source covers the whole frame from (0,0). In NV21 the first width*height bytes are
        // the luminance plane, which is all PlanarYUVLuminanceSource reads; a 1280x720 frame gives
        // 921600 such bytes, followed by the colour data.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before posting, so frames that arrive while this one decodes fail the check above.
        mDecoding = true;
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; the final false means the frame is not mirrored
                // horizontally.
                final Result result = decode(new PlanarYUVLuminanceSource(data, width, height,
                        0, 0, width, height, false));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread whether or not a code was found, so the next
                        // frame can start a decode.
                        mDecoding = false;
                        // A late result is dropped when one was already shown or the activity is
                        // finishing.
                        if (result != null && !mResultShown && !isFinishing()) {
                            handleDecode(result);
                        }
                    }
                });
            }
        });
    }

    private Result decode(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints set in onCreate. A frame without a code throws
            // ReaderException, which this method turns into null.
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Sitting in finally, the reset runs after a hit and after a miss alike, so no state
            // carries over to the next frame.
            mReader.reset();
        }
    }

    private void handleDecode(Result rawResult) {
        // The flag is set before the camera closes, so any frame or decode still in flight is
        // ignored by onPreviewFrame and the posted runnable.
        mResultShown = true;
        closeCamera();
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        resultHandler.showDialog();
    }
}
