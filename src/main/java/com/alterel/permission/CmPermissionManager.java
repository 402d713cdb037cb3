package com.alterel.permission;

/**
 * Permission types the requesters handle: 1 accessibility, 2 usage access, 7 float window,
 * 8 write settings, 9 notification access, 10 protected apps (power list).
 */
public class CmPermissionManager {

    /**
     * Called on the main thread when a request ends: true once the permission is there, false on
     * timeout or when it cannot be asked for.
     */
    public interface IPermissionRequestCallback {
        void onFinish(boolean isSuccess);
    }
}
