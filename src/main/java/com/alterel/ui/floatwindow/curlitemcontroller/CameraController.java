/*
 * Tool item that launches the still-image camera. checkExists asks PackageManager once whether any
 * activity handles that action and caches the answer in the static isExists. The constructor runs
 * this check, so getValue reports 1 when a camera exists and 0 when none does. A click starts the
 * camera intent regardless of the cached answer.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

import java.util.List;

public class CameraController extends SwitchItemController {
    public CameraController() {
        mName = mContext.getString(R.string.float_type_camera);
        checkExists();
    }

    static Boolean isExists = null;

    public static boolean checkExists() {
        if (null == isExists) {
            final Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which an
            // implicit startActivity requires.
            List<ResolveInfo> list = CurlApplication.getInstance().getAppContext().
                    getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            isExists = list != null && !list.isEmpty();
        }

        // isExists is set just above whenever it was null, so unboxing here has a value.
        return isExists;
    }

    @Override
    public int getValue() {
        mValue = (isExists != null && isExists)? 1 : 0;
        return mValue;
    }

    @Override
    public void onClick() {

        isJjump = true;
        Intent i = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The application context is not an Activity, so the NEW_TASK flag set above is required.
        ComponentUtils.startActivity(CurlApplication.getInstance().getAppContext(), i);
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_camera);
    }

    @Override
    public int getCode() {
        return 5;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.camera;
    }
}
