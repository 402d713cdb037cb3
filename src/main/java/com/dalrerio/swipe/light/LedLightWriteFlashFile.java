/*
 * Controls a flashlight LED by writing to the sysfs file /sys/class/leds/spotlight/brightness.
 * isAvailable checks once whether the file exists, is writable and returns a first byte, and
 * caches the answer in mCanOpen. Unlike a locally tracked toggle, toggleLight reads the current
 * state back through isOn and writes the opposite value with setFlashlightEnabled. It never calls
 * the callback it receives.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LedLightWriteFlashFile extends LedLightBase {

    private static String FLASHLIGHT_FILE = "/sys/class/leds/spotlight/brightness";

    /**
     * Cached check result; null means undecided, so an empty read, an unwritable file or an
     * exception leaves it null and the next isAvailable call checks again.
     */
    private Boolean mCanOpen = null;

    public LedLightWriteFlashFile(Context context) {
    }

    @Override
    public boolean isAvailable() {
        try {
            if (mCanOpen != null)
                return mCanOpen;
            File f = new File(FLASHLIGHT_FILE);
            if (!f.exists()) {
                mCanOpen = false;
                return mCanOpen;
            }

            if (f.canWrite()) {
                FileInputStream fos = new FileInputStream(FLASHLIGHT_FILE);
                int result;
                try {
                    result = fos.read();
                } finally {
                    fos.close();
                }
                // read() returns -1 when the file yields no byte, which counts as unavailable for
                // now but is not cached.
                if (result == -1) {
                    Log.d("LedLightBase", "LedLightWriteFlashFile isAvailable false result == -1");
                    mCanOpen = null;
                } else {
                    mCanOpen = true;
                }
            }
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFlashFile isAvailable false");
            mCanOpen = null;
        }
        return mCanOpen != null && mCanOpen;
    }

    @Override
    public boolean isOn() {

        try {
            FileInputStream fos = new FileInputStream(FLASHLIGHT_FILE);
            int result;
            try {
                result = fos.read();
            } finally {
                fos.close();
            }
            // 0x30 is the ASCII character '0'; any other first byte, such as '1', counts as on.
            if (result == 0x30) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFlashFile isOn false");
        }

        // Reached only when opening or reading the file threw, so an unreadable file reads as off
        // and the next toggle tries to turn the light on.
        return false;
    }

    @Override
    public boolean toggleLight(OpenLightCallback callback) {
        // The return value is the result of the write, so false means the file could not be
        // written.
        if (isOn()) {
            return setFlashlightEnabled(false);
        } else {
            return setFlashlightEnabled(true);
        }
    }

    public boolean setFlashlightEnabled(boolean on) {

        try {
            FileOutputStream fios = new FileOutputStream(FLASHLIGHT_FILE);

            // The command is two bytes, ASCII '1' or '0' followed by a newline (0x0A); on=true
            // writes "1\n".
            byte[] bcmd = new byte[2];
            if (on) {
                bcmd[0] = 0x31;
            } else {
                bcmd[0] = 0x30;
            }
            bcmd[1] = 0x0A;
            try {
                fios.write(bcmd);
            } finally {
                fios.close();
            }

            return true;

        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFlashFile setFlashlightEnabled " + on + " failed", e);
            return false;
        }
    }

}
