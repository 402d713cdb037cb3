package com.dalrerio.swiper.qrcode.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.dalrerio.swiper.R;

/**
 * Sets the hide flag for a later setupView and hides an already built title region.
 */
class ShowDialog$1 implements Runnable {
    ShowDialog dialog;
    
    @Override
    public void run() {
        dialog.mParams.mHideTitle = true;
        if (dialog.mRootView != null) {
            ((LinearLayout)dialog.mRootView.findViewById(R.id.qrcode_dialog_title_region)).setVisibility(View.GONE);
        }
    }
}
