/*
 * Runs the swipe launcher as a long-lived overlay service. It adds thin touch strips along the
 * lower left and right screen edges, or a floating white-dot trigger, and turns edge swipes and
 * taps into opening a flip or fan theme panel held in mThemeFliper. The panel's three pages of
 * items (recent list, tools, application list) are kept in mDatas. Events from the top-task
 * callback, phone state, outgoing calls, incoming SMS, package removal, screen on/off and settings
 * intents all feed updates of these pages and of which strips, corners and dots are visible.
 * initAll builds everything and removeAllView tears the windows down; the pair is rerun on
 * rotation or theme change, and mIsIniting and mIsDestroying make callbacks that arrive mid-build
 * or after destruction return early. A separate alarm chain reports activity at most once every
 * four hours.
 */
package com.dalrerio.swiper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.view.GestureDetectorCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.curlfloat.util.ui.ToastUtils;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.alterel.info.InfoManager;
import com.alterel.permission.SwipePermissionRequesterUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ContactItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.alterel.ui.swipe.AutoStartManageTipWindow;
import com.alterel.ui.swipe.SwipeAbuseTipWindow;
import com.alterel.ui.swipe.SwipeAnimGuideView;
import com.alterel.ui.swipe.WhiteDotTrigger;
import com.cm.base.util.concurrent.BackgroundThread;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.dalrerio.swiper.notify.SwipeAbuseMonitor;
import com.dalrerio.swiper.notify.SwipeMessageManagerWrapper;
import com.dalrerio.swiper.service.base.ServiceWithComponent;
import com.dalrerio.swiper.sms.SMSBottomBannerView;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.SwipeThemeFaner;
import com.dalrerio.swiper.theme.flip.SwipeThemeFliper;
import com.dalrerio.swiper.utils.AnalyzeUtil;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.dalrerio.swiper.widget.CmTestRelativeLayout;
import com.dalrerio.swiper.widget.CmTestView;
import com.system.MonitorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * SwiperService represents a service running for the swipe capability support.
 * User could swipe from somewhere at the screen to show a round-flip screen with different theme (flip/fan)
 * All logical data model processing should happen here.
 */
