/*
 * Singleton over the application context: each getter reads one key with a fixed default, and each
 * setter writes through SharePreferenceUtil.applyToEditor. Setters for values the service reads
 * then start SwiperService with a change intent whose int key says which setting moved. Lists are
 * stored as one '#'-joined string and rebuilt on every read. Members not backed by preferences
 * hand off to helpers: ProcessInfoHelper and SwipeClean for memory, PermanentService and
 * LedLightManager for the torch, SwipeAddAppDialog, the settings activity and TopTaskPoller. The
 * rest return fixed values or only log.
 */
package com.dalrerio.swipe.configmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SharePreferenceUtil;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.dalrerio.swipe.clean.ProcessInfoHelper;
import com.dalrerio.swipe.clean.SwipeClean;
import com.dalrerio.swipe.light.LedLightManager;
import com.dalrerio.swipe.light.PermanentService;
import com.dalrerio.swipe.provider.ConflictCommons;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.DefaultChristmasThemeManager;
import com.dalrerio.swiper.theme.IChristmasThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The swipe settings the user sets, kept in the private "swipe_config" preferences. Setters that
 * the running service reads send it com.alterel.ACTION_SETTING_CHANGE with their key; the master
 * switch (key 0) goes through ConfigManagerController. Report members only write to the log; there
 * is no cloud, ad or balloon service, so those members give built-in defaults.
 */
public class SwipeConfigManager implements SwipeConfigManagerInterface {

    private static final String TAG = "SwipeConfigManager";
    private static final String CONFIG_PREFER_FILE_NAME = "swipe_config";

    /**
     * Action of the explicit intent sent to SwiperService on a change; the int stored under
     * KEY_SETTING_CHANGE tells the service which setting it was.
     */
    public static final String ACTION_SETTING_CHANGE = "com.alterel.ACTION_SETTING_CHANGE";
    public static final String KEY_SETTING_CHANGE = "key_setting_change";

    /**
     * Preference keys. Renaming any of these strings strands the value already stored under the
     * old name, and reads then fall back to their defaults.
     */
    private static final String SWIPE_ENABLE = "swipe_float_window_enable";
    private static final String SWIPE_TRIGGER_MODE = "swipe_trigger_mode";
    private static final String SWIPE_THEME_STYLE = "swipe_theme_style";
    private static final String SWIPE_ASIDE_TIME = "swipe_aside_time_setting";
    private static final String SWIPE_AREA_SEEKBAR = "swipe_area_seekbar_value";
    /**
     * Prefix only: the edge type is appended, so type 1 is stored under swipe_filter_aside_area_1.
     */
    private static final String SWIPE_FILTER_ASIDE_AREA = "swipe_filter_aside_area_";
    private static final String SWIPE_MSG_FREE_INTERFERE = "swipe_msg_free_interfere";
    private static final String SWIPE_MSG_ALERT = "swipe_msg_alert";
    private static final String SWIPE_MSG_ALERT_DEFAULT = "swipe_msg_alert_default";
    private static final String SWIPE_SMS_ENABLE = "swipe_sms_enable";
    private static final String SWIPE_NOTIFICATION_ENABLE = "swipe_notification_enable";
    private static final String SWIPE_SEARCH_BAR = "swipe_show_search_bar";
    private static final String SWIPE_BALLOON = "swipe_show_balloon";
    private static final String SWIPE_SAVE_BATTERY = "swipe_save_battery";
    private static final String SWIPE_SWITCH_QUENE = "swipe_switch_quene";
    private static final String SWIPE_ONCE_OPENED = "swipe_once_opened";
    private static final String SWIPE_POWER_LIST_OPENED = "swipe_power_list_opened";
    /**
     * Prefix only: the controller id is appended, giving each controller its own flag.
     */
    private static final String SWIPE_CONTROLLER_REDDOT = "swipe_controller_reddot_";
    private static final String SWIPE_LAST_ACTIVE_REPORT = "swipe_last_active_report_time";
    private static final String SWIPE_FLASHLIGHT_OPEN = "swipe_flashlight_open";

    /** The "from" of a flashlight request made on the swipe's tools page. */
    private static final int LIGHT_FROM_SWIPE = 1;

