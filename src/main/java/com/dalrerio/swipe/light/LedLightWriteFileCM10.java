/*
 * Controls a flashlight LED by writing to the sysfs file /sys/class/leds/flashlight/brightness, as
 * one LedLightBase implementation. isAvailable checks once that the file exists, is writable and
 * returns a first byte, and caches the answer in mCanOpen. isOn reads the first byte of the file.
 * toggleLight does not read the file: it flips the locally held mFlashMode through
 * setFlashlightEnabled and reports the resulting state to the caller's callback. Each write opens,
 * writes, flushes and closes its own FileWriter.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class LedLightWriteFileCM10 extends LedLightBase {
    private FileWriter mFlashDeviceWriter = null;
    // 记录的手电筒开关状态
    boolean mFlashMode = false;
    private LedLightBase.OpenLightCallback mCallback = null;
    /**
     * Tri-state cache: null means undecided, so the next isAvailable call probes the file again;
     * true or false is returned directly at the top of isAvailable.
     */
    private Boolean mCanOpen = null;

    public LedLightWriteFileCM10(Context context) {
    }

    @Override
    public boolean isAvailable() {
        try {
            if (mCanOpen != null)
                return mCanOpen;
            File f = new File("/sys/class/leds/flashlight/brightness");
            if (!f.exists()) {
                mCanOpen = false;
                return mCanOpen;
            }

            if (f.canWrite()) {
                FileInputStream fos = new FileInputStream("/sys/class/leds/flashlight/brightness");
                int result;
                try {
                    result = fos.read();
                } finally {
                    fos.close();
                }
                // read() returns -1 when the file yields no byte; mCanOpen stays null, so this
                // call returns false and the next call probes again.
                if (result == -1) {
                    Log.d("LedLightBase", "LedLightWriteFileCM10 isAvailable false result == -1");
                    mCanOpen = null;
                } else {
                    mCanOpen = true;
                }
            } else {
                // An existing but unwritable file returns false without caching, so a later call
                // checks the permissions again.
                return false;
            }
        } catch (Exception e) {
            Log.d("LedLightBase", Log.getStackTraceString(new Throwable()));
            Log.d("LedLightBase", "LedLightWriteFileCM10 isAvailable false");
            mCanOpen = null;
            mCanOpen = false;
        }

        return mCanOpen != null && mCanOpen;
    }

    @Override
    public boolean isOn() {
        try {
            FileInputStream fos = new FileInputStream("/sys/class/leds/flashlight/brightness");
            int result;
            try {
                result = fos.read();
            } finally {
                fos.close();
            }
            // 0x30 is the ASCII character '0', so a file starting with "0" means off; any other
            // first byte, such as '1', counts as on.
            if (result == 0x30) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFileCM10 isOn false");
        }

        // Reached only when opening or reading the file threw.
        return false;
    }

    @Override
    public boolean toggleLight(OpenLightCallback callback) throws Exception {
        mCallback = callback;
        // The state is tracked locally instead of read back from the file, and flips only when
        // the write below succeeds.
        if (this.setFlashlightEnabled(!mFlashMode)) {
            mFlashMode = !mFlashMode;
        }
        // After a failed write mFlashMode is unchanged, so the callback reports the previous
        // state, and toggleLight still returns true.
        if (null != mCallback) {
            mCallback.openedLight(mFlashMode);
        }
        return true;
    }

    public boolean setFlashlightEnabled(boolean on) {
        try {
            if (mFlashDeviceWriter == null) {
                mFlashDeviceWriter = new FileWriter("/sys/class/leds/flashlight/brightness");
            }
            // Writes the value as text, e.g. on=true writes the single character "1".
            mFlashDeviceWriter.write(String.valueOf(on ? 1 : 0));
            mFlashDeviceWriter.flush();
            mFlashDeviceWriter.close();
            // Clearing the field after close makes the next call open a fresh writer, because a
            // closed FileWriter cannot be written again.
            mFlashDeviceWriter = null;
            return true;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFileCM10 setFlashlightEnabled " + on + " failed", e);
            // The writer is non-null here only if the constructor succeeded and write or flush
            // threw; it is closed and cleared so the next call starts fresh.
            if (mFlashDeviceWriter != null) {
                try {
                    mFlashDeviceWriter.close();
                } catch (Exception ignored) {
                }
                mFlashDeviceWriter = null;
            }
            return false;
        }
    }
}