public class SwiperService extends ServiceWithComponent
        implements FlowConfigManager.IDataChangeInterface
        , FloatAppManager.IFloatAppChangeObserver, WhiteDotTrigger.TriggerClickListener,
        SMSBottomBannerView.SMSDismissCallback {

    private static final String TAG = SwiperService.class.getSimpleName();

    /**
     * Shared by every method that adds, updates or removes overlay windows. It stays null until
     * initAll fetches it, and updateSwipeArea and addAnimGuideView check for that null before use.
     */
    private static WindowManager mWm = null;

    /**
     * Layout for the full-screen theme root window. createView fills in its type, flags, gravity
     * and size, and themes read it back through getWmParams.
     */
    private WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();

    /**
     * Either a SwipeThemeFliper or a SwipeThemeFaner, chosen in initAll from the theme config;
     * isThemeFlip and isThemeFan decide which casts are used. It is rebuilt only when the
     * configured theme id differs from getShowingTheme.
     */
    private BaseSwipeTheme mThemeFliper;
    /**
     * Display size in pixels, taken in initAll. Every strip size, the swipe threshold
     * mTouchDistance, the tap halves and getMaxRadius scale from these two values.
     */
    public static int mWindowWidth;
    public static int mWindowHeight;
    /**
     * Velocity tracker fed by both edge touch listeners. It is recycled and re-obtained on each
     * initAll and recycled in onDestroy.
     */
    private VelocityTracker mTraker;
    /**
     * True while the swipe guide animation view is on screen. Each path that removes the guide
     * clears it first, and reports a reason to reportGuideAnim only when hasRemove is false.
     */
    private boolean isShowSwipeArea;
    private SwipeAnimGuideView mAnimGuideView;
    private GestureDetectorCompat mDetector;
    /**
     * Cleared when the device turns landscape and set again when initAll runs back in portrait.
     * While it is false, corners refuse to show and IsNeedShowEmptyView returns false.
     */
    boolean mIsPortrait = true;

    private AutoStartManageTipWindow mAutoStartWindow = null;

    /**
     * Touch-area size setting from getSwipeAreaSeekbarValue. The init*FloatViewParams formulas
     * divide it by 100 and use it to move each strip between its minimum and maximum size.
     */
    private int mProgress = 0;

    private SwipeConfigManagerInterface mConfigManager;
    /**
     * Whether the left and right strip groups are enabled. They gate which strips become visible
     * and which side a corner may appear on.
     */
    private boolean isShowLeftSwipe = true;
    private boolean isShowRightSwipe = true;

    /**
     * Window flags the theme root window uses while open. createView and
     * onHandle_changeThemeAction replace this default depending on the theme, and themes read it
     * through getLayoutOpen.
     */
    public int mLayoutParamFlagsOpened = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

    private boolean mIsSmsEnable;
    private boolean mHasShowAnimArea;

    /**
     * Type of the page that should come first when the panel opens (0 recent, 1 tools, 2
     * applications, as loadPageData creates them). moveLastPosition rotates the savers to match
     * it.
     */
    private int mLastFirstType = 0;
    /**
     * Minimum finger travel in pixels that counts as an opening swipe in onScroll. createView
     * replaces this default of 100 with mWindowWidth / 13, for example 1080 / 13 ≈ 83.
     */
    private float mTouchDistance = 100;

    private Vibrator mVibrator;

    /**
     * For Touch interface
     */
    private CmTestRelativeLayout mLeftTopEmptyView;
    /**
     * Three stacked touch strips per edge (bottom, middle and top), each a separate overlay
     * window. Each strip's touch listener routes events into the gesture detector, and the layout
     * params below hold their computed sizes.
     */
    private CmTestRelativeLayout mLeftEmptyView;
    private CmTestRelativeLayout mLeftBottomEmptyView;

    private CmTestRelativeLayout mRightTopEmptyView;
    private CmTestRelativeLayout mRightEmptyView;
    private CmTestRelativeLayout mRightBottomEmptyView;

    /**
     * The top strip's y offset is read from the middle and bottom params, so these objects must be
     * filled bottom first, then middle, then top.
     */
    private WindowManager.LayoutParams mLeftTopParams = new WindowManager.LayoutParams();
    private WindowManager.LayoutParams mLeftParams = new WindowManager.LayoutParams();
    private WindowManager.LayoutParams mLeftBottomParams = new WindowManager.LayoutParams();

    private WindowManager.LayoutParams mRightTopParams = new WindowManager.LayoutParams();
    private WindowManager.LayoutParams mRightParams = new WindowManager.LayoutParams();
    private WindowManager.LayoutParams mRightBottomParams = new WindowManager.LayoutParams();

    /**
     * One-pixel-wide, full-height, untouchable window whose height shows whether the screen is
     * full screen or shrunk by an input method. It is null until createHelperWnd succeeds.
     */
    private CmTestView mCheckFullScreenView = null;


    /**
     * For other data model processing
     */
    private SwipeCorner mLeftCorner;
    /**
     * Small corner views, with mLeftCorner, shown beside a strip for red-dot, palm-rejection and
     * camera hints. showLeftCorner and showRightCorner create them lazily, and they are set back
     * to null whenever hidden, so each show after a hide builds a new view.
     */
    private SwipeCorner mRightCorner;

    private SwipeAbuseMonitor mAbuseMonitor = new SwipeAbuseMonitor(this);

    private SwipeAbuseTipWindow mAbuseTipWindow = new SwipeAbuseTipWindow(this);

    private UserNullOpRecorder mOpRecorder = new UserNullOpRecorder();

    /**
     * One DataSaver per page type, each holding its item list and the page position it currently
     * occupies. setInitData adds a saver per type at most once, and later calls only swap the
     * list.
     */
    private ArrayList<DataSaver> mDatas = new ArrayList<DataSaver>();

    /**
     * Whether the white dot may be shown. setWhiteDotTriggerState hides the dot whenever this is
     * false, even when asked to show it.
     */
    private boolean mNeedShowWhiteDot = false;

    /**
     * Which edge the last interaction came from. It picks the opening side for themes and corners,
     * and both touch listeners and onDragAtDirection update it.
     */
    private boolean mIsTouchFromLeft = false;

    /**
     * Limits the ACTION_SHOW_ANIM_CURL guide to once per service instance; isHasShowSecond does
     * the same for the home guide.
     */
    private boolean isHasShowFirstAnim = false;

    private boolean isHasShowSecond = false;

    /**
     * Set at the start of removeAnimGuideView and cleared again when a guide view is actually
     * detached, and by addAnimGuideView. It stays true only after a removal call that found no
     * attached view, and callers skip reportGuideAnim while it is true.
     */
    private boolean hasRemove = false;

    private MessageGuideBroadcast mMessageGuideBroadcast;

    private HomeKeyWatcher mHomeKeyWatcher;

    /**
     * Alarm intent that rebroadcasts swipe_action_active_report. It is built once and reused, so
     * each scheduleActiveReport only moves the alarm time.
     */
    private PendingIntent pendingIntent;
    /**
     * Each alarm broadcast reruns scheduleActiveReport, which reports if due and arms the next
     * alarm, so the chain continues for as long as the receiver stays registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            scheduleActiveReport();
        }
    };
    /**
     * Guards against registering receiver twice, since scheduleActiveReport runs from onCreate and
     * from every alarm.
     */
    private boolean registered = false;

    /**
     * Package last reported by the top-task callback. It starts empty, so isCurrentTopLauncher is
     * true at first only if mLauncherPkg is also empty.
     */
    private String mCurrentTopPkg = "";


    /**
     * Builds the overlays and the guide broadcast receiver only when swipe is enabled and the
     * device is in portrait; in landscape the build waits for onConfigurationChanged to report
     * portrait. When swipe is disabled the service asks to stop, yet scheduleActiveReport below
     * still registers its receiver and alarm.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mIsIniting = false;
        if (!ConfigManagerController.isSwipeEnable()) {
            stopSelf();
        } else {
            Configuration cfg = getResources().getConfiguration();
            if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                initAll();
                registMessageGuideBroadcast();
            }
            ConfigManagerController.getInstance().getSwipeConfigManager().swipeServeiceCreated();
        }

        scheduleActiveReport();

    }

    /**
     * Forwarded from FlowConfigManager, which holds this service as its data change callback from
     * initAll until onDestroy clears it.
     */
    @Override
    public void dataChangeCallback() {
        if (mThemeFliper != null) {
            mThemeFliper.dataChangeCallback();
        }
    }

    /**
     * A broadcast on com.cm.swiper.updatereddot makes FloatAppManager drop its social guide red
     * dot. It is registered only from onCreate in portrait and undone in onDestroy.
     */
    private void registMessageGuideBroadcast() {
        mMessageGuideBroadcast = new MessageGuideBroadcast();
        IntentFilter filter = new IntentFilter();
        // 添加接收的Action
        filter.addAction("com.cm.swiper.updatereddot");
        // 注册BroadcastReceiver,接收指定的广播
        registerReceiver(mMessageGuideBroadcast, filter);
    }

    /**
     * Nulls the field, so a second call does nothing.
     */
    private void unRegistMessageGuideBroadcast() {
        if (mMessageGuideBroadcast != null) {
            // 注销BroadcastReceiver
            unregisterReceiver(mMessageGuideBroadcast);
            mMessageGuideBroadcast = null;
        }
    }

    /**
     * Hides all edge strips while the given package is on the free list. Otherwise it shows them,
     * but only in strip mode, since white-dot mode keeps the strips hidden.
     */
    private void notifyTouchArea(String packageName) {
        if (isFreeApp(packageName)) {
            mNeedShowEmptyView = false;
            setAllEmptyViewVisibility(false);
        } else {
            if (!isSwipeTriggerMode()) {
                mNeedShowEmptyView = true;
                setAllEmptyViewVisibility(true);
            }
        }
    }

    /**
     * Moves the contact for phoneNumber to the front of the recent page, passing isSMS and redot
     * to the new ContactItemController. It is ignored when isMiuiSystem is true, during init or
     * destroy, and for null or empty numbers such as an empty incoming number.
     */
    private void notifyNewContactToRecentPage(String phoneNumber, boolean isSMS,
                                              boolean redot) {

        if (PhoneModelUtils.isMiuiSystem()) {
            return;
        }
        if (mIsDestroying || mIsIniting) {
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        ContactItemController itemController = FloatAppManager.getInstance().createContactItem(phoneNumber, isSMS, redot);
        ArrayList<ItemController> newRecentAppList = FloatAppManager.getInstance().addContactToRecent(itemController);
        // The recent saver already exists once loadPageData has run, so setInitData only swaps in
        // the new list here, and the position argument 1 or 0 has no effect.
        if (ComponentUtils.isChriMas() && !FlowConfigManager.getInstance(CurlApplication.getInstance()
                .getAppContext()).isUserCarmeraAtRecent()) {
            setInitData(0, 1, newRecentAppList);
        } else {
            setInitData(0, 0, newRecentAppList);
        }
        // Asks the theme to refresh with argument 0, the recent type, so the reordered list shows.
        if (mThemeFliper != null) {
            mThemeFliper.notifyCurrentPage(0);
        }
    }

    /** 监听从消息栏和短信读取时，和短信有关的联系人被清除或未被清除的状态
     */
    private void checkSMSReadStatus(final String phoneNumber,
                                    final boolean isClearAll, boolean isFromeSmsApp) {
        // Clears SMS contact red dots on the recent page once their messages are read; a red dot
        // is dropped by re-adding the contact with redot false. It is called with isFromeSmsApp
        // true when an SMS app comes to the front, and false from onSmsRemove with either one
        // number or isClearAll.
        if (mIsDestroying || mIsIniting) {
            return;
        }

        // 判断最近界面是否有未读的短信，没有就直接返回
        ArrayList<ItemController> recentList = FloatAppManager.getInstance()
                .getRecentList();
        final ArrayList<String> smsContactList = new ArrayList<String>();
        Iterator<ItemController> iterator = recentList.iterator();
        while (iterator.hasNext()) {
            ItemController itemController = iterator.next();
            if (itemController instanceof ContactItemController) {
                ContactItemController item = (ContactItemController) itemController;
                if (item.isSMS() && item.needShowRedDot()) {
                    smsContactList.add(item.getPhoneNumber());
                }
            }
        }
        // No SMS contact shows a red dot, so there is nothing to clear and no delayed inbox query
        // is scheduled.
        if (smsContactList.size() == 0) {
            return;
        }

        // A removal from notifications is applied at once: clear-all drops every SMS red dot, and
        // a single number drops only its own. A number not in the list, or a call from the SMS
        // app, falls through to the delayed inbox check.
        if (!isFromeSmsApp) {
            if (isClearAll) {
                Iterator<String> smsIterator = smsContactList.iterator();
                while (smsIterator.hasNext()) {
                    notifyNewContactToRecentPage(smsIterator.next(), true, false);
                }
                return;
            } else {
                if (smsContactList.contains(phoneNumber)) {
                    notifyNewContactToRecentPage(phoneNumber, true, false);
                    return;
                }
            }
        }

        // 等4s后通过短信Uri检测联系人的短信是否仍未读
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // After 4000 ms, reads every unread row of the SMS inbox and drops the red dot of
                // each flagged contact whose address no longer appears. For example, with contacts
                // A and B flagged and only B still unread, A is re-added without a red dot. A null
                // cursor leaves the unread list empty, so every flagged contact is cleared.
                Uri uriSMSURI = Uri.parse("content://sms/inbox");
                Cursor cur = getContentResolver().query(uriSMSURI,
                        null, "read=0", null, null);
                List<String> unReadList = new ArrayList<String>();
                if (cur != null) {
                    while (cur.moveToNext()) {
                        String number = cur.getString(cur.getColumnIndex("address"));
                        if (!unReadList.contains(number)) {
                            unReadList.add(number);
                        }
                    }
                    cur.close();
                }

                Iterator<String> smsIterator = smsContactList.iterator();
                while (smsIterator.hasNext()) {
                    String number = smsIterator.next();
                    if (!unReadList.contains(number)) {
                        notifyNewContactToRecentPage(number, true, false);
                    }
                }
            }
        }, 4 * 1000);
    }

    /**
     * Adds the package that just came to the front to the recent page. An SMS app, when SMS
     * support is on, only triggers the red-dot check, and contact apps and the
     * APPLICATION_CLEAN_APP_PKG marker are never added.
     */
    private void notifyRecentAppList(String pkgName) {
        if (mIsDestroying || mIsIniting) {
            return;
        }

        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        if (mIsSmsEnable && AppFiltHelper.getInstance(this).isSMSApp(pkgName)) {
            checkSMSReadStatus(null, false, true);
        } else {
            if (!AppFiltHelper.getInstance(this).isContactApp(pkgName)) {
                ItemController itemController = null;
                // When ComponentUtils.isChriMas() is true and isUserCarmeraAtRecent() is false,
                // the app is created with argument 1 and inserted by addAppSecondRecentAppList
                // instead of addAppToRecentAppList.
                boolean isShowFisrst = ComponentUtils.isChriMas()
                        && !FlowConfigManager.getInstance(
                        getApplicationContext())
                        .isUserCarmeraAtRecent();
                if (!pkgName
                        .equals("APPLICATION_CLEAN_APP_PKG")) {
                    if (isShowFisrst) {
                        itemController = FloatAppManager.getInstance()
                                .createAppByPackageName(
                                        pkgName,
                                        1);
                    } else {
                        itemController = FloatAppManager.getInstance()
                                .createAppByPackageName(
                                        pkgName, 0);
                    }

                }
                if (itemController != null) {
                    ArrayList<ItemController> newRecentAppList = null;
                    if (isShowFisrst) {
                        newRecentAppList = FloatAppManager
                                .getInstance()
                                .addAppSecondRecentAppList(itemController);
                    } else {
                        newRecentAppList = FloatAppManager
                                .getInstance()
                                .addAppToRecentAppList(itemController);
                    }

                    setInitData(0,
                            0, newRecentAppList);
                    // Only the fan theme is told to refresh here, and only while its panel is
                    // hidden.
                    if (isThemeFan() && !isShowingMe()) {
                        if (mThemeFliper != null) {
                            mThemeFliper.notifyCurrentPage(0);
                        }

                    }
                }
            }
        }
    }

    /**
     * Selects which visibility rule handleFreeSideTime applies. 0 shows the trigger only over the
     * launcher, 1 hides it in free apps and in full screen, and 2 hides it only in free apps. It
     * is read from config in initConfigData and on setting changes 1 and 3.
     */
    private int mSwipeAsideTimeSetting;
    /**
     * Packages in which the trigger stays hidden. isFreeApp may append to this list and write it
     * back to config.
     */
    private List<String> mSwipeMsgFreeInterfere;

    /**
     * Last decided visibility of the edge strips, exposed to themes through isNeedShowEmptyView.
     * handleFreeSideTime, notifyTouchArea, initTrigger and the top-task callback set it.
     */
    boolean mNeedShowEmptyView = true;
    /**
     * Set by mGlobalLayoutListener when the helper window is at least as tall as the display. In
     * full screen, swipes go through the palm-rejection double swipe, and setting 1 hides the
     * trigger.
     */
    boolean mIsFullScreen = false;

    /**
     * Packages for which an open input method also hides the full-screen helper window; the
     * top-task callback shows it again for any other package.
     */
    private HashSet<String> mInputFiltePackages = new HashSet<String>();

    {
        mInputFiltePackages.add("com.android.mms");
        mInputFiltePackages.add("com.skype.raider");
        mInputFiltePackages.add("com.skype.polaris");
    }

    /**
     * Decides whether the strips or white dot are shown for the current top package. An open input
     * method wins and hides everything; otherwise mSwipeAsideTimeSetting picks the rule. For
     * example, with setting 1, strip mode, a top app not on the free list and mIsFullScreen true,
     * the strips are hidden. It runs after each top-task change, 200 ms after helper window
     * layouts, and from initTrigger and settings changes.
     */
    private void handleFreeSideTime() {
        if (isShowInput()) {
            mNeedShowEmptyView = false;
            if (mInputFiltePackages.contains(mCurrentTopPkg)) {
                SwipeUtils.setViewVisibility(mCheckFullScreenView, View.GONE);
            }
            setAllEmptyViewVisibility(false);
        } else {
            switch (mSwipeAsideTimeSetting) {
                case 0:
                    // With no launcher package known, setting 0 cannot tell the home screen apart
                    // and shows the trigger everywhere.
                    if (TextUtils.isEmpty(mLauncherPkg)) {
                        if (isSwipeTriggerMode()) {
                            mNeedShowWhiteDot = true;
                            setWhiteDotTriggerState(true, false);
                        } else {
                            mNeedShowEmptyView = true;
                            setAllEmptyViewVisibility(true);
                        }
                    } else {
                        if (isCurrentTopLauncher()) {
                            if (isSwipeTriggerMode()) {
                                mNeedShowWhiteDot = true;
                                setWhiteDotTriggerState(true, false);
                            } else {
                                mNeedShowEmptyView = true;
                                setAllEmptyViewVisibility(true);
                            }
                        } else {
                            mNeedShowWhiteDot = false;
                            setWhiteDotTriggerState(false, false);

                            mNeedShowEmptyView = false;
                            setAllEmptyViewVisibility(false);
                        }
                    }
                    break;
                case 1:
                    if (isFreeApp(mCurrentTopPkg)) {
                        mNeedShowEmptyView = false;
                        mNeedShowWhiteDot = false;
                        setAllEmptyViewVisibility(false);
                        setWhiteDotTriggerState(false, false);
                    } else {
                        if (isSwipeTriggerMode()) {
                            // Setting 1 suppresses the trigger in full screen; setting 2 below
                            // keeps it.
                            mNeedShowWhiteDot = mIsFullScreen ? false : true;
                            setWhiteDotTriggerState(mIsFullScreen ? false : true, false);
                        } else {
                            mNeedShowEmptyView = mIsFullScreen ? false : true;
                            setAllEmptyViewVisibility(mIsFullScreen ? false : true);
                        }
                    }
                    break;
                case 2:

                    if (isFreeApp(mCurrentTopPkg)) {
                        mNeedShowEmptyView = false;
                        mNeedShowWhiteDot = false;
                        setAllEmptyViewVisibility(false);
                        setWhiteDotTriggerState(false, false);
                    } else {
                        if (isSwipeTriggerMode()) {
                            mNeedShowWhiteDot = true;
                            setWhiteDotTriggerState(true, false);
                            if (isShowChristmasCameraCorner() && isCurrentTopLauncher()) {
                                showCorner(SwipeCorner.SWIPE_CORNER_TYPE.CHRISTMAS_CAMERA);
                            }
                        } else {
                            mNeedShowEmptyView = true;
                            setAllEmptyViewVisibility(true);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Case-insensitive match of the top package against the launcher package found at the end of
     * initAll.
     */
    private boolean isCurrentTopLauncher() {
        return mCurrentTopPkg.equalsIgnoreCase(mLauncherPkg);
    }

    /**
     * Strips are never reported as needed in landscape, whatever mNeedShowEmptyView holds.
     */
    public boolean IsNeedShowEmptyView() {
        if (mIsPortrait) {
            return mNeedShowEmptyView;
        }
        return false;
    }


    /**
     * Treats a helper window shorter than the display by more than 15 % as an input method on
     * screen. For example, with a display of 1920 and a helper of 1500, 420 > 288, so the result
     * is true. It returns false before the helper window exists or has been laid out.
     */
    private boolean isShowInput() {
        if (mCheckFullScreenView == null) {
            return false;
        }
        int currentHeight = mCheckFullScreenView.getHeight();
        if (currentHeight > 0 && mWindowHeight > 0) {
            return mWindowHeight - currentHeight > mWindowHeight * 0.15f;
        }
        return false;
    }

    /**
     * Matches case-insensitively against mSwipeMsgFreeInterfere, with three pairings. A documents
     * UI package counts as free when the downloads UI package is listed. Each of two mail packages
     * counts when the other is listed, and is then also added to the list and saved to config, so
     * later calls match it directly. An empty or null list makes nothing free.
     */
    private boolean isFreeApp(String pkgName) {
        if (mSwipeMsgFreeInterfere == null || mSwipeMsgFreeInterfere.isEmpty()) {
            return false;
        }


        if ("com.android.documentsui".equalsIgnoreCase(pkgName)
                && mSwipeMsgFreeInterfere.contains("com.android.providers.downloads.ui")
                && !mSwipeMsgFreeInterfere.contains("com.android.documentsui")) {
            return true;
        }

        if ("com.android.email".equalsIgnoreCase(pkgName)
                && mSwipeMsgFreeInterfere.contains("com.google.android.gm")
                && !mSwipeMsgFreeInterfere.contains("com.android.email")) {
            mSwipeMsgFreeInterfere.add("com.android.email");
            ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeMsgFreeInterfere(mSwipeMsgFreeInterfere);
            return true;
        }

        if ("com.google.android.gm".equalsIgnoreCase(pkgName)
                && mSwipeMsgFreeInterfere.contains("com.android.email")
                && !mSwipeMsgFreeInterfere.contains("com.google.android.gm")) {
            mSwipeMsgFreeInterfere.add("com.google.android.gm");
            ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeMsgFreeInterfere(mSwipeMsgFreeInterfere);
            return true;
        }

        for (String pkg : mSwipeMsgFreeInterfere) {
            if (pkgName.equalsIgnoreCase(pkg)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows or hides every strip of each enabled side and leaves a disabled side untouched;
     * requests to show are ignored while the panel is open. Hiding also hides both corners, and
     * showing brings back any corner view whose isNull() is false.
     */
    private void setAllEmptyViewVisibility(boolean isShow) {
        if (isShow && isShowingMe()) {
            return;
        }
        if (mLeftEmptyView != null && isShowLeftSwipe) {
            SwipeUtils.setViewVisibility(mLeftEmptyView, isShow ? View.VISIBLE : View.GONE);
        }
        if (mLeftBottomEmptyView != null && isShowLeftSwipe) {
            SwipeUtils.setViewVisibility(mLeftBottomEmptyView, isShow ? View.VISIBLE : View.GONE);
        }
        if (mLeftTopEmptyView != null && isShowLeftSwipe) {
            SwipeUtils.setViewVisibility(mLeftTopEmptyView, isShow ? View.VISIBLE : View.GONE);
        }


        if (mRightEmptyView != null && isShowRightSwipe) {
            SwipeUtils.setViewVisibility(mRightEmptyView, isShow ? View.VISIBLE : View.GONE);
        }
        if (mRightBottomEmptyView != null && isShowRightSwipe) {
            SwipeUtils.setViewVisibility(mRightBottomEmptyView, isShow ? View.VISIBLE : View.GONE);
        }
        if (mRightTopEmptyView != null && isShowRightSwipe) {
            SwipeUtils.setViewVisibility(mRightTopEmptyView, isShow ? View.VISIBLE : View.GONE);
        }
        if (isShow) {
            if (mLeftCorner != null && !mLeftCorner.isNull()) {
                SwipeUtils.setViewVisibility(mLeftCorner, View.VISIBLE);
            }
            if (mRightCorner != null && !mRightCorner.isNull()) {
                SwipeUtils.setViewVisibility(mRightCorner, View.VISIBLE);
            }
        } else {
            SwipeUtils.setViewVisibility(mLeftCorner, View.GONE);
            SwipeUtils.setViewVisibility(mRightCorner, View.GONE);
        }
        if (isShow && isShowChristmasCameraCorner() && isCurrentTopLauncher()) {
            showCorner(SwipeCorner.SWIPE_CORNER_TYPE.CHRISTMAS_CAMERA);
        }
        if (isCornerShowing()) {
            if (isSwipeTriggerMode()) {

            }
        }

    }

    /**
     * True while initAll runs. Callbacks, posted runnables and onStartCommand check it so they do
     * not touch half-built views.
     */
    boolean mIsIniting = false;

    /**
     * Builds the whole service state, and returns at once if a build is already in progress. Order
     * matters: config and theme come first, and mConfigManager is set before setSwipeAreaData,
     * which returns early without it. The display size is read before createView, which sizes
     * every window from it. loadPageData runs before resetPosition and moveLastPosition.
     */
    private void initAll() {
        if (mIsIniting) {
            return;
        }

        mIsIniting = true;
        initConfigData();
        // An id for which initCustomTheme returns null falls back to theme 20303001, and the
        // fallback id is saved so later starts use it.
        mCurrentTheme = ConfigManagerController.getInstance()
                .getSwipeConfigManager().getSwipeThemeStyle();
        CustomThemeCloudConfig.CustomThemeConfig mCustomThemeConfig = CustomThemeCloudConfig.getInstance().initCustomTheme(mCurrentTheme);
        if (mCustomThemeConfig == null) {
            mCustomThemeConfig = CustomThemeCloudConfig.getInstance().initCustomTheme(20303001);
            mCurrentTheme = mCustomThemeConfig.getId();
            ConfigManagerController.getInstance()
                    .getSwipeConfigManager().setSwipeThemeStyle(mCurrentTheme);
        }
        FontImageType.getInstance().setTheme(mCurrentTheme);

        // Keeps the existing theme object when it already shows the configured theme, so a
        // rotation rebuild reuses it.
        if (mThemeFliper == null || mThemeFliper.getShowingTheme() != mCurrentTheme) {
            if (mCustomThemeConfig.isFliperTheme()) {
                mThemeFliper = new SwipeThemeFliper(getApplicationContext(), mCurrentTheme);
            } else {
                mThemeFliper = new SwipeThemeFaner(getApplicationContext(), mCurrentTheme);
                // 提示第一次启动魔力圈进来引导
                FlowConfigManager.getInstance(this).setSWIPE_FAN_GUIDE_NEED();
            }
        }


        // 初始化所有底层配置数据
        mThemeFliper.initConfigData();


        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mAutoStartWindow = new AutoStartManageTipWindow(this);

        MonitorManager.getInstance().initialize(getApplicationContext());

        PackageManagerWrapper.getInstance().init();

        mConfigManager = ConfigManagerController.getInstance()
                .getSwipeConfigManager();

        if (mTopTaskCallBack != null) {
            mConfigManager.topTaskInit(mTopTaskCallBack);
        }

        AppFiltHelper.getInstance(getApplicationContext()).init();

        setSwipeAreaData();

        BackgroundThread.changePriority(true);

        mWm = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        mWindowWidth = dm.widthPixels;
        mWindowHeight = dm.heightPixels;

        // Themes 10101001 and 10204001 inflate their own root layouts, and other custom flip
        // themes a common one. For 20303001, 20404001 and non-flip custom themes, mRootView keeps
        // what it held, which is null on first build and after removeAllView, and createView then
        // adds no root window.
        switch (mCurrentTheme) {
            case 10101001:
                mRootView = (FrameLayout) LayoutInflater.from(this).inflate(
                        R.layout.swipe_theme_flip_layout, null);

                break;
            case 10204001:
                mRootView = (FrameLayout) LayoutInflater.from(this).inflate(
                        R.layout.swipe_theme_flip_christmas_layout,
                        null);
                break;
            case 20303001:
            case 20404001:
                break;
            default:
                if (mCustomThemeConfig.isCustomFliperTheme()) {
                    mRootView = (FrameLayout) LayoutInflater.from(this).inflate(
                            R.layout.swipe_theme_flip_custom_layout,
                            null);
                }
                break;
        }

        mThemeFliper.setSwiperServiceListener(mOnSwiperServiceListener);

        // Only flip themes are handed mRootView here.
        if (mThemeFliper instanceof SwipeThemeFliper) {
            mThemeFliper.initAll(mRootView);
        }

        // For data init
        FloatAppManager.getInstance().init(mCurrentTheme);

        ToolsManager.getInstance(getApplicationContext()).init(mCurrentTheme);
        FloatAppManager.getInstance().setObserver(this);


        loadPageData();
        resetPosition();

        // Restores the last page type saved in the misc preferences and rotates the savers so that
        // page comes first.
        mLastFirstType = getLastType();
        moveLastPosition();

        createView();


        // Phone state listening is set up once, because mTelephonyMgr stays non-null across later
        // initAll calls. An exception here is logged and the rest of the build continues.
        if (mTeleListener == null) {
            mTeleListener = new TeleListener();
        }
        try {
            if (mTelephonyMgr == null) {
                mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mContactAndSMSReceiver == null) {
            mContactAndSMSReceiver = new ContactAndSMSReceiver();
            mContactAndSMSReceiver.register();
        }


        // One listener handles package removal, screen off and screen on; monitorNotify tells them
        // apart by event type.
        MonitorManager.getInstance().addMonitor(
                MonitorManager.TYPE_PACKAGE_REMOVE, mPackageRemoveListener,
                1342177279);

        MonitorManager.getInstance().addMonitor(
                MonitorManager.TYPE_SCREEN_OFF, mPackageRemoveListener,
                1342177279);
        MonitorManager.getInstance().addMonitor(
                MonitorManager.TYPE_SCREEN_ON, mPackageRemoveListener,
                1342177279);


        mDetector = new GestureDetectorCompat(getBaseContext(),
                new GestureDetector.OnGestureListener() {

                    // Passes every down event to the theme's handleFisrDownEvent before any scroll
                    // is seen.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        mThemeFliper.handleFisrDownEvent(e);
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    // A tap not consumed by the theme opens the panel at once when a visible
                    // corner sits on the tapped half of the screen, split at mWindowWidth / 2. Any
                    // other tap calls hideForWhile, which hides the strips for 1500 ms. Only a tap
                    // that opened the panel returns true, which makes the touch listeners skip
                    // handleUpAnim for that up event.
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        boolean result = false;
                        if (!mThemeFliper.isHanldleSingleTap(e)) {
                            if (mLeftCorner != null && mLeftCorner.getParent() != null && mLeftCorner.getVisibility() == View.VISIBLE && e.getRawX() < (mWindowWidth / 2)) {
                                mIsTouchFromLeft = true;
                                if (isThemeFlip()) {
                                    ((SwipeThemeFliper) mThemeFliper).showCurlImed(mIsTouchFromLeft);
                                    result = true;
                                } else if (isThemeFan()) {
                                    ((SwipeThemeFaner) mThemeFliper).showFanImed(mIsTouchFromLeft);
                                    result = true;
                                }
                            } else if (mRightCorner != null && mRightCorner.getParent() != null && mRightCorner.getVisibility() == View.VISIBLE && e.getRawX() > (mWindowWidth / 2)) {
                                mIsTouchFromLeft = false;
                                if (isThemeFlip()) {
                                    ((SwipeThemeFliper) mThemeFliper).showCurlImed(mIsTouchFromLeft);
                                    result = true;
                                } else if (isThemeFan()) {
                                    ((SwipeThemeFaner) mThemeFliper).showFanImed(mIsTouchFromLeft);
                                    result = true;
                                }
                            } else {
                                hideForWhile();
                            }
                        }
                        return result;
                    }

                    // Progress is the straight-line finger distance divided by getMaxRadius; for
                    // example, 300 px on a 1080 px display gives 300 / 1026 ≈ 0.29. A loaded flip
                    // theme or a shown fan theme follows the finger; otherwise the move is tested
                    // as an opening swipe.
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        if (e1 != null && e2 != null) {
                            float velocityX = e1.getX() - e2.getX();
                            float velocityY = e1.getY() - e2.getY();
                            float dx = Math.abs(e2.getX() - e1.getX());
                            float dy = Math.abs(e2.getY() - e1.getY());
                            float currentRadius = (float) Math
                                    .sqrt((dx * dx + dy * dy));
                            mCurrentProgress = currentRadius / getMaxRadius();
                            if (isThemeFlip() && ((SwipeThemeFliper) mThemeFliper).isLoaded()){
                                ((SwipeThemeFliper) mThemeFliper).curling(e1, e2);
                            } else if (isThemeFan() && mThemeFliper.isShowingMe()) {
                                ((SwipeThemeFaner) mThemeFliper).showAniming(e1, e2);
                            } else {
                                // offset makes the x travel positive for a swipe away from the
                                // touched edge. The panel opens when the finger moves sideways
                                // more than mTouchDistance with little vertical travel, or moves
                                // up more than mTouchDistance while also moving sideways more than
                                // 0.3 of it. With a distance of 83, 100 right and 20 up from the
                                // left edge opens, and so does 30 right and 90 up.
                                int offset = mIsTouchFromLeft ? -1 : 1;
                                if (Math.abs(velocityY) < mTouchDistance
                                        && (offset * velocityX > mTouchDistance)
                                        || (velocityY > mTouchDistance
                                        && offset * velocityX > (mTouchDistance * 0.3f))) {
                                    // 出现动画消失
                                    if (isShowSwipeArea) {
                                        isShowSwipeArea = false;
                                        if (!hasRemove) {
                                            ConfigManagerController.getInstance().getSwipeConfigManager().reportGuideAnim(0, 1);
                                        }
                                        removeAnimGuideView();
                                    }
                                    // In full screen the swipe goes through the palm-rejection
                                    // step first, except where isGTI9195 reports true.
                                    if (mIsFullScreen && !ConfigManagerController.getInstance()
                                            .getSwipeConfigManager().isGTI9195()) {
                                        fullScreenModeOpenSwipe();
                                    } else {
                                        if (isThemeFlip()) {
                                            ((SwipeThemeFliper) mThemeFliper).showCurl(mIsTouchFromLeft);
                                        } else if (isThemeFan()) {
                                            ((SwipeThemeFaner) mThemeFliper).showFan(mIsTouchFromLeft);
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // A fling ends the palm-rejection wait, so the next swipe in full screen
                        // can reach fullScreenModeOpenSwipe again.
                        mFullScreenModeOpenSwipe = false;
                        return false;
                    }
                });
        if (isThemeFlip()) {
            ((SwipeThemeFliper) mThemeFliper).endInit();
        }
        // Stops any watcher from an earlier build before replacing it.
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomeKeyPressedListener() {

            // Closes the open panel when Home (close type 5) or the recent-apps key (close type 6)
            // is pressed; it is ignored during init or destroy.
            private void closeTheme(boolean ishome) {
                if (mIsDestroying || mIsIniting) {
                    return;
                }

                if (mThemeFliper.isShowingMe()) {
                    if (ishome) {
                        mThemeFliper.closetype(5);
                    } else {
                        mThemeFliper.closetype(6);
                    }
                    mThemeFliper.closeMe(true);
                }
            }

            @Override
            public void onHomePressed() {
                closeTheme(true);
            }

            @Override
            public void onRecentPressed() {
                closeTheme(false);
            }
        });
        mHomeKeyWatcher.startWatch();
        // From here on, callbacks that were ignored during the build are handled again.
        mIsIniting = false;
        // Recycles the tracker from the previous build before obtaining a new one.
        if (mTraker != null) {
            mTraker.recycle();
        }
        mTraker = VelocityTracker.obtain();
        // Found only after createView, so on the first build the handleFreeSideTime run inside
        // initTrigger still sees an empty launcher package.
        mLauncherPkg = Commons.getCurrentLaucherPackageName(getApplicationContext());
        FlowConfigManager.getInstance(getApplicationContext()).setDataChangeCallback(this);

        // 记录一次当前主题下用户打开行为
        SwipeUtils.recordUserOpenedTheme(mCurrentTheme);


        FlowConfigManager.getInstance(getApplicationContext()).setDataChangeCallback(this);
        SwipeUtils.recordUserOpenedTheme(mCurrentTheme);
        // 记录古典风第一次启动时间
        if (mCurrentTheme == 10101001 && FlowConfigManager.getInstance(this).getFirstEnableClassicThemeTime() == 0) {
            FlowConfigManager.getInstance(this).setFirstEnableClassicThemeTime(System.currentTimeMillis());
        }

    }

    /**
     * Window, in ms, within which a second full-screen swipe must follow the first to open the
     * panel.
     */
    private static final int PALMREJECTION_REMIND_DURATION = 3000;

    private long mFullScreenModeOpenTime;
    private boolean mFullScreenModeOpenSwipe = false;

    /**
     * Runs when the palm-rejection window expires without a second swipe: it resets the state,
     * reports 2 to iswipe_touchreminder and hides the corner.
     */
    private Runnable PalmRejectiongRemindRunable = new Runnable() {

        @Override
        public void run() {
            mFullScreenModeOpenTime = 0;
            mFullScreenModeOpenSwipe = false;
            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_touchreminder(2);
            hideCorner();
        }
    };

    /**
     * In full screen the first swipe only shows the palm-rejection corner and starts a 3000 ms
     * timer. A later swipe, while the corner still shows and within 3000 ms, opens the panel and
     * reports 1. For example, a first swipe at 0 ms, a fling, then a second swipe at 1200 ms opens
     * it. Without a fling in between, mFullScreenModeOpenSwipe stays true and swipes are ignored
     * until the timer fires.
     */
    private void fullScreenModeOpenSwipe() {
        if (mFullScreenModeOpenSwipe) {
            return;
        }
        // A corner visible on the side opposite the swipe is hidden first, so isCornerShowing
        // turns false and the swipe starts a fresh reminder instead of opening.
        if (mIsTouchFromLeft && mRightCorner != null && mRightCorner.getParent() != null && mRightCorner.getVisibility() == View.VISIBLE
                || !mIsTouchFromLeft && mLeftCorner != null && mLeftCorner.getParent() != null && mLeftCorner.getVisibility() == View.VISIBLE) {
            hideCorner();
        }
        if (isCornerShowing() && (System.currentTimeMillis() - mFullScreenModeOpenTime) <= PALMREJECTION_REMIND_DURATION) {
            mFullScreenModeOpenTime = 0;
            mFullScreenModeOpenSwipe = false;
            hideCorner();
            mHandler.removeCallbacks(PalmRejectiongRemindRunable);
            if (isThemeFlip()) {
                ((SwipeThemeFliper) mThemeFliper).showCurl(mIsTouchFromLeft);
            } else if (isThemeFan()) {
                ((SwipeThemeFaner) mThemeFliper).showFan(mIsTouchFromLeft);
            }

            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_touchreminder(1);
        } else {
            mFullScreenModeOpenTime = System.currentTimeMillis();
            showCorner(SwipeCorner.SWIPE_CORNER_TYPE.PALM_REJECTION_REMINID);
            mFullScreenModeOpenSwipe = true;
            mHandler.removeCallbacks(PalmRejectiongRemindRunable);
            mHandler.postDelayed(PalmRejectiongRemindRunable, PALMREJECTION_REMIND_DURATION);
        }
    }

    /**
     * Drag distance that counts as a full swipe, 304 / 320 of the display width; for example, 1080
     * × 0.95 = 1026 px.
     */
    public float getMaxRadius() {
        return mWindowWidth * 304.0f / 320.0f;
    }

    /**
     * Reads every setting the build depends on. Notification support counts as enabled when either
     * notifications or SMS are switched on. It also records the first swipe open time while that
     * time is still 0.
     */
    private void initConfigData() {
        mLauncherName = Commons.getLuncherName(this);

        ConfigManagerController.getInstance().getSwipeConfigManager()
                .clearScreenCornerSwipeGuide();
        ConfigManagerController.getInstance().getSwipeConfigManager()
                .setSwipeOnceOpened(true);
        // 短信总开关
        mIsSmsEnable = ConfigManagerController.getInstance()
                .getSwipeConfigManager().isSwipeSMSEnable();

        mHasShowAnimArea = FlowConfigManager
                .getInstance(this).getHasShowSwipeAnimGuide();

        mIsNotificationsEnable = ConfigManagerController.getInstance()
                .getSwipeConfigManager().isSwipeNotificationEnable()
                || mIsSmsEnable;

        mIsChristmasCameraCurl = ConfigManagerController.getInstance()
                .getSwipeConfigManager().isSwipCarmeraCome();

        mSwipeAsideTimeSetting = ConfigManagerController.getInstance()
                .getSwipeConfigManager().getFloatWindowSwipeAsideTimeSetting();

        mSwipeMsgFreeInterfere = ConfigManagerController.getInstance()
                .getSwipeConfigManager().getSwipeMsgFreeInterfere();
        if (FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).getFirstOpenSwipeTime() == 0) {
            FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setFirstOpenSwipeTime();
        }

    }

    private boolean isShowChristmasCameraCorner() {
        return false;
    }

    private boolean mIsNotificationsEnable;

    private boolean mIsChristmasCameraCurl;

    private boolean isThemeFlip() {
        boolean isFliper = mThemeFliper != null && mThemeFliper instanceof SwipeThemeFliper;
        return isFliper;
    }

    private boolean isThemeFan() {
        boolean isFan = mThemeFliper != null && mThemeFliper instanceof SwipeThemeFaner;
        return isFan;
    }

    /**
     * Returns the page type that follows the given one: 0, 1, 2, 0 normally, and 0, 2, 1, 0 when
     * the queue is switched. Unknown types map to 0.
     */
    private int getNextType(int type) {
        if (mIsSwitchQuene) {
            switch (type) {
                case 0:
                    return 2;
                case 1:
                    return 0;
                case 2:
                    return 1;
                default:
                    return 0;
            }
        } else {
            switch (type) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 0;
                default:
                    return 0;
            }
        }

    }


    /**
     * Opens the config manager's add-app dialog for slot positionId. It lists installed packages
     * that AppFiltHelper marks showable, and passes the theme's current non-empty items as already
     * added. It returns without a dialog when the application list or package list is null.
     */
    private void showAddAppDialog(final int positionId) {
        if (FloatAppManager.getInstance().getApplicationList() == null) {
            return;
        }
        final ArrayList<SwipeAddData> hasAddedApps = new ArrayList<SwipeAddData>();
        Iterator<ItemController> itemIt = mThemeFliper.getCurrentApps().iterator();
        while (itemIt.hasNext()) {
            ItemController item = itemIt.next();
            if (!(item instanceof EmptyAppItemController)) {
                hasAddedApps.add(SwipeAddData.CREATE_BY_ITEMCONTROLLER(item));
            }
        }

        List<PackageInfo> pkgInfoList = PackageManagerWrapper.getInstance().getPkgInfoList();
        if (pkgInfoList == null) {
            return;
        }
        ArrayList<PackageInfo> validPkgList = new ArrayList<PackageInfo>();

        Iterator<PackageInfo> iterator = pkgInfoList.iterator();
        while (iterator.hasNext()) {
            PackageInfo item = iterator.next();
            if (AppFiltHelper.getInstance(this).isShowable(item.packageName)) {
                validPkgList.add(item);
            }
        }

        // 设置添加位置
        mThemeFliper.preparedShowAddDialog();
        ConfigManagerController.getInstance().getSwipeConfigManager().showAddAppDialog(
                mThemeFliper.getRootView(),
                validPkgList,
                new SwipeConfigManagerInterface.OnAddAppListener() {

                    @Override
                    public void onAdd(List<SwipeAddData> apps) {
                        mThemeFliper.addApps(positionId, apps, hasAddedApps);
                    }

                    @Override
                    public void onDialogDismiss() {
                        // 恢复添加位置
                        mThemeFliper.dimissedAddDialog();
                    }
                }, hasAddedApps);
    }

    /**
     * Hides all six strips, enabled or not, then after 1500 ms shows those of each enabled side
     * again. It does nothing while the panel is open, and the delayed part does nothing once the
     * service is destroying.
     */
    private void hideForWhile() {
        if (isShowingMe()) {
            return;
        }

        if (mLeftBottomEmptyView != null) {
            SwipeUtils.setViewVisibility(mLeftBottomEmptyView, View.GONE);
        }
        if (mLeftEmptyView != null) {
            SwipeUtils.setViewVisibility(mLeftEmptyView, View.GONE);
        }
        if (mLeftTopEmptyView != null) {
            SwipeUtils.setViewVisibility(mLeftTopEmptyView, View.GONE);
        }

        if (mRightBottomEmptyView != null) {
            SwipeUtils.setViewVisibility(mRightBottomEmptyView, View.GONE);
        }
        if (mRightEmptyView != null) {
            SwipeUtils.setViewVisibility(mRightEmptyView, View.GONE);
        }
        if (mRightTopEmptyView != null) {
            SwipeUtils.setViewVisibility(mRightTopEmptyView, View.GONE);
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mIsDestroying) {
                    return;
                }
                if (isShowLeftSwipe) {
                    SwipeUtils.setViewVisibility(mLeftBottomEmptyView, View.VISIBLE);
                    SwipeUtils.setViewVisibility(mLeftEmptyView, View.VISIBLE);
                    SwipeUtils.setViewVisibility(mLeftTopEmptyView, View.VISIBLE);
                }
                if (isShowRightSwipe) {
                    SwipeUtils.setViewVisibility(mRightBottomEmptyView, View.VISIBLE);
                    SwipeUtils.setViewVisibility(mRightEmptyView, View.VISIBLE);
                    SwipeUtils.setViewVisibility(mRightTopEmptyView, View.VISIBLE);
                }

            }
        }, 1500);
    }

    /**
     * Reads the size setting and enabled sides into fields, and sets the theme's default opening
     * side. That side is left only when just the left side is enabled, right when both or just the
     * right are enabled, and unchanged when neither is. It returns early before the theme and
     * config manager exist.
     */
    private void setSwipeAreaData() {
        if (mThemeFliper == null || mConfigManager == null) {
            return;
        }
        mProgress = mConfigManager.getSwipeAreaSeekbarValue();

        isShowLeftSwipe = mConfigManager
                .isFilterAsideAreaType(1);
        isShowRightSwipe = mConfigManager
                .isFilterAsideAreaType(2);

        if (isShowLeftSwipe && isShowRightSwipe) {
            mThemeFliper.setSwipeDefaulShowDirection(false);
        } else {
            if (isShowLeftSwipe) {
                mThemeFliper.setSwipeDefaulShowDirection(true);
            } else if (isShowRightSwipe) {
                mThemeFliper.setSwipeDefaulShowDirection(false);
            }
        }

    }

    /**
     * Called when the SMS banner goes away: a clicked banner is reset and detached, and an
     * unclicked one leaves a red-dot corner.
     */
    @Override
    public void onSmsToastDismiss() {
        if (mSMSBottomBannerView.isSmsClicked()) {
            mSMSBottomBannerView.setSmsClicked(false);
            mSMSBottomBannerView.setCallback(null);
        } else {
            showNotificationsRedDot();
        }

    }

    /**
     * Evaluates as (SMS enabled and banner exists) ? banner.isSmsShowing() : false, since && binds
     * tighter than ?:.
     */
    private boolean isSmsToastShowing() {
        return ConfigManagerController.getInstance()
                .getSwipeConfigManager().isSwipeSMSEnable() && mSMSBottomBannerView != null ? mSMSBottomBannerView.isSmsShowing() : false;
    }

    public SMSBottomBannerView mSMSBottomBannerView;

    /**
     * On ringing, removes any guide animation, closes the panel and adds the caller to the recent
     * page; going off-hook adds the number again. notifyNewContactToRecentPage ignores an empty
     * number.
     */
    class TeleListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (mIsDestroying || mIsIniting) {
                return;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isShowSwipeArea) {
                        isShowSwipeArea = false;
                        if (!hasRemove) {
                            ConfigManagerController.getInstance().getSwipeConfigManager().reportGuideAnim(0, 3);
                        }
                        removeAnimGuideView();
                    }
                    hideSwiper(true);
                    notifyNewContactToRecentPage(incomingNumber, false, false);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    notifyNewContactToRecentPage(incomingNumber, false, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the open panel with the theme's own method; only the flip theme uses isFromNotTouch.
     */
    private void hideSwiper(boolean isFromNotTouch) {
        if (!isShowingMe()) {
            return;
        }
        if (isThemeFlip()) {
            ((SwipeThemeFliper) mThemeFliper).overMe(isFromNotTouch);
        } else if (isThemeFan()) {
            ((SwipeThemeFaner) mThemeFliper).hideMe(false);
        }
    }

    /**
     * The panel counts as open when the theme's root view exists and is VISIBLE; many show paths
     * return early on this.
     */
    private boolean isShowingMe() {
        return mThemeFliper != null && mThemeFliper.getRootView() != null && mThemeFliper.getRootView().getVisibility() == View.VISIBLE;
    }

    /**
     * Set at the start of onDestroy and never cleared. Posted runnables and callbacks check it so
     * nothing is rebuilt on a dying service.
     */
    private boolean mIsDestroying = false;

    /**
     * Tears the views down on the first landscape change and rebuilds them when back in portrait.
     * A portrait change while already portrait removes everything and posts initAll, so the
     * rebuild runs after this callback returns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mIsDestroying) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mIsPortrait) {
                removeAllView();
                mIsPortrait = false;
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 横屏切换回竖屏时，先清理所有， 再初始化，保证视图显示正常。
            if (!mIsPortrait) {
                initAll();
                mIsPortrait = true;
            } else {
                removeAllView();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        initAll();
                    }
                });
            }
        }
        // Reads Configuration's userSetLocale field by reflection; when the field is missing or
        // inaccessible, the exception is logged and nothing else happens. A true value resends the
        // language to this service.
        try {
            Class<?> clazz = newConfig.getClass();
            Field field = clazz.getField("userSetLocale");
            boolean value = field.getBoolean(newConfig);
            if (value) {
                resetLanguage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * The language comes from the default locale. The country comes from the configuration of the
     * android package's resources, falling back to the default locale's country if those cannot be
     * loaded.
     */
    private void resetLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country;
        try {
            PackageManager pm = getPackageManager();
            Resources resources = pm
                    .getResourcesForApplication("android");
            country = resources.getConfiguration().locale
                    .getCountry();
        } catch (Exception e) {
            country = Locale.getDefault().getCountry();
        }
        freshLanguage(this, language, country);
    }

    /**
     * Removes every overlay window this service added, checking getParent first so an unattached
     * view is skipped. The white dot, root view, corners and helper view are dropped, while the
     * strip views are kept for reuse. The theme closes without animation first and removes its own
     * windows last.
     */
    private void removeAllView() {
        if (mWhiteDotTrigger != null) {
            mWhiteDotTrigger.setTriggerClickListener(null);
            mWhiteDotTrigger.hideWhiteDotTrigger();
            mWhiteDotTrigger = null;
        }
        if (mThemeFliper != null) {
            mThemeFliper.closeMe(false);
        }
        if (mRootView != null && mRootView.getParent() != null) {
            mWm.removeView(mRootView);
        }
        mRootView = null;
        if (mLeftTopEmptyView != null && mLeftTopEmptyView.getParent() != null) {
            mWm.removeView(mLeftTopEmptyView);
        }
        if (mLeftEmptyView != null && mLeftEmptyView.getParent() != null) {
            mWm.removeView(mLeftEmptyView);
        }
        if (mLeftBottomEmptyView != null
                && mLeftBottomEmptyView.getParent() != null) {
            mWm.removeView(mLeftBottomEmptyView);
        }
        if (mRightBottomEmptyView != null
                && mRightBottomEmptyView.getParent() != null) {
            mWm.removeView(mRightBottomEmptyView);
        }
        if (mRightTopEmptyView != null && mRightTopEmptyView.getParent() != null) {
            mWm.removeView(mRightTopEmptyView);
        }
        if (mRightEmptyView != null && mRightEmptyView.getParent() != null) {
            mWm.removeView(mRightEmptyView);
        }

        if (mLeftCorner != null && mLeftCorner.getParent() != null) {
            mWm.removeView(mLeftCorner);
            mLeftCorner = null;
        }
        if (mRightCorner != null && mRightCorner.getParent() != null) {
            mWm.removeView(mRightCorner);
            mRightCorner = null;
        }

        // The layout listener is removed before the view leaves the window manager, so no further
        // layout can schedule mCheckFullScreen.
        if (mCheckFullScreenView != null) {
            @SuppressWarnings("deprecation")
            ViewTreeObserver vto = mCheckFullScreenView.getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
        if (mCheckFullScreenView != null && mCheckFullScreenView.getParent() != null) {
            mWm.removeView(mCheckFullScreenView);
            mCheckFullScreenView = null;
        }

        if (mThemeFliper != null) {
            mThemeFliper.removeAllView(mWm);
        }

    }

    /**
     * Full-screen root window for flip themes; it is null for the other themes and after
     * removeAllView.
     */
    private ViewGroup mRootView;


    /**
     * Assigns the three queue positions: recent 0, switcher 1, application 2 normally, and
     * application 0, switcher 1, recent 2 when switched. It then creates or refreshes the savers,
     * with type 0 for the recent list, type 1 for tools and type 2 for the application list.
     * Switch items first drop cached drawables, and those on the tools page then subscribe to
     * status changes and reload their icons.
     */
    private void loadPageData() {
        mIsSwitchQuene = ConfigManagerController.getInstance().getSwipeConfigManager().isSwitchQuene();
        if (mIsSwitchQuene) {
            ItemController.QUENE_APPLICATION = 0;
            ItemController.QUENE_SWITCHER = 1;
            ItemController.QUENE_RECENT = 2;
        } else {
            ItemController.QUENE_RECENT = 0;
            ItemController.QUENE_SWITCHER = 1;
            ItemController.QUENE_APPLICATION = 2;
        }
        setInitData(
                0,
                ItemController.QUENE_RECENT,
                FloatAppManager.getInstance().getRecentList());

        setInitData(
                1,
                ItemController.QUENE_SWITCHER,
                ToolsManager.getInstance(getApplicationContext()).getToolsContronllers());

        setInitData(
                2,
                ItemController.QUENE_APPLICATION,
                FloatAppManager.getInstance().getApplicationList());

        ArrayList<ItemController> itemAllList = ToolsManager.getInstance(getApplicationContext()).getAllValidContronllers();
        Iterator<ItemController> itemIt = itemAllList.iterator();

        while (itemIt.hasNext()) {
            ItemController item = itemIt.next();
            if (item instanceof SwitchItemController) {
                item.setDrawable(null);
            }
        }
        ArrayList<ItemController> switchLists = getDataByType(1);
        itemIt = switchLists.iterator();
        while (itemIt.hasNext()) {
            ItemController item = itemIt.next();
            if (item instanceof SwitchItemController) {
                ((SwitchItemController) item).registerListener(mSwitchItemControllerListener);
                item.getIcon();
            }
        }

    }


    /**
     * Creates a saver for the type on the first call; later calls replace only the list and keep
     * the saver's position. A null list is ignored.
     */
    private void setInitData(int type, int position,
                             ArrayList<ItemController> data) {
        if (data == null) {
            return;
        }
        if (getDataByType(type) == null) {
            mDatas.add(DataSaver.CREATE(data, type, position));
        } else {
            getSaverByType(type).setData(data);
        }
    }


    /**
     * Rotates saver positions getPositionByType(mLastFirstType) times. For example, a value of 2
     * moves each saver down two places, so the one at position 2 ends at 0.
     */
    private void moveLastPosition() {
        if (ItemController.getPositionByType(mLastFirstType) == 0) {
            return;
        }
        for (int i = 0; i < ItemController.getPositionByType(mLastFirstType); i++) {
            dataPositionMoveOne();
        }
    }

    /**
     * Written with commit, so the write finishes before this returns.
     */
    private void saveLastType(int type) {
        getSharedPreferences("misc", Context.MODE_PRIVATE).edit()
                .putInt(":last_type", type)
                .commit();
    }

    /**
     * Defaults to the type at position 0 when nothing has been saved yet.
     */
    private int getLastType() {
        return getSharedPreferences("misc", Context.MODE_PRIVATE).getInt(":last_type",
                ItemController.getTypeByPosition(0));
    }

    /**
     * Moves every saver one position down, wrapping over three positions: 0 to 2, 1 to 0, 2 to 1.
     */
    private void dataPositionMoveOne() {
        for (DataSaver data : mDatas) {
            int currentPositon = data.getPosition();
            currentPositon--;
            if (currentPositon < 0) {
                currentPositon = 2;
            }
            data.setPosition(currentPositon);
        }
    }

    /**
     * Read from config in loadPageData; when true, the application and recent positions swap and
     * getNextType runs backwards.
     */
    private boolean mIsSwitchQuene = false;

    // When finger released, continue do animantion
    private float mCurrentProgress = 0f;

    /**
     * Theme id in use; it is 10101001 until initAll reads the configured id.
     */
    private int mCurrentTheme = 10101001;

    /**
     * Shared with InnerService, so both post their foreground notification under one id.
     */
    private static final int INNER_SERVICE_NOTIFICATION_ID = 1066;

    /**
     * Tears down in this order: the report alarm first, then mIsDestroying is set so pending
     * runnables stop, then windows, monitors, listeners and receivers, and the theme last.
     * Exceptions from the monitor and package manager cleanup are logged and do not stop the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerDestroy();

        mIsDestroying = true;

        stopForeground(true);

        InfoManager.getInstance().getOperateInfoListener().oplog("Destroy SwipeService\t" + hashCode());
        removeAllView();
        SwipeMessageManagerWrapper.getInstance().clear();

        try {
            MonitorManager.getInstance().uninitialize();
            MonitorManager.getInstance().removeMonitor(
                    MonitorManager.TYPE_PACKAGE_REMOVE, mPackageRemoveListener);
            MonitorManager.getInstance().removeMonitor(
                    MonitorManager.TYPE_SCREEN_OFF, mPackageRemoveListener);
            MonitorManager.getInstance().removeMonitor(
                    MonitorManager.TYPE_SCREEN_ON, mPackageRemoveListener);
            PackageManagerWrapper.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mConfigManager != null) {
            mConfigManager.topTaskUnInit(mTopTaskCallBack);
        }
        // Resolves the telephony manager again if needed, so LISTEN_NONE can detach the listener.
        if (mTeleListener != null) {
            if (mTelephonyMgr == null) {
                mTelephonyMgr = (TelephonyManager) this
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
            mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_NONE);
            mTeleListener = null;
            mTelephonyMgr = null;
        }

        if (mContactAndSMSReceiver != null) {
            mContactAndSMSReceiver.unRegister();
            mContactAndSMSReceiver = null;
        }

        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        if (mTraker != null) {
            mTraker.recycle();
            mTraker = null;
        }
        FloatAppManager.getInstance().destroy();

        unRegistMessageGuideBroadcast();
        AppFiltHelper.getInstance(getApplicationContext()).destroy();

        ConfigManagerController.getInstance().getSwipeConfigManager()
                .swipeServeiceDestoryed();
        FlowConfigManager.getInstance(this).setDataChangeCallback(null);
        // Switch items are unsubscribed and their drawables dropped, mirroring what loadPageData
        // set up.
        ArrayList<ItemController> itemAllList = ToolsManager.getInstance(getApplicationContext()).getAllValidContronllers();

        Iterator<ItemController> itemIt = itemAllList.iterator();
        while (itemIt.hasNext()) {
            ItemController item = itemIt.next();
            if (item instanceof SwitchItemController) {
                ((SwitchItemController) item).unregisterListener(mSwitchItemControllerListener);
                item.setDrawable(null);
            }
        }
        if (mThemeFliper != null) {
            mThemeFliper.onDestroy();
        }
        BackgroundThread.changePriority(false);
    }

    /**
     * Each strip is a fresh CmTestRelativeLayout drawn without a separate layer.
     */
    private CmTestRelativeLayout getFloatView() {
        CmTestRelativeLayout layout = new CmTestRelativeLayout(this);
        layout.setLayerType(View.LAYER_TYPE_NONE, null);
        return layout;
    }

    /**
     * Adds the full-screen root window, the six strips, the helper window and the trigger. The
     * overlay type depends on the API level: 20 to 23 use TYPE_TOAST, 26 and up
     * TYPE_APPLICATION_OVERLAY, and others TYPE_SYSTEM_ALERT; every window in this class makes the
     * same choice. A failed addView asks for overlay permission and shows a toast.
     */
    private void createView() {
        mTouchDistance = mWindowWidth / 13.0f;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Themes other than 10101001 and 10204001 get a no-limits, show-when-locked window with a
        // translucent status bar; those two keep the not-touch-modal flags.
        if (mCurrentTheme != 10101001 && mCurrentTheme != 10204001) {
            mLayoutParamFlagsOpened = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mLayoutParamFlagsOpened = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        mWmParams.flags = mLayoutParamFlagsOpened;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;


        mWmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWmParams.format = PixelFormat.TRANSLUCENT;



        if (mRootView != null) {
            try {
                mWm.addView(mRootView, mWmParams);
            } catch (Exception e) {
                e.printStackTrace();
                SwipePermissionRequesterUtils.requestPermission(this);
                ToastUtils.showToast(this, getString(R.string.swipe_create_failed_tips));
            }
        }
        if (isThemeFlip()) {
            ((SwipeThemeFliper) mThemeFliper).setSizeChangedObserver();
        }
        initTouchArea();
        createHelperWnd();
        // Runs last because handleFreeSideTime and the visibility calls inside initTrigger act on
        // the strips and helper window created just above.
        initTrigger(false, false);
    }

    /**
     * Adds the one-pixel, full-height helper window at the right edge and listens to its layouts;
     * FLAG_NOT_TOUCHABLE keeps it from taking touches. isShowInput and mGlobalLayoutListener
     * compare its laid-out height with mWindowHeight.
     */
    private void createHelperWnd() {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

            // 设置悬浮窗口长宽数据
            params.width = 1;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.TRANSPARENT;

            mCheckFullScreenView = new CmTestView(this);
            mCheckFullScreenView.setLayerType(View.LAYER_TYPE_NONE, null);
            mWm.addView(mCheckFullScreenView, params);

            ViewTreeObserver vto = mCheckFullScreenView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(mGlobalLayoutListener);

        } catch (Exception e) {
            e.printStackTrace();
            SwipePermissionRequesterUtils.requestPermission(this);
            ToastUtils.showToastWithoutLogo(getApplicationContext(), getApplicationContext().getString(R.string.swipe_create_failed_tips));
        }
    }

    /**
     * Sets mIsFullScreen whenever the helper window is at least mWindowHeight tall, then restarts
     * a 200 ms timer, so a burst of layouts leads to one mCheckFullScreen run.
     */
    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (mIsDestroying || mIsIniting) {
                return;
            }
            if (mCheckFullScreenView != null) {
                int currentHeight = mCheckFullScreenView.getHeight();
                if (currentHeight >= mWindowHeight) {
                    mIsFullScreen = true;
                } else {
                    mIsFullScreen = false;
                }
                mHandler.removeCallbacks(mCheckFullScreen);
                mHandler.postDelayed(mCheckFullScreen, 200);
            }


        }
    };

    /**
     * Applies the full-screen and input-method state to the strips and passes the full-screen flag
     * to the white dot.
     */
    private Runnable mCheckFullScreen = new Runnable() {

        @Override
        public void run() {
            if (mIsDestroying || mIsIniting) {
                return;
            }
            handleFreeSideTime();
            if (isSwipeTriggerMode() && mWhiteDotTrigger != null) {
                mWhiteDotTrigger.setIsFullScreen(mIsFullScreen);
            }
        }
    };

    /**
     * Creates each side's strips in bottom, middle, top order, since the upper params read the
     * heights below them; a disabled side's strips are added GONE. An exception stops the
     * remaining strips and is only logged.
     */
    private void initTouchArea() {
        try {
            mLeftBottomParams = initLeftBottomFloatViewParams();
            mLeftBottomEmptyView = getFloatView();
            SwipeUtils.setViewVisibility(mLeftBottomEmptyView, isShowLeftSwipe ? View.VISIBLE : View.GONE);
            mWm.addView(mLeftBottomEmptyView, mLeftBottomParams);
            mLeftBottomEmptyView.setOnTouchListener(mLeftOnTouchListener);

            mLeftParams = initLeftFloatViewParams();
            mLeftEmptyView = getFloatView();
            SwipeUtils.setViewVisibility(mLeftEmptyView, isShowLeftSwipe ? View.VISIBLE : View.GONE);
            mWm.addView(mLeftEmptyView, mLeftParams);
            mLeftEmptyView.setOnTouchListener(mLeftOnTouchListener);

            mLeftTopParams = initLeftTopFloatViewParams();
            mLeftTopEmptyView = getFloatView();
            SwipeUtils.setViewVisibility(mLeftTopEmptyView, isShowLeftSwipe ? View.VISIBLE : View.GONE);
            mWm.addView(mLeftTopEmptyView, mLeftTopParams);
            mLeftTopEmptyView.setOnTouchListener(mLeftOnTouchListener);

            mRightBottomParams = initRightBottomFloatViewParams();
            mRightBottomEmptyView = getFloatView();
            SwipeUtils.setViewVisibility(mRightBottomEmptyView, isShowRightSwipe ? View.VISIBLE : View.GONE);
            mWm.addView(mRightBottomEmptyView, mRightBottomParams);
            mRightBottomEmptyView.setOnTouchListener(mRightOnTouchListener);

            mRightParams = initRightFloatViewParams();
            mRightEmptyView = getFloatView();
            SwipeUtils.setViewVisibility(mRightEmptyView, isShowRightSwipe ? View.VISIBLE : View.GONE);
            mWm.addView(mRightEmptyView, mRightParams);
            mRightEmptyView.setOnTouchListener(mRightOnTouchListener);

            mRightTopParams = initRightTopFloatViewParams();
            mRightTopEmptyView = getFloatView();
            SwipeUtils.setViewVisibility(mRightTopEmptyView, isShowRightSwipe ? View.VISIBLE : View.GONE);
            mWm.addView(mRightTopEmptyView, mRightTopParams);
            mRightTopEmptyView.setOnTouchListener(mRightOnTouchListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any switch status change refreshes the tools page (argument 1), unless a build or destroy is
     * under way.
     */
    SwitchItemController.SwitchItemControllerListener mSwitchItemControllerListener = new SwitchItemController.SwitchItemControllerListener() {

        @Override
        public void onCmdStatusChanged(SwitchItemController cmd, boolean currSatus, int value) {
            if (mIsDestroying || mIsIniting) {
                return;
            }
            if (mThemeFliper != null) {
                mThemeFliper.notifyCurrentPage(1);
            }

        }
    };


    /**
     * Fills every slot id from 0 to MAX_TOOLS_COUNT - 1 that has no item with an
     * EmptyAppItemController appended at the list's end. For example, items at ids 0 and 2 with a
     * count of 4 get placeholders for 1 and 3.
     */
    private void addEmptyApp(List<ItemController> list, int type) {
        for (int i = 0; i < ToolsManager.MAX_TOOLS_COUNT; i++) {
            ItemController item = getByPosition(i, list);
            if (item == null) {
                list.add(new EmptyAppItemController(i, type));
            }
        }
    }

    /**
     * Linear search for the first item whose position id is i; it returns null if there is none.
     */
    private ItemController getByPosition(int i, List<ItemController> list) {
        Iterator<ItemController> iterator = list.iterator();
        while (iterator.hasNext()) {
            ItemController toolsItem = iterator.next();
            if (i == toolsItem.getPositionId()) {
                return toolsItem;
            }
        }
        return null;
    }

    private WindowManager.LayoutParams initLeftTopFloatViewParams() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mLeftTopParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLeftTopParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLeftTopParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mLeftTopParams.format = PixelFormat.RGBA_8888;
        mLeftTopParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mLeftTopParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Top strip: width runs from width / 80 to width / 10.4 and height from height / 18 to
        // height / 5.5 by mProgress percent. For example, 1080 × 1920 at 0 gives 13 × 106, with y
        // = 160 + 24 = 184 from the middle and bottom strips.
        mLeftTopParams.width = (int) (mWindowWidth / 80.0f + (mWindowWidth / 10.4f - mWindowWidth / 80.0f) * mProgress / 100.0f);
        mLeftTopParams.height = (int) (mWindowHeight / 18.0f + (mWindowHeight / 5.5f - mWindowHeight / 18.0f)
                * mProgress / 100.0f);
        // 位于左侧中间区域和左下区域之上
        mLeftTopParams.y = mLeftParams.height + mLeftBottomParams.height;

        return mLeftTopParams;
    }

    private WindowManager.LayoutParams initLeftFloatViewParams() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mLeftParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLeftParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLeftParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mLeftParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mLeftParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mLeftParams.format = PixelFormat.RGBA_8888;
        // Middle strip: width runs from width / 56 to width / 7.2 and height from height / 12 to
        // height / 6.3. For example, 1080 × 1920 gives 19 × 160 at 0 and 150 × 304 at 100, placed
        // just above the bottom strip.
        mLeftParams.width = (int) (mWindowWidth / 56.0f + (mWindowWidth / 7.2f - mWindowWidth / 56.0f) * mProgress / 100.0f);
        mLeftParams.height = (int) (mWindowHeight / 12.0f + (mWindowHeight / 6.3f - mWindowHeight / 12.0f) * mProgress / 100.0f);
        mLeftParams.y = mLeftBottomParams.height;
        return mLeftParams;
    }

    private WindowManager.LayoutParams initLeftBottomFloatViewParams() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mLeftBottomParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLeftBottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLeftBottomParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mLeftBottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mLeftBottomParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mLeftBottomParams.format = PixelFormat.RGBA_8888;
        // Bottom strip: width runs from width / 20 to width / 3.1 and height from height / 80 to
        // height / 30. For example, 1080 × 1920 gives 54 × 24 at 0 and 348 × 64 at 100.
        mLeftBottomParams.width = (int) (mWindowWidth / 20.0f + (mWindowWidth / 3.1f - mWindowWidth / 20.0f)
                * mProgress / 100.0f);
        mLeftBottomParams.height = (int) (mWindowHeight / 80.0f + (mWindowHeight / 30.0f - mWindowHeight / 80.0f)
                * mProgress / 100.0f);
        return mLeftBottomParams;
    }

    /**
     * Right-edge mirror of the left top strip, with the same size for the same setting.
     */
    private WindowManager.LayoutParams initRightTopFloatViewParams() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mRightTopParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mRightTopParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mRightTopParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mRightTopParams.format = PixelFormat.RGBA_8888;
        mRightTopParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mRightTopParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mRightTopParams.width = (int) (mWindowWidth / 80.0f + (mWindowWidth / 10.4f - mWindowWidth / 80.0f) * mProgress / 100.0f);
        mRightTopParams.height = (int) (mWindowHeight / 18.0f + (mWindowHeight / 5.5f - mWindowHeight / 18.0f)
                * mProgress / 100.0f);
        // Stacked on the right middle and bottom heights, which must be computed first.
        mRightTopParams.y = mRightParams.height + mRightBottomParams.height;

        return mRightTopParams;
    }

    private WindowManager.LayoutParams initRightFloatViewParams() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mRightParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mRightParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mRightParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mRightParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mRightParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mRightParams.format = PixelFormat.RGBA_8888;
        mRightParams.width = (int) (mWindowWidth / 56.0f + (mWindowWidth / 7.2f - mWindowWidth / 56.0f) * mProgress / 100.0f);
        mRightParams.height = (int) (mWindowHeight / 12.0f + (mWindowHeight / 6.3f - mWindowHeight / 12.0f) * mProgress / 100.0f);
        mRightParams.y = mRightBottomParams.height;
        return mRightParams;
    }

    private WindowManager.LayoutParams initRightBottomFloatViewParams() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mRightBottomParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mRightBottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mRightBottomParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mRightBottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mRightBottomParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mRightBottomParams.format = PixelFormat.RGBA_8888;
        mRightBottomParams.width = (int) (mWindowWidth / 20.0f + (mWindowWidth / 3.1f - mWindowWidth / 20.0f)
                * mProgress / 100.0f);
        mRightBottomParams.height = (int) (mWindowHeight / 80.0f + (mWindowHeight / 30.0f - mWindowHeight / 80.0f)
                * mProgress / 100.0f);
        return mRightBottomParams;
    }

    /**
     * Applies a changed size or side setting. Each enabled side's params are recomputed in bottom,
     * middle, top order, and its strips are added or updated and made visible. A disabled side's
     * strips are removed and its corner hidden.
     */
    private void updateSwipeArea() {
        if (mWm == null) {
            return;
        }
        if (isShowLeftSwipe) {
            initLeftBottomFloatViewParams();
            initLeftFloatViewParams();
            initLeftTopFloatViewParams();
            if (mLeftBottomEmptyView != null && mLeftBottomEmptyView.getParent() == null) {
                SwipeUtils.setViewVisibility(mLeftBottomEmptyView, View.VISIBLE);
                mWm.addView(mLeftBottomEmptyView, mLeftBottomParams);
            } else if (mLeftBottomEmptyView != null && mLeftBottomEmptyView.getParent() != null) {
                SwipeUtils.setViewVisibility(mLeftBottomEmptyView, View.VISIBLE);
                mWm.updateViewLayout(mLeftBottomEmptyView, mLeftBottomParams);
            }
            if (mLeftEmptyView != null && mLeftEmptyView.getParent() == null) {
                SwipeUtils.setViewVisibility(mLeftEmptyView, View.VISIBLE);
                mWm.addView(mLeftEmptyView, mLeftParams);
            } else if (mLeftEmptyView != null && mLeftEmptyView.getParent() != null) {
                SwipeUtils.setViewVisibility(mLeftEmptyView, View.VISIBLE);
                mWm.updateViewLayout(mLeftEmptyView, mLeftParams);
            }
            if (mLeftTopEmptyView != null && mLeftTopEmptyView.getParent() == null) {
                SwipeUtils.setViewVisibility(mLeftTopEmptyView, View.VISIBLE);
                mWm.addView(mLeftTopEmptyView, mLeftTopParams);
            } else if (mLeftTopEmptyView != null && mLeftTopEmptyView.getParent() != null) {
                SwipeUtils.setViewVisibility(mLeftTopEmptyView, View.VISIBLE);
                mWm.updateViewLayout(mLeftTopEmptyView, mLeftTopParams);
            }
        } else {
            if (mLeftBottomEmptyView != null && mLeftBottomEmptyView.getParent() != null) {
                mWm.removeView(mLeftBottomEmptyView);
            }
            if (mLeftEmptyView != null && mLeftEmptyView.getParent() != null) {
                mWm.removeView(mLeftEmptyView);
            }
            if (mLeftTopEmptyView != null && mLeftTopEmptyView.getParent() != null) {
                mWm.removeView(mLeftTopEmptyView);
            }
            isShowLeftSwipe = false;
            hideLeftCorner();
        }
        if (isShowRightSwipe) {
            initRightBottomFloatViewParams();
            initRightFloatViewParams();
            initRightTopFloatViewParams();
            if (mRightBottomEmptyView != null && mRightBottomEmptyView.getParent() == null) {
                SwipeUtils.setViewVisibility(mRightBottomEmptyView, View.VISIBLE);
                mWm.addView(mRightBottomEmptyView, mRightBottomParams);
            } else if (mRightBottomEmptyView != null && mRightBottomEmptyView.getParent() != null) {
                SwipeUtils.setViewVisibility(mRightBottomEmptyView, View.VISIBLE);
                mWm.updateViewLayout(mRightBottomEmptyView, mRightBottomParams);
            }
            if (mRightEmptyView != null && mRightEmptyView.getParent() == null) {
                SwipeUtils.setViewVisibility(mRightEmptyView, View.VISIBLE);
                mWm.addView(mRightEmptyView, mRightParams);
            } else if (mRightEmptyView != null && mRightEmptyView.getParent() != null) {
                SwipeUtils.setViewVisibility(mRightEmptyView, View.VISIBLE);
                mWm.updateViewLayout(mRightEmptyView, mRightParams);
            }
            if (mRightTopEmptyView != null && mRightTopEmptyView.getParent() == null) {
                SwipeUtils.setViewVisibility(mRightTopEmptyView, View.VISIBLE);
                mWm.addView(mRightTopEmptyView, mRightTopParams);
            } else if (mRightTopEmptyView != null && mRightTopEmptyView.getParent() != null) {
                SwipeUtils.setViewVisibility(mRightTopEmptyView, View.VISIBLE);
                mWm.updateViewLayout(mRightTopEmptyView, mRightTopParams);
            }
        } else {
            if (mRightBottomEmptyView != null && mRightBottomEmptyView.getParent() != null) {
                mWm.removeView(mRightBottomEmptyView);
            }
            if (mRightEmptyView != null && mRightEmptyView.getParent() != null) {
                mWm.removeView(mRightEmptyView);
            }
            if (mRightTopEmptyView != null && mRightTopEmptyView.getParent() != null) {
                mWm.removeView(mRightTopEmptyView);
            }
            isShowRightSwipe = false;
            hideRightCorner();
        }
    }


    /**
     * Marks the touch as left and feeds the velocity tracker and gesture detector. On an up or
     * cancel the detector did not handle, it finishes the swipe with velocities in pixels per
     * second. It always returns true, so the strip keeps receiving the rest of the gesture.
     */
    private View.OnTouchListener mLeftOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mIsTouchFromLeft = true;
            mTraker.addMovement(event);
            if (isThemeFlip()) {
                ((SwipeThemeFliper) mThemeFliper).setCloseInavalidate(false);
            }
            if (mDetector == null || !mDetector.onTouchEvent(event)) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTraker.computeCurrentVelocity(1000);
                    handleUpAnim(true, event, mTraker.getXVelocity(),
                            mTraker.getYVelocity());
                    mTraker.clear();
                }
            }

            return true;
        }
    };

    /**
     * Same as the left listener, with the side set to right.
     */
    private View.OnTouchListener mRightOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mIsTouchFromLeft = false;
            mTraker.addMovement(event);
            if (isThemeFlip()) {
                ((SwipeThemeFliper) mThemeFliper).setCloseInavalidate(false);
            }
            if (mDetector == null || !mDetector.onTouchEvent(event)) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTraker.computeCurrentVelocity(1000);
                    handleUpAnim(false, event, mTraker.getXVelocity(),
                            mTraker.getYVelocity());
                    mTraker.clear();
                }
            }
            return true;
        }
    };

    /**
     * Decides on finger release whether the panel closes or finishes opening. It closes when the
     * release is slow on both axes (under half the width per second) and progress is under 0.3, or
     * on a fast fling back toward the edge and downward. For example, with width 1080, vx 300, vy
     * 100 and progress 0.2, the panel closes. A completed open resets mCurrentProgress.
     */
    private void handleUpAnim(boolean isLeft, MotionEvent event, float vx,
                              float vy) {
        if (isLeft) {
            if (Math.abs(vx) < mWindowWidth / 2.0f
                    && Math.abs(vy) < mWindowWidth / 2.0f
                    && mCurrentProgress < 0.3f
                    || vx < -mWindowWidth
                    && vy > mWindowWidth) {
                mThemeFliper.closeByAnim(isLeft, event);
            } else {
                mCurrentProgress = 0.0f;
                mThemeFliper.handleContinueOpenAnim(isLeft, event);
            }
        } else {
            if (Math.abs(vx) < mWindowWidth / 2.0f
                    && Math.abs(vy) < mWindowWidth / 2.0f
                    && mCurrentProgress < 0.3f
                    || vx > mWindowWidth
                    && vy > mWindowWidth) {
                mThemeFliper.closeByAnim(isLeft, event);
            } else {
                mCurrentProgress = 0.0f;
                mThemeFliper.handleContinueOpenAnim(isLeft, event);
            }
        }
    }

    class ContactAndSMSReceiver extends BroadcastReceiver {
        private SMSObserver smsObserver;

        public void register() {
            if (PhoneModelUtils.isMiuiSystem()) {
                return;
            }
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            registerReceiver(this, mFilter);
            registerSMS();
        }

        /**
         * Subscribes only once, with smsObserver as the marker. unRegisterSMS removes the
         * observer, but the receiver keeps the SMS action, which onReceive then ignores while
         * mIsSmsEnable is false.
         */
        public void registerSMS() {
            if (mIsSmsEnable && smsObserver == null) {
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
                registerReceiver(this, mFilter);
                smsObserver = new SMSObserver(new Handler());
                getContentResolver().registerContentObserver(
                        Uri.parse("content://sms"), true,
                        smsObserver);
            }
        }

        public void unRegisterSMS() {
            if (smsObserver != null) {
                getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
        }

        /**
         * unregisterReceiver throws IllegalArgumentException when register returned early; the
         * exception is caught and ignored.
         */
        public void unRegister() {
            try {
                unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
            }
            if (smsObserver != null) {
                getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Outgoing calls are added without a red dot.
            if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent
                    .getAction())) {
                String outPhoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER")
                        .toString();
                notifyNewContactToRecentPage(outPhoneNumber, false, false);
            } else if ("android.provider.Telephony.SMS_RECEIVED".equals(intent
                    .getAction()) && mIsSmsEnable) {
                handSMSIntent(intent);
            }
        }

        /**
         * Only the first PDU of the broadcast is read. Its sender goes to the recent page with a
         * red dot, and the message may also show the banner.
         */
        private void handSMSIntent(Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Object[] objects = (Object[]) bundle.get("pdus");
            // 只处理第一条PDU
            int i = 0;
            if (i < objects.length) {
                SmsMessage message = SmsMessage
                        .createFromPdu((byte[]) objects[i]);
                String phoneNumber = message.getOriginatingAddress();
                notifyNewContactToRecentPage(phoneNumber, true, true);
                showSmsBanner(message, i);
            }
        }

        /**
         * Shows the banner only in portrait, for the first PDU, when SMS support and the floating
         * swipe window are enabled and the message is not an email. A new banner replaces the
         * field's previous reference.
         */
        private void showSmsBanner(SmsMessage message, int i) {
            // show sms banner only in portrait mode
            if (!isNotPortrait() && i == 0) {
                if (ConfigManagerController.getInstance()
                        .getSwipeConfigManager().isSwipeSMSEnable()) {
                    boolean isSwipeOpen = ConfigManagerController.getInstance()
                            .getSwipeConfigManager()
                            .isFloatSwipeWindowEnable();

                    if (isSwipeOpen && !message.isEmail()) {
                        mSMSBottomBannerView = new SMSBottomBannerView(
                                getApplicationContext(), message);
                        mSMSBottomBannerView.setCallback(SwiperService.this);
                        mSMSBottomBannerView.show();
                    }
                }
            }
        }

        /**
         * Counts as landscape when the display is wider than tall.
         */
        public boolean isNotPortrait() {
            Context context = getApplicationContext();
            DisplayMetrics dm = context.getApplicationContext()
                    .getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            return width > height;

        }

        class SMSObserver extends ContentObserver {

            int lastSMSID = -1;

            public SMSObserver(Handler handler) {
                super(handler);
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Uri uriSMSURI = Uri.parse("content://sms/outbox");
                Cursor cur = getContentResolver().query(uriSMSURI, null, null,
                        null, null);
                if (cur != null) {
                    while (cur.moveToNext()) {
                        int id = cur.getInt(cur.getColumnIndex("_id"));
                        String number = cur.getString(cur
                                .getColumnIndex("address"));
                        if (id != lastSMSID) {
                            lastSMSID = id;
                            notifyNewContactToRecentPage(number, true, false);
                        }

                    }
                    cur.close();
                }
            }
        }
    }

    private ContactAndSMSReceiver mContactAndSMSReceiver = null;
    private TeleListener mTeleListener = null;
    private TelephonyManager mTelephonyMgr;

    /**
     * Clears every recent item's red dot and removes every non-empty notification group from the
     * message manager. Removals are collected first and applied after the loop, so
     * removeMessageByUI never runs while the iterator is open.
     */
    private void cleanRed() {
        ArrayList<ItemController> list = FloatAppManager.getInstance().getRecentList();
        if (list != null) {
            for (ItemController item : list) {
                item.setNeedShowRedDot(false);
            }
        }
        List<KMultiMessage> needRemoveList = new ArrayList<KMultiMessage>();
        List<KMultiMessage> notifiList = SwipeMessageManagerWrapper.getInstance().getList();
        if (notifiList == null) {
            return;
        }
        Iterator<KMultiMessage> it = notifiList.iterator();
        while (it.hasNext()) {
            KMultiMessage item = it.next();
            if (item != null && item.getList() != null && !item.getList().isEmpty()) {
                needRemoveList.add(item);
            }
        }
        for (KMultiMessage remover : needRemoveList) {
            SwipeMessageManagerWrapper.getInstance().removeMessageByUI(remover);
        }
    }

    /**
     * True if any recent item still has a red dot; false for a null list.
     */
    private boolean hasRecentRed() {
        ArrayList<ItemController> list = FloatAppManager.getInstance().getRecentList();
        if (list == null) {
            return false;
        }
        for (ItemController item : list) {
            if (item.needShowRedDot()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like cleanRed, but clears only non-contact items and groups whose first message's package is
     * not an SMS package.
     */
    private void cleanNotSmsRed() {
        ArrayList<ItemController> list = FloatAppManager.getInstance().getRecentList();
        if (list != null) {
            for (ItemController item : list) {
                if (!(item instanceof ContactItemController)) {
                    item.setNeedShowRedDot(false);
                }
            }
        }
        List<KMultiMessage> needRemoveList = new ArrayList<KMultiMessage>();
        List<KMultiMessage> notifiList = SwipeMessageManagerWrapper.getInstance().getList();
        if (notifiList == null) {
            return;
        }
        Iterator<KMultiMessage> it = notifiList.iterator();
        while (it.hasNext()) {
            KMultiMessage item = it.next();
            if (item != null && item.getList() != null && !item.getList().isEmpty()
                    && !FloatAppManager.isSms(((IMessage) item.getList().get(0)).getPackageName())) {
                needRemoveList.add(item);
            }
        }
        for (KMultiMessage remover : needRemoveList) {
            SwipeMessageManagerWrapper.getInstance().removeMessageByUI(remover);
        }
    }

    /**
     * Opposite of cleanNotSmsRed: only contact items and SMS-package groups are cleared.
     */
    private void cleanSmsRed() {
        ArrayList<ItemController> list = FloatAppManager.getInstance().getRecentList();
        if (list != null) {
            for (ItemController item : list) {
                if (item instanceof ContactItemController) {
                    item.setNeedShowRedDot(false);
                }
            }
        }
        List<KMultiMessage> needRemoveList = new ArrayList<KMultiMessage>();
        List<KMultiMessage> notifiList = SwipeMessageManagerWrapper.getInstance().getList();
        if (notifiList == null) {
            return;
        }
        Iterator<KMultiMessage> it = notifiList.iterator();
        while (it.hasNext()) {
            KMultiMessage item = it.next();
            if (item != null && item.getList() != null && !item.getList().isEmpty()
                    && FloatAppManager.isSms(((IMessage) item.getList().get(0)).getPackageName())) {
                needRemoveList.add(item);
            }
        }
        for (KMultiMessage remover : needRemoveList) {
            SwipeMessageManagerWrapper.getInstance().removeMessageByUI(remover);
        }
    }

    /**
     * Makes the recent page come first on the next open and shows a red-dot corner; it is skipped
     * while the panel is open.
     */
    private void showNotificationsRedDot() {
        if (isShowingMe()) {
            return;
        }
        setLastOpenType(0);

        if (mThemeFliper != null && !isShowingMe()) {
            mThemeFliper.setCurrentType(0);
        }
        showCorner(SwipeCorner.SWIPE_CORNER_TYPE.REDDOT);
    }

    /**
     * Prefers the side the last touch came from and falls back to the other side when that side is
     * disabled. For example, a left touch with only the right side enabled shows the right corner.
     */
    private void showCorner(SwipeCorner.SWIPE_CORNER_TYPE type) {
        if (isShowingMe()) {
            return;
        }
        if (mIsTouchFromLeft) {
            if (isShowLeftSwipe) {
                showLeftCorner(type);
            } else {
                showRightCorner(type);
            }
        } else {
            if (isShowRightSwipe) {
                showRightCorner(type);
            } else {
                showLeftCorner(type);
            }
        }
    }

    /**
     * Acts only when at least one corner is a red dot, and then removes both corners.
     */
    private void hideNotificationsRedDot() {
        if (isShowingReddot()) {
            hideCorner();
        }
    }

    private void hideCorner() {
        hideLeftCorner();
        hideRightCorner();
    }

    private boolean isShowingCameraCorner() {
        return mLeftCorner != null && mLeftCorner.isChristmasCamera() || mRightCorner != null
                && mRightCorner.isChristmasCamera();
    }

    private boolean isShowingReddot() {
        return mLeftCorner != null && mLeftCorner.isReddot() || mRightCorner != null
                && mRightCorner.isReddot();
    }

    /**
     * For the flip theme with recents first and no animation running, updates the data and redraws
     * at once. Otherwise the flip theme is flagged with setRecentDataChangeFlag and only the data
     * is replaced. Other themes update and redraw right away.
     */
    private void refreshRecentAppsRedDot(ArrayList<ItemController> newLists) {
        if (isThemeFlip()) {
            if (mLastFirstType == 0 && isThemeFlip() && !((SwipeThemeFliper) mThemeFliper).isPlayingAnim()) {
                setInitData(0, 0, newLists);
                mThemeFliper.notifyCurrentPage(0);
            } else {
                ((SwipeThemeFliper) mThemeFliper).setRecentDataChangeFlag(true);
                setInitData(0, 0, newLists);
            }
        } else {
            setInitData(0, 0, newLists);
            if (mThemeFliper != null) {
                mThemeFliper.notifyCurrentPage(0);
            }
        }
    }

    private ArrayList<ItemController> mFreshList;

    private Runnable mFreshRecent = new Runnable() {

        @Override
        public void run() {
            refreshRecentAppsRedDot(mFreshList);
        }

    };

    /**
     * Ignored while the theme is in edit mode. Changes within 200 ms collapse into one refresh
     * with the newest list.
     */
    @Override
    public void onRecentPageChanged(ArrayList<ItemController> newLists,
                                      boolean isShowReddot) {
        if (mThemeFliper != null && mThemeFliper.isEditMode()) {
            return;
        }
        mFreshList = newLists;
        mHandler.removeCallbacks(mFreshRecent);
        mHandler.postDelayed(mFreshRecent, 200);

    }

    /**
     * Resets each saver to the default position for its type. Types are looked up as 0 to size -
     * 1, matching the three savers loadPageData creates.
     */
    private void resetPosition() {
        for (int i = 0; i < mDatas.size(); i++) {
            getSaverByType(i).setPosition(ItemController.getPositionByType(i));
        }
    }

    private WindowManager.LayoutParams mLeftReddotParams = new WindowManager.LayoutParams();
    private WindowManager.LayoutParams mRightReddotParams = new WindowManager.LayoutParams();

    /**
     * Builds the left corner window, 35 dp square at the bottom left, untouchable and not
     * focusable, and adds it hidden. FLAG_ALT_FOCUSABLE_IM is added when
     * isNorSupportTypePhoneWindow is true. Only the left corner gets setFlip(true).
     */
    private void initLeftCorner() {
        mLeftCorner = new SwipeCorner(this);
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wrapParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mLeftReddotParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLeftReddotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLeftReddotParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mLeftReddotParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (CurlApplication.getInstance().isNorSupportTypePhoneWindow()) {
            mLeftReddotParams.flags = mLeftReddotParams.flags
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }
        mLeftReddotParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mLeftReddotParams.format = PixelFormat.RGBA_8888;
        mLeftReddotParams.width = Commons.dip2px(this, 35.0f);
        mLeftReddotParams.height = Commons.dip2px(this, 35.0f);

        mLeftCorner.setFlip(true);
        SwipeUtils.setViewVisibility(mLeftCorner, View.GONE);
        mWm.addView(mLeftCorner, mLeftReddotParams);

    }

    /**
     * Right-edge counterpart of initLeftCorner, without setFlip.
     */
    private void initRightCorner() {
        mRightCorner = new SwipeCorner(this);
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wrapParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mRightReddotParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mRightReddotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mRightReddotParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mRightReddotParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (CurlApplication.getInstance().isNorSupportTypePhoneWindow()) {
            mRightReddotParams.flags = mRightReddotParams.flags
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }
        mRightReddotParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mRightReddotParams.format = PixelFormat.RGBA_8888;
        mRightReddotParams.width = Commons.dip2px(this, 35.0f);
        mRightReddotParams.height = Commons.dip2px(this, 35.0f);
        SwipeUtils.setViewVisibility(mRightCorner, View.GONE);
        mWm.addView(mRightCorner, mRightReddotParams);
    }

    /**
     * Puts the savers back at their defaults, then rotates them so the given type comes first.
     */
    private void setLastOpenType(int type) {
        resetPosition();
        mLastFirstType = type;
        moveLastPosition();
    }

    /**
     * Does nothing in landscape. It creates the corner when none exists and re-adds a detached
     * one. While the panel is closed, it shows the corner with the given type and reports camera
     * and red-dot shows.
     */
    private void showLeftCorner(SwipeCorner.SWIPE_CORNER_TYPE type) {
        if (!mIsPortrait) {
            return;
        }
        if (mLeftCorner == null) {
            initLeftCorner();
        } else if (mLeftCorner != null && mLeftCorner.getParent() == null && mWm != null && mLeftReddotParams != null) {
            mWm.addView(mLeftCorner, mLeftReddotParams);
        }
        if (!isShowingMe()) {
            SwipeUtils.setViewVisibility(mLeftCorner, View.VISIBLE);
            mLeftCorner.setShowType(type);
            if (type == SwipeCorner.SWIPE_CORNER_TYPE.CHRISTMAS_CAMERA) {
                ConfigManagerController.getInstance()
                        .getSwipeConfigManager().reportCamwishcorner(1);
            }
            if (type == SwipeCorner.SWIPE_CORNER_TYPE.REDDOT) {
                InfoManager
                        .getInstance()
                        .getOperateInfoListener()
                        .cm_iswipe_notiguideview(3);
            }
        }
    }

    /**
     * Removes the window if attached and always drops the view, so the next show creates a new
     * one.
     */
    private void hideRightCorner() {
        if (mRightCorner != null && mRightCorner.getParent() != null) {
            mWm.removeView(mRightCorner);
        }
        mRightCorner = null;
    }

    private void hideLeftCorner() {
        if (mLeftCorner != null && mLeftCorner.getParent() != null) {
            mWm.removeView(mLeftCorner);
        }
        mLeftCorner = null;
    }

    /**
     * Right-edge counterpart of showLeftCorner; here only red-dot shows are reported.
     */
    private void showRightCorner(SwipeCorner.SWIPE_CORNER_TYPE type) {
        if (!mIsPortrait) {
            return;
        }
        if (mRightCorner == null) {
            initRightCorner();
        } else if (mRightCorner != null && mRightCorner.getParent() == null && mWm != null
                && mRightReddotParams != null) {
            mWm.addView(mRightCorner, mRightReddotParams);
        }

        if (!isShowingMe()) {
            SwipeUtils.setViewVisibility(mRightCorner, View.VISIBLE);
            mRightCorner.setShowType(type);

            if (type == SwipeCorner.SWIPE_CORNER_TYPE.CHRISTMAS_CAMERA) {
            }
            if (type == SwipeCorner.SWIPE_CORNER_TYPE.REDDOT) {
                InfoManager
                        .getInstance()
                        .getOperateInfoListener()
                        .cm_iswipe_notiguideview(3);
            }
        }

    }

    /**
     * True when either corner exists and is VISIBLE.
     */
    private boolean isCornerShowing() {
        return mRightCorner != null && mRightCorner.getVisibility() == View.VISIBLE
                || mLeftCorner != null && mLeftCorner.getVisibility() == View.VISIBLE;
    }

    /**
     * Starts the service only while swipe is enabled.
     */
    private static void startSwipeService(Context context, Intent intent) {
        ConfigManagerController.getInstance();
        if (ConfigManagerController.isSwipeEnable()) {
            context.startService(intent);
        }
    }

    /**
     * Starts the service with a source code and an action; any exception from building or starting
     * the intent is logged and swallowed.
     */
    public static void startDefault(Context context, int source, String action) {
        try {
            Intent intent = new Intent();
            intent.putExtra(":source", source);
            intent.setClass(context, SwiperService.class);
            intent.setAction(action);
            startSwipeService(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the language and country to the service as ACTION_LANGUAGE_CHANGE, which
     * onHandle_ACTION_LANGUAGE_CHANGE applies.
     */
    public static void freshLanguage(Context context,
                                     String language, String country) {
        Intent intent = new Intent();
        intent.setClass(context, SwiperService.class);
        intent.setAction("com.alterel.ACTION_LANGUAGE_CHANGE");
        intent.putExtra(":language", language);
        intent.putExtra(":country", country);
        ConfigManagerController.startSwipeByIntent(context, intent);

    }

    private int mSwipeTriggerMode;

    /**
     * Reads the trigger mode and applies it. Mode 0 is the white dot, created once, with the
     * strips hidden and any guide removed. Mode 1 is the edge strips, with the dot destroyed and a
     * guide animation when isNotifiChange is true. handleFreeSideTime runs first, so the
     * visibility flags follow the new mode.
     */
    private void initTrigger(boolean isNotifiChange, boolean isChangePos) {
        mSwipeTriggerMode = ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeTriggerMode();
        handleFreeSideTime();
        switch (mSwipeTriggerMode) {
            case 0:
                if (mWhiteDotTrigger == null) {
                    mWhiteDotTrigger = new WhiteDotTrigger(mWm);
                    mWhiteDotTrigger.setTriggerClickListener(this);
                    mWhiteDotTrigger.init(isChangePos, mIsTouchFromLeft);
                }
                mNeedShowEmptyView = false;
                setAllEmptyViewVisibility(false);
                if (isShowSwipeArea) {
                    isShowSwipeArea = false;
                    if (!hasRemove) {
                        ConfigManagerController.getInstance().getSwipeConfigManager().reportGuideAnim(0, 3);
                    }
                    removeAnimGuideView();
                }
                setWhiteDotTriggerState(true, isNotifiChange);
                break;
            case 1:
                if (mWhiteDotTrigger != null) {
                    mWhiteDotTrigger.setTriggerClickListener(null);
                    mWhiteDotTrigger.hideWhiteDotTrigger();
                    mWhiteDotTrigger = null;
                }
                mNeedShowWhiteDot = false;
                if (mOnSwiperServiceListener.isPortrait() && mOnSwiperServiceListener.isNeedShowEmptyView()) {
                    mOnSwiperServiceListener.setAllEmptyViewVisibility(true);
                }
                if (isNotifiChange) {
                    addAnimGuideView(1, 2000, 1500);
                }
                break;
            default:
                break;
        }
    }

    private boolean isSwipeTriggerMode() {
        return mSwipeTriggerMode == 0;
    }

    /**
     * Does nothing without a dot, outside dot mode, or when asked to show while the panel is open.
     * Otherwise it shows the dot only if mNeedShowWhiteDot allows, and hides it in every other
     * case.
     */
    private void setWhiteDotTriggerState(boolean isShow, boolean isShowLight) {
        if (mWhiteDotTrigger == null) {
            return;
        }
        if (!isSwipeTriggerMode()) {
            return;
        }
        if (isShow && isShowingMe()) {
            return;
        }
        if (mNeedShowWhiteDot) {
            if (isShow) {
                mWhiteDotTrigger.showWhiteDotTrigger(isShowLight);
            } else {
                mWhiteDotTrigger.hideWhiteDotTrigger();
            }
        } else {
            mWhiteDotTrigger.hideWhiteDotTrigger();
        }
    }

    /**
     * A tap on the dot opens the panel at once from the side in mIsTouchFromLeft, tagged with the
     * click source, then hides the dot.
     */
    @Override
    public void onTriggerClickListener(int source) {
        if (mThemeFliper != null) {
            if (isThemeFlip()) {
                ((SwipeThemeFliper) mThemeFliper).setShowCurlSource(source);
                ((SwipeThemeFliper) mThemeFliper).showCurlImed(mIsTouchFromLeft);
            } else if (isThemeFan()) {
                ((SwipeThemeFaner) mThemeFliper).setShowCurlSource(source);
                ((SwipeThemeFaner) mThemeFliper).showFanImed(mIsTouchFromLeft);
            }
            if(mWhiteDotTrigger != null) {
                mWhiteDotTrigger.hideWhiteDotTrigger();
            }
        }
    }

    /**
     * Dragging the dot to an edge sets the opening side, but only in dot mode.
     */
    @Override
    public void onDragAtDirection(boolean isFromLeft) {
        if (isSwipeTriggerMode()) {
            mIsTouchFromLeft = isFromLeft;
            if (mThemeFliper != null) {
                mThemeFliper.setSwipeDefaulShowDirection(mIsTouchFromLeft);
            }
        }
    }

    /**
     * Shows the guide animation once per service instance, 800 ms after an intent with a non-empty
     * action.
     */
    private void onHandle_ACTION_SHOW_ANIM_CURL(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (isHasShowFirstAnim) {
                return;
            }
            isHasShowFirstAnim = true;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    addAnimGuideView(2, 1500, 1800);
                }

            }, 800);
        }
    }

    /**
     * Makes at most one attempt per service instance. It is skipped when the guide has been shown
     * before or in dot mode; otherwise the shown flag is saved and the animation starts 200 ms
     * later.
     */
    private void onHandle_ACTION_SHOW_HOME_ANIM_GUIDE(Intent intent) {
        if (isHasShowSecond) {
            return;
        }
        isHasShowSecond = true;
        if (mHasShowAnimArea || isSwipeTriggerMode()) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHasShowAnimArea = true;
                FlowConfigManager.getInstance(SwiperService.this).setHssShowSwipeAnimGuide(true);
                addAnimGuideView(2, 1500, 1800);
            }
        }, 200);
    }

    /**
     * Adds the guide window and starts it with the given finger count and durations, reporting (1,
     * 0). Its end reports reason 2 and the back key reason 3 before removal. If the window cannot
     * be added, overlay permission is requested and a toast shown.
     */
    private void addAnimGuideView(int figerCount, int areaDuring, int figerDuring) {
        isShowSwipeArea = true;
        mAnimGuideView = new SwipeAnimGuideView(this);
        mAnimGuideView
                .setIAnimGuideInterface(new SwipeAnimGuideView.IAnimGuideInterface() {
                    @Override
                    public void onAnimEnd() {
                        isShowSwipeArea = false;
                        if (!hasRemove) {
                            ConfigManagerController.getInstance().getSwipeConfigManager().reportGuideAnim(0, 2);
                        }
                        removeAnimGuideView();
                    }
                });
        mAnimGuideView.setOnBackListener(new KeyCatchView.OnBackListener() {

            @Override
            public boolean onBack() {
                if (isShowSwipeArea) {
                    isShowSwipeArea = false;
                    if (!hasRemove) {
                        ConfigManagerController.getInstance().getSwipeConfigManager().reportGuideAnim(0, 3);
                    }
                    removeAnimGuideView();
                }

                return true;
            }
        });
        if (mWm != null) {
            try {
                mWm.addView(mAnimGuideView, mAnimGuideView.getAnimGuideLayoutParams());
                hasRemove = false;
                mAnimGuideView.startGuideAnim(figerCount, areaDuring, figerDuring);
                ConfigManagerController.getInstance().getSwipeConfigManager().reportGuideAnim(1, 0);
            } catch (Exception e) {
                e.printStackTrace();
                SwipePermissionRequesterUtils.requestPermission(this);
                ToastUtils.showToastWithoutLogo(getApplicationContext(), getApplicationContext().getString(R.string.swipe_create_failed_tips));
            }
        }
    }

    /**
     * Cancels and detaches the guide view if attached; afterwards hasRemove is reset and the view
     * nulled, so a later add starts clean.
     */
    private void removeAnimGuideView() {
        if (hasRemove) {
            return;
        }
        hasRemove = true;
        if (mWm != null && mAnimGuideView != null
                && mAnimGuideView.getParent() != null) {
            if (mAnimGuideView.isAniming()) {
                mAnimGuideView.cancelAnim();
            }
            mAnimGuideView.setVisibility(View.GONE);
            mWm.removeView(mAnimGuideView);
            hasRemove = false;
            isShowSwipeArea = false;
            mAnimGuideView = null;
        }
    }

    /**
     * Applies the locale to the service and application contexts, then renames the recent apps,
     * relabels the tools and lets the theme reload its text. An empty language does nothing.
     */
    private void onHandle_ACTION_LANGUAGE_CHANGE(Intent intent) {
        String language = intent.getStringExtra(":language");
        String country = intent.getStringExtra(":country");

        if (!TextUtils.isEmpty(language)) {
            setLanguage(language, country, this);
            if (CurlApplication.getInstance().getAppContext() != null) {
                setLanguage(language, country, CurlApplication
                        .getInstance().getAppContext());
                reSetAppNameByLanguage();
                resetToolsLanguage();
                if (mThemeFliper != null) {
                    mThemeFliper.resetLanguage();
                }

            }
        }
    }

    /**
     * Called with each new top package; it does nothing during init or destroy and logs any
     * exception. An empty package only marks the strips as needed. The strip, visibility and
     * recent-list updates are posted to mHandler, so they run on the thread that created the
     * service.
     */
    private SwipeConfigManagerInterface.OnTopTaskCallBack mTopTaskCallBack = new SwipeConfigManagerInterface.OnTopTaskCallBack() {

        @Override
        public void OnCallBack(String pkgName) {
            if (mIsDestroying || mIsIniting) {
                return;
            }
            try {
                if (TextUtils.isEmpty(pkgName)) {
                    mNeedShowEmptyView = true;
                } else {
                    mCurrentTopPkg = pkgName;
                    // Shows the helper window again, unless the new top package is in
                    // mInputFiltePackages, where handleFreeSideTime may have hidden it.
                    if (mCheckFullScreenView != null && mCheckFullScreenView.getVisibility() == View.GONE && !mInputFiltePackages.contains(mCurrentTopPkg)) {
                        SwipeUtils.setViewVisibility(mCheckFullScreenView, View.VISIBLE);
                    }
                    if (isShowSwipeArea) {
                        if (!TextUtils.equals(mCurrentTopPkg, mLauncherName)) {
                            isShowSwipeArea = false;
                            if (!hasRemove) {
                                ConfigManagerController.getInstance().getSwipeConfigManager().reportGuideAnim(0, 3);
                            }
                            removeAnimGuideView();
                        }
                    }
                    MonitorManager.getInstance().triggerMonitor(
                            MonitorManager.TYPE_TOP_ACTIVITY_CHANGE, pkgName,
                            null);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyTouchArea(mCurrentTopPkg);
                            handleFreeSideTime();
                            notifyRecentAppList(mCurrentTopPkg);
                        }
                    });
                    // A camera corner that is showing outside the launcher is hidden, unless the
                    // panel is open.
                    if (isCornerShowing() && !isCurrentTopLauncher() && isShowingCameraCorner()) {
                        if (!isShowingMe()) {
                            hideCorner();
                        }
                    }
                }
            } catch (Exception ex) {
                Log.i("TopMonitor", "OnCallBack crash");
                ex.printStackTrace();
            }
        }

    };

    /**
     * Lets each tools-page item reload its label. It skips null items and does nothing before the
     * tools saver exists.
     */
    private void resetToolsLanguage() {
        ArrayList<ItemController> switchers = getDataByType(1);
        if (switchers == null) {
            return;
        }
        Iterator<ItemController> switchIt = switchers.iterator();

        while (switchIt.hasNext()) {
            ItemController item = switchIt.next();
            if (item == null) {
                continue;
            }
            item.setLanguage();
        }
    }

    /**
     * Relabels recent items from the package manager in the current locale and republishes the
     * list as type 0.
     */
    private void reSetAppNameByLanguage() {
        PackageManager packageManager = FloatAppManager.getInstance()
                .getPackageManager();

        ArrayList<ItemController> app = FloatAppManager.getInstance()
                .getRecentList();
        // An entry whose package is not installed is skipped, and the entries after it are still
        // renamed. Message-reminder items get a fixed string instead of an app label.
        for (int i = 0; i < app.size(); ++i) {
            try {
                String packagename = app.get(i).getPackageName();
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(packagename,
                                PackageManager.GET_META_DATA);
                if (app.get(i).mIsMessageReminder) {
                    app.get(i).setName(getString(R.string.swipe_open_message_tips));
                } else {
                    app.get(i).setName(
                            applicationInfo.loadLabel(packageManager).toString());
                }
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        setInitData(0,
                0, FloatAppManager
                        .getInstance().getRecentList());
    }

    /**
     * Overwrites the locale in the context's resource configuration and pushes it back with
     * updateConfiguration.
     */
    private void setLanguage(String Language, String Country, Context mContext) {

        Resources res = mContext.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                Locale locale = new Locale(Language, Country);
                config.locale = locale;
                DisplayMetrics dm = res.getDisplayMetrics();
                res.updateConfiguration(config, dm);
            }
        }
    }

    /**
     * Package removal that is not a replacement drops the app from favourites and recents and
     * refreshes those pages. Screen off removes any guide and closes the panel, and screen on only
     * informs the auto-start tip window. Always returns 0.
     */
    private MonitorManager.IMonitor mPackageRemoveListener = new MonitorManager.IMonitor() {

        @Override
        public int monitorNotify(int eventtype, Object op1, Object op2) {
            if (mIsDestroying || mIsIniting) {
                return 0;
            }
            if (MonitorManager.TYPE_PACKAGE_REMOVE == eventtype) {
                boolean replace = ((Intent) op2).getBooleanExtra(
                        Intent.EXTRA_REPLACING, false);
                if (!replace) {
                    String pkgName = ((Intent) op2).getData()
                            .getSchemeSpecificPart();
                    if (getDataByType(2) != null) {
                        FloatAppManager.getInstance().removeFavouriteApp(
                                pkgName);
                        setInitData(2,
                                2, FloatAppManager
                                        .getInstance().getApplicationList());

                    }

                    if (!TextUtils.isEmpty(pkgName)) {

                        if (getDataByType(0) != null) {
                            ArrayList<ItemController> itemRecentLists = FloatAppManager
                                    .getInstance()
                                    .removeUninstallAppByPackageName(pkgName);
                            if (itemRecentLists != null) {
                                setInitData(0,
                                        0,
                                        itemRecentLists);
                                if (mThemeFliper != null) {
                                    mThemeFliper.notifyCurrentPage(0);
                                }
                            }
                        }

                    }

                }
            } else if (MonitorManager.TYPE_SCREEN_OFF == eventtype) {
                if (mAutoStartWindow != null) {
                    mAutoStartWindow.screenOff();
                }
                if (isShowSwipeArea) {
                    isShowSwipeArea = false;
                    if (!hasRemove) {
                        ConfigManagerController.getInstance().getSwipeConfigManager().reportGuideAnim(0, 3);
                    }
                    removeAnimGuideView();
                }

                hideSwiper(true);
            } else if (MonitorManager.TYPE_SCREEN_ON == eventtype) {
                if (mAutoStartWindow != null) {
                    mAutoStartWindow.screenOn();
                }
            }

            return 0;
        }
    };

    /**
     * Created with the service, so runnables posted to it run on the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Re-reads the theme id, falls back to 20303001 when it is unknown, and rebuilds everything
     * when it differs from the theme on screen. createView recomputes the flags chosen here from
     * the theme id during that rebuild.
     */
    private void onHandle_changeThemeAction() {
        mCurrentTheme = ConfigManagerController.getInstance()
                .getSwipeConfigManager().getSwipeThemeStyle();
        CustomThemeCloudConfig.CustomThemeConfig mCustomThemeConfig = CustomThemeCloudConfig.getInstance().initCustomTheme(mCurrentTheme);
        if (mCustomThemeConfig == null) {
            mCurrentTheme = CustomThemeCloudConfig.getInstance().initCustomTheme(20303001).getId();
            ConfigManagerController.getInstance()
                    .getSwipeConfigManager().setSwipeThemeStyle(mCurrentTheme);
        }
        if (CustomThemeCloudConfig.getInstance().getCurTheme().isFliperTheme()) {
            mLayoutParamFlagsOpened = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        } else {
            mLayoutParamFlagsOpened = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (mThemeFliper == null || mThemeFliper.getShowingTheme() != mCurrentTheme) {
            removeAllView();
            FloatAppManager.getInstance().destroy();
            if (mThemeFliper != null) {
                mThemeFliper.onDestroy();
            }
            initAll();
        }
    }

    /**
     * Bridge through which the theme reads service state and calls back into it; several callbacks
     * post to mHandler instead of running inline.
     */
    BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener = new BaseSwipeTheme.OnSwiperServiceListener() {

        @Override
        public boolean isReddotShowing() {
            return isCornerShowing();
        }

        @Override
        public void setAllEmptyViewVisibility(boolean reddotShowing) {
            SwiperService.this.setAllEmptyViewVisibility(reddotShowing);
        }

        @Override
        public WindowManager getWindowManager() {
            return SwiperService.mWm;
        }

        @Override
        public WindowManager.LayoutParams getWmParams() {
            return mWmParams;
        }

        @Override
        public boolean isPortrait() {
            return SwiperService.this.mIsPortrait;
        }

        @Override
        public boolean isNotificationsEnable() {
            return SwiperService.this.mIsNotificationsEnable;
        }

        // Returns the same value as isNotificationsEnable.
        @Override
        public boolean isNotificationsDisplay() {
            return SwiperService.this.mIsNotificationsEnable;
        }

        @Override
        public boolean isNeedShowEmptyView() {
            return mNeedShowEmptyView;
        }

        @Override
        public int getLastFirstType() {
            return mLastFirstType;
        }

        @Override
        public AutoStartManageTipWindow getAutoStartManageTipWindow() {
            return mAutoStartWindow;
        }

        @Override
        public int getNextType(int type) {
            return SwiperService.this.getNextType(type);
        }

        @Override
        public void saveLastType(int type) {
            SwiperService.this.saveLastType(type);
        }

        @Override
        public void setLastOpenType(int type) {
            SwiperService.this.setLastOpenType(type);
        }

        @Override
        public void setLastFirstType(int type) {
            mLastFirstType = type;
        }

        @Override
        public void addEmptyApp(List<ItemController> list, int type) {
            SwiperService.this.addEmptyApp(list, type);
        }

        @Override
        public Vibrator getVibrator() {
            return mVibrator;
        }

        @Override
        public void notifyRecentAppList(final String pkgName) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    SwiperService.this.notifyRecentAppList(pkgName);
                }
            });
        }

        // The red dot is suppressed while the SMS banner is showing; onSmsToastDismiss shows it
        // afterwards if the banner was not clicked.
        @Override
        public void showNotificationsRedDot() {
            if (!isSmsToastShowing()) {
                SwiperService.this.showNotificationsRedDot();
            }
        }

        @Override
        public void hideNotificationsRedDot() {
            SwiperService.this.hideNotificationsRedDot();
        }

        @Override
        public void hideCorner() {
            SwiperService.this.hideCorner();
        }

        @Override
        public DataSaver getSaverByPosition(int position) {
            return SwiperService.this.getSaverByPosition(position);
        }

        @Override
        public ArrayList<ItemController> getDataByPosition(int position) {
            return SwiperService.this.getDataByPosition(position);
        }

        @Override
        public DataSaver getSaverByType(int type) {
            return SwiperService.this.getSaverByType(type);
        }

        @Override
        public ArrayList<ItemController> getDataByType(int type) {
            return SwiperService.this.getDataByType(type);
        }

        @Override
        public void setInitData(int type, int position,
                                ArrayList<ItemController> data) {
            SwiperService.this.setInitData(type, position, data);
        }

        @Override
        public UserNullOpRecorder getUserNullOpRecorder() {
            return mOpRecorder;
        }

        @Override
        public int getWindowWidth() {
            return mWindowWidth;
        }

        @Override
        public SwipeConfigManagerInterface getConfigManager() {
            return mConfigManager;
        }

        @Override
        public void showAddDialog(int positionId) {
            showAddAppDialog(positionId);
        }

        @Override
        public int getINFOCType() {
            return SwiperService.this.getINFOCType();
        }

        @Override
        public boolean isDestroying() {
            return mIsDestroying;
        }

        @Override
        public boolean isCurrentTopLauncher() {
            return SwiperService.this.isCurrentTopLauncher();
        }

        // Posted, so checkSMSReadStatus runs on the main thread.
        @Override
        public void onSmsRemove(final String number, final boolean isClearAll) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkSMSReadStatus(number, isClearAll, false);
                }
            });
        }

        // Only numbers that already have a contact item are moved to the front with a red dot.
        @Override
        public void onSmsAdd(String number) {
            if (TextUtils.isEmpty(number)) {
                return;
            }
            ContactItemController item = FloatAppManager.getInstance().getContactByNumber(number);
            if (item != null) {
                final String phoneNumber = number;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyNewContactToRecentPage(phoneNumber, true, true);
                    }
                });
            }
        }

        @Override
        public void setWhiteDotTriggerState(boolean isShow, boolean isNeedAnima) {
            SwiperService.this.setWhiteDotTriggerState(isShow, isNeedAnima);
        }

        @Override
        public int getLayoutOpen() {
            return mLayoutParamFlagsOpened;
        }

        @Override
        public int getCurrentTheme() {
            return mCurrentTheme;
        }

        @Override
        public void setLastOpen(boolean isFirstOpen) {
        }

        // The tools dialog gets the switch listener, so switches it adds also refresh the tools
        // page on status changes.
        @Override
        public void showAddToolsDialog(int id) {
            ToolsManager.getInstance(getApplicationContext()).showAddToolsDialog(
                    id, mThemeFliper, mSwitchItemControllerListener);
        }
    };

    private WhiteDotTrigger mWhiteDotTrigger;

    /**
     * Default launcher package, found at the end of initAll; empty until then.
     */
    private String mLauncherPkg = "";

    /**
     * Launcher name from Commons.getLuncherName. The top-task callback compares it with the new
     * top package to decide whether the guide animation is removed.
     */
    private String mLauncherName;

    private class MessageGuideBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FloatAppManager.getInstance().removeGuideSocialReddot();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class UserNullOpRecorder {

        public boolean startShowSwipe(ViewGroup rootView) {
            return false;
        }

        public void endShowSwipe(boolean succsed, ViewGroup rootView) {
        }

        public void recordUserHasOp() {
        }

    }

    /**
     * Returns the list of the first saver with the given type, or null.
     */
    private ArrayList<ItemController> getDataByType(int type) {
        for (DataSaver saver : mDatas) {
            if (saver.getType() == type) {
                return saver.getData();
            }
        }
        return null;
    }

    /**
     * Same lookup as getDataByType, by current position instead of type.
     */
    private ArrayList<ItemController> getDataByPosition(int position) {
        for (DataSaver saver : mDatas) {
            if (saver.getPosition() == position) {
                return saver.getData();
            }
        }
        return null;
    }

    private DataSaver getSaverByType(int type) {
        for (DataSaver saver : mDatas) {
            if (saver.getType() == type) {
                return saver;
            }
        }
        return null;
    }

    private DataSaver getSaverByPosition(int position) {
        for (DataSaver saver : mDatas) {
            if (saver.getPosition() == position) {
                return saver;
            }
        }
        return null;
    }

    /**
     * Maps the first page type to a reporting code: 0 to 1, 1 to 3, 2 to 2, and anything else to
     * 0.
     */
    private int getINFOCType() {
        int type = mLastFirstType;
        if (type == 0) {
            return 1;
        }
        if (type == 1) {
            return 3;
        }
        if (type == 2) {
            return 2;
        }
        return 0;
    }


    /**
     * Holds one page: its item list, its type, the position it currently occupies, a cached bitmap
     * and whether its guide has been shown.
     */
    public static class DataSaver {
        private int type;

        private ArrayList<ItemController> datas;

        private int position;

        private Bitmap drawable;

        private boolean mIsShowedGuide = true;

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isShowedGuide() {
            return mIsShowedGuide;
        }

        public void setShowedGuide(boolean isShowedGuide) {
            this.mIsShowedGuide = isShowedGuide;
        }

        public int getPosition() {
            return position;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public ArrayList<ItemController> getData() {
            return datas;
        }

        public void setData(ArrayList<ItemController> datas) {
            this.datas = datas;
        }

        /**
         * Builds a saver and, when the application context is available, takes the guide flag from
         * isCurrentPageBeOpen(type); otherwise the flag stays true.
         */
        public static DataSaver CREATE(ArrayList<ItemController> data, int type,
                                       int position) {
            DataSaver saver = new DataSaver();
            saver.setData(data);
            saver.setType(type);
            saver.setPosition(position);
            if (CurlApplication.getInstance().getAppContext() != null) {
                saver.setShowedGuide(FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).isCurrentPageBeOpen(type));
            }
            return saver;
        }

        public void setBitmap(Bitmap drawable) {
            this.drawable = drawable;
        }

        public Bitmap getBitmap() {
            return this.drawable;
        }

        /**
         * Passes the edit mode to every item; null or empty lists are skipped.
         */
        public void setEditMode(boolean isEditMode) {
            if (datas == null || datas.isEmpty()) {
                return;
            }
            Iterator<ItemController> itemIt = datas.iterator();
            while (itemIt.hasNext()) {
                ItemController item = itemIt.next();
                item.setEditMode(isEditMode);
            }
        }

    }

    /**
     * Snapshot of an item used by the add-app dialog: name, package and slot id.
     */
    public static class SwipeAddData {
        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getPositionId() {
            return positionId;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }

        private String appName;

        private String packageName;

        private int positionId;

        public static SwipeAddData CREATE_BY_ITEMCONTROLLER(ItemController item) {
            SwipeAddData data = new SwipeAddData();
            data.setPackageName(item.getPackageName());
            data.setPositionId(item.getPositionId());
            data.setAppName(item.getAppName());
            return data;
        }
    }

    /**
     * Puts the service in the foreground on every start. It then returns at once while destroying,
     * defers to the base class while initAll runs, and stops when swipe is disabled. Otherwise it
     * lets the theme see the intent and dispatches by action. Only the enabled path returns
     * START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundCompat();
        if (mIsDestroying) {
            return START_NOT_STICKY;
        }

        if (mIsIniting) {
            return super.onStartCommand(intent, flags, startId);
        }


        boolean isEnable = ConfigManagerController.isSwipeEnable();
        InfoManager.getInstance().getOperateInfoListener().oplog("SWIPE_SETTING_ENABLE_CHANGE\t" + isEnable + "\t" + hashCode());
        if (!isEnable) {
            stopSelf();
        } else {
            if(intent == null) {
                InfoManager.getInstance().getOperateInfoListener().oplog("Start SwipeService with no intent\t" + hashCode());
            } else {
                InfoManager.getInstance().getOperateInfoListener().oplog("Start SwipeService with intent action\t" + intent.getAction() + "\t" + hashCode());
            }
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasExtra(":source")) {
                    intent.getIntExtra(":source", 0);
                }
                if (mThemeFliper != null) {
                    mThemeFliper.onStartCommand(intent);
                }
                if ("com.alterel.ACTION_SETTING_CHANGE"
                        .equalsIgnoreCase(action)) {
                    // Type 0 turns swipe on or off, and :isClose true stops the service; any other
                    // type goes to onHandle_ACTION_SETTING_CHANGE.
                    final int type = intent.getIntExtra("key_setting_change",
                            -1);
                    if (type == 0) {
                        boolean isClose = intent.getBooleanExtra(":isClose", false);
                        InfoManager.getInstance().getOperateInfoListener().oplog("SWIPE_SETTING_ENABLE_CHANGE\t" + isEnable + "\t" + hashCode());
                        if (isClose) {
                            stopSelf();
                            return START_NOT_STICKY;
                        } else {
                            FlowConfigManager.getInstance(getBaseContext()).setSwipeOpen(true);
                        }
                    } else {
                        onHandle_ACTION_SETTING_CHANGE(type);
                    }

                } else if ("com.alterel.ACTION_LANGUAGE_CHANGE"
                        .equalsIgnoreCase(action)) {
                    onHandle_ACTION_LANGUAGE_CHANGE(intent);
                } else if ("com.alterel.ACTION_SHOW_ANIM_CURL"
                        .equalsIgnoreCase(action)) {
                    onHandle_ACTION_SHOW_ANIM_CURL(intent);
                } else if ("com.alterel.ACTION_SHOW_HOME_ANIM_GUIDE"
                        .equalsIgnoreCase(action)) {
                    onHandle_ACTION_SHOW_HOME_ANIM_GUIDE(intent);

                }
            }
            super.onStartCommand(intent, flags, startId);
            return START_STICKY;
        }

        return START_NOT_STICKY;
    }

    private boolean isHomePress = false;

    private boolean isRecentPress = false;

    /**
     * Applies one changed setting by its code. 1 and 3 reload the visibility rules, 2 resizes the
     * strips, 4 merges recents from notifications, and 5 and 11 reload the SMS and notification
     * switches. 8 and 9 inform the theme, 10 changes the theme, 12 reapplies the trigger mode, and
     * 13 and 14 show or hide the dot.
     */
    private void onHandle_ACTION_SETTING_CHANGE(final int type) {
        switch (type) {
            case 1:
            case 3:
                mSwipeAsideTimeSetting = ConfigManagerController.getInstance().getSwipeConfigManager().getFloatWindowSwipeAsideTimeSetting();
                mSwipeMsgFreeInterfere = ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeMsgFreeInterfere();
                handleFreeSideTime();
                break;
            case 2:
                setSwipeAreaData();
                updateSwipeArea();
                break;
            case 4:
                FloatAppManager.getInstance().mergeRecentFromNotify();
                break;

            case 5:
            case 11:
                mIsSmsEnable = ConfigManagerController.getInstance().getSwipeConfigManager().isSwipeSMSEnable();

                boolean isNotificationEnable = ConfigManagerController
                        .getInstance().getSwipeConfigManager()
                        .isSwipeNotificationEnable();

                mIsNotificationsEnable = ConfigManagerController
                        .getInstance().getSwipeConfigManager().isSwipeNotificationEnable() || mIsSmsEnable;

                if (isNotificationEnable) {
                    FlowConfigManager.getInstance(getApplicationContext()).setNotificationGuideDone(true);
                }
                // Red dots are cleared for whatever was switched off. With both off, all are
                // cleared and the corner hidden. With one off, its kind is cleared and the corner
                // hidden only if no recent red dot remains. With both on, nothing is cleared.
                if (!mIsSmsEnable && !isNotificationEnable) {
                    cleanRed();
                    hideNotificationsRedDot();
                } else if (mIsSmsEnable && !isNotificationEnable) {
                    cleanNotSmsRed();
                    if (!hasRecentRed()) {
                        hideNotificationsRedDot();
                    }
                } else if (!mIsSmsEnable && isNotificationEnable) {
                    cleanSmsRed();
                    if (!hasRecentRed()) {
                        hideNotificationsRedDot();
                    }
                }

                if (mIsNotificationsEnable && mThemeFliper != null) {
                    mThemeFliper.showNotificationList();
                } else if (!mIsNotificationsEnable && mThemeFliper != null) {
                    try {
                        mThemeFliper.hideNotificationList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // SMS receiving is created or extended when turned on, and its observer removed
                // when turned off.
                if (mIsSmsEnable) {
                    if (mContactAndSMSReceiver == null) {
                        mContactAndSMSReceiver = new ContactAndSMSReceiver();
                        mContactAndSMSReceiver.register();
                    } else {
                        mContactAndSMSReceiver.registerSMS();
                    }
                } else {
                    if (mContactAndSMSReceiver != null) {
                        mContactAndSMSReceiver.unRegisterSMS();
                    }
                }
                break;
            case 8:
                if (mThemeFliper != null) {
                    mThemeFliper.onSearchEnableChanged();
                }
                break;
            case 9:
                if (mThemeFliper != null) {
                    mThemeFliper.onBalloonEnableChanged();
                }
                break;

            case 10:
                onHandle_changeThemeAction();
                break;
            case 12:
                initTrigger(true, true);
                break;
            case 13:
                setWhiteDotTriggerState(true, true);
                break;
            case 14:
                setWhiteDotTriggerState(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Below API 18 an empty Notification is used; from 18 on, a RemoteViews notification is posted
     * and InnerService is started.
     */
    private void startForegroundCompat() {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(INNER_SERVICE_NOTIFICATION_ID, new Notification());
        } else {
            startForeground(INNER_SERVICE_NOTIFICATION_ID, tempNotification(this));
            startService(new Intent(this, InnerService.class));
        }
    }

    public static Notification tempNotification(Context context) {
        Notification notification = new Notification();
        notification.icon = R.drawable.cmswipe_temp_notification_icone;
        notification.contentView = new RemoteViews(
                context.getPackageName(), R.layout.notification_view);
        return notification;
    }

    /**
     * Calls startForeground with the same notification id and then stops itself; its onDestroy
     * calls stopForeground(true).
     */
    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(INNER_SERVICE_NOTIFICATION_ID, tempNotification(this));
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Reports activity when at least 4 hours have passed since the last report. The first report,
     * when the stored time is 0 or less, is delayed by 1 minute; later ones run at once, and the
     * time is stored immediately either way. It then arms a wake-up alarm 4 hours ahead, so a run
     * 3 hours after the last report skips the report but still moves the alarm.
     */
    private void scheduleActiveReport() {
        Log.v(TAG, "scheduleActiveReport...");
        if (!registered) {
            Log.v(TAG, "receiver not registered, register it...");
            IntentFilter filter = new IntentFilter("swipe_action_active_report");
            registerReceiver(receiver, filter);
            registered = true;
        }

        final SwipeConfigManagerInterface manager = ConfigManagerController.getInstance()
                .getSwipeConfigManager();

        if (System.currentTimeMillis() - manager.getLastActiveReportTime() >= TimeUnit.HOURS.toMillis(4)) {

            if (manager.getLastActiveReportTime() <= 0) {
                Log.v(TAG, "first report, will delay it...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manager.reportActive();
                        AnalyzeUtil.sendEventUI("swipe_bg_active");
                    }
                }, TimeUnit.MINUTES.toMillis(1));
            } else {
                Log.v(TAG, "non-first report, report right now!");
                manager.reportActive();
                AnalyzeUtil.sendEventUI("swipe_bg_active");
            }
            manager.setLastActiveReportTime(System.currentTimeMillis());

        } else {
            Log.v(TAG, "reported before in 4 hours, will not report...");
        }

        Intent i = new Intent();
        i.setPackage(getPackageName());
        i.setAction("swipe_action_active_report");

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so am.set replaces the
        // previous alarm instead of adding another.
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        //计算下次报告的时间值
        long time = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(4);

        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        Log.v(TAG, "pending intent initialed...");
    }

    /**
     * Unregisters the report receiver and cancels the alarm and the PendingIntent; onDestroy calls
     * it first.
     */
    private void timerDestroy() {
        Log.v(TAG, "service destroyed, clean up...");

        if (registered) {
            unregisterReceiver(receiver);
        }
        if (pendingIntent != null) {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(SwiperService.this.pendingIntent);
            pendingIntent.cancel();
            pendingIntent = null;
        }
    }
}
