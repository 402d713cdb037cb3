/*
 * Represents one installed app, identified by mPackageName. The label is read from PackageManager,
 * a click opens the app through ComponentUtils.openAppByUserApp, and the icon comes from
 * BitmapLoader on the calling thread. The red-dot flag is only stored here and returned when
 * asked.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.bitloader.BitmapLoader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 应用
 */
public class AppItemController extends ItemController {
    /**是否显示红点提示*/
    private boolean mIsShowReddot = false;

    @Override
    public String getAppName() {
        PackageManager pm = mContext.getPackageManager();
        String strAppName = null;
        try {
            // If the package is not installed, the exception is logged and null is returned as the
            // name.
            ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            strAppName = (String) pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return strAppName;
    }

    @Override
    public void onClick() {
        if (mContext != null && !TextUtils.isEmpty(mPackageName)) {
            ComponentUtils.openAppByUserApp(mContext, mPackageName);
        }
    }

    @Override
    public void loadIcon(ImageView imageView) {
        // The icon is loaded synchronously, so calling this on the UI thread blocks it until the
        // bitmap is ready.
        imageView.setImageBitmap(BitmapLoader.getInstance().loadIconSyncByPkgName(mPackageName));
    }

    public void syncLoadIcon() {
        // Makes the same loader call as loadIcon but discards the bitmap.
        BitmapLoader.getInstance().loadIconSyncByPkgName(mPackageName);
    }

    @Override
    public boolean needJump() {
        return true;
    }

    @Override
    public void setLanguage() {

    }

    @Override
    public boolean needShowRedDot() {
        return mIsShowReddot;
    }

    @Override
    public void setNeedShowRedDot(boolean isShow) {
        // The flag is kept as given, with no check on the app's state.
        mIsShowReddot = isShow;
    }
}
