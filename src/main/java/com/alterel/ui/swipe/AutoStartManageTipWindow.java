/*
 * Shows a one-time full-screen overlay window suggesting that auto-start be allowed. On
 * confirmation it opens the system auto-start settings page and briefly shows a hint activity over
 * it. The constructor reads the stored shown flag and probes once whether an auto-start settings
 * activity resolves. showAutoTipDialog inflates and attaches the window only when the screen is
 * on, the dialog was not shown before and the probe succeeded, and it persists the shown flag
 * before attaching. Confirm, cancel, back and screenOff all close the window through finish, and
 * screenOff/screenOn toggle a flag that gates later shows.
 */
package com.alterel.ui.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.MiuiHelper;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;

import java.util.List;

/**
 * 小米自启管理dialog提示Window
 */
public class AutoStartManageTipWindow implements View.OnClickListener {

    private Context mContext;
    WindowManager mWindowManager;
    private View mRootView;
    /**
     * Gate for showAutoTipDialog; it only tracks the display if callers invoke screenOff and
     * screenOn.
     */
    private boolean mIsScreenOn = true;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the constructing
     * thread; show() uses it to close the hint activity later.
     */
    private Handler mHandler = new Handler();
    private boolean mIsShowedDialog = false;
    /**
     * Computed only once in initConfig, so a permission change after construction is not seen by
     * later showAutoTipDialog calls.
     */
    private boolean mIsShouldShowWithMiUi = false;

    public AutoStartManageTipWindow(Context context) {
        mContext = context;
        initConfig();
    }

    private void initConfig() {
        // The persisted flag limits the dialog to one showing across instances, since
        // showAutoTipDialog writes it before attaching.
        mIsShowedDialog = FlowConfigManager.getInstance(mContext).isShowAutoStartDialogShowed();
        // True when any of the three probes finds a resolvable settings activity; evaluation stops
        // at the first probe that returns true.
        mIsShouldShowWithMiUi = shouldShowMIUIV5AutoStartHint(mContext) || shouldShowMIUIV6AutoStartHint(mContext) ||
                shouldShowMIUIV7AutoStartHint(mContext);
    }

