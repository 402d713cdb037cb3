package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalrerio.allapps.activity.AppCategoryShortcutActivity;
import com.dalrerio.swiper.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Item that opens the app drawer. It acts only when a context and a non-empty package name are
 * set, and launch failures are only logged.
 */
public class AllAppItemController extends ItemController {


    @Override
    public void onClick() {
        if (mContext != null && !TextUtils.isEmpty(mPackageName)) {
            try {
                Intent intent = new Intent(mContext, AppCategoryShortcutActivity.class);
                // NEW_TASK lets the start work from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.cm_all_apps);
    }


    @Override
    public boolean needJump() {
        return true;
    }

    @Override
    public void setLanguage() {

    }
}
