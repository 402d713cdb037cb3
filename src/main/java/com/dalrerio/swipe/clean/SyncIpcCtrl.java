/*
 * Lazily created, process-wide holder for a sync IPC client, with getIns building the single
 * instance under the class lock on first use and capturing the application context. Because
 * getIPCClient hands out no client, ProcessInfoHelper always takes its direct-read path.
 */
package com.dalrerio.swipe.clean;

import android.content.Context;

import com.dalrerio.swipe.SwipeApplication;

public class SyncIpcCtrl {
    private final String TAG;
    private static SyncIpcCtrl sClient;
    public Context mContext;
    private ISyncIpcService mDefSvcIpcClient;

    public SyncIpcCtrl() {
        this.TAG = "DefendService";
        this.mDefSvcIpcClient = null;
        this.mContext = SwipeApplication.getAppContext();
    }

    public synchronized ISyncIpcService getIPCClient() {
        // 没有可用的服务连接，始终返回null
        return null;
    }
    
    public static synchronized SyncIpcCtrl getIns() {
        if (sClient == null) {
            sClient = new SyncIpcCtrl();
        }
        return sClient;
    }
}
