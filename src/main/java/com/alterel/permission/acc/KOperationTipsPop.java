package com.alterel.permission.acc;

import android.view.View;
import android.widget.TextView;

import com.dalrerio.swiper.R;

/**
 * The follow-up tip after KSamsungTipsPop for sources other than 3 and 4: a short text and a
 * "got it" button that closes it.
 */
public class KOperationTipsPop extends BasePop {

    private byte mSource = 0;

    @Override
    protected void onCreate() {
        setContentView(R.layout.layout_operation_tips);
        if (getParams() != null) {
            mSource = getParams().getByte("bundle_source", (byte) 0);
        }
        TextView description = (TextView) findViewById(R.id.description);
        description.setText(R.string.swipe_permission_operation_tip);
        findViewById(R.id.got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }
}
