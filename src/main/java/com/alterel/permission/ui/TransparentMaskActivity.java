/*
 * Opens a system settings screen for a permission type passed as a byte extra, from an activity
 * that sets no content view of its own. startSelf packs the type and an optional tip text.
 * onCreate reads them back, and init dispatches: type 1 opens accessibility settings, type 2 opens
 * usage-access settings, and type 10 opens a power-list screen and then the
 * CommPermissionMaskActivity guide. Types 1 and 2 also schedule a tips popup 800 ms later. Every
 * settings launch uses request code 9, and when that result arrives for type 10 the activity sends
 * the power-list broadcast and finishes.
 */
package com.alterel.permission.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.permission.acc.KSamsungTipsPop;
import com.alterel.permission.acc.PopWindowLauncher;
import com.alterel.permission.requester.PowerListPermissionRequester;
import com.dalrerio.swiper.BaseActivity;
import com.env.MoEnvContextUtil;

public class TransparentMaskActivity extends BaseActivity {

    private static final String KEY_PERMISSION_TYPE = "permission_type";
    private static final String KEY_TIPS = "guide_tips";

    private byte mType;
    private String mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default of 1 means a missing type extra opens accessibility settings.
        mType = getIntent().getByteExtra(KEY_PERMISSION_TYPE, (byte) 1);
        // This may be null; showPopupWindow then leaves the popup title out.
        mTips = getIntent().getStringExtra(KEY_TIPS);

        init();
    }

    public static void startSelf(Context context, byte type, String tips) {
        Intent intent = new Intent(context, TransparentMaskActivity.class);
        intent.putExtra(KEY_PERMISSION_TYPE, type);
        intent.putExtra(KEY_TIPS, tips);

        ComponentUtils.startActivity(context, intent);
    }

    private void init() {
        // Any type other than 1, 2 or 10 starts nothing and leaves this activity open.
        switch (mType) {
            case 1:
                requestAccessibilityPermission();
                break;
            case 2:
                requestUsageAccessPermission();
                break;
            case 10:
                requestPowerListPermission();
                break;
        }
    }

    private void requestAccessibilityPermission() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // FLAG_ACTIVITY_NO_HISTORY drops the settings screen from the back stack once the user
        // leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The popup is scheduled right after the settings screen is requested, so it appears over
        // settings rather than over this activity.
        startActivityForResult(intent, 9);
        showPopupWindow();
    }

    private void requestUsageAccessPermission() {
        // The usage-access settings action exists only from API 21. Below that, nothing starts and
        // no popup is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent it = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(it, 9);
            showPopupWindow();
        }
    }

    private void requestPowerListPermission() {
        // The power-list screen is requested first. The guide mask follows after
        // CommPermissionMaskActivity's own 600 ms delay, and no tips popup is used for this type.
        startPowerListActivity();
        CommPermissionMaskActivity.startSelf(this, (byte) 10);
    }

    private void showPopupWindow() {
        // The handler comes from MoEnvContextUtil, not from this activity, so the popup is posted
        // independently of this activity's lifecycle. It reads mTips when it runs, 800 ms later.
        Handler handler = MoEnvContextUtil.getHandler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                // The source code 3 and the optional title reach the KSamsungTipsPop launch
                // through this bundle.
                bundle.putByte("bundle_source", (byte) 3);
                if (!TextUtils.isEmpty(mTips)) {
                    bundle.putString("bundle_title", mTips);
                }
                PopWindowLauncher.getInstance().startPopWindow(KSamsungTipsPop.class, true, bundle);
            }
        }, 800);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only type 10 reacts to the result. For types 1 and 2 the result is ignored and the
        // activity stays open.
        if (requestCode == 9 &&
                mType == 10) {
            Intent intent = new Intent(PowerListPermissionRequester.ACTION_POWER_LIST);
            sendBroadcast(intent);
            finish();
        }
    }

    public void startPowerListActivity() {
        // When isSupportPowerList returns false, nothing is started here and no code-9 result
        // comes back from this call.
        if (PowerListPermissionRequester.isSupportPowerList(this)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The component is named explicitly by package and class, so it resolves only where
            // that system app is installed.
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            startActivityForResult(intent, 9);
        }
    }

}
