/*
 * Tool item whose click brings up the home screen by starting an ACTION_MAIN intent with
 * CATEGORY_HOME in a new task. It shows a fixed drawable and always reports that a jump is needed.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalrerio.swiper.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AllAppItemController extends ItemController {


    @Override
    public void onClick() {
        // The click needs a context and a non-empty mPackageName, although the package is not used
        // in the intent.
        if (mContext != null && !TextUtils.isEmpty(mPackageName)) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } catch (Exception e) {
                // Start failures, such as no activity handling the home intent, are logged and
                // swallowed.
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
