/*
 * Settings screen for the swipe notification features: a notification switch, an SMS switch and a
 * dialog for choosing which apps raise message alerts, all stored in SwipeConfigManager. onResume
 * first brings the stored flags into line with the system (floating-window and notification-access
 * permissions), then sets switch states, clickability and text colours, and finally reloads and
 * prunes the saved alert package list. Clicks go through onClick. When notification access is
 * missing, the notification switch opens the permission request instead of toggling; a success
 * brings this activity back to the front. The static smsCounter is shared by the polling handler
 * and the methods that reset it.
 */
package com.dalrerio.swipe;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.SwipePermissionRequesterUtils;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.cm.base.util.system.DimenUtils;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.system.ui.MyAlertDialog;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swipe.util.LabelNameUtil;
import com.dalrerio.swipe.util.StringUtils;
import com.dalrerio.swipe.widget.AppCategoryAddGridAdapter;
import com.dalrerio.swipe.widget.CommonSwitchButton;
import com.dalrerio.swiper.BaseActivity;
import com.dalrerio.swiper.notify.NotificationServiceUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {
    private SwipeConfigManager mSwipeConfigManager = null;
    private TextView mFloatSwipeAlertMsgViewNum;
    private TextView mFloatSwipeAlertMsgViewShowPkg;
    private CommonSwitchButton mSwipeNotificationSwitch;
    private CommonSwitchButton mSMSSwitch;
    private NameComparator mCompareName;
    private RelativeLayout mAlertMsgText;
    private boolean isMiui;
    /**
     * Static, so every instance of this activity shares it. It counts poll ticks and is set back
     * to 0 by switchSMSToast, backSettingPage and the handler's own final tick.
     */
    private static int smsCounter = 0;
    private ImageButton returnButton;
    private TextView tietleTextView;
    private LayoutInflater mLayoutInflater;
    // Polls every 500 ms (up to 60 times) until notification access has been granted
    private Handler smsHandler = new Handler() {
        // Message 1 only sets the counter to 60, so a pending tick becomes the last one. Any other
        // message checks notification access and reschedules itself. Starting from 0, it checks at
        // most 61 times, 500 ms apart, which is about 30 s in total.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                smsCounter = 60;
            } else {
                // Once access is granted, SMS is switched on except on MIUI, where initView hides
                // the SMS row, and then the existing screen is brought forward.
                if (isNotificationServiceEnable()) {
                    if (!isMiui) {
                        mSwipeConfigManager.setSwipeSMSEnable(true);
                        changeSettingEnable(mSMSSwitch, true);
                    }
                    backSettingPage();
                } else {
                    // On the tick after the 60th retry, the counter is reset so a later poll
                    // starts from zero, and nothing is rescheduled.
                    if (smsCounter >= 60) {
                        smsCounter = 0;
                    } else {
                        smsCounter++;
                        sendEmptyMessageDelayed(0, 500);
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mSwipeConfigManager = SwipeConfigManager.getInstanse(this);
        // On MIUI the SMS row is hidden and the polling handler does not turn SMS on.
        isMiui = PhoneModelUtils.isMiuiSystem();

        mCompareName = new NameComparator();
        // Views must be bound here, because onResume reads every field that initView sets.
        initView();

    }



    private void initView() {
        mLayoutInflater = LayoutInflater.from(this);

        // The whole alert section is hidden when the system reports it cannot deliver notification
        // messages.
        if (!NotificationServiceUtil.IsSystemSupportNotifyMsg()) {
            findViewById(R.id.settings_swipe_message_alert).setVisibility(View.GONE);
        }

        returnButton = (ImageButton) this.findViewById(R.id.title_back);
        returnButton.setOnClickListener(this);

        tietleTextView = (TextView) findViewById(R.id.logo_cm);
        tietleTextView.setText(R.string.notification);

        mSwipeNotificationSwitch = (CommonSwitchButton) findViewById(R.id.settings_float_swipe_message_icon);
        mSwipeNotificationSwitch.setOnClickListener(this);

        // Only the row is hidden. mSMSSwitch is still looked up below, so later calls on it find a
        // view.
        if (isMiui){
            findViewById(R.id.swipe_setting_sms_switch_root).setVisibility(View.GONE);
        }

        mSMSSwitch = (CommonSwitchButton) findViewById(R.id.swipe_setting_sms_switch);
        mSMSSwitch.setOnClickListener(this);



        mAlertMsgText = (RelativeLayout) findViewById(R.id.float_swipe_message_alert_enable);
        mAlertMsgText.setOnClickListener(this);
        mFloatSwipeAlertMsgViewNum = (TextView) findViewById(R.id.float_swipe_message_alert_enable_content);
        mFloatSwipeAlertMsgViewShowPkg = (TextView) findViewById(R.id.float_swipe_message_alert_enable_content_des);
    }


    @SuppressWarnings("unchecked")
    private void initSelectPkg(boolean isFreeIneterfere) {
        PackageManager pm = getPackageManager();
        String showPkgs = "";
        List<String> selectedpkg;

        if (isFreeIneterfere) {
            selectedpkg = mSwipeConfigManager.getSwipeMsgFreeInterfere();
        } else {
            List<String> tempSelectedpkg = new ArrayList<String>();
            selectedpkg = mSwipeConfigManager.getSwipeMsgAlert();
            List<PackageInfo> packages = Commons.getVaildPackageInfoList();

            for (int i = 0; i < packages.size(); i++) {
                if (selectedpkg.contains(packages.get(i).packageName)) {
                    tempSelectedpkg.add(packages.get(i).packageName);
                }
            }
            mSwipeConfigManager.setSwipeMsgAlert(tempSelectedpkg);
            selectedpkg = mSwipeConfigManager.getSwipeMsgAlert();
        }

        for (int i = 0; i < selectedpkg.size(); i++) {
            try {
                String pkg = selectedpkg.get(i);
                ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                // The first label goes in without a separator and each later one gets "、" in
                // front, e.g. "Mail、Chat". Packages whose info can no longer be found are skipped.
                if (i == 0) {
                    showPkgs += pm.getApplicationLabel(ai).toString();
                } else {
                    showPkgs += "、" + pm.getApplicationLabel(ai).toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        String sizeString ;
        // An empty list shows neither a count nor names; otherwise the count is appended as "(n)",
        // e.g. "(2)".
        if (selectedpkg.size() <= 0) {
            sizeString = "";
            showPkgs = "";
        } else {
            sizeString = "(" + selectedpkg.size() + ")";
        }

        // Names and count appear only while notification access is granted; otherwise the title is
        // shown bare and the description text is left unchanged.
        if (isNotificationServiceEnable()){
            mFloatSwipeAlertMsgViewShowPkg.setText(showPkgs);
            mFloatSwipeAlertMsgViewNum.setText(getString(R.string.app_notifications)+sizeString);
        }else{
            mFloatSwipeAlertMsgViewNum.setText(getString(R.string.app_notifications));
        }

    }

    /**
     * Always refreshes the alert list, never the free-interfere one.
     */
    private void reSetSettingStatus() {
        initSelectPkg(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_float_swipe_message_icon:
                switchNotification();
                break;
            case R.id.float_swipe_message_alert_enable:
                swipeNotificationsDisturbSetting();
                break;
            case R.id.swipe_setting_sms_switch:
                switchSMSToast();
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * With access granted, the stored notification flag is flipped. Turning it off slides the SMS
     * switch off; turning it on restores the SMS switch to isSmsOpen(). The alert row's colours
     * and clickability and the SMS switch's enabled state are then synced to the new flag.
     */
    private void switchNotification() {
        if (isNotificationServiceEnable()) {
            if (isNotificationOpen()) {
                mSwipeConfigManager.setSwipeNotificationEnable(false);
                changeSettingEnable(mSMSSwitch, false);

            } else {
                mSwipeConfigManager.setSwipeNotificationEnable(true);
                changeSettingEnable(mSMSSwitch, isSmsOpen());
            }
            boolean isEnable = isNotificationOpen();
            setTextColor((TextView) findViewById(R.id.float_swipe_message_alert_enable_content), isEnable);
            setDesTextColor((TextView) findViewById(R.id.float_swipe_message_alert_enable_content_des), isEnable);
            mAlertMsgText.setClickable(isEnable);
            setTextColor((TextView) findViewById(R.id.swipe_setting_sms_switch_text), isEnable);
            mSMSSwitch.setEnabled(isEnable);
        } else {
            // Sets the poll counter to 60 before leaving for the permission screen, so a poll that
            // is already pending stops at its next check.
            smsHandler.sendEmptyMessage(1);
            try {
                // On success the callback stores the notification flag. It restarts this activity
                // with CLEAR_TOP|SINGLE_TOP so the running instance is reused, and it sends a
                // broadcast. If no screen can handle the request, the exception is only logged and
                // nothing is stored.
                SwipePermissionRequesterUtils.openNotifycationAccessPermission(this, 9,
                        new CmPermissionManager.IPermissionRequestCallback() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                                if (isSuccess) {
                                    mSwipeConfigManager.setSwipeNotificationEnable(true);
                                    Intent intent = new Intent();
                                    intent.setClass(NotificationActivity.this, NotificationActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    startActivity(intent);
                                    Intent dataIntent = new Intent();
                                    dataIntent.setAction("com.cm.swiper.updatereddot");
                                    sendBroadcast(dataIntent);
                                }
                            }

                        });
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Log.e("Exception", "ActivityNotFoundException in FloatSwipeSettingActivity");
            }
        }
    }


    /**
     * Toggles the stored SMS flag only while notification access is granted; otherwise the click
     * changes no config.
     */
    private void switchSMSToast() {
        smsCounter = 0;
        if (isNotificationServiceEnable()) {
            if (isSmsOpen()) {
                mSwipeConfigManager.setSwipeSMSEnable(false);
                changeSettingEnable(mSMSSwitch, false);

            } else {
                mSwipeConfigManager.setSwipeSMSEnable(true);
                changeSettingEnable(mSMSSwitch, true);
            }
        }
    }


    /**
     * CLEAR_TOP together with SINGLE_TOP brings the existing instance to the front instead of
     * creating a new one, and its onResume then refreshes the switches.
     */
    private void backSettingPage() {
        smsCounter = 0;

        Intent intent = new Intent();
        intent.setClass(this, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }


    public boolean isNotificationServiceEnable() {
        return NotificationServiceUtil.IsNotificationServiceEnable(this);
    }


    /**
     * Reports closed when the config manager has not been obtained yet.
     */
    private boolean isNotificationOpen() {
        return mSwipeConfigManager != null ? mSwipeConfigManager.isSwipeNotificationEnable() : false;
    }

    /**
     * SMS counts as open only when its stored flag is on and notification access is still granted.
     */
    private boolean isSmsOpen() {
        return mSwipeConfigManager != null
                && mSwipeConfigManager.isSwipeSMSEnable()
                && isNotificationServiceEnable();
    }

    /**
     * Ids missing from this layout give null from findViewById, so a null view is skipped. Enabled
     * text is white and disabled text is light gray.
     */
    private void setTextColor(TextView textView, boolean b) {
        if (textView != null) {
            if (b) {
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
            }
        }
    }

    private void setDesTextColor(TextView textView, boolean b) {
        if (textView != null) {
            if (b) {
                textView.setTextColor(getResources().getColor(R.color.text_light_gray));
            } else {
                textView.setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
            }
        }
    }


    /**
     * The alert-app dialog opens only while the notification flag is on.
     */
    private void swipeNotificationsDisturbSetting() {
        if (isNotificationOpen()) {
            showMsgAlertDialog();
        }
    }


    /**
     * Puts checked apps before unchecked ones and treats two apps in the same group as equal.
     */
    private Comparator<UninstallAppInfo> mCompareSelectInfo = new Comparator<UninstallAppInfo>() {

        @Override
        public int compare(UninstallAppInfo lhs, UninstallAppInfo rhs) {
            if (!lhs.isAddAppCheck() && rhs.isAddAppCheck()) {
                return 1;
            } else if (lhs.isAddAppCheck() && !rhs.isAddAppCheck()) {
                return -1;
            } else {
                return 0;
            }
        }
    };
    /**
     * Holds the dialog while it is shown so a repeat call re-shows it. It is cleared on dismiss,
     * so the next call builds a new dialog from a fresh list.
     */
    private MyAlertDialog allMessageDialog = null;
    private void showMsgAlertDialog() {

        // SMS apps are removed from the choices, so they cannot be picked as alert apps here.
        List<UninstallAppInfo> freeMsgAlertInfo = getAlertPkgMsg();
        for (Iterator<UninstallAppInfo> iterator = freeMsgAlertInfo.iterator(); iterator.hasNext(); ) {
            UninstallAppInfo appInfo = iterator.next();
            if (appInfo != null && FloatAppManager.isSms(appInfo.getPackageName())){
                iterator.remove();
            }
        }
        // Collections.sort is stable, so sorting by name first and then by checked state leaves
        // each group in alphabetical order.
        Collections.sort(freeMsgAlertInfo, mCompareName);
        Collections.sort(freeMsgAlertInfo, mCompareSelectInfo);
        final MyAlertDialog.Builder dialogBuild = new MyAlertDialog.Builder(this);
        View view = null;
        view = mLayoutInflater.inflate(R.layout.app_category_add_layout, null);
        final TextView categoryNameView = (TextView) view.findViewById(R.id.category_name);
        GridView gridView = (GridView) view.findViewById(R.id.category_add_grid_view);
        final AppCategoryAddGridAdapter adapter = new AppCategoryAddGridAdapter(this);
        adapter.setAppInfoList(freeMsgAlertInfo);
        gridView.setAdapter(adapter);
        dialogBuild.setView(view,0,0,0,0);
        // OK replaces the whole stored alert list with the adapter's selection and updates the row
        // text in the same "、"-joined, "(n)" format that initSelectPkg uses.
        dialogBuild.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                List<UninstallAppInfo> selectInfos = adapter.getSelectAppInfoList();
                List<String> record = new ArrayList<String>();
                String showPkgName = "";
                for (int i = 0; i < selectInfos.size(); i++) {
                    record.add(selectInfos.get(i).getPackageName());
                    if (i == 0){
                        showPkgName += selectInfos.get(i).getAppName();
                    }else{
                        showPkgName += "、"+selectInfos.get(i).getAppName();
                    }
                }
                mSwipeConfigManager.setSwipeMsgAlert(record);

                String showSize;
                if (record.size() <= 0) {
                    showSize = "";
                    showPkgName = "";
                } else {
                    showSize = "(" + record.size() + ")";
                }
                if (isNotificationServiceEnable()) {
                    mFloatSwipeAlertMsgViewNum.setText(getString(R.string.app_notifications)+showSize);
                    mFloatSwipeAlertMsgViewShowPkg.setText(showPkgName);
                }
            }
        });

        dialogBuild.setNegativeButton(R.string.cancel, null);
        // An existing dialog is shown again as it is, and the builder prepared above goes unused.
        if (allMessageDialog == null) {
            allMessageDialog = dialogBuild.showIsOutsideCancelable(true);
        } else {

            allMessageDialog.show();
        }
        // Set after every show, so dismissing clears the field whichever branch ran.
        allMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                allMessageDialog = null;
            }
        });

        WindowManager.LayoutParams params =
                allMessageDialog.getWindow().getAttributes();
        // Caps the dialog at 60% of the screen height, e.g. 1920 px gives 1152 px.
        params.height = (int) (DimenUtils.getScreenHeight(this) * 0.6);
        allMessageDialog.getWindow().setAttributes(params);
    }

    @SuppressWarnings("unchecked")
    private List<UninstallAppInfo> getAlertPkgMsg() {
        List<PackageInfo> packages = Commons.getVaildPackageInfoList();
        List<String> selectpkg = mSwipeConfigManager.getSwipeMsgAlert();
        List<UninstallAppInfo> freeMsgAlertInfo = new ArrayList<UninstallAppInfo>();
        PackageManager pm = null;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            UninstallAppInfo info = new UninstallAppInfo();
            info.setPackageName(packageInfo.packageName);
            String appName = LabelNameUtil.getInstance().getLabelNameOutNotInService(packageInfo.packageName, packageInfo);
            // When the label helper returns null or just the package name, the label is loaded
            // through the PackageManager instead. The PackageManager is fetched only once, on
            // first need.
            if (appName == null || appName.equals(packageInfo.packageName)) {
                if (pm == null) {
                    pm = getPackageManager();
                }
                appName = packageInfo.applicationInfo.loadLabel(pm).toString();
            }
            info.setAppName(appName);
            if (selectpkg.contains(packageInfo.packageName)) {
                info.setIsAddAppChecked(true);
            } else {
                info.setIsAddAppChecked(false);
            }
            freeMsgAlertInfo.add(info);
        }
        return freeMsgAlertInfo;
    }


    /**
     * Compares the printable forms of the app names with a locale-aware Collator, and falls back
     * to a case-insensitive comparison when no Collator is available.
     */
    public static class NameComparator implements Comparator<UninstallAppInfo> {
        private Collator mCollator = Collator.getInstance();

        @Override
        public int compare(UninstallAppInfo lhs, UninstallAppInfo rhs) {
            if (mCollator != null) {
                return mCollator.compare(StringUtils.getPrintableString(lhs.getAppName()),
                        StringUtils.getPrintableString(rhs.getAppName()));
            } else {
                return StringUtils.getPrintableString(lhs.getAppName())
                        .compareToIgnoreCase(StringUtils.getPrintableString(rhs.getAppName()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before reSetSettingStatus so stored flags are corrected against current permissions
        // before the alert text is rebuilt.
        settingSwipeConfigAndRefreshUI();
        reSetSettingStatus();
    }

    /**
     * Animates the switch to the given state and does nothing for a null switch.
     */
    private void changeSettingEnable(CommonSwitchButton swtch, boolean enable) {
        if (swtch != null) {
            if (enable) {
                swtch.slideToChecked(true);
            } else {
                swtch.slideToChecked(false);
            }
        }
    }


    /**
     * If the floating window cannot be used, the master swipe flag is stored as off. If
     * notification access was revoked, the notification flag is cleared. This stops the switches
     * from showing features that the system currently blocks.
     */
    private void settingSwipeConfigAndRefreshUI() {
        if (mSwipeConfigManager != null) {
            if (!isFloatWindowServiceEnable()) {
                setSwipeMasterSwitchConfig(false);
            }
            if (!isNotificationServiceEnable()) {
                mSwipeConfigManager.setSwipeNotificationEnable(false);
            }
                setAllSwitchButtonUIStatus();
                if (isSwipeOpen()){
                    refreshUI(true);
                }else{
                    refreshUI(false);
                }

        }
    }

    /**
     * True unless the phone model blocks window alerts. In that case it is true only when usage
     * stats are unsupported and the permission has been granted.
     */
    private boolean isFloatWindowServiceEnable() {
        return !PhoneModelUtils.isWindowAlterCloseByPhone(this)
                || (!UsageStatsManagerUtils.isSupportUsageStats(this)
                && UsageStatsManagerUtils.isGrantPermission());
    }
    /**
     * With the master flag on, the SMS switch shows on only when both the SMS and notification
     * flags are open. Except on MIUI, it is clickable only while notifications are on.
     */
    private void setAllSwitchButtonUIStatus() {
        if (isSwipeOpen()) {
            resetMasterSwitch(true);
            resetSmsSwitch(isSmsOpen() && isNotificationOpen());
            resetNotificationEnableSwitch(isNotificationOpen());
            if (!isMiui){		mSMSSwitch.setClickable(isNotificationOpen());}

        } else {
            setAllSwitchButtonUIToClose();
        }
    }

    private boolean isSwipeOpen() {
        return mSwipeConfigManager != null ? mSwipeConfigManager.isFloatSwipeWindowEnable() : false;
    }

    private void resetNotificationEnableSwitch(boolean b) {
        if (mSwipeNotificationSwitch != null) {
            changeSettingEnable(mSwipeNotificationSwitch, b);
        }
    }

    private void resetSmsSwitch(boolean b) {
        if (mSMSSwitch != null) {
            changeSettingEnable(mSMSSwitch, b);
        }
    }



    /**
     * Master off: both switches slide off and stop accepting clicks.
     */
    private void setAllSwitchButtonUIToClose() {
        resetNotificationEnableSwitch(false);
        resetSmsSwitch(false);
        mSwipeNotificationSwitch.setClickable(false);
        mSMSSwitch.setClickable(false);
    }

    private void refreshUI(boolean b) {
        resetMasterSwitch(b);
        setClickable(b);
        setAllTextColor(b);
    }

    /**
     * Only the SMS switch is changed: it mirrors the SMS and notification flags when b is true and
     * is forced off when b is false.
     */
    private void resetMasterSwitch(boolean b) {
        if (b) {
            resetSmsSwitch(isSmsOpen() && isNotificationOpen());
        } else {
            resetSmsSwitch(false);
        }
    }

    /**
     * The notification switch follows the master flag. The alert row and the SMS switch become
     * active only when the master flag is on, access is granted and the notification flag is on.
     */
    private void setClickable(boolean b) {
        mSwipeNotificationSwitch.setEnabled(b);
        if (b&& isNotificationServiceEnable()) {

            mAlertMsgText.setClickable(isNotificationOpen());
            mSMSSwitch.setEnabled(isNotificationOpen());
        } else {
            mAlertMsgText.setClickable(false);
            mSMSSwitch.setEnabled(false);
        }
    }

    /**
     * Ids missing from this layout are skipped by the null check in setTextColor.
     */
    private void setAllTextColor(boolean b) {
        setTextColor((TextView) findViewById(R.id.float_window_aside_time_enable_content), b);
        setTextColor((TextView) findViewById(R.id.float_window_aside_area_enable_content), b);
        setTextColor((TextView) findViewById(R.id.float_window_free_interfere_enable_content), b);

        setTextColor((TextView) findViewById(R.id.swipe_setting_notification_switch_text), b);
        setTextColor((TextView) findViewById(R.id.swipe_setting_sms_switch_text), b);
        setTextColor((TextView) findViewById(R.id.swipe_setting_search_switch_text), b);
        setTextColor((TextView) findViewById(R.id.swipe_setting_balloon_switch_text), b);
        setTextColor((TextView) findViewById(R.id.float_touch_mode_enable_content), b);

        if (b&& isNotificationServiceEnable()){
            setDesTextColor(mFloatSwipeAlertMsgViewShowPkg,b);
        }
        // The alert title is set white first and then grayed below if the master flag, the
        // notification flag or notification access is off, so the net result is white only when
        // all three hold.
        setTextColor((TextView) findViewById(R.id.float_swipe_message_alert_enable_content), true);
        setDesTextColor((TextView) findViewById(R.id.float_swipe_message_alert_enable_content_des), b);
        if (!b || !isNotificationOpen() || !isNotificationServiceEnable()) {
            setTextColor((TextView) findViewById(R.id.float_swipe_message_alert_enable_content), false);
            setDesTextColor((TextView) findViewById(R.id.float_swipe_message_alert_enable_content_des), false);
            setTextColor((TextView) findViewById(R.id.swipe_setting_sms_switch_text), false);
        }

        setTextColor((TextView) findViewById(R.id.settings_remind_save_battery_text), b);
        setDesTextColor((TextView) findViewById(R.id.settings_remind_save_battery_text_sub), b);

    }

    private void setSwipeMasterSwitchConfig(boolean b) {
        // Stores the master swipe flag through the config manager, passing 2 as the second
        // argument.
        mSwipeConfigManager.setFloatSwipeWindowEnable(b, 2);
    }



}
