/*
 * Runs a page-curl overlay panel with three pages, picked by type (0, 1 and 2), and renders each
 * page off screen before the curl view animates it. showCurl lays out the current page in the
 * hidden FloatPage and draws it into one shared bitmap with loadBitmapFromView. The bitmap goes
 * into the saver for that position and then to CurlView as a texture. CurlView reports back
 * through the callbacks set in setSizeChangedObserver (startAnim, stopAnim, onSingleTap, onClose
 * and others), which preload the next page, move the title flag, notification list, search tip and
 * guides, run edit mode and count clicks and page turns for the behaviour reports. Work that
 * touches views is posted to mHandler, and closeMe tears the panel down in posted steps. The
 * expected call order is the constructor, initConfigData, initAll, setSwiperServiceListener and
 * endInit, with setSizeChangedObserver once mCurlView exists.
 */
package com.dalrerio.swiper.theme.flip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.curlfloat.util.ui.ToastUtils;
import com.alterel.info.InfoManager;
import com.alterel.ui.capture.ScreenCaptureImageActivity;
import com.alterel.ui.floatwindow.curlitemcontroller.AllAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.AppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.CaptureController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.SearchController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.alterel.ui.swipe.SwipeAngleGuide;
import com.alterel.ui.swipe.SwipeFavoriteGuideTip;
import com.alterel.ui.swipe.SwipeFingerGuide;
import com.alterel.ui.swipe.SwipeGuideFan;
import com.alterel.ui.swipe.TimerWorkMonitor;
import com.alterel.ui.swipe.TipTextView;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.ad.LoadAdListener;
import com.dalrerio.swiper.ad.PopularGameAdView;
import com.dalrerio.swiper.cleanmemory.CircleImageView;
import com.dalrerio.swiper.cleanmemory.UFOView;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.dalrerio.swiper.notify.SwipeMessageHelper;
import com.dalrerio.swiper.notify.SwipeNotificationGLayout;
import com.dalrerio.swiper.search.SwipeSearchLayout;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.theme.flip.christmas.ChristmasTitleFlagView;
import com.dalrerio.swiper.theme.flip.christmas.ChristmasView;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.dalrerio.swiper.widget.SafeShowView;
import com.alterel.permission.ui.CommPermissionMaskActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the theme for the swipe service and as the listener for both ad loading and theme
 * layout. It keeps view references, guide state, a shared render bitmap and the click and turn
 * counters that the report methods read and then reset.
 */
