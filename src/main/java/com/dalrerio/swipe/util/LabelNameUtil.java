/*
 * Keeps one map from package name to label model behind a singleton. A lookup returns the cached
 * label unless the caller's PackageInfo shows a newer update time; otherwise it loads the label
 * through the PackageManager of the application context. Map access is locked, the load is not.
 */
package com.dalrerio.swipe.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.bean.LabelNameModel;

import java.util.HashMap;
import java.util.Map;

/**
 * App labels, cached per package and read again when the package was updated since. The same
 * lookup as AdvanceSettingActivity.getLabelNameOutNotInService, shared through one instance.
 */
public class LabelNameUtil {

    private static LabelNameUtil sInstance;
    private final Map<String, LabelNameModel> mLabelMap = new HashMap<String, LabelNameModel>();

    public static synchronized LabelNameUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LabelNameUtil();
        }
        return sInstance;
    }

    /**
     * Returns the label, or the package name when none can be read.
     */
    public String getLabelNameOutNotInService(String sPkgName, PackageInfo info) {
        LabelNameModel model;
        // Both blocks lock the same interned string literal, so reads and writes of the map never
        // overlap; two callers that miss at once may both load, and the later put wins.
        synchronized ("LabelNameUtil") {
            model = mLabelMap.get(sPkgName);
        }
        // Example: cached time 100 and info.lastUpdateTime 200 give a reload; with info null a
        // cached model is used whatever its age.
        if (model == null || (info != null && model.mLastUpdateTime < info.lastUpdateTime)) {
            LabelNameModel newModel = loadModel(sPkgName, info);
            if (newModel != null) {
                synchronized ("LabelNameUtil") {
                    mLabelMap.put(sPkgName, newModel);
                }
                model = newModel;
            }
        }
        return model != null ? model.msLabelName : sPkgName;
    }

    private LabelNameModel loadModel(String pkgName, PackageInfo info) {
        PackageManager pm = SwipeApplication.getAppContext().getPackageManager();
        try {
            if (info == null) {
                info = pm.getPackageInfo(pkgName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields null, so the caller returns the package name and nothing
            // is cached.
            return null;
        } catch (RuntimeException e) {
            return null;
        }
        LabelNameModel model = new LabelNameModel();
        ApplicationInfo appInfo = info.applicationInfo;
        try {
            if (appInfo != null && appInfo.loadLabel(pm) != null) {
                model.msLabelName = appInfo.loadLabel(pm).toString();
            }
        } catch (Resources.NotFoundException e) {
            model.msLabelName = null;
        }
        // A missing or unreadable label falls back to the package name, so the model holds a
        // label.
        if (model.msLabelName == null) {
            model.msLabelName = pkgName;
        }
        model.msPkgName = pkgName;
        // This time is what the next lookup compares against.
        model.mLastUpdateTime = info.lastUpdateTime;
        return model;
    }
}
