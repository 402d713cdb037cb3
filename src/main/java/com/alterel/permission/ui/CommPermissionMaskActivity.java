/*
 * Shows a full-screen guide layout picked by a byte type code and closes at the first touch.
 * startSelf launches it 600 ms after the call from any context, passing the type as an intent
 * extra. onCreate reads the type back and initView maps it to a layout: types 7, 8, 9 and 10 each
 * pick one, and any other value leaves no content view.
 */
package com.alterel.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.BaseActivity;
import com.dalrerio.swiper.R;

public class CommPermissionMaskActivity extends BaseActivity {

    /**
     * startSelf and onCreate must both use this key, or the type falls back to the default of 0.
     */
    private static final String KEY_PERMISSION_TYPE = "permission_type";

    private byte mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default 0 matches no case in initView, so a missing extra leaves the activity with
        // no content view.
        mType = getIntent().getByteExtra(KEY_PERMISSION_TYPE, (byte) 0);
        initView();
    }

    public static void startSelf(final Context context, final byte type) {
        // new Handler() binds to the calling thread's Looper, so startSelf must be called from a
        // thread that has one, such as the main thread. The launch runs 600 ms later, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, CommPermissionMaskActivity.class);
                intent.putExtra(KEY_PERMISSION_TYPE, type);
                // A non-activity context has no task to join, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK. An activity context keeps the mask in its own
                // task.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ComponentUtils.startActivity(context, intent);
            }
        }, 600);
    }

    private void initView() {
        int layoutId = 0;
        switch (mType) {
            case 7:
                layoutId = R.layout.permission_mask_float_window;
                break;
            case 8:
                layoutId = R.layout.permission_mask_system_settings;
                break;
            case 9:
                // Type 9 gets a separate notification layout on API 23 and higher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layoutId = R.layout.permission_mask_notification_v23;
                } else {
                    layoutId = R.layout.permission_mask_notification;
                }
                break;
            case 10:
                layoutId = R.layout.permission_mask_power_list;
                break;
        }
        // layoutId stays 0 for any type other than 7 to 10, and setContentView is then skipped.
        if (layoutId != 0) {
            setContentView(layoutId);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including the first down, closes the mask.
        this.finish();

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
