/*
 * Binder interface through which a remote service reports memory figures and is asked to kill a
 * process.
 */
package com.dalrerio.swipe.clean;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISyncIpcService extends IInterface {
    IPhoneMemoryInfo getProcMemoryInfo() throws RemoteException;

    void pmw_tryKill(String str, int i) throws RemoteException;
}
