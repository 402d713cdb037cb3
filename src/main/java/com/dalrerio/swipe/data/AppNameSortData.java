package com.dalrerio.swipe.data;

import com.dalrerio.swipe.bean.UninstallAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an app list: the apps whose label starts with one letter ("#" for the rest), or
 * the recently opened apps ("*").
 */
public class AppNameSortData {

    /**
     * The most apps the recently opened section keeps.
     */
    public static final int RECENT_OPEN_MAX = 8;

    public String mShowSortName;
    public boolean mIsRecentlyOpen = false;

    private List<UninstallAppInfo> mUninstallAppInfoList = new ArrayList<UninstallAppInfo>();

    public List<UninstallAppInfo> getUninstallAppInfoList() {
        return mUninstallAppInfoList;
    }

    /**
     * Removes and returns the first entry of the package, or null.
     */
    public UninstallAppInfo removeUninstallInfo(String pkg) {
        UninstallAppInfo info = getUninstallAppInfoByPkg(pkg);
        if (info != null) {
            mUninstallAppInfoList.remove(info);
        }
        return info;
    }

    public void addUninstallInfoToPosition(UninstallAppInfo info, int position) {
        mUninstallAppInfoList.add(position, info);
    }

    public UninstallAppInfo getUninstallAppInfoByPkg(String pkg) {
        if (pkg == null) {
            return null;
        }
        for (UninstallAppInfo info : mUninstallAppInfoList) {
            if (pkg.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * The recently opened section drops its oldest entries beyond RECENT_OPEN_MAX.
     */
    public void doCheckChildSize() {
        if (!mIsRecentlyOpen) {
            return;
        }
        while (mUninstallAppInfoList.size() > RECENT_OPEN_MAX) {
            mUninstallAppInfoList.remove(mUninstallAppInfoList.size() - 1);
        }
    }
}