    /**
     * Only usable after init() has inflated mRootView; before that mRootView is null.
     */
    View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Inflates a fresh view on each call, so a later show does not reuse the view that finish()
     * cleared.
     */
    private void init() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mRootView = View.inflate(mContext, R.layout.activity_auto_start_setting_tips, null); ;
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // A tap on the background view matches neither branch in onClick, so it is absorbed
        // without closing the window.
        findViewById(R.id.rootview).setOnClickListener(this);
        ((KeyCatchView)findViewById(R.id.rootview)).setOnBackListener(new KeyCatchView.OnBackListener() {
            @Override
            public boolean onBack() {
                // The back key closes the window as cancel does, but no click event is reported.
                finish();
                return true;
            }
        });
    }

    public void showAutoTipDialog() {
        if (isShowAutoStartDialog()) {
            init();
            // Both the in-memory and persisted flags are set before addView, so even if attaching
            // fails the dialog is not offered again.
            mIsShowedDialog = true;
            FlowConfigManager.getInstance(mContext).setAutoStartDialogShowed();
            addView(mRootView);
            // Reports a guide view with code 5; onClick reports its clicks under the same code,
            // and show() uses 6 for the follow-up hint.
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideview(5);
        }
    }

    private void addView(View v) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Window type by API level: 20–23 use TYPE_TOAST, 26 and up use TYPE_APPLICATION_OVERLAY,
        // and 19 or lower plus 24–25 fall to TYPE_SYSTEM_ALERT. For example, API 24 fails the
        // first test (not below N) and the second (below O).
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window's bounds go to windows behind it;
        // at MATCH_PARENT size the window still covers the screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A rejected add is only logged; mRootView stays set while unattached, and finish() copes
        // with that through its parent check.
        try {
            mWindowManager.addView(v, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finish() {
        // The parent check keeps removeView from being called on a view that was never attached;
        // in that case mRootView is kept.
        if (mRootView != null && mWindowManager != null && mRootView.getParent() != null) {
            mWindowManager.removeView(mRootView);
            mRootView = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            goToAutoRunSettingInMiui(mContext);
            // Click codes under guide 5 are 1 for confirm and 2 for cancel.
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(5,1);
            finish();
        } else if (id == R.id.btn_cancel) {
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(5,2);
            finish();
        }
    }

    /**
     * Takes one of two routes. When the V6 or V7 check passes it sends an implicit auto-start
     * action; otherwise, on V5, it targets an explicit settings component and passes the app's
     * uid. The hint is shown only when ComponentUtils reports that the activity started.
     */
    private void goToAutoRunSettingInMiui(Context ctx) {
        if (MiuiHelper.isMiuiV6() || MiuiHelper.isMiuiV7()) {
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.OP_AUTO_START");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            boolean isopened = ComponentUtils.startActivity(ctx, intent);
            if (isopened) {
                show();
            }
        } else if (MiuiHelper.isMiuiV5()) {
            String pkg = mContext.getPackageName();
            // Falls back to the package name held by the swipe config manager when the context
            // gives an empty one; if both are empty nothing is launched.
            if (TextUtils.isEmpty(pkg)) {
                pkg = ConfigManagerController.getInstance().getSwipeConfigManager().getPackageName();
            }
            if (!TextUtils.isEmpty(pkg)) {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                if (!(ctx instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Flags 0 requests only basic package info; the uid extra is read from its
                // applicationInfo.
                final PackageInfo pInfo = getPackageInfo(pkg, 0);
                intent.setClassName("com.android.settings",
                        "com.miui.securitycenter.permission.AppPermissionsEditor");
                intent.putExtra("extra_package_uid", pInfo.applicationInfo.uid);
                boolean isopened = ComponentUtils.startActivity(ctx, intent);
                if (isopened) {
                    show();
                }
            }
        }
    }

    /**
     * Uses the V5 text on V5 and the V6 text otherwise, starts the hint activity over the settings
     * screen, and closes it 3000 ms later through mHandler.
     */
    private synchronized void show() {
        int strId = R.string.swipe_auto_start_tips_v6;
        if (MiuiHelper.isMiuiV6()) {
            strId = R.string.swipe_auto_start_tips_v6;
        } else if (MiuiHelper.isMiuiV5()) {
            strId = R.string.swipe_auto_start_tips_v5;
        }
        SwipeFloatGuideTipActivity.Start(mContext, strId);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mContext != null) {
                    SwipeFloatGuideTipActivity.finishMe(mContext);
                }
            }
        }, 3000);
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideview(6);
    }

    /**
     * All three conditions must hold: the screen is on, the dialog was not shown before, and a
     * settings activity was found at construction.
     */
    private boolean isShowAutoStartDialog() {
        return mIsScreenOn && !mIsShowedDialog && mIsShouldShowWithMiUi;
    }

    /**
     * Probes the permission-editor action only when MiuiHelper reports auto-start disabled; the
     * NEW_TASK flag has no effect on resolution.
     */
    private boolean shouldShowMIUIV5AutoStartHint(Context context) {
        boolean ret = false;
        if (MiuiHelper.isAutoStartDisable(context)) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ret = isIntentLaunchable(context, intent);
        }
        return ret;
    }

    /**
     * The V6 and V7 probes build the same auto-start intent and differ only in which version check
     * gates them.
     */
    private boolean shouldShowMIUIV7AutoStartHint(Context context) {
        boolean ret = false;

        if (MiuiHelper.isMiuiV7()) {
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.OP_AUTO_START");
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            ret = isIntentLaunchable(context, intent);
        }

        return ret;
    }

    private boolean shouldShowMIUIV6AutoStartHint(Context context) {
        boolean ret = false;

        if (MiuiHelper.isMiuiV6()) {
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.OP_AUTO_START");
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            ret = isIntentLaunchable(context, intent);
        }

        return ret;
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT; any exception from
     * the query is swallowed and treated as not launchable.
     */
    private boolean isIntentLaunchable(Context context, Intent intent) {
        boolean ret = false;

        try {
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            ret = !resInfoList.isEmpty();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Returns null when the package is not installed; the printed stack trace is the only signal.
     */
    private PackageInfo getPackageInfo(String packageName, int flag) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = mContext.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Closes any visible window and blocks new shows until screenOn.
     */
    public void screenOff() {
        mIsScreenOn = false;
        finish();
    }

    /**
     * Only re-enables showing; it does not reopen a window that screenOff closed.
     */
    public void screenOn() {
        mIsScreenOn = true;
    }
}
