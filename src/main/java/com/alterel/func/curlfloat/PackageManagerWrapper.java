package com.alterel.func.curlfloat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dalrerio.swiper.CurlApplication;
import com.system.MonitorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of installed packages, read again when a package is added or removed. Each call
 * hands out a new list, which the caller may change.
 */
public class PackageManagerWrapper {

    private static PackageManagerWrapper sInstance;

    private List<PackageInfo> mPkgInfoList;

    private final MonitorManager.IMonitor mPackageMonitor = new MonitorManager.IMonitor() {
        @Override
        public int monitorNotify(int type, Object op1, Object op2) {
            synchronized (PackageManagerWrapper.this) {
                mPkgInfoList = null;
            }
            return 0;
        }
    };

    private PackageManagerWrapper() {
    }

    public static synchronized PackageManagerWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new PackageManagerWrapper();
        }
        return sInstance;
    }

    public synchronized void init() {
        mPkgInfoList = null;
        MonitorManager.getInstance().addMonitor(MonitorManager.TYPE_PACKAGE_ADD, mPackageMonitor, 0);
        MonitorManager.getInstance().addMonitor(MonitorManager.TYPE_PACKAGE_REMOVE, mPackageMonitor, 0);
    }

    public synchronized void destroy() {
        MonitorManager.getInstance().removeMonitor(MonitorManager.TYPE_PACKAGE_ADD, mPackageMonitor);
        MonitorManager.getInstance().removeMonitor(MonitorManager.TYPE_PACKAGE_REMOVE, mPackageMonitor);
        mPkgInfoList = null;
    }

    private synchronized List<PackageInfo> loadPkgInfoList() {
        if (mPkgInfoList == null) {
            Context context = CurlApplication.getInstance().getAppContext();
            List<PackageInfo> list = null;
            try {
                list = context.getPackageManager().getInstalledPackages(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list == null) {
                return new ArrayList<PackageInfo>();
            }
            mPkgInfoList = list;
        }
        return mPkgInfoList;
    }

    public List<PackageInfo> getPkgInfoList() {
        return new ArrayList<PackageInfo>(loadPkgInfoList());
    }

    /**
     * The packages that are not part of the system image (nor updates of one).
     */
    public List<PackageInfo> getUserPkgInfoList() {
        List<PackageInfo> userList = new ArrayList<PackageInfo>();
        for (PackageInfo info : loadPkgInfoList()) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo == null
                    || ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)) {
                userList.add(info);
            }
        }
        return userList;
    }
}