public class SwipeThemeFliper implements BaseSwipeTheme, LoadAdListener, IThemeLayout {
    /**
     * Process-wide flag that the first 1281 error callback sets, and nothing shown here clears it.
     * While it is set, getBlankBitmap sizes the render bitmap with CurlView.getNextHighestPO2
     * instead of the curl view's own size, so every later instance in the process renders at that
     * size too.
     */
    public static boolean sIsError1281 = false;
    /**
     * The side the opening gesture started on. It sets the direction of handleFinishCurl, the side
     * of the flip hint icon, the side of the title flag, the favourite guide and the search tip.
     */
    private boolean mIsTouchFromLeft;
    /**
     * Render source and hit-test surface. It stays INVISIBLE except in edit mode, and it holds
     * whichever page was last loaded into it, so taps are resolved against that content.
     */
    private FloatPage mMyView;
    private boolean mIsNeedShowNewIcon;
    private Context mContext;
    private CurlView mCurlView;
    private WindowManager.LayoutParams UFOLayoutParams;
    /**
     * Position of the last settled page. showCurl sets it to -1 so that the first stopAnim, at
     * position 0, differs from it and counts as a page turn.
     */
    private int mCurrentPosition;
    private ChristmasView mChristmasView;
    private ViewGroup mRootView;
    /**
     * Close cause kept for reporting: 3 when the panel is closed with back, otherwise the value
     * CurlView passes to infoCloseType.
     */
    private int howclose;
    private boolean isReport;
    /**
     * Request to finish the opening curl at once. If the texture is not loaded yet, the onLoad
     * callback in showCurl carries out the request and clears the flag.
     */
    private boolean mIsOpenImed;
    private boolean mIsSaveBattery;
    private boolean mIsEditMode = false;
    /**
     * Set by onDestroy and cleared by initAll. While set, showCurl and onStartCommand do nothing.
     */
    private boolean mIsDestroying = false;
    private int type;
    /**
     * Set by showCurl before anything becomes visible and cleared by handleFisrDownEvent and by
     * the posted teardown in closeMe, so a second showCurl cannot start a show that is already
     * running.
     */
    private boolean mIsShowCurl = false; //当前是否显示在屏幕上
    private boolean mIsShowUfo = false;
    private boolean mIsSwipeBeenOpen;
    /**
     * Deferred refresh flags for the tools page (here), the apps page and the recent page. They
     * are set when a memory item's icon is reset, and the delayed check in stopAnim clears each
     * one after re-rendering its page, but only once that page type is in front and no animation
     * is playing.
     */
    private boolean mMemorySizeChangeSwitcher = false;
    private boolean mMemorySizeChangeApplication = false;
    private boolean mIsDoneNotificationGuide;
    private boolean mIsBallonEnable = false;
    private boolean mIsBallonInited = false;
    private boolean mIsAutoOpen = false;
    private boolean mIsExitWithOutRecord = false;
    /**
     * True once the first texture of the current show has loaded. It is cleared in the closeMe
     * teardown and decides whether closeByAnim and handleContinueOpenAnim animate or act without
     * animation.
     */
    private boolean mIsLoaded = false;
    private boolean mIsPlayingAnim = false;
    private boolean mRecentDataChangeFlag = false;
    private boolean mIsShowSearchBar = false;
    /**
     * Snapshot of the favourite or tools list taken when edit mode starts. exitEditMode compares
     * it with the list as it stands then to decide whether favourites are saved.
     */
    private String mLastListShoot = "";
    /**
     * Created with no Looper argument, so it uses the Looper of the thread that builds this
     * object. Every posted UI step in this class runs there, so the object must be built on a
     * thread that has a Looper, normally the main thread.
     */
    private Handler mHandler = new Handler();
    private boolean isShowGuideFan = false;
    private ImageView mLeftFlipIcon;
    private ImageView mRightFlipIcon;
    private CircleImageView mCircleImageView;
    private ArrayList<String> cleanAppIconLists;
    /**
     * Flip hint drawables filled once by initFlip. Their list index equals the type number each
     * drawable was built with, and showFliper looks them up by type.
     */
    private ArrayList<CurlFlipDrawable> mFlipers = new ArrayList<>();
    private ViewStub mFanGuide;
    private long mReleaseMemorySize;
    private LinearLayout mCleanResultView;
    private TextView mCleanResultTv;
    private boolean mIsShowAbusTip = false;
    private boolean isReportBehavior = false;
    private SwipeFavoriteGuideTip mFavGuideView;
    private AbstractTitleFlagView mTitleFlagView;
    private SwipeSearchLayout searchLayout;
    private TextView mSearchBar;
    private TipTextView mSearchTip;
    /**
     * Auto-close for the show started with source 4. It is posted 2800 ms after the show, and
     * startAnim removes it when the user turns a page, so the panel then stays open.
     */
    private Runnable mCloseMe = new Runnable() {
        public void run() {
            mIsAutoOpen = false;
            closeMe(false);
        }
    };
    /**
     * Consumes every touch on the two flip hint icons. Only ACTION_DOWN acts: it turns to the next
     * page, so tapping the hint does what the hint shows.
     */
    private View.OnTouchListener mFlipTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handleFinishCurl();
            }
            return true;
        }
    };
    private OnSwiperServiceListener mOnSwiperServiceListener;
    private SwipeGuideFan mSwipeGuideFan;
    private Bitmap mBlankBitmap = null;
    private SwipeNotificationGLayout notificationGLayout;
    private UFOView mUFOView;
    private SwipeMessageHelper mSwipeMessageHelper;
    /**
     * Callbacks for mTimerWork, which toNotificationAuthorizePage starts after it sends the user
     * to the notification access settings. The schedule step checks again whether access has been
     * granted.
     */
    private TimerWorkMonitor.ITimerCallback callback = new TimerWorkMonitor.ITimerCallback() {
        @Override
        public void onWorkStart() {

        }

        @Override
        public boolean onWorkSchedule() {
            // Returns true once notification access is granted, and saves the enabled state in the
            // config right away rather than waiting for onWorkFinish.
            boolean flag = false;
            if (NotificationServiceUtil.IsNotificationServiceEnable(mContext)) {
                flag = true;
                ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeNotificationEnable(true);
            }
            return flag;
        }

        @Override
        public void onWorkFinish(boolean bTimeout) {
            // When the check does not time out, it calls the show-curl handler with a null intent.
            // That call only sets the auto-open and open-immediately flags, and only when page 0
            // has data. The step then sends the red-dot update broadcast, resets the default alert
            // packages and reports success. A timeout sends only the failure report.
            if (!bTimeout) {
                onHandle_ACTION_SHOW_CURL(null);
                Intent intent = new Intent();
                intent.setAction("com.cm.swiper.updatereddot");
                mContext.sendBroadcast(intent);
                SwipeNotificationGLayout.initDefaultMsgAlertPkg();
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notienable(1, 1);
            } else {
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notienable(2, 2);
            }
            // The monitor is destroyed after either outcome, so each authorisation attempt runs it
            // once.
            if (mTimerWork != null) {
                mTimerWork.onDestroy();
            }
        }
    };
    private int isAllappsClicked = 0;
    /**
     * Built with the callback above and the values 15 * 1000 and 1 * 1000 as given.
     * toNotificationAuthorizePage starts it.
     */
    private TimerWorkMonitor mTimerWork = new TimerWorkMonitor(callback, 15 * 1000, 1 * 1000);
    /**
     * Handles only the "ok" button of the notification guide. It records the click, restores the
     * search bar, opens the authorisation page, hides the guide and drops the layout reference, so
     * showNotificationGuideTip cannot show the guide again in this instance.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.ok) {
                pageOtherClick(5);
                searchLayout.setSearchBarStatus();
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(7,1);
                toNotificationAuthorizePage();
                hideNotificationGuideTip();
                notificationGLayout = null;
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(2,1);
            }
        }
    };
    private boolean cleanFinished = false;
    /**
     * Polls for the end of memory cleaning. The UFO animation's onEnd sends message 1. Until
     * finishClean sets cleanFinished, the handler sends itself the message again every 200 ms.
     * After that it shows the result once and clears the released size and icon list.
     */
    private Handler mCleanHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (cleanFinished) {
                showCleanResultView();
                mReleaseMemorySize = 0;
                if (cleanAppIconLists != null) {
                    cleanAppIconLists.clear();
                }
            } else {
                sendEmptyMessageDelayed(1, 200);
            }
        }
    };
    /**
     * A close request from the hibernate guide closes the panel the same way as tapping an item
     * that opens something, then calls showBalloon.
     */
    private HibernateGuideView.ClickHibernateGuideListener mClickHibernateGuideListener = new HibernateGuideView.ClickHibernateGuideListener() {

        @Override
        public void closeSwipe() {
            themeCloseInvalidate();
            showBalloon();

        }
    };
    private boolean isNotificationGuideTipShowing = false;
    private SwipeAngleGuide mSwipeAngleGuide;
    private boolean isAngleGuideShow = false;
    /**
     * Tapped item's position plus one, sent by report_iswipe_appclick. It is set back to its
     * resting value 11 after each report that had a non-empty list.
     */
    private int clickpos = 11;
    /**
     * 2 while no curl animation has started in this show, and 1 once startAnim runs.
     * reportCMSwipeBehavior reports it and sets it back to 2.
     */
    private int mTurn = 2;
    private int mPageNums = 0;
    /**
     * 1 once an item is tapped during this show. It is reported and reset by
     * reportCMSwipeBehavior.
     */
    private int mIsClick = 0;
    private short mStayTime = 0;
    /**
     * Time of the latest showCurl. reportCMSwipeBehavior turns it into the stay time in seconds.
     */
    private long mOpenTime = 0;
    private int mSwipeOpenSource = 0;
    /**
     * Recycles the ChristmasView. closeMe posts it 180000 ms (three minutes) after a close and
     * showCurl removes it, so the resources are released only if the panel stays closed that long.
     * onDestroy posts it at once.
     */
    private Runnable mReleaser = new Runnable() {
        public void run() {
            if (mChristmasView != null) {
                mChristmasView.recycle();
            }
        }
    };
    private long mUseSwipeTime;
    /**
     * Holds the open time from showCurl until closeMe replaces it with the elapsed milliseconds,
     * which is the value the behaviour report sends.
     */
    private long userSpentTime;
    private TextView mSwipeIntroductionsTv;
    private SwipeFingerGuide mSwipeFingerGuide;
    private int mAppClickPosition = 0;
    private String mAppClickPosiPkg = "";
    /**
     * Page type on entry (from getINFOCType) and the number of settled page changes in this show.
     * Both feed report_cm_iswipe_behavior_act, which resets them.
     */
    private int pageWhenEnter = 0;
    private int pageTurnNumbers = 0;
    /**
     * Close cause for the behaviour report: 3 for back, 1 or 2 from infoCloseType, or any value
     * set through closetype.
     */
    private int closeSwipeType = 0;
    /**
     * Per-page click states that start at 1 and are raised by pageClick. isOntherClick is raised
     * by pageOtherClick. A value above 1 marks the show as active in the behaviour report.
     */
    private int isRecentClick = 1;
    private int isToolClick = 1;
    private int isFavoriateClick = 1;
    private int isOntherClick = 1;
    private int mShowingTheme;

    /**
     * Stores only the context and the theme id. No view exists until initAll runs.
     */
    public SwipeThemeFliper(Context context,int showingTheme) {
        mContext = context;
        mShowingTheme=showingTheme;

    }

    @Override
    public void initConfigData() {
        // Reads the startup flags once. dataChangeCallback later refreshes the notification-guide
        // and swipe-open flags, but not these two others.
        mIsSaveBattery = ConfigManagerController.getInstance().getSwipeConfigManager().isSaveBatteryEnable();
        mIsNeedShowNewIcon = FlowConfigManager.getInstance(mContext).isSwipeShowHibernateNewIcon();
        mIsDoneNotificationGuide = FlowConfigManager.getInstance(mContext).getNotificationGuideDone();
        mIsSwipeBeenOpen = FlowConfigManager.getInstance(mContext).isSwipeOpen();
    }

    @Override
    public void initAll(ViewGroup rootView) {
        // A null root leaves the object unchanged. Otherwise the root must be a KeyCatchView,
        // because it is cast below, and it must contain every id looked up here.
        if (rootView == null)
            return;
        // Clearing the destroying flag lets an instance that onDestroy has run on be set up again
        // on a new root.
        mIsDestroying = false;
        mRootView = rootView;
        mChristmasView = (ChristmasView) mRootView.findViewById(R.id.flip_christmas_anti);
        mLeftFlipIcon = (ImageView) rootView.findViewById(R.id.flip_left_icon);
        mRightFlipIcon = (ImageView) rootView.findViewById(R.id.flip_right_icon);
        mLeftFlipIcon.setOnTouchListener(mFlipTouchListener);
        mRightFlipIcon.setOnTouchListener(mFlipTouchListener);
        mCurlView = (CurlView) rootView.findViewById(R.id.fc_curl);
        // Links both ways: CurlView calls back into this theme, and the Christmas view is handed
        // over so the curl can drive it.
        mCurlView.setThemeFliper(this);
        mMyView = (FloatPage) rootView.findViewById(R.id.my_view);
        mFavGuideView = new SwipeFavoriteGuideTip(mContext);
        mTitleFlagView = (AbstractTitleFlagView) rootView.findViewById(R.id.title_flag);
        mFanGuide = (ViewStub) mRootView.findViewById(R.id.swipe_stub_guide_fan_view);
        mCircleImageView = (CircleImageView) rootView.findViewById(R.id.circle_image_view);
        mCleanResultView = (LinearLayout) rootView.findViewById(R.id.clean_memory_result_layout);
        mCleanResultTv = (TextView) rootView.findViewById(R.id.clean_memory_result_tv);
        mPopularGameAdView = (PopularGameAdView) rootView.findViewById(R.id.swipe_popular_game_ad);
        mPopularGameAdView.setLoadAdListener(this);
        mSwipeFingerGuide = new SwipeFingerGuide(mContext);
        mSwipeFingerGuide.setThemeSwipeFingerGuide(this);
        mSwipeIntroductionsTv = (TextView) rootView.findViewById(R.id.swipe_finger_guide_introductions);
        mCurlView.setViewMode(1);
        mCurlView.setChristmasView(mChristmasView);
        // The page is laid out and drawn to bitmaps but not shown. The curl view shows the
        // textures. toEditMode alone makes it visible.
        mMyView.setBackgroundColor(0xFF36648B);
        SwipeUtils.setViewVisibility(mMyView, View.INVISIBLE);
        initFlip();
        ((KeyCatchView) rootView).setOnBackListener(new KeyCatchView.OnBackListener() {
            @Override
            public boolean onBack() {
                // Does nothing unless the root is visible, so back presses while the panel is
                // hidden pass through with false.
                if (mCurlView != null && isShowingMe()) {
                    if (ConfigManagerController.getInstance().getSwipeConfigManager().isBigRateDialogShow()) {
                        ConfigManagerController.getInstance().getSwipeConfigManager().hideFireStarToast(mRootView);
                    } else if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
                        ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
                    } else if (ToolsManager.getInstance(mContext.getApplicationContext()).isAddDialogShowing()) {
                        ToolsManager.getInstance(mContext.getApplicationContext()).dismissDialog();
                    } else {
                        mIsAutoOpen = false;
                        if (isFavGuideShowing()) {
                            setFavGuideGone();
                        } else if (mIsEditMode) {
                            exitEditMode(false);
                        } else if (mSwipeAngleGuide != null && mSwipeAngleGuide.isShown()) {
                            // The angle guide is not dismissed here. Back moves it on to its
                            // finger guide and records action 3 for it.
                            mSwipeAngleGuide.startFingerGuide();
                            mSwipeAngleGuide.reportSwipeAngleGuide(3);
                        } else {
                            themeHideSwipeGameAd();
                            hideSwipeIntroductionsTv();
                            howclose = 3;
                            closeSwipeType = 3;
                            // Starts the closing curl with sound. The close reason 3 is stored
                            // first so the close callbacks and reports can read it.
                            mCurlView.overMe(true);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Must run after initAll and setSwiperServiceListener: initMessage passes the listener on, and
     * initNotificationData dereferences it. getBlankBitmap returns null if the curl view has no
     * size yet, and a later call allocates the bitmap once sizes are known.
     */
    public void endInit() {
        initMessage();
        initBallonEnable();
        initNotificationData();
        getBlankBitmap();
        mCurlView.getBlankBitmap();
        initSearchBar();
        if (mIsBallonEnable)
            initBallonSDKConfig();
    }



    /**
     * Builds the notification list helper, ties its clear and item clicks to the "other click"
     * counter with code 4, and starts with the list hidden. showNotificationList shows it later,
     * only for page type 0.
     */
    private void initMessage() {
        mSwipeMessageHelper = new SwipeMessageHelper(mContext);
        mSwipeMessageHelper.setIThemeLayout(this);
        mSwipeMessageHelper.setOnClearButtonClickListener(new SwipeMessageHelper.OnClearButtonClickListener() {
            @Override
            public void onClearButtonClick() {
                pageOtherClick(4);
            }

            @Override
            public void onClickNotification() {
                pageOtherClick(4);
            }
        });
        mSwipeMessageHelper.setOnSwiperServiceListener(mOnSwiperServiceListener);
        mSwipeMessageHelper.init(mRootView);
        mSwipeMessageHelper.hideMessage();
        // Only the theme whose id is 10204001 gets this other message list background.
        if (getShowingTheme() == 10204001) {
            mRootView.findViewById(R.id.message_list).setBackgroundResource(R.drawable.christmas_theme_message_bg);
        }
    }


    /**
     * Visibility of the root decides this, not mIsShowCurl. The root turns GONE only when the
     * posted closeMe teardown runs, so reports made synchronously inside closeMe still see the
     * panel as showing.
     */
    public boolean isShowingMe() {
        return (mRootView != null && mRootView.getVisibility() == View.VISIBLE);
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public boolean isHanldleSingleTap(MotionEvent event) {
        return false;
    }

    /**
     * Clears mIsShowCurl so that the next showCurl passes its guard, then passes the first down
     * event to the curl view to start tracking.
     */
    public void handleFisrDownEvent(MotionEvent event) {
        mIsShowCurl = false;
        if (mCurlView != null) {
            mCurlView.handleDown(event);
        }
    }

    /**
     * Guarded against a show already in progress and against destroy on either side. The listener
     * must be set. When the root is already visible, only the per-show fields and message
     * parameters are reset. Otherwise page 0 is rendered and loaded into the curl, and a texture
     * listener opens the curl once the texture is on the GPU.
     */
    public void showCurl(final boolean isLeft) {
        if (!mIsShowCurl && !mIsDestroying && !(mOnSwiperServiceListener != null && mOnSwiperServiceListener.isDestroying())) {
            isReport = true;
            mOpenTime = System.currentTimeMillis();
            mIsTouchFromLeft = isLeft;
            // -1 makes the first stopAnim at position 0 count as one page turn.
            mCurrentPosition = -1;
            isReportBehavior = false;
            mOnSwiperServiceListener.setLastOpen(mIsTouchFromLeft);
            mIsShowCurl = true;
            mIsExitWithOutRecord = false;
            if (mChristmasView != null) {
                mChristmasView.onCurlViewShow();
            }
            // Cancels any pending recycle from an earlier closeMe, because the Christmas view is
            // needed again.
            mHandler.removeCallbacks(mReleaser);
            if (mOnSwiperServiceListener.isReddotShowing()) {
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(3,3);
            }
            mSwipeMessageHelper.resetClearAllParams(mIsTouchFromLeft);
            // Full setup runs only when the panel is not on screen yet, which also resets the
            // per-show click and turn counters.
            if (isShowingMe() == false) {
                pageTurnNumbers = 0;
                isRecentClick = 1;
                isToolClick = 1;
                isFavoriateClick = 1;
                isOntherClick = 1;
                mMyView.startFromLeft(isLeft);
                mCurlView.setCurrentLeftPage(isLeft);
                mOnSwiperServiceListener.hideNotificationsRedDot();
                hideBalloon();
                mOnSwiperServiceListener.setAllEmptyViewVisibility(false );
                mOnSwiperServiceListener.setWhiteDotTriggerState(false, false);
                refreshMemorySizeData(true);
                // When page 0 is the apps page, its data is reloaded from FloatAppManager first so
                // it shows the current application list.
                if(mOnSwiperServiceListener.getSaverByPosition(0).getType()==2){
                    mOnSwiperServiceListener.setInitData(2, 0, FloatAppManager.getInstance().getApplicationList());
                }
                mMyView.load(mOnSwiperServiceListener.getDataByPosition(0),
                        mOnSwiperServiceListener.getSaverByPosition(0).getType(), isLeft);
                // loadBitmapFromView returns the shared mBlankBitmap (a new object only when the
                // size changed), so the saver and loadPage get the page as it is drawn now, before
                // any other page is rendered into the same bitmap.
                mOnSwiperServiceListener.getSaverByPosition(0).setBitmap(loadBitmapFromView(mMyView));
                mCurlView.resetPage(mOnSwiperServiceListener.getSaverByPosition(0).getType());
                mCurlView.loadPage(mOnSwiperServiceListener.getSaverByPosition(0).getBitmap(), 0);
                // Remembers which page type the show started on, for the behaviour report.
                pageWhenEnter = mOnSwiperServiceListener.getINFOCType();
                mCurlView.setOnLoadGlTextureListener(new CurlView.OnLoadGlTextureListener() {

                    @Override
                    public void onLoad() {
                        // onLoad can fire for later textures as well. mIsLoaded limits the open
                        // animation and the side report to the first load of each show.
                        if (!mIsLoaded) {
                            mIsLoaded = true;
                            mCurlView.startOpen(0);
                            report_cm_iswipe_act_29(isLeft);
                            if (mIsOpenImed) {
                                mIsOpenImed = false;
                                // Finishing at an x of one view width (positive from the left,
                                // negative from the right) with y of minus one width completes the
                                // opening without a drag.
                                mCurlView.handleFinishCurl(null, isLeft ? mMyView.getWidth() : -mMyView.getWidth(),
                                        -mMyView.getWidth(), true);
                            }
                        }
                    }

                    @Override
                    public void onError1281() {
                        // Handled once per process. The flag is set first, so getBlankBitmap
                        // switches to power-of-two sizes. Page 0 is then rendered again on the
                        // handler thread and given to resetForError1281 with its type.
                        if (!sIsError1281) {
                            sIsError1281 = true;
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mOnSwiperServiceListener.getSaverByPosition(0).setBitmap(loadBitmapFromView(mMyView));
                                    mCurlView.resetForError1281(mOnSwiperServiceListener.getSaverByPosition(0).getBitmap(),
                                            mOnSwiperServiceListener.getSaverByPosition(0).getType());
                                }
                            });
                        }
                    }

                });
                // Resumes the curl renderer and clears the closing state left by an earlier close
                // before the root is shown.
                mCurlView.onResume();
                mCurlView.setClosing(false);

                // Both start times are taken here. userSpentTime becomes a duration in closeMe.
                mUseSwipeTime = System.currentTimeMillis();
                userSpentTime = System.currentTimeMillis();
                SwipeUtils.setViewVisibility(mRootView, View.VISIBLE);
                // startShowSwipe reports whether its tip was shown. The rate toast needs that to
                // be false, isShowFanRate to be true and isChriMas to be false, and it is also
                // held back while the notification guide is showing. When the rate condition is
                // false, the fan guide is tried instead.
                mIsShowAbusTip = mOnSwiperServiceListener.getUserNullOpRecorder().startShowSwipe(mRootView);
                if (ConfigManagerController.getInstance().getSwipeConfigManager().isShowFanRate(mRootView) && !ComponentUtils.isChriMas() && mIsShowAbusTip == false) {
                    if (!isNotificationGuideTipShowing) {
                        ConfigManagerController.getInstance().getSwipeConfigManager().showFireStarToast(mRootView, this);
                    }
                } else {
                    showSwipeGuideFan();
                }

                // Balloon data loads only when balloons are enabled and the service has a config
                // manager.
                if (mIsBallonEnable && mOnSwiperServiceListener.getConfigManager() != null) {
                    mOnSwiperServiceListener.getConfigManager().loadBalloonData();
                }
            }

        }
    }

    /**
     * Shown only when the angle guide is not visible and needShow allows it. The stub is inflated
     * on the first use and the view is reused after that, because a ViewStub can inflate only
     * once. Closing from the fan uses closeMe(false), which sends no behaviour report.
     */
    private void showSwipeGuideFan() {
        if (!SwipeUtils.isShown(mSwipeAngleGuide) && SwipeGuideFan.needShow(mContext)) {
            if (mSwipeGuideFan == null && mFanGuide != null) {
                mSwipeGuideFan = (SwipeGuideFan) mFanGuide.inflate();
            }
            if (mSwipeGuideFan != null) {
                mSwipeGuideFan.setICloseSwipe(new SwipeGuideFan.ICloseSwipe() {
                    @Override
                    public void closeSwipe() {
                        closeMe(false);
                    }
                });
                mSwipeGuideFan.init();
                checkIsCloseSearchTip();
                mSwipeGuideFan.show(mContext);
                // Recorded so that the favourite guide in stopAnim stays hidden while the fan
                // guide is up.
                isShowGuideFan = true;
                themeHideSwipeGameAd();
            }
        }
    }

    public void curling(MotionEvent event, MotionEvent event2) {
        mCurlView.curling(event, event2);
    }

    public void setSwipeDefaulShowDirection(boolean mIsTouchLeft) {
        this.mIsTouchFromLeft = mIsTouchLeft;
    }
    /**
     * Each window is removed only when attached, since WindowManager.removeView throws for a view
     * that is not attached.
     */
    public void removeAllView(WindowManager mWindowsManager) {
        if ((mUFOView != null) && (mUFOView.getParent() != null)) {
            mWindowsManager.removeView(mUFOView);
        }
        if (mSwipeGuideFan != null) {
            mSwipeGuideFan.hide();
            isShowGuideFan = false;
        }
    }

    public ArrayList<ItemController> getCurrentApps() {
        return mMyView.getCurrentApps();
    }

    /**
     * Steps that change views are posted to mHandler so they run after the current event. With
     * bLeaveCursor true and the root visible, the behaviour reports run at once, before the posted
     * teardown hides the root. A close can come from the back key, a jumping item or a timer.
     */
    public void closeMe(final boolean bLeaveCursor) {
        FlowConfigManager.getInstance(mContext).setSWIPE_MESSAGE_GUIDE_COUNT();
        mIsAutoOpen = false;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mTitleFlagView != null) {
                    mTitleFlagView.close();
                }
            }
        });

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
                    ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
                }
                if (ToolsManager.getInstance(mContext.getApplicationContext()).isAddDialogShowing()) {
                    ToolsManager.getInstance(mContext.getApplicationContext()).dismissDialog();
                }
            }
        });

        if (bLeaveCursor && mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            reportCMSwipeBehavior();
            // Turns the start time into elapsed milliseconds. For example, opened at 1000 and
            // closed at 6000 gives 5000.
            userSpentTime = System.currentTimeMillis() - userSpentTime;
            // The detailed report is sent only after an opening animation has finished at least
            // once in this show, because stopAnim sets isReportBehavior.
            if (isReportBehavior == true)
                report_cm_iswipe_behavior_act();
        }
        if (mRootView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideSwipeIntroductionsTv();
                    hideSwipeAngleGuide();
                    themeHideSwipeGameAd();
                    exitEditMode(false);
                    ConfigManagerController.getInstance().getSwipeConfigManager().hideSmallRateDialog(mRootView);
                    // Sets the window back to not focusable so the closed overlay stops taking key
                    // input. stopAnim sets the open flags again when the panel settles on position
                    // 0.
                    mOnSwiperServiceListener.getWmParams().flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    if (mRootView != null && mRootView.getParent() != null) {
                        mOnSwiperServiceListener.getWindowManager().updateViewLayout(mRootView, mOnSwiperServiceListener.getWmParams());
                    }
                    SwipeUtils.setViewVisibility(mRootView, View.GONE);
                    mOnSwiperServiceListener.setWhiteDotTriggerState(true, false);
                    // The empty-operation recorder's session ends here unless mIsExitWithOutRecord
                    // is set.
                    if (!mIsExitWithOutRecord)
                        mOnSwiperServiceListener.getUserNullOpRecorder().endShowSwipe(bLeaveCursor, mRootView);
                    mCurlView.onPause();
                    // Drops the saved page bitmaps of all three types, so the next show renders
                    // fresh pages. The shared render bitmap stays allocated for reuse.
                    mOnSwiperServiceListener.getSaverByType(0).setBitmap(null);
                    mOnSwiperServiceListener.getSaverByType(1).setBitmap(null);
                    mOnSwiperServiceListener.getSaverByType(2).setBitmap(null);
                    mCurlView.destroy();
                    // Resetting these two flags lets the next showCurl run and lets its first
                    // texture start the opening again.
                    mIsLoaded = false;
                    mIsShowCurl = false;

                    // Empty views are shown again 100 ms after closing, and only in portrait when
                    // the service says they are needed.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mOnSwiperServiceListener.isPortrait() && mOnSwiperServiceListener.isNeedShowEmptyView()) {
                                mOnSwiperServiceListener.setAllEmptyViewVisibility(true);
                            }
                        }
                    }, 100);
                    if (mSwipeGuideFan != null) {
                        mSwipeGuideFan.hide();
                        isShowGuideFan = false;
                    }
                    hideNotificationGuideTip();
                }

            });

            // If the notification guide appeared during this show, it is stored as done so it is
            // not offered again.
            if (notificationGLayout != null && notificationGLayout.isNotificationGuideShowed()) {
                FlowConfigManager.getInstance(mContext).setNotificationGuideDone(true);
            }
            hideFliper();
            // The close-invalidate flag that themeCloseInvalidate set on the curl is cleared 50 ms
            // after the close.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mCurlView != null) {
                        mCurlView.setCloseInavalidate(false);
                    }
                }
            }, 50);
            mHandler.post(new Runnable() {
                public void run() {
                    checkIsCloseSearchTip();
                }
            });
            mHandler.post(new Runnable() {
                public void run() {
                    hideBalloon();
                }
            });
            mHandler.removeCallbacks(mReleaser);
            // Schedules the three-minute release of the Christmas view resources. showCurl cancels
            // it if the panel opens again first.
            mHandler.postDelayed(mReleaser, 180000);
        }
        if (ConfigManagerController.getInstance().getSwipeConfigManager().isBigRateDialogShow()) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    ConfigManagerController.getInstance().getSwipeConfigManager().hideFireStarToast(mRootView);
                }
            });
        }

    }


    /**
     * Blocks future shows, frees both blank bitmaps and the flip drawables, and posts the
     * Christmas release at once instead of waiting. The listener and its config manager must be
     * non-null.
     */
    public void onDestroy() {
        mIsDestroying = true;
        if (mBlankBitmap != null && !mBlankBitmap.isRecycled())
            mBlankBitmap.recycle();
        mBlankBitmap = null;
        if (mCurlView != null)
            mCurlView.recycleBlankMap();
        mOnSwiperServiceListener.getConfigManager().setBalloonEventListener(null);
        if (!mFlipers.isEmpty()) {
            for (CurlFlipDrawable curl : mFlipers)
                curl.detroy();
            mFlipers.clear();
        }
        mHandler.removeCallbacks(mReleaser);
        mHandler.post(mReleaser);
        if (mTitleFlagView != null && mTitleFlagView instanceof ChristmasTitleFlagView) {
            ((ChristmasTitleFlagView) mTitleFlagView).recycle();
        }
    }

    public void onStartCommand(Intent intent) {
        // Intents are ignored after onDestroy. The show-curl action is matched without regard to
        // case, the two corner actions exactly.
        if (intent == null || mIsDestroying)
            return;
        String action = intent.getAction();
        if ("com.alterel.ACTION_SHOW_MOON_CORNER".equals(action)) {
            onHandle_ACTION_SHOW_MOON_CORNER();
        } else if ("com.alterel.ACTION_CLOSE_MOON_CORNER".equals(action)) {
            onHandle_ACTION_CLOSE_MOON_CORNER();
        } else if ("com.alterel.ACTION_SHOW_CURL".equalsIgnoreCase(action)) {
            onHandle_ACTION_SHOW_CURL(intent);
        }
    }

    @Override
    public void resetLanguage() {
        if (searchLayout != null) {
            searchLayout.resetSwipeSearchLanguage();
        }
        if (mSwipeMessageHelper != null) {
            mSwipeMessageHelper.setClearButtonText();
        }

    }

    @Override
    public void onSearchEnableChanged() {
        // The visibility flag is read again only when the config manager exists. The search bar is
        // updated in either case.
        if (searchLayout != null) {
            SwipeConfigManagerInterface swipeConfigManager = ConfigManagerController.getInstance().getSwipeConfigManager();
            if (swipeConfigManager != null) {
                mIsShowSearchBar = swipeConfigManager.isShowSearchBar();
            }
            searchLayout.setSearchBarStatus();
        }
    }

    @Override
    public void onBalloonEnableChanged() {
        setBalloonStatus();
    }

    public void setSwiperServiceListener(OnSwiperServiceListener mOnSwiperServiceListener) {
        this.mOnSwiperServiceListener = mOnSwiperServiceListener;
    }


    /**
     * While an add dialog is open, taps on the page are disabled and the search bar is hidden.
     * dimissedAddDialog undoes both. Both require initSearchBar to have run.
     */
    public void preparedShowAddDialog() {
        if (mMyView != null) {
            mMyView.setTouchable(false);
            searchLayout.hideSearchBar();
        }
    }

    public void dimissedAddDialog() {
        searchLayout.setSearchBarStatus();
        mMyView.setTouchable(true);
    }

    @Override
    public void closetype(int type) {
        closeSwipeType = type;
    }

    /**
     * Each app that was on the page but is missing from the new selection is reported as removed.
     * For example, with A and B on the page and B and C chosen, A is reported. The page is then
     * rebuilt and, 100 ms later, edit mode is forced off, which saves the new favourites.
     */
    public void addApps(int positionId, List<SwiperService.SwipeAddData> apps, ArrayList<SwiperService.SwipeAddData> hasAddedApps) {
        mMyView.setTouchable(true);
        for (SwiperService.SwipeAddData swipeAddData : hasAddedApps) {
            if(apps!=null){
                if (!containsAdded(apps, swipeAddData.getPackageName())) {
                    ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(2, 1, swipeAddData.getPackageName());
                }
            }
        }
        ArrayList<ItemController> controllers = getRepositonList(positionId, hasAddedApps, apps);
        mMyView.loadWithoutBackground(controllers, 2);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                exitEditMode(true);
            }
        }, 100);
    }

    /**
     * Compares package names without regard to case, unlike containsData and containsItem, which
     * compare them exactly.
     */
    private boolean containsAdded(List<SwiperService.SwipeAddData> hasAddedApps, String packageName) {
        for (SwiperService.SwipeAddData swipeAddData : hasAddedApps) {
            if (swipeAddData.getPackageName().equalsIgnoreCase(packageName))
                return true;
        }

        return false;
    }

    @Override
    public void setCurrentType(int currentType) {

    }

    /**
     * Before the first texture has loaded there is nothing to animate, so the panel closes
     * directly with a behaviour report.
     */
    public void closeByAnim(final boolean isLeft, final MotionEvent event) {
        if (mIsLoaded) {
            mCurlView.handleFinishCurl(isLeft, event, false);
        } else {
            closeMe(true);
        }
    }

    public void handleContinueOpenAnim(final boolean isLeft, final MotionEvent event) {
        // Ignored when no show is in progress. If the texture is not loaded yet, the request is
        // stored in mIsOpenImed and onLoad carries it out.
        if (!mIsShowCurl)
            return;
        if (mIsLoaded) {
            mCurlView.handleFinishCurl(isLeft, event, true);
        } else {
            mIsOpenImed = true;
        }
    }

    /**
     * Builds the favourite slots in four passes: keep the old apps that are still chosen at their
     * old positions, put the first new app at positionId, put the other new apps at the slots
     * FloatAppManager.getFirstUnUsePosition picks, and fill every slot still free below
     * MAX_FAVRIOUT_TASKS with an empty item. For example, with A at 0 and B at 1, choices B, C and
     * D, and positionId 3: B stays at 1, C goes to 3, D takes the slot the helper picks, and the
     * rest become empty items.
     */
    private ArrayList<ItemController> getRepositonList(int positionId, ArrayList<SwiperService.SwipeAddData> hasAddedApps, List<SwiperService.SwipeAddData> apps) {
        ArrayList<ItemController> controllers = new ArrayList<>();
        for (SwiperService.SwipeAddData swipeAddData: hasAddedApps) {
            if (containsData(swipeAddData.getPackageName(), apps)) {
                addApp(controllers, swipeAddData.getPackageName(), swipeAddData.getPositionId(), swipeAddData.getAppName(), 2);
            }
        }
        for (SwiperService.SwipeAddData swipeAddData: apps) {
            if (!containsItem(swipeAddData.getPackageName(), controllers)) {
                addApp(controllers, swipeAddData.getPackageName(), positionId, swipeAddData.getAppName(), 2);
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(2, 2, swipeAddData.getPackageName());
                // Only the first new app gets the requested slot. If that app is the clean
                // package, addApp adds nothing and the slot is later filled with an empty item.
                break;
            }
        }
        for (SwiperService.SwipeAddData swipeAddData: apps) {
            if (!containsItem(swipeAddData.getPackageName(), controllers)) {
                addApp(controllers, swipeAddData.getPackageName(), FloatAppManager.getFirstUnUsePosition(controllers), swipeAddData.getAppName(), 2);
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(2, 2, swipeAddData.getPackageName());
            }
        }
        for (int positionNo=0; positionNo < FloatAppManager.MAX_FAVRIOUT_TASKS; positionNo++) {
            boolean isHas = false;
            // Every controller is checked for each slot, so a slot counts as used if any
            // controller has that position id.
            for (ItemController itemController: controllers) {
                if(positionNo == itemController.getPositionId() ) {
                    isHas = true;
                }
            }
            if (!isHas) {
                controllers.add(new EmptyAppItemController(positionNo, 2));
            }
        }
        return controllers;
    }

    private void addApp(ArrayList<ItemController> controllers, String packageName, int positionId, String appName, int typeApplication) {
        // The all-apps entry is built with the localized all-apps label and always type 2,
        // whatever appName and typeApplication say. The clean entry is never turned into a
        // controller.
        if ("APPLICATION_ALL_APP_PKG".equals(packageName)) {
            controllers.add(FloatAppManager.createAllAppItem("APPLICATION_ALL_APP_PKG", positionId, mContext.getString(R.string.swipe_all_apps), 2));
        } else if ("APPLICATION_CLEAN_APP_PKG".equals(packageName)) {
            // the clean item is not added
        } else {
            controllers.add(FloatAppManager.createItem(packageName, positionId, appName, typeApplication));
        }
    }

    private boolean containsData(String packageName, List<SwiperService.SwipeAddData> apps) {
        for (SwiperService.SwipeAddData swipeAddData : apps) {
            if (packageName.equals(swipeAddData.getPackageName()))
                return true;
        }

        return false;
    }

    private boolean containsItem(String packageName, List<ItemController> apps) {
        for (ItemController data : apps) {
            if (packageName.equals(data.getPackageName()))
                return true;
        }
        return false;
    }


    /**
     * The report has exactly ten package slots. Pages with fewer items leave the rest as "", and
     * items past the tenth are dropped. Nothing is reported for an empty list, and clickpos is
     * then kept.
     */
    private void report_iswipe_appclick() {
        String[] restlts = {"", "", "", "", "", "", "", "", "", ""};
        ArrayList<ItemController> itemList = getCurrentApps();
        if(itemList != null && !itemList.isEmpty()) {
            for (int i=0;i<itemList.size() && i < restlts.length;i++) {
                restlts[i] = itemList.get(i).getPackageName();
            }
            if (mOnSwiperServiceListener != null) {
                // Sent only when the service listener is set.
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_appclick(getShowingTheme(), mOnSwiperServiceListener.getINFOCType(), clickpos, restlts[0], restlts[1], restlts[2], restlts[3],
                        restlts[4], restlts[5], restlts[6], restlts[7], restlts[8], restlts[9]);
            }
            clickpos = 11;
        }
    }

    public void setRecentDataChangeFlag(boolean flag) {
        mRecentDataChangeFlag = flag;
    }

    private void report_cm_iswipe_act_29(boolean bLeft) {
        // 1 reports a show from the left side, 2 from the right.
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_act_29(bLeft ? 1 : 2);
    }

    private void onHandle_ACTION_SHOW_MOON_CORNER() {
        if (ToolsManager.getInstance(mContext).isDeviceSupportedHibernate() && mIsSaveBattery) {
        }
    }

    /**
     * Closing the corner closes the panel with sound.
     */
    private void onHandle_ACTION_CLOSE_MOON_CORNER() {
        overMe(true);
    }

    /**
     * Auto shows need page 0 data, and nothing happens while it is empty. The source extra picks
     * the behaviour: 4 shows and then auto-closes after 2800 ms, 10 shows, 2, 3, 5, 6 and 7 play
     * the finger guide, and 9 shows the angle guide and opens from the left. Without the extra, or
     * with any other value, only the auto-open and open-immediately flags are set.
     */
    private void onHandle_ACTION_SHOW_CURL(Intent intent) {
        if (mOnSwiperServiceListener.getDataByType(0) == null
                || mOnSwiperServiceListener.getDataByType(0).size() <= 0) {
            return;
        }
        mIsAutoOpen = true;
        mIsOpenImed = true;
        if (intent != null && intent.hasExtra(":source")) {
            int extra = intent.getIntExtra(":source", 0);
            if (extra == 4){
                showCurl(mIsTouchFromLeft);
                mHandler.postDelayed(mCloseMe, 2800);
            }
            if (extra == 10) {
                showCurl(mIsTouchFromLeft);
            }else if(extra == 3){
                showFingerGuide();
            }else if(extra == 5){
                showFingerGuide();
            }else if(extra == 2){
                showFingerGuide();
            }else if(extra == 6){
                showFingerGuide();
            }else if(extra ==7){
                showFingerGuide();
            }else if(extra ==9){
                initSwipeAngleGuideView();
                showCurl(true);
            }
        }
    }

    public void overMe(boolean bPlaySound) {
        mCurlView.overMe(bPlaySound);
    }

    /**
     * Draws the view into the shared bitmap from getBlankBitmap and returns that bitmap, or null
     * when none could be made. The view is measured with AT_MOST specs of its current size and
     * laid out at the origin before drawing. The lock on the bitmap keeps two renders from drawing
     * into it at the same time, and a recycled bitmap is returned without drawing.
     */
    private Bitmap loadBitmapFromView(View v) {
        long TimeBase = System.currentTimeMillis();
        final int originHeight = v.getHeight();
        final int originWidth = v.getWidth();
        float chuer;
        chuer = 1.0f;
        int i = (int) (originHeight * chuer);
        int i1 = (int) (originWidth * chuer);
        final Bitmap b = getBlankBitmap();
        if (b != null) {
            synchronized (b) {
                final Canvas c = new Canvas(b);
                if (v != null) {
                    v.measure(View.MeasureSpec.makeMeasureSpec(originWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(originHeight, View.MeasureSpec.AT_MOST));
                    v.layout(0, 0, originWidth, originHeight);
                    if (!b.isRecycled()) {
                        v.draw(c);
                    }
                }
            }
        }
        return b;
    }


    /**
     * Runs once. The list order is recently, tools, apps, matching the type numbers 0, 1 and 2
     * given to the drawables, so mFlipers.get(type) finds the drawable for a page type.
     */
    private void initFlip() {
        if (mFlipers.isEmpty()) {
            CurlFlipDrawable recently = new CurlFlipDrawable(mContext, R.drawable.fl_flip_recently, 0);
            CurlFlipDrawable apps = new CurlFlipDrawable(mContext, R.drawable.fl_flip_apps, 2);
            CurlFlipDrawable tools = new CurlFlipDrawable(mContext, R.drawable.fl_flip_toolbox, 1);
            mFlipers.add(recently);
            mFlipers.add(tools);
            mFlipers.add(apps);
        }
    }

    /**
     * Mirrors every hint drawable when the gesture started on the right. It then shows the
     * drawable for the next page type, as getNextType gives it, on the side the panel opened from
     * and animates it. The right icon is hidden when the left one shows, and the other way round.
     */
    private void showFliper(boolean isLeft, final int type, boolean isOpen) {
        if (!mFlipers.isEmpty()) {
            for (CurlFlipDrawable curl : mFlipers)
                curl.setFlip(!isLeft);
            final CurlFlipDrawable currentCurl = mFlipers.get(mOnSwiperServiceListener.getNextType(type));
            if (isLeft) {
                if (mLeftFlipIcon != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            SwipeUtils.setViewVisibility(mLeftFlipIcon, View.VISIBLE);
                            SwipeUtils.setViewVisibility(mRightFlipIcon, View.GONE);
                            mLeftFlipIcon.setImageDrawable(currentCurl);
                            startFlipAnim(mLeftFlipIcon, true);
                        }
                    });

                }
            } else {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mRightFlipIcon != null) {
                            SwipeUtils.setViewVisibility(mRightFlipIcon, View.VISIBLE);
                            SwipeUtils.setViewVisibility(mLeftFlipIcon, View.GONE);
                            mRightFlipIcon.setImageDrawable(currentCurl);
                            startFlipAnim(mRightFlipIcon, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * clearAnimation is needed as well as GONE, because the scale set keeps its final state
     * through fillAfter.
     */
    private void hideFliper() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mRightFlipIcon != null) {
                    SwipeUtils.setViewVisibility(mRightFlipIcon, View.GONE);
                    mRightFlipIcon.clearAnimation();
                }
                if (mLeftFlipIcon != null) {
                    SwipeUtils.setViewVisibility(mLeftFlipIcon, View.GONE);
                    mLeftFlipIcon.clearAnimation();
                }
            }
        });
    }

    /**
     * Grows the icon from 0 to 1.3 times its size over 600 ms, pinned at the bottom-left corner
     * for the left side and the bottom-right corner for the right side, and fillAfter keeps it at
     * 1.3. Curl touch is turned back on when the animation starts, and again 1200 ms later in case
     * it was disabled after that.
     */
    private void startFlipAnim(View v, boolean isLeft) {
        ScaleAnimation scaleOpen = new ScaleAnimation(0, 1.3f, 0, 1.3f, Animation.RELATIVE_TO_SELF, isLeft ? 0 : 1,
                Animation.RELATIVE_TO_SELF, 1f);
        scaleOpen.setDuration(600);
        ScaleAnimation scaleClose = new ScaleAnimation(1.3f, 0f, 1.3f, 0f, Animation.RELATIVE_TO_SELF, isLeft ? 0 : 1,
                Animation.RELATIVE_TO_SELF, 1f);
        scaleClose.setDuration(600);
        scaleClose.setStartOffset(600);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleOpen);
        set.setFillEnabled(true);
        set.setFillAfter(true);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mCurlView != null) {
                    mCurlView.setDisableTouch(false);
                }
            }
        }, 1200);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (mCurlView != null) {
                    mCurlView.setDisableTouch(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        v.startAnimation(set);
    }

    public boolean isFavGuideShowing() {
        if (mFavGuideView != null && mFavGuideView.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFavGuideShowEnough() {
        if (mFavGuideView != null && mFavGuideView.isFavGuideShowEnough()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * mFavGuideView exists after initAll. Touch on the curl is turned back on together with hiding
     * the tip.
     */
    public void setFavGuideGone() {
        mFavGuideView.hideTipGuide();
        mCurlView.setDisableTouch(false);
    }

    private void initBallonEnable() {
        // Balloons count as disabled when no config manager is available.
        SwipeConfigManagerInterface swipeConfigManager = ConfigManagerController.getInstance().getSwipeConfigManager();
        if (swipeConfigManager == null) {
            mIsBallonEnable = false;
        } else {
            mIsBallonEnable = swipeConfigManager.isShowBalloon();
        }

    }

    /**
     * Registers every curl callback. mCurlView must exist, so this runs after initAll. Positions 0
     * to 2 are the three saver slots in page order, and totalPosition is the curl's overall page
     * index.
     */
    public void setSizeChangedObserver() {
        mCurlView.setSizeChangedObserver(new CurlView.SizeChangedObserver() {

            @Override
            public void onClose() {
                // The auto-start tip dialog is posted so it runs after the close work begun below.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnSwiperServiceListener.getAutoStartManageTipWindow() != null) {
                            mOnSwiperServiceListener.getAutoStartManageTipWindow().showAutoTipDialog();
                        }
                    }
                });

                // The page in front when the curl closed is saved as both the last type and the
                // open type, so the next show starts there. The close then sends the behaviour
                // report.
                mOnSwiperServiceListener.saveLastType(mOnSwiperServiceListener.getLastFirstType());
                mOnSwiperServiceListener.setLastOpenType(mOnSwiperServiceListener.getLastFirstType());
                closeMe(true);
            }

            @Override
            public void startAnim(final boolean isOpen, final int position, final int totalPosition) {
                // Marks that an animation ran in this show, for the behaviour report, and blocks
                // the deferred refreshes in stopAnim while it plays.
                mTurn = 1;
                mIsPlayingAnim = true;
                // The title flag closes when the curl is already closing, or when it is turning
                // back from the first overall page.
                if (mTitleFlagView != null && ((!isOpen && totalPosition == 0) || mCurlView.isClosing())) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mTitleFlagView.close();
                        }
                    });
                }
                // Reads as (closing from position 0) or (opening from position 1). In both cases
                // the user is turning pages, so the 2800 ms auto-close is cancelled.
                if (!isOpen && position == 0 || position == 1 && isOpen) {
                    mHandler.removeCallbacks(mCloseMe);
                }
                if (mFavGuideView != null && mFavGuideView.isShowing()) {
                    mFavGuideView.hideTipGuide();
                }

                // The next page is rendered as soon as the animation starts, but only when not
                // closing, when a next slot exists (position below 2) and when that slot has no
                // bitmap yet. An apps page reloads its data first.
                hideFliper();
                // 动画开始时就提前加载下一个页面
                if (!mCurlView.isClosing() && position < 2 && mOnSwiperServiceListener.getSaverByPosition(position + 1).getBitmap() == null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mOnSwiperServiceListener.getSaverByPosition(position + 1).getType() == 2) {
                                mOnSwiperServiceListener.setInitData(2,
                                        position + 1,
                                        FloatAppManager.getInstance().getApplicationList());
                            }
                            mMyView.load(mOnSwiperServiceListener.getDataByPosition(position + 1),
                                    mOnSwiperServiceListener.getSaverByPosition(position + 1).getType(), false);
                            mOnSwiperServiceListener.getSaverByPosition(position + 1).setBitmap(
                                    loadBitmapFromView(mMyView));
                        }
                    });
                }
            }

            @Override
            public void stopAnim(final boolean isOpen, final int position, final int totalPosition) {
                // Counts a turn only when the settled position changed. A show that opens on
                // position 0 counts 1.
                if (mCurrentPosition != position) {
                    mCurrentPosition = position;
                    pageTurnNumbers++;
                }
                mIsPlayingAnim = false;
                // Once closing, none of the page-settle work below runs.
                if (mCurlView.isClosing()) {
                    return;
                }
                // The first completed opening of a show sends the act report and enables the
                // detailed behaviour report in closeMe.
                if (isReport && isOpen) {
                    isReport = false;
                    isReportBehavior = true;
                    reportCMSwipeAct();
                }
                mOnSwiperServiceListener.setLastFirstType(mOnSwiperServiceListener.getSaverByPosition(position).getType());
                if (mTitleFlagView != null && !mCurlView.isClosing()) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The title flag follows the settled page. Page type 0 shows the
                            // notification list, and the other types hide it.
                            if (mOnSwiperServiceListener.getSaverByPosition(position) != null) {
                                mTitleFlagView.setCurrentType(mIsTouchFromLeft,
                                        mOnSwiperServiceListener.getLastFirstType(),
                                        isOpen && totalPosition == 0);
                                if (mOnSwiperServiceListener.getLastFirstType() == 0) {
                                    themeShowNotifications();
                                } else {
                                    themeHideNotifications();
                                }
                            }

                        }
                    });
                }

                // On the first overall page the corner is hidden and the notification guide may
                // appear. 100 ms after each opening, a page visited for the first time plays the
                // flip hint once and records the visit on a background thread.
                if (isOpen) {
                    if (totalPosition == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mOnSwiperServiceListener.hideCorner();
                                showNotificationGuideTip();
                            }
                        });
                    }
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mOnSwiperServiceListener.getSaverByPosition(position).isShowedGuide() == false) {
                                // 首次进入时，自动播放翻页提示
                                mOnSwiperServiceListener.getSaverByPosition(position).setShowedGuide(true);
                                showFliper(mCurlView.getCurrentLeftPage(), mOnSwiperServiceListener.getSaverByPosition(position).getType(), true);
                                BackgroundThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordCurrentPageBeOpen(mOnSwiperServiceListener.getSaverByPosition(position).getType());
                                    }
                                });
                                if (totalPosition == 0) {
                                    mSwipeMessageHelper.report_cm_iswipe_notipreview();
                                }
                            }
                        }
                    }, 100);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After an opening on position 0 or 1, the back texture and the front
                        // texture of the next slot are loaded so the next turn can start at once.
                        if (isOpen && position < 2) {
                            mCurlView.loadPageAndloadTextureForBack(position + 1,
                                    mOnSwiperServiceListener.getSaverByPosition(position + 1).getType());
                            mCurlView.loadPageAndloadTexture(
                                    mOnSwiperServiceListener.getSaverByPosition(position + 1).getBitmap(), position + 1, false);
                        }
                    }
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the settled page into FloatPage so taps and long presses are
                        // checked against the page on screen. Position 0 also sets the window to
                        // the open layout flags. Position 2 loads page 0's type as the back of
                        // page 3, so the last page turns round to the first.
                        switch (position) {
                            case 0:
                                mMyView.load(
                                        mOnSwiperServiceListener.getDataByPosition(position),
                                        mOnSwiperServiceListener.getSaverByPosition(position).getType(),
                                        false);
                                mOnSwiperServiceListener.getWmParams().flags = mOnSwiperServiceListener.getLayoutOpen();
                                if (mRootView != null && mRootView.getParent() != null) {
                                    mOnSwiperServiceListener.getWindowManager().updateViewLayout(mRootView, mOnSwiperServiceListener.getWmParams());
                                }
                                break;
                            case 1:
                                mMyView.load(
                                        mOnSwiperServiceListener.getDataByPosition(position),
                                        mOnSwiperServiceListener.getSaverByPosition(position).getType(),
                                        false);
                                break;
                            case 2:
                                mMyView.load(
                                        mOnSwiperServiceListener.getDataByPosition(position),
                                        mOnSwiperServiceListener.getSaverByPosition(position).getType(),
                                        false);
                                mCurlView.loadPageAndloadTextureForBack(3, mOnSwiperServiceListener.getSaverByPosition(0).getType());
                                break;

                        }
                        // When an opening settles on the tools page, the hibernate new-icon flag
                        // is stored once the second item no longer needs its new icon, unless the
                        // memory size is waiting to refresh.
                        if (!mIsNeedShowNewIcon && isOpen
                                && mOnSwiperServiceListener.getSaverByPosition(position).getType() == 1) {
                            if (!mMemorySizeChangeSwitcher && mMyView != null) {
                                View secondView = mMyView.getChildAt(1);
                                if (secondView != null && !((FloatPageItemView) secondView).getFloatPageItem().needShowNewIcon()) {
                                    FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setSwipeShowHibernateNewIcon(true);
                                }
                            }
                        }
                        // The search tip appears only on the tools page and only while TipTextView
                        // allows it. Every other settle closes it.
                        if (mOnSwiperServiceListener.getSaverByPosition(position).getType() == 1
                                && TipTextView.shouldShowSearchTipInFan()) {
                            checkIsShowSearchTip();
                        } else {
                            checkIsCloseSearchTip();
                        }
                    }
                });

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the favourites page the show count is recorded. Once isOverFiveTime
                        // holds, the fan guide is not up and the last child is an empty slot, the
                        // favourite guide is placed at that slot on the opening side.
                        if (mFavGuideView != null && mFavGuideView.isShowFavGuide() == false && isOpen && mOnSwiperServiceListener.getSaverByPosition(position).getType() == 2) {
                            if (mMyView != null) {
                                mFavGuideView.recordShowFavoriteCount();
                                if (isShowGuideFan == false && mMyView.getChildCount() > 0 && mFavGuideView.isOverFiveTime()) {
                                    View secondView = mMyView.getChildAt(mMyView.getChildCount() - 1);
                                    if (secondView != null) {
                                        ItemController itemController = ((FloatPageItemView) secondView).getFloatPageItem();
                                        if (itemController instanceof EmptyAppItemController) {
                                            mFavGuideView.setIsLeft(mIsTouchFromLeft);
                                            if (mFavGuideView.isCanShowTip()) {
                                                mFavGuideView.updateViewPosition(secondView);
                                                mFavGuideView.showTip(mRootView);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                });

                // 150 ms after settling, each deferred memory or recent refresh flag is applied,
                // but only when its page type is in front and no new animation has begun.
                // Otherwise the flag waits for a later settle.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!mIsPlayingAnim && mRecentDataChangeFlag
                                && mOnSwiperServiceListener.getLastFirstType() == 0) {
                            notifyCurrentPage(0);
                            mRecentDataChangeFlag = false;
                        }
                        if (!mIsPlayingAnim && mMemorySizeChangeApplication
                                && mOnSwiperServiceListener.getLastFirstType() == 2) {
                            notifyCurrentPage(2);
                            mMemorySizeChangeApplication = false;
                        }
                        if (!mIsPlayingAnim && mMemorySizeChangeSwitcher
                                && mOnSwiperServiceListener.getLastFirstType() == 1) {
                            notifyCurrentPage(1);
                            mMemorySizeChangeSwitcher = false;
                        }
                    }
                }, 150);
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean onSingleTap(MotionEvent event) {
                // Hits are resolved on the hidden FloatPage, which stopAnim loaded with the
                // settled page, so a tap finds the item under the finger.
                View mView = mMyView.onSingleTap(event);
                if (mView != null) {
                    mIsClick = 1;
                    ItemController itemController = ((FloatPageItemView) mView).getFloatPageItem();
                    // Positions are reported counted from 1, so slot 0 is reported as 1.
                    clickpos = itemController.getPositionId() + 1;
                    mAppClickPosition = itemController.getPositionId() + 1;
                    mAppClickPosiPkg = itemController.getPackageName();
                    // pageClick is keyed by the type field, which holds the type last passed to
                    // notifyCurrentPage. Empty slots count as 2 and other items as 4.
                    if (itemController != null && itemController instanceof EmptyAppItemController) {

                        pageClick(type, 2);
                    } else {

                        pageClick(type, 4);
                    }
                    report_iswipe_appclick();
                    report_iswipe_appclick_new();
                    mOnSwiperServiceListener.notifyRecentAppList(itemController.getPackageName());
                    // In edit mode, app items ignore the tap so they can be dragged. Every other
                    // item type still runs its click.
                    if (!mIsEditMode || !(itemController instanceof AppItemController)) {
                        itemController.onClick();
                    }
                    // Outside edit mode, a memory item starts the clean animation from its icon.
                    // When the current page is type 0 and its first item is an app, that app's
                    // icon area is passed as the second target.
                    if (!mIsEditMode && itemController instanceof MemoryController) {
                        ImageView imageView = ((FloatPageItemView) mView).getImageView();
                        int memorySize = ((MemoryController) itemController).getMemorySize();
                        ImageView firstImageView = null;
                        if (mMyView.getChildCount() > 0) {
                            firstImageView = ((FloatPageItemView) mMyView.getChildAt(0)).getImageView();
                        }
                        if (mMyView.getCurrentType() == 0
                                && mMyView.getCurrentApps() != null
                                && !mMyView.getCurrentApps().isEmpty() && mMyView.getCurrentApps().get(0) != null &&
                                mMyView.getCurrentApps().get(0) instanceof AppItemController) {
                            oneTapCleanMemory(memorySize, itemController.getImageRect(imageView), ((ItemController) (mMyView.getCurrentApps().get(0))).getImageRect(firstImageView));
                        } else {
                            oneTapCleanMemory(memorySize, itemController.getImageRect(imageView), null);
                        }
                    }
                    // An empty favourite slot opens the add dialog for its position. An empty
                    // tools slot opens the tools dialog and returns at once, skipping the
                    // recording of the tap. Capture and QR items close the panel before starting
                    // their own screens.
                    if (itemController instanceof EmptyAppItemController && itemController.getCurrentType() == 2) {
                        if (!((EmptyAppItemController) itemController).isInvisible()) {
                            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_editstatus(2);
                            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(0,3);
                            mOnSwiperServiceListener.showAddDialog(itemController.getPositionId());
                        }

                    } else if (itemController instanceof EmptyAppItemController && itemController.getCurrentType() == 1) {
                        if (!((EmptyAppItemController) itemController).isInvisible()) {
                            mOnSwiperServiceListener.showAddToolsDialog(itemController.getPositionId());
                        }
                        return true;
                    } else if (itemController instanceof CaptureController) {
                        closeMe(true);
                        ScreenCaptureImageActivity.startDefault(getRootView().getContext(), 0);
                    } else if (itemController instanceof QrcodeController) {
                        closeMe(true);
                        notifyCurrentPage(1);
                        QrcodeController.start();
                    }
                    if (itemController instanceof AllAppItemController) {
                        isAllappsClicked = 1;
                    }
                    mOnSwiperServiceListener.getUserNullOpRecorder().recordUserHasOp();
                    // Items that open something close the panel. On the tools page, other items
                    // that are not memory items lose their cached drawable and the page is
                    // rendered again to show their new state.
                    if (!mIsEditMode && itemController.needJump()) {
                        themeCloseInvalidate();
                    } else if (mMyView.getCurrentType() == 1 && !(itemController instanceof MemoryController)) {

                        itemController.setDrawable(null);
                        notifyCurrentPage(1);
                    }
                    if (mMyView.getCurrentType() == 1) {
                        checkIsCloseSearchTip();
                    }
                    return true;
                } else {
                    themeHideSwipeGameAd();
                }
                return false;
            }

            // A long press records click state 3 and enters edit mode. On the favourites page this
            // happens for app, memory and all-app items, and on the tools page for any item that
            // is not empty. Nothing happens while already in edit mode.
            @Override
            public void onlongClick(MotionEvent event) {
                if (!mIsEditMode) {
                    View mView = mMyView.onlongClick(event);
                    if (mView != null) {
                        ItemController itemController = ((FloatPageItemView) mView).getFloatPageItem();
                        pageClick(itemController.getCurrentType(), 3);
                        if (2 == itemController.getCurrentType()) {
                            if (itemController instanceof AppItemController || itemController instanceof MemoryController
                                    || itemController instanceof AllAppItemController) {
                                toEditMode(2);
                            }
                        } else if (1 == itemController.getCurrentType()
                                && !(itemController instanceof EmptyAppItemController)) {
                            toEditMode(1);
                        }
                    }
                }

            }

            @Override
            public void requestNextPageByUser() {
                mOnSwiperServiceListener.getUserNullOpRecorder().recordUserHasOp();
            }

            @Override
            public void infoCloseType(int howclose, int pageNums) {
                SwipeThemeFliper.this.howclose = howclose;
                mPageNums = pageNums;
                // A close cause of 2 is reported as 2, and every other cause as 1.
                if (howclose != 2) {
                    closeSwipeType = 1;
                } else {
                    closeSwipeType = 2;
                }

            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                if (mMyView != null) {
                    mMyView.sendTouchEvent(event);
                }
            }

            @Override
            public void onFakeClose(int lastOpenedType) {
                // The recent page is rendered again at once when it is in front. Otherwise the
                // refresh is left for the next settle through the flag.
                if (mOnSwiperServiceListener.getLastFirstType() == 0) {
                    notifyCurrentPage(0);
                } else {
                    mRecentDataChangeFlag = true;
                }
                hideFliper();
            }

            @Override
            public boolean isShowingVisibleMe() {
                return isShowingMe();
            }
        });
    }

    private void recordCurrentPageBeOpen(int nextShowType) {
        FlowConfigManager.getInstance(mContext).setCurrentPageBeOpen(nextShowType);
    }

    public boolean isPlayingAnim() {
        return mIsPlayingAnim;
    }

    /**
     * Takes a snapshot for later comparison. It renders the page with no items into the saver
     * bitmap, adds empty slots to the data, shows the live FloatPage with those items, gives the
     * empty-page bitmap to the curl as its texture and vibrates. A second call while in edit mode
     * is ignored.
     */
    private void toEditMode(int type) {
        if (mIsEditMode)
            return;
        mIsEditMode = true;
        if (type == 2) {
            // Favourites are snapshotted from the items on screen. Tools are snapshotted from
            // ToolsManager's own list.
            mLastListShoot = FloatAppManager.getInstance().getCurrentAppsShoot(mMyView.getCurrentApps(), true);
        } else if (type == 1) {
            mLastListShoot = ToolsManager.getInstance(mContext.getApplicationContext()).getCurrentAppsShoot();
        }
        mMyView.load(new ArrayList<ItemController>(), mMyView.getCurrentType(), true);
        mOnSwiperServiceListener.getSaverByType(type).setBitmap(loadBitmapFromView(mMyView));
        mOnSwiperServiceListener.getSaverByType(type).setEditMode(mIsEditMode);
        ArrayList<ItemController> list = mOnSwiperServiceListener.getDataByType(type);
        mOnSwiperServiceListener.addEmptyApp(list, type);
        mMyView.load(list, type, true);
        SwipeUtils.setViewVisibility(mMyView, View.VISIBLE);
        mMyView.toEditMode();
        mCurlView.setEditMode(mIsEditMode);
        mCurlView.loadPageAndloadTexture(
                mOnSwiperServiceListener.getSaverByType(type).getBitmap(),
                mOnSwiperServiceListener.getSaverByType(type).getPosition(), true);
        startDrag();
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(1,1);
    }

    private void handleFinishCurl() {
        // Posted to the curl view so it runs on its thread after layout. It moves to the next page
        // and finishes the curl at twice the view width, pointing away from the opening side.
        mCurlView.post(new Runnable() {
            public void run() {
                mCurlView.nextPage();
                mCurlView.handleFinishCurl(null,
                        mIsTouchFromLeft ? mCurlView.getWidth() * 2 : -mCurlView.getWidth() * 2,
                        -mCurlView.getWidth() * 2, true);
            }
        });
    }

    /**
     * With bForce the page is rebuilt even when not in edit mode, as addApps and the interface
     * form do. Favourites are saved only when the list changed or there was no snapshot. For
     * example, an empty snapshot with a current list saves it. Tools are always saved and set up
     * again.
     */
    public void exitEditMode(boolean bForce) {
        if (!mIsEditMode && !bForce)
            return;
        mIsEditMode = false;
        // The page type comes from FloatPage, so a type-0 page takes neither save branch but is
        // still rebuilt below.
        int type = mMyView.getCurrentType();
        if (type == 2) {
            String currentShoot = FloatAppManager.getInstance().getCurrentAppsShoot(mMyView.getCurrentApps(), true);
            // 数据发生了改变
            if ((currentShoot != null && !currentShoot.equals(mLastListShoot))
                    || (TextUtils.isEmpty(mLastListShoot) && currentShoot != null)) {
                FloatAppManager.getInstance().saveEditedFavouriteApps(currentShoot);
            }
            mOnSwiperServiceListener.setInitData(type, mOnSwiperServiceListener.getSaverByType(type).getPosition(), FloatAppManager.getInstance().getApplicationList());
        } else if (type == 1) {
            String currentShoot = ToolsManager.getInstance(mContext.getApplicationContext()).getCurrentAppsShoot();
            ToolsManager.getInstance(mContext.getApplicationContext()).saveEditedTools(currentShoot);
            ToolsManager.getInstance(mContext).setNotEditMode();
            ToolsManager.getInstance(mContext.getApplicationContext()).initTools(10101001);
        }
        if (mOnSwiperServiceListener.getDataByType(type) != null) {
            for (ItemController itemController : mOnSwiperServiceListener.getDataByType(type)) {
                // Each item loads its icon into a new SafeShowView.
                itemController.loadIcon(new SafeShowView(mContext));

            }
        }
        if (mOnSwiperServiceListener.getSaverByType(type) != null) {
            mOnSwiperServiceListener.getSaverByType(type).setEditMode(mIsEditMode);
        }
        mMyView.exitEditMode();
        // Renders the page again in normal mode and hides the live FloatPage, so the curl texture
        // is all that is seen.
        notifyCurrentPage(type);
        mCurlView.setEditMode(mIsEditMode);
        SwipeUtils.setViewVisibility(mMyView, View.INVISIBLE);
        mMyView.setTouchable(true);
    }

    private Bitmap getBlankBitmap() {
        int newW, newH;
        // A bitmap is reused when it is not recycled and its width and height equal newW and newH.
        if (sIsError1281) {
            // For example, if getNextHighestPO2 turns a width of 1080 into 2048, the bitmap is
            // 2048 wide and sWx below becomes 1080 / 2048, about 0.527.
            newW = CurlView.getNextHighestPO2(mCurlView.getWidth());
            newH = CurlView.getNextHighestPO2(mCurlView.getHeight());
        } else {
            newW = mCurlView.getWidth();
            newH = mCurlView.getHeight();
        }

        // 当大小相同时,不需要从新创建bitmap
        if (mBlankBitmap != null && !mBlankBitmap.isRecycled() && mBlankBitmap.getHeight() == newH
                && mBlankBitmap.getWidth() == newW)
            return mBlankBitmap;

        // Before the curl view is laid out its size is 0, so the current bitmap, possibly null, is
        // returned and no bitmap is made.
        if (newW <= 0 || newH <= 0)
            return mBlankBitmap;
        long TimeBase = System.currentTimeMillis();
        if (mBlankBitmap != null && !mBlankBitmap.isRecycled()) {
            mBlankBitmap.recycle();
        }

        // RGB_565 uses two bytes per pixel and has no alpha. The old bitmap was recycled just
        // above, because it no longer matches the size.
        mBlankBitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.RGB_565);
        if (newW != 0) {
            // Ratio of the view size to the bitmap size, which the curl uses to scale texture
            // coordinates. It is 1 unless the power-of-two sizes are in use.
            CurlView.sWx = (float) mCurlView.getWidth() / (float) newW;
        }
        if (newH != 0) {
            CurlView.sHy = (float) mCurlView.getHeight() / (float) newH;
        }
        return mBlankBitmap;
    }


    private void setEmpertyViewStatus() {
        if (mRootView != null) {
            // With the search bar off, the top notification area is INVISIBLE and keeps its space.
            // With the search bar on, it is GONE.
            if (!themeIsShowSearchBar()) {
                mRootView.findViewById(R.id.swipe_notification_top).setVisibility(View.INVISIBLE);
            } else {
                mRootView.findViewById(R.id.swipe_notification_top).setVisibility(View.GONE);
            }

        }
    }

    private void initNotificationData() {
        // The guide is prepared only when it was never done and notifications are disabled.
        // Otherwise notificationGLayout stays null and the guide methods do nothing.
        if (!mIsDoneNotificationGuide && !mOnSwiperServiceListener.isNotificationsEnable() && mRootView != null) {
            notificationGLayout = (SwipeNotificationGLayout) mRootView.findViewById(R.id.swipe_notification_guide);
            notificationGLayout.addAppIconToNotificationGuideTip();
        }
    }

    private void showNotificationGuideTip() {
        // Shows the guide only when the layout reports it should appear. The ok button is wired
        // here and the search bar is hidden while the guide is up.
        if (notificationGLayout != null && notificationGLayout.isNotificationGuideShowed()) {
            SwipeUtils.setViewVisibility(notificationGLayout, View.VISIBLE);
            notificationGLayout.findViewById(R.id.ok).setOnClickListener(mOnClickListener);
            isNotificationGuideTipShowing = true;
            searchLayout.hideSearchBar();
        }
    }

    private void toNotificationAuthorizePage() {
        // Without access, the settings screen opens after 100 ms, the permission mask starts with
        // code 9 and the monitor starts polling, and the panel closes without a behaviour report.
        // With access, only the setting is saved and a success toast is shown.
        if (!NotificationServiceUtil.IsNotificationServiceEnable(mContext)) {
            final Intent intent = NotificationServiceUtil.getNotificationServiceSettingIntent();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ComponentUtils.startActivity(mContext, intent);
                }
            }, 100);
            CommPermissionMaskActivity.startSelf(mContext, (byte) 9);
            mTimerWork.start();
            closeMe(false);
        } else {
            ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeNotificationEnable(true);
            ToastUtils.showToast(mContext, mContext.getString(R.string.swipe_result_open_notification_success_toast));
        }
    }

    /**
     * Vibrates for 50 ms as feedback for entering edit mode. A failure, for example a missing
     * vibrate permission, is only printed.
     */
    private void startDrag() {
        try {
            if (mOnSwiperServiceListener.getVibrator() != null) {
                mOnSwiperServiceListener.getVibrator().vibrate(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing once the layout reference is null. Otherwise it restores the search bar, shows
     * the balloon again when the recent page is in front and clears the showing flag.
     */
    private void hideNotificationGuideTip() {
        if (notificationGLayout != null) {
            SwipeUtils.setViewVisibility(notificationGLayout, View.GONE);

            searchLayout.setSearchBarStatus();
            if (mOnSwiperServiceListener.getLastFirstType() == 0) {
                showBalloon();
            }
            isNotificationGuideTipShowing = false;
        }
    }

    /**
     * Stores the type in the type field that onSingleTap uses. The page is rendered again and its
     * texture reloaded at its saver position only if the panel is still showing when the post
     * runs. The search tip then follows the type: shown for type 1 when allowed, closed otherwise.
     */
    public void notifyCurrentPage(final int type) {
        this.type = type;
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (isShowingMe()) {
                    mMyView.load(
                            mOnSwiperServiceListener.getDataByType(type),
                            type, true);
                    mOnSwiperServiceListener.getSaverByType(type).setBitmap(loadBitmapFromView(mMyView));
                    mCurlView.loadPageAndloadTexture(
                            mOnSwiperServiceListener.getSaverByType(type).getBitmap(),
                            mOnSwiperServiceListener.getSaverByType(type).getPosition(), true);
                }
            }
        });

        if (type == 1 && TipTextView.shouldShowSearchTipInFan() && (mSearchTip == null || !mSearchTip.isShowing())) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    checkIsShowSearchTip();
                }
            });
        }
        if (type != 1) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    checkIsCloseSearchTip();
                }
            });
        }
    }

    private void checkIsCloseSearchTip() {
        if (mRootView != null && mSearchTip != null && mSearchTip.isShowing()) {
            mSearchTip.closeTip();
        }
    }

    /**
     * Finds the first page item backed by a SearchController and points the tip at it. The tip
     * view is created and added to the root on first use and reused after that. If there is no
     * search item, the tip is left as it is.
     */
    private void checkIsShowSearchTip() {
        if (mRootView == null) {
            return;
        }
        for (int i = 0; i < mMyView.getChildCount(); i++) {
            View item = mMyView.getChildAt(i);
            if (item instanceof FloatPageItemView
                    && ((FloatPageItemView) item).getFloatPageItem() instanceof SearchController) {
                if (mSearchTip == null) {
                    mSearchTip = new TipTextView(mContext);
                    mRootView.addView(mSearchTip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                mSearchTip.setIsLeft(mIsTouchFromLeft);
                mSearchTip.setPosition(item, mContext.getString(R.string.swipe_search_tip_text));
                mSearchTip.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * Sets the open-immediately flag before showing, so the curl finishes opening as soon as its
     * texture loads.
     */
    public void showCurlImed(boolean leftFirst) {
        mIsOpenImed = true;
        showCurl(leftFirst);
    }

    public void setShowCurlSource(int source) {
        mSwipeOpenSource = source;
    }

    /**
     * 一键加速
     *
     * @param oldRect
     * @param bgRectArray
     */
    private void oneTapCleanMemory(int memorySize, Rect oldRect, Rect bgRectArray) {
        // Guarded by mIsShowUfo, so taps during a running clean are ignored until the result shows
        // or the UFO ends. Cleaning starts only when no result is on screen, and an old result is
        // hidden first. After the circle animation, the UFO flies the collected app icons,
        // scanning for them if the list is empty. When none are found, the result shows directly.
        if (!mIsShowUfo) {
            mCurlView.setDisableTouch(true);
            mIsShowUfo = true;
            if (mCleanResultView != null && !mCleanResultView.isShown()) {
                startCleanProcess();
            }
            if (mCircleImageView.isRunningAnim()) {
                mCircleImageView.clearAnimation();
            }
            if (mCleanResultView != null && mCleanResultView.isShown()) {
                SwipeUtils.setViewVisibility(mCleanResultView, View.GONE);
            }
            mCircleImageView.updateView(memorySize, oldRect);
            mCircleImageView.startCleanAnim(new CircleImageView.CircleViewListener() {
                @Override
                public void endCircleAnimation() {
                    if (cleanAppIconLists != null && !cleanAppIconLists.isEmpty()) {
                        startShowUFO(oldRect, bgRectArray);
                    } else {
                        cleanAppIconLists = AppFiltHelper.getInstance(CurlApplication.getInstance().getAppContext()).scanAppIconList();
                        if (cleanAppIconLists != null && !cleanAppIconLists.isEmpty()) {
                            startShowUFO(oldRect, bgRectArray);
                        } else {
                            showCleanResultView();
                        }
                    }
                }
            });
        }

    }

    /**
     * Clears the clean guard and turns curl touch back on. A released size above 1 is formatted
     * into the result text, and otherwise the plain tip text is shown. The result hides after 3000
     * ms. If it is already visible, no second timer is added.
     */
    private void showCleanResultView() {
        mIsShowUfo = false;
        mCurlView.setDisableTouch(false);
        if (mReleaseMemorySize > 1) {
            String str = ConfigManagerController.getInstance().getSwipeConfigManager().formatMemorySize(mReleaseMemorySize, 1);
            String formatString = String.format(mContext.getString(R.string.swipe_onetap_clean_result), str);
            mCleanResultTv.setText(Html.fromHtml(formatString));
        } else {

            mCleanResultTv.setText(mContext.getString(R.string.swipe_onetap_clean_result_tip));
        }

        if (!mCleanResultView.isShown()) {
            SwipeUtils.setViewVisibility(mCleanResultView, View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SwipeUtils.setViewVisibility(mCleanResultView, View.GONE);
                }
            }, 3000);
        }
    }


    private PopularGameAdView mPopularGameAdView;

    /**
     * A null start rectangle stops here. A new UFO view is made on every run after removing any
     * attached one. The layout params come from the first instance and are reused. The callbacks
     * hide overlays at the start, fake-close the curl while the UFO stays, fake-open it when the
     * icons land, and at the end remove the window and start polling for the clean result.
     */
    private void startShowUFO(final Rect rect, final Rect lastRect) {
        if (rect == null) {
            return;
        }
        if (mUFOView == null) {
            mUFOView = new UFOView(mContext);
            UFOLayoutParams = mUFOView.getUFOLayoutParams();
        } else {
            if (mOnSwiperServiceListener.getWindowManager() != null && mUFOView != null && mUFOView.getParent() != null) {
                mOnSwiperServiceListener.getWindowManager().removeView(mUFOView);
            }
            mUFOView = new UFOView(mContext);
        }
        mUFOView.initAnimTime();
        mOnSwiperServiceListener.getWindowManager().addView(mUFOView, UFOLayoutParams);
        mUFOView.startUFO(cleanAppIconLists, rect, lastRect, new UFOView.IUFOListener() {
            @Override
            public void onStart() {
                themeHideSwipeGameAd();
                hideSwipeAngleGuide();
                hideSwipeIntroductionsTv();
                // The UFO counts as leaving the panel for the empty-operation recorder, with false
                // as the leave flag.
                mOnSwiperServiceListener.getUserNullOpRecorder().endShowSwipe(false, mRootView);
                ConfigManagerController.getInstance().getSwipeConfigManager().hideSmallRateDialog(mRootView);
            }

            @Override
            public void onUFOStay() {
                if (isShowingMe()) {
                    mTitleFlagView.close();
                    mCurlView.fakeClose();
                    searchLayout.hideSearchBar();
                    hideBalloon();
                    if (SwipeUtils.isShown(notificationGLayout)) {
                        SwipeUtils.setViewVisibility(notificationGLayout, View.GONE);
                    }
                    if (mSwipeMessageHelper != null && mSwipeMessageHelper.isEmpty()) {
                        mSwipeMessageHelper.hideMessage();
                    }
                }
            }

            @Override
            public void onFlyIconEnd() {
                if (isShowingMe()) {
                    mCurlView.fakeOpen();
                    if (!isNotificationGuideTipShowing) {
                        searchLayout.setSearchBarStatus();
                        showBalloon();
                    }
                    mCurlView.setDisableTouch(false);
                }
            }

            @Override
            public void onPreEnd(long time) {
            }

            @Override
            public void onEnd() {
                mUFOView.setLayerType(View.LAYER_TYPE_NONE, null);
                if (mOnSwiperServiceListener.getWindowManager() != null && mUFOView != null && mUFOView.getParent() != null) {
                    mOnSwiperServiceListener.getWindowManager().removeView(mUFOView);
                }
                mIsShowUfo = false;
                // The result waits for cleaning to finish. mCleanHandler checks every 200 ms until
                // finishClean has run.
                mCleanHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Resets the released size, the done flag and the icon list before cleaning starts.
     * finishClean stores the total and posts a memory icon refresh, which is skipped in edit mode
     * because it would render the page again during editing.
     */
    public void startCleanProcess() {
        mReleaseMemorySize = 0;
        cleanFinished = false;
        if (cleanAppIconLists != null) {
            cleanAppIconLists.clear();
        }
        ConfigManagerController.getInstance().getSwipeConfigManager().startCleanProcess(new SwipeConfigManagerInterface.ProcessCleanListener() {

            @Override
            public void finishClean(long totalClean) {
                mReleaseMemorySize = totalClean;
                cleanFinished = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isEditMode()) {
                            refreshMemorySizeData(false);
                        }
                    }
                });
            }
        });
    }

    private void initSearchBar() {
        // The layout must exist under the root, and endInit calls this after initAll. Search
        // clicks count as an "other click" with code 2.
        searchLayout = (SwipeSearchLayout) mRootView.findViewById(R.id.swipe_search_edit_layout);
        searchLayout.setIThemeLayout(this);
        searchLayout.init();
        searchLayout.setonSearchListener(new SwipeSearchLayout.clickSearchListener() {
            @Override
            public void searchClick() {
                pageOtherClick(2);
            }
        });
        mSearchBar = searchLayout.getSearchbar();
        setSearchValue();
    }

    private void setSearchValue() {
        mIsShowSearchBar = true;
    }

    /**
     * Reads the setting again and adds or removes the balloon to match it.
     */
    private void setBalloonStatus() {
        mIsBallonEnable = ConfigManagerController.getInstance().getSwipeConfigManager().isShowBalloon();
        if (mIsBallonEnable) {
            addBalloon();
        } else {
            delBalloon();
        }
    }

    private void showBalloon() {
    }

    private void hideBalloon() {
        if (mIsBallonEnable && mIsBallonInited) {
        }
    }

    private void delBalloon() {
        if (mIsBallonInited) {
        }
    }

    private void addBalloon() {
        if (!mIsBallonInited) {
            initBallonSDKConfig();
        }
    }

    @Override
    public void isAdDataReady() {
        // When the panel is not showing, the ad is reported with final code 1. When the
        // notification guide is visible, it is reported with final code 2. Otherwise the ad is
        // shown if isCanShowAd allows it, and the balloon is hidden first.
        if (!mIsShowCurl) {
            mPopularGameAdView.reportData(3, 4, 2, 1);
        } else if (SwipeUtils.isShown(notificationGLayout)) {
            if (mPopularGameAdView != null) {
                mPopularGameAdView.reportData(3, 4, 2, 2);
            }
        } else if (mPopularGameAdView.isCanShowAd()) {
            if (!mIsShowCurl) {
                mPopularGameAdView.reportData(3, 4, 2, 1);
            } else if (mPopularGameAdView.isCanShowAd()) {
                hideBalloon();
                mPopularGameAdView.showPopularGameAdView();
            }
        }
    }

    @Override
    public void onClickAdCloseSwipe() {
        // Closing from the ad sends the behaviour report, then calls showBalloon.
        closeMe(true);
        showBalloon();
    }

    /**
     * Handles the first memory item in each of the type 1, 0 and 2 lists: its drawable is cleared,
     * its icon fetched again and the page's deferred flag set. Only the tools entry refreshes the
     * memory size itself. When not called at show time, each touched page is also re-rendered
     * through a post. All three lists must be non-null.
     */
    private void refreshMemorySizeData(boolean isShowCurlNow) {
        for (ItemController itemController : mOnSwiperServiceListener.getDataByType(1)) {
            if (itemController instanceof MemoryController) {
                itemController.setDrawable(null);
                ((MemoryController) itemController).refreshMemorySize(isShowCurlNow);
                itemController.getIcon();
                mMemorySizeChangeSwitcher = true;
                if (!isShowCurlNow) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyCurrentPage(1);
                        }
                    });
                }
                break;
            }
        }
        for (ItemController itemController : mOnSwiperServiceListener.getDataByType(0)) {
            if (itemController instanceof MemoryController) {
                itemController.setDrawable(null);
                itemController.getIcon();
                mRecentDataChangeFlag = true;
                if (!isShowCurlNow) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyCurrentPage(0);
                        }
                    });
                }
                break;
            }
        }
        for (ItemController itemController : mOnSwiperServiceListener.getDataByType(2)) {
            if (itemController instanceof MemoryController) {
                itemController.setDrawable(null);
                itemController.getIcon();
                mMemorySizeChangeApplication = true;
                if (!isShowCurlNow) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyCurrentPage(2);
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * 初始化星球球sdk
     */
    private void initBallonSDKConfig() {
        if (mRootView == null)
            return;

    }


    @Override
    public void dataChangeCallback() {
        // Reloads the two flags that can change while the service runs. The other startup flags
        // are not read again.
        mIsDoneNotificationGuide = FlowConfigManager.getInstance(mContext).getNotificationGuideDone();
        mIsSwipeBeenOpen = FlowConfigManager.getInstance(mContext).isSwipeOpen();
    }

    /**
     * The notification list is shown only when the recent page is in front and notifications are
     * enabled. An empty list hides the balloon and makes the search bar weaker.
     */
    public void showNotificationList() {
        setEmpertyViewStatus();
        showBalloon();
        searchLayout.setSearchBarStatus();
        if (mOnSwiperServiceListener.getLastFirstType() == 0 && mOnSwiperServiceListener.isNotificationsEnable()) {
            mSwipeMessageHelper.showMessage();
            if (mSwipeMessageHelper.isEmpty()) {
                hideBalloon();
                searchLayout.weakenSearchBar();
            }
        }

    }

    public void hideNotificationList() {
        setEmpertyViewStatus();
        hideBalloon();
        searchLayout.setSearchBarStatus();
        // Hiding the list also returns the search bar to its normal look.
        if (mSwipeMessageHelper != null) {
            mSwipeMessageHelper.hideMessage();
            searchLayout.recoverySearchBar();
        }
    }


    public void setCloseInavalidate(boolean bCloseInavalidate) {
        mCurlView.setCloseInavalidate(bCloseInavalidate);
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }


    @Override
    public void themeCloseInvalidate() {
        this.mIsAutoOpen = false;
        hideSwipeAngleGuide();
        themeHideSwipeGameAd();
        hideSwipeIntroductionsTv();
        mOnSwiperServiceListener.setLastFirstType(mMyView.getCurrentType());
        mOnSwiperServiceListener.saveLastType(mOnSwiperServiceListener.getLastFirstType());
        mOnSwiperServiceListener.setLastOpenType(mOnSwiperServiceListener.getLastFirstType());
        mTitleFlagView.close();
        mCurlView.setClosing(true);
        mCurlView.setCloseInavalidate(true);
        mCurlView.handleFinishCurl(null, 0, 0, false);
    }

    @Override
    public void themeShowNotifications() {
        showNotificationList();
    }

    @Override
    public void themeHideNotifications() {
        hideNotificationList();
    }

    @Override
    public void themeHideSwipeGameAd() {
        // Acts only when the ad is visible. The balloon comes back unless a UFO clean is running.
        if (SwipeUtils.isShown(mPopularGameAdView)) {
            if (!mIsShowUfo) {
                showBalloon();
            }
            mPopularGameAdView.hidePopularGameAdView();
        }
    }

    @Override
    public boolean themeIsShowSearchBar() {
        return mIsShowSearchBar;
    }

    @Override
    public boolean themeIsShowing() {
        return isShowingMe();
    }

    private void initSwipeAngleGuideView() {
        // Exceptions are printed, not thrown, so if no guide exists yet and the id is not a stub,
        // the show is skipped quietly.
        if (mRootView != null) {
            try {
                // A ViewStub inflates only once, so a later call on the same root reuses the guide.
                View swipeAngleViewStub = mRootView.findViewById(R.id.swipe_angle_guide_view);
                if (swipeAngleViewStub instanceof ViewStub) {
                    mSwipeAngleGuide = (SwipeAngleGuide) ((ViewStub) swipeAngleViewStub).inflate();
                }
                // The guide calls this theme back and reports its visibility through the
                // interface, which keeps isAngleGuideShow up to date.
                mSwipeAngleGuide.setIThemeLayout(this);
                mSwipeAngleGuide.show();
                mSwipeAngleGuide.initView();
                mSwipeAngleGuide.setIAngleGuideInterface(new SwipeAngleGuide.IAngleGuideInterface() {
                    @Override
                    public void onGuideShow() {
                        isAngleGuideShow = true;
                    }

                    @Override
                    public void onGuideHide() {
                        isAngleGuideShow = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideSwipeAngleGuide() {
        if (SwipeUtils.isShown(mSwipeAngleGuide)) {
            mSwipeAngleGuide.hide();
        }

    }

    /**
     * Shows the introduction text, opens the panel from the left, fades the text out over 4000 ms
     * and hides it at the end. The finger guide window is then removed if attached.
     */
    @Override
    public void themeFingerAnimationEnd() {
        mSwipeIntroductionsTv.setVisibility(View.VISIBLE);
        showCurl(true);
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(mSwipeIntroductionsTv, "alpha", 1f, 0f).setDuration(4000);
        bgAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideSwipeIntroductionsTv();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        bgAnim.start();
        if (mOnSwiperServiceListener.getWindowManager() != null && mSwipeFingerGuide != null && mSwipeFingerGuide.getParent() != null) {
            mOnSwiperServiceListener.getWindowManager().removeView(mSwipeFingerGuide);
        }

    }

    public void showFingerGuide() {
        // The guide is added only when not attached, since adding an attached view to the
        // WindowManager throws. A repeated trigger while it runs is therefore ignored.
        if (mOnSwiperServiceListener.getWindowManager() != null && mSwipeFingerGuide != null && mSwipeFingerGuide.getParent() == null) {
            mOnSwiperServiceListener.getWindowManager().addView(mSwipeFingerGuide, mSwipeFingerGuide.getLayoutParams());
            mSwipeFingerGuide.startAllAnim();
        }
    }

    @Override
    public int getShowingTheme() {
        return mShowingTheme;
    }

    @Override
    public void exitEditMode() {
        // The interface form always forces the page rebuild, even when not in edit mode.
        exitEditMode(true);
    }

    private void hideSwipeIntroductionsTv() {
        SwipeUtils.setViewVisibility(mSwipeIntroductionsTv, View.GONE);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    private void reportCMSwipeAct() {
        ConfigManagerController.getInstance().getSwipeConfigManager().cmActReport(1);
    }

    private void reportCMSwipeBehavior() {
        // Stay time in whole seconds, for example 95 for a show opened 95000 ms ago. The short
        // cast keeps only the low 16 bits, so values above 32767 wrap.
        mStayTime = (short) (int) ((System.currentTimeMillis() - mOpenTime) / 1000);
        // The theme id is sent plus one. Afterwards the turn, page count, click, time, all-apps
        // and source fields go back to their starting values.
        ConfigManagerController.getInstance().getSwipeConfigManager().cmSwipeBehaviorReport(mTurn, mPageNums, mOnSwiperServiceListener.getINFOCType(),
                mIsClick, getShowingTheme() + 1, mStayTime, (byte) 0, isAllappsClicked, mSwipeOpenSource);
        mTurn = 2;
        mPageNums = 0;
        mIsClick = 0;
        mOpenTime = 0;
        mStayTime = 0;
        isAllappsClicked = 0;
        mSwipeOpenSource = 0;

    }


    /**
     * Unlike report_iswipe_appclick, this sends every package on the page. The position and
     * package are reset only when the list is non-empty.
     */
    private void report_iswipe_appclick_new() {
        List<String> restlts = new ArrayList<>();
        ArrayList<ItemController> itemList = getCurrentApps();
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                restlts.add(itemList.get(i).getPackageName());
            }
            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_appclick_new(1, getShowingTheme() + 1, mAppClickPosition, restlts, mAppClickPosiPkg);
            mAppClickPosition = 0;
            mAppClickPosiPkg = "";

        }
    }

    public void report_cm_iswipe_behavior_act() {
        // The values are copied into final locals first, so the background report reads this
        // show's values even though the fields are reset right away for the next show.
        final int enterPage = pageWhenEnter;
        final int turnNumbers = pageTurnNumbers;
        final int recentClick = isRecentClick;
        final int toolClick = isToolClick;
        final int favoriateClick = isFavoriateClick;
        final int otherClick = isOntherClick;
        final long spentTime = userSpentTime;
        final int closeType = closeSwipeType;
        // The counters go back to their starting values on the calling thread, once their values
        // for the report have been taken.
        pageWhenEnter = 0;
        pageTurnNumbers = 0;
        isRecentClick = 1;
        isToolClick = 1;
        isFavoriateClick = 1;
        isOntherClick = 1;
        userSpentTime = 0;
        mUseSwipeTime = 0;
        closeSwipeType = 0;
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > 22) {
                    if (!Settings.System.canWrite(mContext)) {
                    }
                }
                // A show counts as active (2) when more than one page turn happened or any click
                // state rose above 1. For example, a single page with no clicks reports 1.
                int isaction = 1;
                if (turnNumbers > 1 || toolClick > 1 || favoriateClick > 1 || recentClick > 1 || otherClick > 1) {
                    isaction = 2;
                }
                long spent = spentTime;
                // A time of zero, or one hour (3600000 ms) or more, is sent as -1. For example,
                // 3700000 ms becomes -1.
                if (spent == 0 || spent >= 60 * 60 * 1000) {
                    spent = -1;
                }
                if (mOnSwiperServiceListener != null) {
                    ConfigManagerController.getInstance().getSwipeConfigManager().cmSwipeBehaviroReportNew(1, getShowingTheme() + 1, enterPage,
                            mOnSwiperServiceListener.getINFOCType(), turnNumbers, toolClick, recentClick, favoriateClick, 0, 0, isaction, closeType, spent, otherClick);
                }
            }
        });
    }


    /**
     * Per-page click state: 1 none, 2 empty-slot tap, 3 long press, 4 item tap. A 4 is final, a 2
     * can only be replaced by 4, and a 3 can be replaced by anything. For example, the taps 3, 2,
     * 3, 4 leave 3, then 2, then 2, then 4. Positions other than 0 to 2 are ignored.
     */
    private void pageClick(int position, int i) {
        switch (position) {
            case 0:
                if (!(isRecentClick == 4 || (isRecentClick == 2 && i != 4))) {
                    isRecentClick = i;
                }
                break;
            case 1:
                if (!(isToolClick == 4 || (isToolClick == 2 && i != 4))) {
                    isToolClick = i;
                }
                break;
            case 2:
                if (!(isFavoriateClick == 4 || (isFavoriateClick == 2 && i != 4))) {
                    isFavoriateClick = i;
                }
                break;
            default:
                break;
        }

    }

    /**
     * The first call stores its code. Any call after the state is above 1 collapses it to 2. For
     * example, codes 5 then 4 give 5 and then 2.
     */
    public void pageOtherClick(int i) {
        if (isOntherClick > 1) {
            isOntherClick = 2;
        } else {
            isOntherClick = i;
        }
    }

}