    /** Trigger modes: 0 white dot, 1 edge swipe. */
    private static final int TRIGGER_MODE_DEFAULT = 1;
    /** The galaxy fan, also the fallback of an unknown theme id. */
    private static final int THEME_STYLE_DEFAULT = 20303001;
    /** 0 home screen only, 1 all but full-screen and free apps, 2 all but free apps. */
    private static final int ASIDE_TIME_DEFAULT = 2;
    private static final int AREA_SEEKBAR_DEFAULT = 50;
    /** Hours between search-tip showings; 0 turns the tip off. */
    private static final int SEARCH_TIP_TIME_DEFAULT = 24;

    /**
     * Created lazily in getInstanse. Only the first caller's context is used.
     */
    private static SwipeConfigManager sInstance;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;
    /**
     * Built on first use in getCustomThemeCloudConfig, under this object's lock.
     */
    private CustomThemeCloudConfig mCustomThemeCloudConfig;
    private final IChristmasThemeManager mChristmasThemeManager = new DefaultChristmasThemeManager();
    /**
     * Last callback passed to topTaskInit; only topTaskUnInit with that same object clears it.
     */
    private OnTopTaskCallBack mTopTaskCallBack;

    private SwipeConfigManager(Context context) {
        // Holds the application context so the singleton keeps no Activity alive; it falls back to
        // the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSharedPreferences = mContext.getSharedPreferences(CONFIG_PREFER_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each build an instance; once one exists, the context
     * argument is ignored.
     */
    public static synchronized SwipeConfigManager getInstanse(Context context) {
        if (sInstance == null) {
            sInstance = new SwipeConfigManager(context);
        }
        return sInstance;
    }

    // ---- preferences ----

    public String getStringValue(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    /**
     * Every setter in this class, of any type, writes through one of these helpers and
     * SharePreferenceUtil.applyToEditor.
     */
    private void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    private int getIntValue(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    private void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    private long getLongValue(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    private void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    private boolean getBooleanValue(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    private void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    /** Lists are kept '#'-joined; the list handed out is a new, changeable one. */
    private List<String> getListValue(String key) {
        // Never returns null. A missing key gives an empty list, and empty items are dropped:
        // stored "a##b" splits into a, "", b and comes back as [a, b].
        String value = getStringValue(key, "");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split("#")) {
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Null becomes "", which reads back as an empty list. Items must not contain '#', since
     * getListValue splits on it.
     */
    private static String joinList(List<String> list) {
        return list == null ? "" : TextUtils.join("#", list);
    }

    // ---- telling the running service ----

    private Intent getSettingChangeIntent(int key) {
        // Explicit component, so only SwiperService receives the change; ConfigManagerController
        // decides how it is started.
        Intent intent = new Intent(mContext, SwiperService.class);
        intent.setAction(ACTION_SETTING_CHANGE);
        intent.putExtra(KEY_SETTING_CHANGE, key);
        return intent;
    }

    /**
     * Keys the setters below send: 1 aside time, 2 swipe area and edge filters, 3 free-interfere
     * list, 4 alert list, 5 SMS, 8 search bar, 10 theme, 11 notifications, 12 trigger mode.
     */
    private void notifySettingChange(int key) {
        ConfigManagerController.startSwipeByIntent(mContext, getSettingChangeIntent(key));
    }

    // ---- master switch ----

    @Override
    public boolean isFloatSwipeWindowEnable() {
        return getBooleanValue(SWIPE_ENABLE, false);
    }

    @Override
    public void setFloatSwipeWindowEnable(boolean enable, int source) {
        // Stored first, so the preference already holds the new value by the time the intent goes
        // out. source is not used.
        setBooleanValue(SWIPE_ENABLE, enable);
        if (enable) {
            // Turning on starts the service with key 0; turning off calls stopSwipe with the same
            // intent instead of sending a change.
            ConfigManagerController.startSwipeByIntent(mContext, getSettingChangeIntent(0));
        } else {
            ConfigManagerController.stopSwipe(mContext, getSettingChangeIntent(0));
        }
    }

    // ---- triggers ----

    @Override
    public int getSwipeTriggerMode() {
        return getIntValue(SWIPE_TRIGGER_MODE, TRIGGER_MODE_DEFAULT);
    }

    @Override
    public void setSwipeTriggerModeState(int state) {
        setIntValue(SWIPE_TRIGGER_MODE, state);
        notifySettingChange(12);
    }

    @Override
    public int getFloatWindowSwipeAsideTimeSetting() {
        return getIntValue(SWIPE_ASIDE_TIME, ASIDE_TIME_DEFAULT);
    }

    public void setFloatWindowSwipeAsideTimeSetting(int value) {
        setIntValue(SWIPE_ASIDE_TIME, value);
        notifySettingChange(1);
    }

    @Override
    public int getSwipeAreaSeekbarValue() {
        return getIntValue(SWIPE_AREA_SEEKBAR, AREA_SEEKBAR_DEFAULT);
    }

    public void setSwipeAreaSeekbarValue(int value) {
        setIntValue(SWIPE_AREA_SEEKBAR, value);
        notifySettingChange(2);
    }

    /** type 1 is the left edge, 2 the right edge. */
    @Override
    public boolean isFilterAsideAreaType(int type) {
        // An edge is filtered unless it was set to false: with nothing stored, both type 1 and
        // type 2 return true.
        return getBooleanValue(SWIPE_FILTER_ASIDE_AREA + type, true);
    }

    public void recordFilterAsideAreaType(int type, boolean enable) {
        setBooleanValue(SWIPE_FILTER_ASIDE_AREA + type, enable);
        // Sends the same key 2 as setSwipeAreaSeekbarValue, so the intent alone does not tell
        // these two changes apart.
        notifySettingChange(2);
    }

    @Override
    public List<String> getSwipeMsgFreeInterfere() {
        return getListValue(SWIPE_MSG_FREE_INTERFERE);
    }

    @Override
    public void setSwipeMsgFreeInterfere(List<String> pkgList) {
        setStringValue(SWIPE_MSG_FREE_INTERFERE, joinList(pkgList));
        notifySettingChange(3);
    }

    @Override
    public void addFreeInterferePkg(String packageName) {
        // Works on a freshly read copy. It saves, and so sends key 3, only when the name is
        // non-empty and not already listed; duplicates and empty names cause no write.
        List<String> list = getSwipeMsgFreeInterfere();
        if (!TextUtils.isEmpty(packageName) && !list.contains(packageName)) {
            list.add(packageName);
            setSwipeMsgFreeInterfere(list);
        }
    }

    // ---- messages ----

    @Override
    public List<String> getSwipeMsgAlert() {
        return getListValue(SWIPE_MSG_ALERT);
    }

    /**
     * Also tells the notification listener the new list (MessageFilterUtils.NotificationReceiver).
     */
    @Override
    public void setSwipeMsgAlert(List<String> pkgList) {
        // The same joined string is stored and broadcast; a null or empty list gives an empty
        // cfg_pkgs.
        String pkgs = joinList(pkgList);
        setStringValue(SWIPE_MSG_ALERT, pkgs);
        // A plain broadcast by action string, not addressed to the service; SwiperService is told
        // separately with key 4.
        Intent intent = new Intent("com.alterel.service.NotificationListener.cfg");
        intent.putExtra("cfg_pkgs", pkgs);
        mContext.sendBroadcast(intent);
        notifySettingChange(4);
    }

    public boolean getSwipeMsgAlertDefault() {
        return getBooleanValue(SWIPE_MSG_ALERT_DEFAULT, false);
    }

    /**
     * Only stored: no change key is sent for this flag.
     */
    public void setSwipeMsgAlertDefault(boolean value) {
        setBooleanValue(SWIPE_MSG_ALERT_DEFAULT, value);
    }

    @Override
    public boolean isSwipeSMSEnable() {
        return getBooleanValue(SWIPE_SMS_ENABLE, false);
    }

    public void setSwipeSMSEnable(boolean isEnable) {
        setBooleanValue(SWIPE_SMS_ENABLE, isEnable);
        notifySettingChange(5);
    }

    @Override
    public boolean isSwipeNotificationEnable() {
        return getBooleanValue(SWIPE_NOTIFICATION_ENABLE, false);
    }

    @Override
    public void setSwipeNotificationEnable(boolean isEnable) {
        setBooleanValue(SWIPE_NOTIFICATION_ENABLE, isEnable);
        notifySettingChange(11);
    }

    // ---- theme and panel ----

    @Override
    public int getSwipeThemeStyle() {
        return getIntValue(SWIPE_THEME_STYLE, THEME_STYLE_DEFAULT);
    }

    @Override
    public void setSwipeThemeStyle(int value) {
        setIntValue(SWIPE_THEME_STYLE, value);
        notifySettingChange(10);
    }

    @Override
    public void changeThemeToFan() {
        // Goes through setSwipeThemeStyle, so the service also receives key 10.
        setSwipeThemeStyle(THEME_STYLE_DEFAULT);
    }

    @Override
    public boolean isShowSearchBar() {
        return getBooleanValue(SWIPE_SEARCH_BAR, true);
    }

    public void setShowSearchBar(boolean show) {
        setBooleanValue(SWIPE_SEARCH_BAR, show);
        notifySettingChange(8);
    }

    /**
     * No setter in this class writes the balloon, save-battery or switch-queue keys; with nothing
     * stored, each of them reads false.
     */
    @Override
    public boolean isShowBalloon() {
        return getBooleanValue(SWIPE_BALLOON, false);
    }

    @Override
    public boolean isSaveBatteryEnable() {
        return getBooleanValue(SWIPE_SAVE_BATTERY, false);
    }

    @Override
    public boolean isSwitchQuene() {
        return getBooleanValue(SWIPE_SWITCH_QUENE, false);
    }

    @Override
    public void setSwipeOnceOpened(boolean opened) {
        // Stored without telling the service, like the power-list and red-dot flags below.
        setBooleanValue(SWIPE_ONCE_OPENED, opened);
    }

    @Override
    public boolean isPowerListPermissionOpened() {
        return getBooleanValue(SWIPE_POWER_LIST_OPENED, false);
    }

    @Override
    public void setPowerListPermissionOpened(boolean isOpened) {
        setBooleanValue(SWIPE_POWER_LIST_OPENED, isOpened);
    }

    @Override
    public boolean isControllerReddotShowed(int controllerId) {
        return getBooleanValue(SWIPE_CONTROLLER_REDDOT + controllerId, false);
    }

    @Override
    public void setControllerReddotShowed(int controllerId, boolean isShow) {
        // One key per controller: id 3, for example, lives under swipe_controller_reddot_3.
        setBooleanValue(SWIPE_CONTROLLER_REDDOT + controllerId, isShow);
    }

    @Override
    public long getLastActiveReportTime() {
        // 0 when no report time has been stored yet.
        return getLongValue(SWIPE_LAST_ACTIVE_REPORT, 0);
    }

    @Override
    public void setLastActiveReportTime(long lastReportTime) {
        setLongValue(SWIPE_LAST_ACTIVE_REPORT, lastReportTime);
    }

    @Override
    public void clearScreenCornerSwipeGuide() {
    }

    // ---- device ----

    @Override
    public String getPackageName() {
        return mContext.getPackageName();
    }

    @Override
    public boolean isCNVersion() {
        return ConflictCommons.isCNVersion();
    }

    @Override
    public boolean isGTI9195() {
        // Case-insensitive match against the device model string.
        return "GT-I9195".equalsIgnoreCase(Build.MODEL);
    }

    @Override
    public boolean isHasPackage(String packageName) {
        // An empty or null name returns false without asking PackageManager. A missing package
        // surfaces as NameNotFoundException and also gives false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return mContext.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void smartJumpTo(String url) {
        // Empty or null URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required because mContext is the application context, not an Activity.
            // Any failure, such as no app able to handle the URL, is printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<String> scanAppIconList() {
        return AppFiltHelper.getInstance(mContext).scanAppIconList();
    }

    @Override
    public boolean isDeviceSupportedHibernate() {
        // The app has no one-tap standby (hibernate) screen, so no device supports it.
        return false;
    }

    @Override
    public void gotoOneTapStandbyActivity() {
        // No one-tap standby screen to open (see isDeviceSupportedHibernate).
    }

    @Override
    public boolean isSwipeSearchActivityOnTop() {
        return false;
    }

    @Override
    public boolean isSwipCarmeraCome() {
        return false;
    }

    // ---- handed on to other parts (memory clean, flashlight, add-app dialog, settings screen,
    // foreground-app watch) ----

    @Override
    public int getMemorySize(boolean isClean) {
        // isClean is ignored: the result is ProcessInfoHelper's used-memory percentage, not a
        // size.
        return ProcessInfoHelper.getUsedMemoryPercentage();
    }

    @Override
    public String formatMemorySize(long sizeBytes, int flag) {
        // flag is ignored; the platform Formatter picks the unit and the locale format.
        return Formatter.formatFileSize(mContext, sizeBytes);
    }

    @Override
    public void startCleanProcess(ProcessCleanListener listener) {
        // A new SwipeClean for each call. The listener is set before startClean so it is in place
        // when cleaning starts.
        SwipeClean swipeClean = new SwipeClean();
        swipeClean.setMemoryCleanCallBack(listener);
        swipeClean.startClean();
    }

    @Override
    public void setFlashlightOpen(boolean shouldOpen) {
        // Only records the state under swipe_flashlight_open; it does not switch the torch, which
        // onLightClick asks PermanentService to do.
        setBooleanValue(SWIPE_FLASHLIGHT_OPEN, shouldOpen);
    }

    @Override
    public boolean lightIsOpen() {
        return getBooleanValue(SWIPE_FLASHLIGHT_OPEN, false);
    }

    @Override
    public boolean hasLightFeature() {
        return LedLightManager.getInstance(mContext).hasFlashLightFeature();
    }

    @Override
    public void onLightClick() {
        // PermanentService toggles the torch and broadcasts the new state to LightController.
        Intent intent = new Intent(mContext, PermanentService.class);
        intent.putExtra("OnAppUsageChangeExc_type", 424);
        intent.putExtra("from", LIGHT_FROM_SWIPE);
        mContext.startService(intent);
    }

    @Override
    public void showAddAppDialog(View anchorView, List<PackageInfo> swipeUiHelper,
                                 OnAddAppListener listener, List<SwiperService.SwipeAddData> swipeAddDatas) {
        // All three dialog members share the one SwipeAddAppDialog singleton, so a show while a
        // popup is up is ignored.
        SwipeAddAppDialog.getInstance().show(anchorView, swipeUiHelper, listener, swipeAddDatas);
    }

    @Override
    public boolean isAddDialogShowing() {
        return SwipeAddAppDialog.getInstance().isShowing();
    }

    @Override
    public void dissmisAddDialog() {
        SwipeAddAppDialog.getInstance().dismiss();
    }

    @Override
    public void startSwipeSetting(int fromId) {
        // fromId is not passed on. NEW_TASK is needed to start an Activity from the application
        // context.
        Intent intent = new Intent(mContext, com.dalrerio.swipe.FloatSwipeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public boolean isShowingSettingActivity() {
        return com.dalrerio.swipe.FloatSwipeSettingActivity.isShowing();
    }

    @Override
    public void topTaskInit(OnTopTaskCallBack topTaskCallBack) {
        // Remembers the callback so topTaskUnInit can tell whether it is the current one; the
        // poller is started with it either way.
        mTopTaskCallBack = topTaskCallBack;
        TopTaskPoller.getInstance(mContext).start(topTaskCallBack);
    }

    @Override
    public void topTaskUnInit(OnTopTaskCallBack topTaskCallBack) {
        // Clears the field only for the same callback object, but always asks the poller to stop
        // the callback given.
        if (mTopTaskCallBack == topTaskCallBack) {
            mTopTaskCallBack = null;
        }
        TopTaskPoller.getInstance(mContext).stop(topTaskCallBack);
    }

    // ---- cloud, ads, rating, balloon: none; built-in defaults ----

    @Override
    public synchronized CustomThemeCloudConfig getCustomThemeCloudConfig() {
        // Made once, disabled and with no data; synchronized so every caller gets the same object.
        if (mCustomThemeCloudConfig == null) {
            mCustomThemeCloudConfig = new CustomThemeCloudConfig(false, null, null, null);
        }
        return mCustomThemeCloudConfig;
    }

    @Override
    public IChristmasThemeManager getChristmasThemeManager() {
        // Created with the instance, so every call returns the same DefaultChristmasThemeManager.
        return mChristmasThemeManager;
    }

    @Override
    public int getSwipeSearchTipCloudTime() {
        return SEARCH_TIP_TIME_DEFAULT;
    }

    @Override
    public boolean isInPercent(int percent) {
        // Fixed answers from here on: no percentage ever matches, the galaxy and theme stars are
        // reported available, and no rating prompt is shown.
        return false;
    }

    @Override
    public boolean isRecycleGalaxy() {
        return true;
    }

    @Override
    public boolean isThemeStarAvailable() {
        return true;
    }

    @Override
    public boolean isShowFanRate(View contentView) {
        return false;
    }

    @Override
    public void showFireStarToast(ViewGroup parent, BaseSwipeTheme theme) {
    }

    @Override
    public void hideFireStarToast(View panada) {
    }

    @Override
    public boolean isBigRateDialogShow() {
        return false;
    }

    @Override
    public void showSmallRateDialog(ViewGroup rootView, BaseSwipeTheme theme) {
    }

    @Override
    public void hideSmallRateDialog(ViewGroup rootView) {
    }

    @Override
    public void setBalloonEventListener(BalloonEventListener listener) {
    }

    @Override
    public void loadBalloonData() {
    }

    // ---- reporting: written to the log, nothing is sent ----

    private static void report(String name, Object... values) {
        // Arrays.toString formats the values: report("x", 1, "a") logs "x [1, a]", and a call with
        // no values logs "x []".
        Log.d(TAG, name + " " + Arrays.toString(values));
    }

    @Override
    public void cmSwipeBehaviorReport(int displayParam, int regionParam, int themeId, int sliderStyle,
                                      int effectId, short notifyEdge, byte openParam,
                                      int festivalIdOrAreaId, int isNightTheme) {
        // The short and byte arguments are boxed and print as plain numbers in the log line.
        report("cmSwipeBehaviorReport", displayParam, regionParam, themeId, sliderStyle, effectId,
                notifyEdge, openParam, festivalIdOrAreaId, isNightTheme);
    }

    @Override
    public void cmSwipeBehaviroReportNew(int marketSrc, int areaId, int themeId, int centerX, int centerY,
                                         int currentX, int currentY, int showTimes, int result, int cmd,
                                         int centerPage, int sizePage, long resizePage, int swipeSrc) {
        report("cmSwipeBehaviroReportNew", marketSrc, areaId, themeId, centerX, centerY, currentX,
                currentY, showTimes, result, cmd, centerPage, sizePage, resizePage, swipeSrc);
    }

    @Override
    public void iswipe_touchreminder(int action) {
        report("iswipe_touchreminder", action);
    }

    @Override
    public void iswipe_screenshot(int type) {
        report("iswipe_screenshot", type);
    }

    @Override
    public void iswipe_appclick(int appType, int m4et, int m4that, String m4theo, String ProcessName,
                                String ClassName, String category, String pkgName, String phoneNumber,
                                String activityName, String appName, String extra1, String url) {
        report("iswipe_appclick", appType, m4et, m4that, m4theo, ProcessName, ClassName, category,
                pkgName, phoneNumber, activityName, appName, extra1, url);
    }

    @Override
    public void iswipe_appclick_new(int appType, int m4et, int m4that, List<String> packages, String extraJson) {
        report("iswipe_appclick_new", appType, m4et, m4that, packages, extraJson);
    }

    @Override
    public void iswipe_customize(int areaId, int keyId, String valueId) {
        report("iswipe_customize", areaId, keyId, valueId);
    }

    @Override
    public void report_iswipe_qrcode_action(int cate, int subtype, int type) {
        report("report_iswipe_qrcode_action", cate, subtype, type);
    }

    @Override
    public void cmActReport(int active) {
        report("cmActReport", active);
    }

    @Override
    public void reportActive() {
        report("reportActive");
    }

    @Override
    public void swipeServeiceCreated() {
        // Only logs; this class keeps no record of whether the service is running.
        report("swipeServeiceCreated");
    }

    @Override
    public void swipeServeiceDestoryed() {
        report("swipeServeiceDestoryed");
    }

    @Override
    public void reportSmsToast(int type) {
        report("reportSmsToast", type);
    }

    @Override
    public void reportContact(int type) {
        report("reportContact", type);
    }

    @Override
    public void reportCamwishcorner(int type) {
        report("reportCamwishcorner", type);
    }

    @Override
    public void reportGuideAnim(int reportType, int guideType) {
        report("reportGuideAnim", reportType, guideType);
    }

    @Override
    public void reportCamwishguid(int area, int status) {
        report("reportCamwishguid", area, status);
    }

    @Override
    public void report_cm_permission_report(int entry, int button, int source, int reportType, int action) {
        // Like every report member, this only writes the values to the log; nothing is stored,
        // queued or sent.
        report("report_cm_permission_report", entry, button, source, reportType, action);
    }
}
