/*
 * Drives a fan-shaped floating panel that opens from a screen corner. It picks a BaseFaner
 * implementation from the theme number, attaches that faner's root view through the window manager
 * supplied by OnSwiperServiceListener, and routes opening, closing, item clicks, guides and usage
 * reports through it. Opening runs showFan, then showAniming while the finger drags, then
 * finishShowAnim on release; a finish request made while the faner is still inflating is stored
 * and replayed from onInfalted. Closing runs hideMe, which calls closeOp at once or waits for the
 * faner's closeAnimEnd callback. closeOp schedules mReleaser to detach and null all views three
 * minutes later, so the next showFan rebuilds everything through initAll.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.info.InfoManager;
import com.alterel.permission.ui.CommPermissionMaskActivity;
import com.alterel.ui.capture.ScreenCaptureImageActivity;
import com.alterel.ui.floatwindow.curlitemcontroller.AllAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.CaptureController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.alterel.ui.swipe.SwipeAngleGuide;
import com.alterel.ui.swipe.SwipeFavoriteGuideTip;
import com.alterel.ui.swipe.SwipeFingerGuide;
import com.alterel.ui.swipe.TimerWorkMonitor;
import com.alterel.ui.swipe.TipTextView;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.bitmapcache.MyVolley;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.EmptyActivity;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.ad.LoadAdListener;
import com.dalrerio.swiper.cleanmemory.CircleImageView;
import com.dalrerio.swiper.cleanmemory.UFOView;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.dalrerio.swiper.notify.SwipeMessageHelper;
import com.dalrerio.swiper.notify.SwipeNotificationGLayout;
import com.dalrerio.swiper.search.SwipeSearchLayout;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.theme.fan.christmas.ChristmasFaner;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFaner;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one open/close session at a time: showFan resets the per-session counters and the close
 * path reports and clears them, so the fields below are only meaningful between those two points.
 */
public class SwipeThemeFaner implements BaseSwipeTheme, LoadAdListener, IThemeLayout {
    /**
     * Set to 1 when an AllAppItemController is clicked, sent with the behavior report and put back
     * to 0 by reportCMSwipeBehavior.
     */
    private int isAllappsClicked = 0;
    /**
     * Icons handed to the UFO animation. startCleanProcess clears the list, the circle animation
     * refills it from AppFiltHelper when it is empty, and mCleanHandler clears it again after the
     * result is shown.
     */
    private ArrayList<String> cleanAppIconLists;
    private BaseFaner mBaseFaner;
    /**
     * Set from outside through setShowCurlSource, passed to cmSwipeBehaviorReport and reset to 0
     * after each report.
     */
    private int mSwipeOpenSource = 0;
    private CircleImageView mCircleImageView;
    /**
     * Taken from the first UFOView built and reused for every later UFOView added to the window
     * manager.
     */
    private WindowManager.LayoutParams UFOLayoutParams;
    private UFOView mUFOView;
    /**
     * Last page value seen by onViewSwitchNotAnim; showFan sets it to -1 so the first switch of a
     * session always counts as a new page.
     */
    private int mCurrentPosition;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds this
     * object; runnables posted here reach views and must therefore run on that thread.
     */
    private Handler mHandler = new Handler();
    private TextView mSearchBar;

    private LinearLayout mCleanResultView;
    private TextView mCleanResultTv;

    private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
    /**
     * Page type 0, 1 or 2. pageClick counts clicks under isRecentClick, isToolClick and
     * isFavoriateClick for these three values, and report_iswipe_appclick sends it plus one.
     */
    private int mCurrentType = 0;
    private SwipeMessageHelper mSwipeMessageHelper;
    private FrameLayout mTopContainer;
    /**
     * Stub for the success view that source 8 inflates; nulled by setAllViewEmpty together with
     * the other view references.
     */
    private ViewStub mStubShowSuccess = null;
    /**
     * Inflated only for source 8. It is kept GONE until showAnimFinished shows it, then hidden and
     * dropped 2000 ms later, or at once by hideMe.
     */
    private LinearLayout mViewSuccess = null;
    private boolean mIsFromLeft = false;
    /**
     * Loaded by initConfigData and dataChangeCallback; while false and notifications are disabled,
     * initNotificationData inflates the notification guide.
     */
    private boolean mIsDoneNotificationGuide;
    private boolean mIsSwipeBeenOpen;
    private boolean mIsAutoOpen = false;
    private ViewGroup mRootView;
    private CustomFanItemView mMover;
    private SwipeFingerGuide mSwipeFingerGuide;
    private TextView mSwipeIntroductionsTv;
    /**
     * Set by onDestroy so startAllAnim refuses to restart animations; initAll clears it when the
     * views are built again.
     */
    private boolean mIsDestroying = false;
    /**
     * True while the notification guide tip is on screen. It makes the UFO end path show the tip
     * again instead of the search bar, and it suppresses the rate dialog.
     */
    private boolean isNotificationGuideTipShowing = false;
    /**
     * Filled by the clean callback; showCleanResultView shows the formatted size only when it is
     * above 1, otherwise a fixed tip text.
     */
    private long mReleaseMemorySize;
    /**
     * Guards oneTapCleanMemory so a second tap does nothing while a clean is running. It is
     * cleared by showCleanResultView or by the UFO's onEnd.
     */
    private boolean mIsShowUfo = false;
    private SwipeNotificationGLayout mNotificationGLayout;
    /**
     * Set true by initSearchBar and overwritten from the config in onSearchEnableChanged; it
     * chooses GONE or INVISIBLE for the notification top view.
     */
    private boolean mIsShowSearchBar = false;
    private Context mContext;
    private SwipeFavoriteGuideTip mFavGuideView;
    /**
     * Once true, showFavoriteGuideTip no longer tries to show the favourite guide for this
     * instance.
     */
    private boolean mIsShowFavGuide = false;
    /**
     * Hold the open timestamp while the fan is shown. closeOp turns them into elapsed
     * milliseconds, and report_cm_iswipe_behavior_act resets them to 0.
     */
    private long mUseSwipeTime;
    private long userSpentTime;
    /**
     * Blocks re-entry into hideMe. The non-animated path clears it at the end of closeOp, the
     * animated path only when closeAnimEnd leads to closeOp, and showFan always clears it.
     */
    private boolean mIsClosing = false;
    /**
     * Result of startShowSwipe at open; when true, the small rate dialog is not offered after the
     * show animation.
     */
    private boolean mIsShowAbusTip = false;
    /**
     * Close reason recorded by the back key (3) and by the faner's closeMe callback.
     */
    private int mMaidianHowclose;
    private TipTextView mSearchTip;
    private SwipeSearchLayout searchLayout;
    private SwipeAngleGuide mSwipeAngleGuide;

    /**
     * Only stores the context and theme number and creates the message helper; views are built
     * later by initAll, which showFan calls when mRootView is null.
     */
    public SwipeThemeFaner(Context context, int showingTheme) {
        this.mContext = context;
        mShowingTheme = showingTheme;
        mSwipeMessageHelper = new SwipeMessageHelper(mContext);
    }

    /**
     * Reads the guide and open flags from FlowConfigManager; dataChangeCallback refreshes the
     * first two of them later.
     */
    @Override
    public void initConfigData() {
        mIsDoneNotificationGuide = FlowConfigManager.getInstance(mContext).getNotificationGuideDone();
        mIsSwipeBeenOpen = FlowConfigManager.getInstance(mContext).isSwipeOpen();
        mIsShowFavGuide = FlowConfigManager.getInstance(mContext).isSwipeShowFavGuide();
    }

    /**
     * Runs from mReleaser. It strips drawables from the whole tree first, while mRootView is still
     * set, then drops every view reference. mRootView becoming null is what makes the next showFan
     * call initAll and build fresh views. The stub references are nulled too because an inflated
     * ViewStub cannot be inflated twice.
     */
    private void setAllViewEmpty() {
        nullViewDrawablesRecursive(mRootView);
        if (mBaseFaner != null)
            mBaseFaner.setAllViewEmpty();
        this.mRootView = null;
        this.mSearchBar = null;
        this.mCircleImageView = null;
        this.mCleanResultView = null;
        this.mCleanResultTv = null;
        this.mTopContainer = null;
        this.mStubShowSuccess = null;
        this.mMover = null;
        this.mSwipeFingerGuide = null;
        this.mSwipeIntroductionsTv = null;

        this.mFavGuideView = null;
        mUFOView = null;
        searchLayout = null;
        mCurrentProgress = 0;
        mSwipeAngleGuide = null;
        mSearchTip = null;
        mNotificationGLayout = null;
        mStubSwipeIntroductionsTv = null;
        mStubNotificationGLayout = null;
        if (mSwipeMessageHelper != null) {
            mSwipeMessageHelper.setViewEmpty();
        }
    }

    /**
     * Depth-first walk. A group is cleared before its children, and its child count is read before
     * the recursion. A null view is ignored.
     */
    private void nullViewDrawablesRecursive(View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                final int count = vg.getChildCount();
                nullViewDrawable(view);
                for (int i = 0; i < count; i++) {
                    final View childView = vg.getChildAt(i);
                    nullViewDrawablesRecursive(childView);
                }
            } else {
                nullViewDrawable(view);
            }
        }
    }

    /**
     * Drops background and image drawables, the drawing cache and any hardware layer, then hides
     * the view. For an ImageView the background is cleared twice, once through each reference.
     */
    private void nullViewDrawable(View v) {
        if (v != null) {
            v.setBackgroundDrawable(null);
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                iv.setImageDrawable(null);
                iv.setBackgroundDrawable(null);
            }
            v.destroyDrawingCache();
            v.setLayerType(View.LAYER_TYPE_NONE, null);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Builds or reuses the faner for the current theme and caches the views the rest of this class
     * reads. Theme 20303001 selects GalaxyFaner, 20404001 selects ChristmasFaner, and any other
     * number selects CustomFaner. An existing faner is kept when it is already of the chosen
     * class. The listeners are set before the faner's initAll, so callbacks made during inflation
     * reach this object.
     */
    @Override
    public void initAll(ViewGroup v) {
        mIsDestroying = false;
        switch (mShowingTheme) {
            case 20303001:
                if (this.mBaseFaner == null || !(this.mBaseFaner instanceof GalaxyFaner))
                    this.mBaseFaner = new GalaxyFaner(mContext);
                break;
            case 20404001:
                if (this.mBaseFaner == null || !(this.mBaseFaner instanceof ChristmasFaner))
                    this.mBaseFaner = new ChristmasFaner(mContext);
                break;
            default:
                if (this.mBaseFaner == null || !(this.mBaseFaner instanceof CustomFaner))
                    this.mBaseFaner = new CustomFaner(mContext);
                break;
        }
        this.mBaseFaner.setOnSwiperServiceListener(mOnSwiperServiceListener);
        this.mBaseFaner.setOnFanOpListener(mOnFanOpListener);
        this.mBaseFaner.initAll();

        this.mRootView = this.mBaseFaner.getRootView();
        this.mCircleImageView = (CircleImageView) this.mRootView.findViewById(R.id.circle_image_view);
        this.mCleanResultView = (LinearLayout) this.mRootView.findViewById(R.id.clean_memory_result_layout);
        this.mCleanResultTv = (TextView) this.mRootView.findViewById(R.id.clean_memory_result_tv);
        this.mTopContainer = (FrameLayout) this.mRootView.findViewById(R.id.top_container);
        this.mStubShowSuccess = (ViewStub) this.mRootView.findViewById(R.id.swipe_fan_open_success);
        this.mMover = (CustomFanItemView) this.mRootView.findViewById(R.id.mover);
        this.mStubSwipeIntroductionsTv = (ViewStub) this.mRootView.findViewById(R.id.swipe_finger_guide_introductions);
        this.mStubNotificationGLayout = (ViewStub) this.mRootView.findViewById(R.id.swipe_notification_guide);
        this.mBaseFaner.setOnSwiperServiceListener(mOnSwiperServiceListener);
        // Restores the page the service last opened on; switchType at the end of this method then
        // shows or hides the message list for that page.
        this.mCurrentType = mOnSwiperServiceListener.getLastFirstType();

        ((KeyCatchView) mRootView).setOnBackListener(new KeyCatchView.OnBackListener() {
            // Handles the back key in priority order: an open add dialog is dismissed without
            // consuming the key, then edit mode is left, then a visible fan is closed with reason
            // 3, then a shown angle guide restarts its finger guide. Only these last three return
            // true to consume the key.
            @Override
            public boolean onBack() {
                boolean isHandle = false;
                mIsAutoOpen = false;
                if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
                    ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
                } else if (ToolsManager.getInstance(mContext.getApplicationContext()).isAddDialogShowing()) {
                    ToolsManager.getInstance(mContext.getApplicationContext()).dismissDialog();
                } else if (mBaseFaner != null && mBaseFaner.isEditMode()) {
                    isHandle = true;
                    mBaseFaner.setEditMode(false);
                } else if (isShowingMe()) {
                    isHandle = true;
                    mMaidianHowclose = 3;
                    closeSwipeType = 3;
                    hideMe(true);
                } else if (mSwipeAngleGuide != null && mSwipeAngleGuide.isShown()) {
                    isHandle = true;
                    mSwipeAngleGuide.startFingerGuide();
                    mSwipeAngleGuide.reportSwipeAngleGuide(3);
                } else {
                    themeHideSwipeGameAd();
                    hideSwipeIntroductionsTv();
                }
                return isHandle;
            }
        });
        initMessage();
        initNotificationData();
        initSearchBar();
        this.switchType(mCurrentType);
    }

    /**
     * Ignored when no faner exists yet, so mCurrentType keeps its old value in that case.
     */
    @Override
    public void setCurrentType(int type) {
        if (this.mBaseFaner != null) {
            this.mCurrentType = type;
            this.mBaseFaner.setCurrentType(type);
        }
    }

    /**
     * Direction and event are not used; the close always uses the normal, non-fast close
     * animation.
     */
    @Override
    public void closeByAnim(boolean isLeft, MotionEvent e) {
        finishCloseAnim(false);
    }

    @Override
    public void handleContinueOpenAnim(boolean isLeft, MotionEvent event) {
        finishShowAnim(false);
    }

    /**
     * Gives a 50 ms vibration when edit mode starts by long click; any exception from the vibrator
     * is printed and swallowed.
     */
    private void startDrag() {
        try {
            if (mOnSwiperServiceListener.getVibrator() != null) {
                mOnSwiperServiceListener.getVibrator().vibrate(50);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows the message list only on page 0, and only when notifications are both enabled and set
     * to display; every other page hides it.
     */
    private void switchType(int newType) {
        this.mCurrentType = newType;
        if (mSwipeMessageHelper != null) {
            if (newType == 0 && mOnSwiperServiceListener.isNotificationsEnable()
                    && mOnSwiperServiceListener.isNotificationsDisplay()) {
                setEmpertyViewStatus();
                mSwipeMessageHelper.showMessage();
            } else {
                mSwipeMessageHelper.hideMessage();
            }
        }
    }

    /**
     * Only CustomFanItemView targets have a click animation; other views are skipped.
     */
    private void playClickAnim(View v) {
        if (v != null && v instanceof CustomFanItemView) {
            ((CustomFanItemView) v).playClickAnim();
        }
    }

    /**
     * Visibility is the test: closeOp sets the root GONE, so a closed fan reads as not showing
     * even while it is still attached.
     */
    @Override
    public boolean isShowingMe() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isEditMode() {
        return (this.mBaseFaner != null ? this.mBaseFaner.isEditMode() : false);
    }

    @Override
    public boolean isHanldleSingleTap(MotionEvent event) {
        return false;
    }

    @Override
    public void handleFisrDownEvent(MotionEvent event) {
    }

    /**
     * Removes the UFO and finger guide windows only when they are still attached, because removing
     * a view the window manager does not hold throws.
     */
    @Override
    public void removeAllView(WindowManager wm) {
        if (wm != null && mUFOView != null && mUFOView.getParent() != null) {
            wm.removeView(mUFOView);
        }

        if (wm != null && mSwipeFingerGuide != null && mSwipeFingerGuide.getParent() != null) {
            wm.removeView(mSwipeFingerGuide);
        }
    }

    @Override
    public void setSwipeDefaulShowDirection(boolean direction) {
        mIsFromLeft = direction;
    }

    /**
     * Page 2 data from the service is treated as the current app list.
     */
    @Override
    public ArrayList<ItemController> getCurrentApps() {
        return mOnSwiperServiceListener.getDataByType(2);
    }

    /**
     * isUserOpt is not used; this always closes without animation.
     */
    @Override
    public void closeMe(boolean isUserOpt) {
        hideMe(false);
    }

    /**
     * Close area sent as closeType in the behavior report. It is set by closetype, by the back key
     * (3) and by the faner's closeMe callback, and reset to 0 after each report.
     */
    private int closeSwipeType = 0;

    @Override
    public void closetype(int type) {
        closeSwipeType = type;
    }

    /**
     * Closes the panel. With isAnim the faner plays its close animation and closeOp runs later
     * from closeAnimEnd; without it closeOp runs now. In both cases the guides, the success view,
     * the favourite tip and the rate dialog are hidden right away.
     */
    public void hideMe(boolean isAnim) {
        if (mIsClosing)
            return;
        mIsClosing = true;
        mIsAutoOpen = false;

        if (isAnim)
            mOnSwiperServiceListener.getUserNullOpRecorder().endShowSwipe(true, mRootView);
        FlowConfigManager.getInstance(mContext).setSWIPE_MESSAGE_GUIDE_COUNT();
        // A notification guide that was shown counts as done, so initNotificationData will not
        // inflate it again.
        if (mNotificationGLayout != null && mNotificationGLayout.isNotificationGuideShowed()) {
            FlowConfigManager.getInstance(mContext).setNotificationGuideDone(true);
            hideNotificationGuideTip();
        }

        // Leaves edit mode first so the close does not happen with items mid-edit.
        if (mBaseFaner != null && mBaseFaner.isEditMode())
            mBaseFaner.setEditMode(false);

        if (mViewSuccess != null) {
            mViewSuccess.setVisibility(View.GONE);
            mViewSuccess = null;
        }

        // stopAllAnim comes before the close animation so running fan animations do not fight it.
        if (isAnim) {
            stopAllAnim();
            finishCloseAnim(false);
        } else {
            closeOp();
        }

        if (mFavGuideView != null) {
            mFavGuideView.hideTipGuide();
        }

        themeHideSwipeGameAd();
        hideSwipeAngleGuide();
        hideSwipeIntroductionsTv();

        if (mTopContainer != null) {
            mTopContainer.setVisibility(View.INVISIBLE);
        }

        ConfigManagerController.getInstance().getSwipeConfigManager().hideSmallRateDialog(mRootView);
    }

    /**
     * True when showFan started EmptyActivity because a launcher was on top; closeOp finishes that
     * activity once and clears the flag.
     */
    private boolean mIsShowedEmptyActivity = false;

    /**
     * Final close step. It turns the open timestamps into durations, switches the window to the
     * closed flags, saves the page type, reports the session if the fan was still visible, then
     * hides the root and schedules the release. The reports must come before the root is set GONE,
     * because that visibility check is what gates them.
     */
    private void closeOp() {
        if (mIsShowedEmptyActivity) {
            mIsShowedEmptyActivity = false;
            EmptyActivity.finishMe(mContext);
        }

        // Start time becomes elapsed time, e.g. opened at 10,000 ms and closed at 25,000 ms gives
        // 15,000 ms.
        mUseSwipeTime = System.currentTimeMillis() - mUseSwipeTime;
        userSpentTime = System.currentTimeMillis() - userSpentTime;
        if (mOnSwiperServiceListener != null) {
            if (mRootView != null && mRootView.getParent() != null) {
                // Window flags are replaced with the fixed value 264 while closed; showFan puts
                // back getLayoutOpen() on the next open.
                mOnSwiperServiceListener.getWmParams().flags = 264;
                if (mRootView != null && mRootView.getParent() != null)
                    mOnSwiperServiceListener.getWindowManager().updateViewLayout(mRootView,
                            mOnSwiperServiceListener.getWmParams());
            }

            mOnSwiperServiceListener.saveLastType(this.mCurrentType);
            mOnSwiperServiceListener.setLastOpenType(this.mCurrentType);

        }
        // Pushes the saved type back into the faner so it reopens on the same page.
        setCurrentType(this.mCurrentType);
        stopAllAnim();
        if (mBaseFaner != null)
            mBaseFaner.refreshOnlyForRecent();
        // The session is reported only once per visible open. The open report flag is true only
        // after showAnimFinished, so a fan closed before its show animation ends sends just the
        // first report.
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            reportCMSwipeBehavior();
            if (isReportBehavior)
                report_cm_iswipe_behavior_act();
        }
        if (mBaseFaner != null) {
            mBaseFaner.closeOp();
        }
        SwipeUtils.setViewVisibility(mRootView, View.GONE);
        mOnSwiperServiceListener.setWhiteDotTriggerState(true, false);
        // Clears InputMethodManager references to views of this context, since the search bar may
        // have held input focus.
        fixInputMethodManagerLeak(mContext);
        if (mOnSwiperServiceListener.isPortrait() && mOnSwiperServiceListener.isNeedShowEmptyView()) {
            mOnSwiperServiceListener.setAllEmptyViewVisibility(true);
        }
        if (ToolsManager.getInstance(mContext.getApplicationContext()).isAddDialogShowing()) {
            ToolsManager.getInstance(mContext.getApplicationContext()).dismissDialog();
        }
        if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
            ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Show after viewhidden
                if (mOnSwiperServiceListener.getAutoStartManageTipWindow() != null) {
                    mOnSwiperServiceListener.getAutoStartManageTipWindow().showAutoTipDialog();
                }
            }
        });

        // Removing first keeps a single pending release, restarted at 3 * 60 * 1000 = 180,000 ms
        // from this close; showFan cancels it if the fan opens again in time.
        mHandler.removeCallbacks(mReleaser);
        mHandler.postDelayed(mReleaser, 3 * 60 * 1000);
        mIsClosing = false;
    }

    /**
     * Uses reflection on the InputMethodManager's runtime class to clear three view fields when
     * they point at a view made from destContext. A field that is missing or not accessible
     * throws; the throwable is printed and the loop moves on to the next name. A null context or a
     * missing service returns at once.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // A field that holds a view from another context ends the whole loop, so later
                    // names are not checked; a null field just moves on.
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }
    }

    /**
     * Releases at once rather than after the three-minute delay, and the set flag stops any later
     * startAllAnim.
     */
    @Override
    public void onDestroy() {
        mIsDestroying = true;
        stopAllAnim();
        recycleAnimView();
        mHandler.removeCallbacks(mReleaser);
        mHandler.post(mReleaser);
    }

    private void recycleAnimView() {
        if (mBaseFaner != null) {
            mBaseFaner.recycleAnimView();
        }
        if (mUFOView != null) {
            mUFOView.recycle();
        }
    }

    /**
     * Tears down the views after a close or on destroy. It detaches the root from the window
     * manager, nulls all cached views and clears the image caches. It resets mIsInflated and
     * mIsCallFinish, so the rebuilt fan waits for a fresh onInfalted before it animates. The
     * MyVolley cache is kept while the setting activity is showing.
     */
    private Runnable mReleaser = new Runnable() {
        @Override
        public void run() {
            if (mRootView != null && mRootView.getParent() != null) {
                mOnSwiperServiceListener.getWindowManager().removeView(mRootView);
            }
            if (ConfigManagerController.getInstance().getSwipeConfigManager().isRecycleGalaxy()) {
                recycleAnimView();
            }
            setAllViewEmpty();
            if (!ConfigManagerController.getInstance().getSwipeConfigManager().isShowingSettingActivity())
                MyVolley.getInstance().clearCache();
            BitmapLoader.getInstance().clearCache();
            ToolsManager.getInstance(mContext).recycleDrawable();
            mIsInflated = false;
            mIsCallFinish = false;
        }
    };

    /**
     * Posted 2800 ms after an open from source 4, giving that open an automatic animated close.
     */
    private Runnable mCloseMe = new Runnable() {
        @Override
        public void run() {
            hideMe(true);
        }
    };

    /**
     * The show action is matched ignoring case and the close action exactly; a null intent or any
     * other action is ignored.
     */
    @Override
    public void onStartCommand(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.alterel.ACTION_SHOW_CURL".equalsIgnoreCase(action)) {
                onHandle_ACTION_SHOW_CURL(intent);
            } else if ("com.alterel.ACTION_CLOSE_MOON_CORNER".equals(action)) {
                this.hideMe(true);
            }
        }
    }

    /**
     * Opens the fan for a start command, but only when page 0 has at least one item. Without a
     * ":source" extra only the auto-open flag is set. Sources 4 and 10 open instantly (4 also
     * closes after 2800 ms). Sources 2, 3, 5, 6 and 7 show the finger guide, 8 opens with a
     * success banner, 9 opens from the left with the angle guide, and other values do nothing.
     */
    private void onHandle_ACTION_SHOW_CURL(Intent intent) {
        if (mOnSwiperServiceListener.getDataByType(0) == null
                || mOnSwiperServiceListener.getDataByType(0).size() <= 0) {
            return;
        }
        mIsAutoOpen = true;
        if (intent != null && intent.hasExtra(":source")) {
            int source = intent.getIntExtra(":source", 0);
            if (source == 4) {
                showFan(mIsFromLeft);
                finishShowAnim(false);
                mHandler.postDelayed(mCloseMe, 2800);
            } else if (source == 10) {
                showFan(mIsFromLeft);
                finishShowAnim(false);
            } else if (source == 2 || source == 3 || source == 5 || source == 6 || source == 7) {
                showFingerGuide();
            } else if (source == 8) {
                // Shown first, so a fan not yet built has its root and stub below.
                showFan(false);
                // Inflated once and kept GONE; showAnimFinished makes it visible. Clicking it
                // closes the fan and opens setting page 4.
                if (mStubShowSuccess != null && mViewSuccess == null) {
                    mViewSuccess = (LinearLayout) mStubShowSuccess.inflate();
                    mViewSuccess.setVisibility(View.GONE);
                    mViewSuccess.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeMe(false);
                            ConfigManagerController.getInstance().getSwipeConfigManager()
                                    .startSwipeSetting(4);
                        }
                    });
                }
                finishShowAnim(false);
            } else if (source == 9) {
                showFan(true);
                initSwipeAngleGuideView();
                finishShowAnim(false);
            }
        }
    }

    /**
     * A ViewStub leaves the tree once inflated, so a second findViewById would not find it;
     * keeping mSwipeAngleGuide avoids a second lookup while the views live. The guide is shown and
     * re-initialised on each call.
     */
    private void initSwipeAngleGuideView() {
        if (mRootView != null) {
            if (mSwipeAngleGuide == null) {
                ViewStub vs = (ViewStub) this.mRootView.findViewById(R.id.swipe_angle_guide_view);
                mSwipeAngleGuide = (SwipeAngleGuide) vs.inflate();
            }
            mSwipeAngleGuide.setIThemeLayout(this);
            mSwipeAngleGuide.setVisibility(View.VISIBLE);
            mSwipeAngleGuide.initView();
        }
    }

    /**
     * Hidden only when currently shown, so a guide never inflated causes no work.
     */
    private void hideSwipeAngleGuide() {
        if (SwipeUtils.isShown(mSwipeAngleGuide)) {
            mSwipeAngleGuide.hide();
        }
    }

    /**
     * Opens and jumps straight to the end of the show animation with no drag in between.
     */
    public void showFanImed(boolean direction) {
        showFan(direction);
        finishShowAnim(false);
    }

    public void setShowCurlSource(int source) {
        mSwipeOpenSource = source;
    }

    /**
     * Refreshes text in the search bar, message helper and faner, then asks the faner to refresh
     * page 1.
     */
    @Override
    public void resetLanguage() {
        if (searchLayout != null) {
            searchLayout.resetSwipeSearchLanguage();
        }
        if (mSwipeMessageHelper != null) {
            mSwipeMessageHelper.setClearButtonText();
        }
        if (mBaseFaner != null) {
            mBaseFaner.resetLanguage();
        }
        notifyCurrentPage(1);
    }

    /**
     * Nothing happens before initSearchBar has run, since searchLayout is the gate.
     */
    @Override
    public void onSearchEnableChanged() {
        if (searchLayout != null) {
            SwipeConfigManagerInterface sci = ConfigManagerController.getInstance().getSwipeConfigManager();
            if (sci != null) {
                mIsShowSearchBar = sci.isShowSearchBar();
            }
            searchLayout.setSearchBarStatus();
        }
    }

    @Override
    public void onBalloonEnableChanged() {
    }

    @Override
    public void notifyCurrentPage(int type) {
        if (mBaseFaner != null) {
            mBaseFaner.notifyCurrentPage(type);
        }
    }

    @Override
    public void setSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener l) {
        this.mOnSwiperServiceListener = l;
    }

    /**
     * Hides the search bar and disables fan touches while the add dialog is up; dimissedAddDialog
     * undoes both.
     */
    @Override
    public void preparedShowAddDialog() {
        if (searchLayout != null) {
            searchLayout.hideSearchBar();
        }
        if (mBaseFaner != null) {
            mBaseFaner.setTouchable(false);
        }
    }

    @Override
    public void dimissedAddDialog() {
        if (searchLayout != null) {
            searchLayout.setSearchBarStatus();
        }
        if (mBaseFaner != null) {
            mBaseFaner.setTouchable(true);
        }
    }

    /**
     * Reports each package whose presence differs between the two lists, then rebuilds page 2 from
     * data. Comparison ignores case. E.g. data [A, B] and addApps [B, C] report A with (2, 2) and
     * C with (2, 1), while B is not reported.
     */
    @Override
    public void addApps(int positionId, List<SwiperService.SwipeAddData> data,
            ArrayList<SwiperService.SwipeAddData> addApps) {
        if (mBaseFaner != null) {
            mBaseFaner.setTouchable(true);
        }
        for (SwiperService.SwipeAddData d : data) {
            if (addApps != null && !containsAdded(addApps, d.getPackageName())) {
                ConfigManagerController.getInstance().getSwipeConfigManager()
                        .iswipe_customize(2, 2, d.getPackageName());
            }
        }

        for (SwiperService.SwipeAddData d : addApps) {
            if (data != null && !containsAdded(data, d.getPackageName())) {
                ConfigManagerController.getInstance().getSwipeConfigManager()
                        .iswipe_customize(2, 1, d.getPackageName());
            }
        }

        ArrayList<ItemController> items = getRepositonList(data);
        mOnSwiperServiceListener.getSaverByType(2).setData(items);
        FloatAppManager.getInstance().setApplicationList(items);

        if (mBaseFaner != null) {
            mBaseFaner.forceExitEditMode();
        }
    }

    /**
     * Case-insensitive package lookup that stops at the first match; an empty list gives false.
     */
    private boolean containsAdded(List<SwiperService.SwipeAddData> apps, String pkg) {
        boolean ret = false;

        for (SwiperService.SwipeAddData d : apps) {
            if (d.getPackageName().equalsIgnoreCase(pkg)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Positions count every entry in data, including skipped ones. For [X,
     * APPLICATION_CLEAN_APP_PKG, Y], X gets position 0 and Y gets position 2, because the counter
     * advances before addApp decides to skip.
     */
    private ArrayList<ItemController> getRepositonList(List<SwiperService.SwipeAddData> data) {
        ArrayList<ItemController> apps = new ArrayList<ItemController>();
        int i = 0;
        for (SwiperService.SwipeAddData appInfo : data) {
            addApp(apps, appInfo.getPackageName(), i++, appInfo.getAppName(), 2);
        }
        return apps;
    }

    /**
     * The all-apps marker always becomes an all-app item with type 2 and the localized title,
     * whatever title and type were passed; the clean marker adds nothing.
     */
    private void addApp(ArrayList<ItemController> apps, String pkg, int positionId, String title, int type) {
        if ("APPLICATION_ALL_APP_PKG".equals(pkg)) {
            apps.add(
                    FloatAppManager.createAllAppItem("APPLICATION_ALL_APP_PKG", positionId,
                            mContext.getString(R.string.swipe_all_apps), 2));
        } else if (!"APPLICATION_CLEAN_APP_PKG".equals(pkg)) {
            apps.add(FloatAppManager.createItem(pkg, positionId, title, type));
        }
    }

    /**
     * Refreshes only the open and notification-guide flags; the favourite-guide flag is read once
     * in initConfigData.
     */
    @Override
    public void dataChangeCallback() {
        mIsSwipeBeenOpen = FlowConfigManager.getInstance(mContext).isSwipeOpen();
        mIsDoneNotificationGuide = FlowConfigManager.getInstance(mContext).getNotificationGuideDone();
    }

    /**
     * Shows messages only on page 0 with notifications enabled; an empty message list weakens the
     * search bar instead of leaving it fully shown.
     */
    @Override
    public void showNotificationList() {
        setEmpertyViewStatus();
        if (searchLayout != null) {
            searchLayout.setSearchBarStatus();
        }
        if (mCurrentType == 0 && mSwipeMessageHelper != null
                && mOnSwiperServiceListener.isNotificationsEnable()) {
            mSwipeMessageHelper.showMessage();
            if (mSwipeMessageHelper.isEmpty() && searchLayout != null) {
                searchLayout.weakenSearchBar();
            }
        }
    }

    /**
     * setSearchBarStatus comes before recoverySearchBar, undoing the weakening applied when the
     * list was shown empty.
     */
    @Override
    public void hideNotificationList() {
        setEmpertyViewStatus();
        if (searchLayout != null) {
            searchLayout.setSearchBarStatus();
            searchLayout.recoverySearchBar();
        }
        if (mSwipeMessageHelper != null) {
            mSwipeMessageHelper.hideMessage();
        }
    }

    @Override
    public void themeHideNotifications() {
        hideNotificationList();
    }

    @Override
    public void themeShowNotifications() {
        showNotificationList();
    }

    @Override
    public void themeCloseInvalidate() {
        hideMe(false);
    }

    @Override
    public boolean themeIsShowing() {
        return isShowingMe();
    }

    @Override
    public void themeHideSwipeGameAd() {
    }

    @Override
    public boolean themeIsShowSearchBar() {
        return mIsShowSearchBar;
    }

    /**
     * Stub for the notification guide; a ViewStub inflates once, and setAllViewEmpty nulls this
     * reference so a rebuilt tree supplies a new one.
     */
    private ViewStub mStubNotificationGLayout = null;

    /**
     * Inflates the guide only when it was never completed and notifications are off; it is shown
     * later, by showNotificationGuideTip.
     */
    private void initNotificationData() {
        if (!mIsDoneNotificationGuide && !mOnSwiperServiceListener.isNotificationsEnable()) {
            if (mRootView != null) {
                mNotificationGLayout = (SwipeNotificationGLayout) mStubNotificationGLayout.inflate();
                mNotificationGLayout.addAppIconToNotificationGuideTip();
            }
        }
    }

    /**
     * Wires the search bar and sets the search flag true. A search click counts as other-click
     * value 2.
     */
    private void initSearchBar() {
        if (mRootView != null) {
            searchLayout = (SwipeSearchLayout) mRootView.findViewById(R.id.swipe_search_edit_layout);
            setSearchValue();
            searchLayout.setIThemeLayout(this);
            searchLayout.init();
            searchLayout.setonSearchListener(new SwipeSearchLayout.clickSearchListener() {
                @Override
                public void searchClick() {
                    pageOtherClick(2);
                }

            });
            this.mSearchBar = searchLayout.getSearchbar();
        }
    }

    private void setSearchValue() {
        mIsShowSearchBar = true;
    }

    /**
     * Message helper needs the root view, listener and theme before init. It starts hidden and
     * switchType decides its visibility; both clear-button and notification clicks count as
     * other-click value 4.
     */
    private void initMessage() {
        if (mRootView != null) {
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
        }
    }

    /**
     * GONE when the search bar is shown and INVISIBLE otherwise, so without the search bar the top
     * area keeps its space in the layout.
     */
    private void setEmpertyViewStatus() {
        if (mRootView != null) {
            if (themeIsShowSearchBar()) {
                mRootView.findViewById(R.id.swipe_notification_top).setVisibility(View.GONE);
            } else {
                mRootView.findViewById(R.id.swipe_notification_top).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the guide only if it was inflated and reports itself as shown. Its OK button counts
     * other-click 5, opens the notification settings with a mask activity (byte 9), starts polling
     * through mTimerWork, then hides the tip and closes the fan.
     */
    private void showNotificationGuideTip() {
        if (mNotificationGLayout != null && mNotificationGLayout.isNotificationGuideShowed()) {
            SwipeUtils.setViewVisibility(mNotificationGLayout, View.VISIBLE);
            mNotificationGLayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageOtherClick(5);
                    ComponentUtils.startActivity(mContext, NotificationServiceUtil.getNotificationServiceSettingIntent());
                    CommPermissionMaskActivity.startSelf(mContext, (byte) 9);
                    mTimerWork.start();
                    hideNotificationGuideTip();
                    closeMe(false);
                }
            });
            isNotificationGuideTipShowing = true;
            if (searchLayout != null) {
                searchLayout.hideSearchBar();
            }
        }
    }

    /**
     * Clears the showing flag and restores the search bar that showNotificationGuideTip hid.
     */
    private void hideNotificationGuideTip() {
        if (mNotificationGLayout != null) {
            SwipeUtils.setViewVisibility(mNotificationGLayout, View.GONE);
            if (searchLayout != null) {
                searchLayout.setSearchBarStatus();
            }
            isNotificationGuideTipShowing = false;
        }
    }

    /**
     * Polling callbacks used after the user is sent to the notification settings. onWorkSchedule
     * returns true once the notification service is enabled and stores that in the config.
     * onWorkFinish reports the result, 1/1 on success after a red-dot broadcast or 2/2 on timeout,
     * and destroys the monitor.
     */
    private TimerWorkMonitor.ITimerCallback callback = new TimerWorkMonitor.ITimerCallback() {
        @Override
        public void onWorkStart() {
        }

        @Override
        public boolean onWorkSchedule() {
            boolean bSucessed = false;
            if (NotificationServiceUtil.IsNotificationServiceEnable(mContext)) {
                bSucessed = true;
                ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeNotificationEnable(true);
            }
            return bSucessed;
        }

        @Override
        public void onWorkFinish(boolean bTimeout) {
            if (!bTimeout) {
                Intent intent = new Intent();
                intent.setAction("com.cm.swiper.updatereddot");
                mContext.sendBroadcast(intent);
                SwipeNotificationGLayout.initDefaultMsgAlertPkg();
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notienable(1, 1);
            } else {
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notienable(2, 2);
            }
            if (mTimerWork != null) {
                mTimerWork.onDestroy();
            }
        }
    };
    /**
     * Built with the callback above and the values 15,000 and 1,000; started from the guide's OK
     * button and destroyed from onWorkFinish.
     */
    private TimerWorkMonitor mTimerWork = new TimerWorkMonitor(callback, 15 * 1000, 1 * 1000);

    private void createAnimView() {
        if (mBaseFaner != null) {
            mBaseFaner.createAnimView();
        }
    }

    /**
     * Prepares the screen for an open: stops running animations, hides the service's empty views,
     * dot and red dot, and rebuilds the anim view when galaxy recycling is on. It also hands the
     * open direction to the faner and hides the corner.
     */
    private void showInflatedFan() {
        stopAllAnim();
        mOnSwiperServiceListener.setAllEmptyViewVisibility(false);
        mOnSwiperServiceListener.setWhiteDotTriggerState(false, false);
        mOnSwiperServiceListener.hideNotificationsRedDot();

        if (ConfigManagerController.getInstance().getSwipeConfigManager().isRecycleGalaxy()) {
            createAnimView();
        }
        if (mBaseFaner != null) {
            mBaseFaner.showInflatedFan(mIsFromLeft);
        }
        mOnSwiperServiceListener.hideCorner();
    }

    /**
     * Starts a session. It cancels any pending release, stores the direction, stamps the open
     * times, resets all per-open counters to their starting values and sets progress to 0. If the
     * views were released it builds and attaches them, and showInflatedFan then comes later from
     * onInfalted. Otherwise it restores the open flags, makes the root visible and shows at once.
     */
    public void showFan(boolean direction) {
        mIsClosing = false;
        mHandler.removeCallbacks(mReleaser);
        this.mIsFromLeft = direction;
        mOnSwiperServiceListener.setLastOpen(this.mIsFromLeft);

        mUseSwipeTime = System.currentTimeMillis();
        userSpentTime = System.currentTimeMillis();
        mOpenTime = System.currentTimeMillis();
        mCurrentProgress = 0.0f;

        // isReport allows one act report per open; isReportBehavior stays false until the show
        // animation finishes, so an open closed early sends no behavior report.
        isReport = true;
        isReportBehavior = false;
        pageTurnNumbers = 1;
        isRecentClick = 1;
        isToolClick = 1;
        isFavoriateClick = 1;
        isOntherClick = 1;
        mCurrentPosition = -1;

        if (mOnSwiperServiceListener.isCurrentTopLauncher()) {
            mIsShowedEmptyActivity = true;
            EmptyActivity.startDefault(mContext);
        }

        if (mRootView == null) {
            // The argument is unused by initAll; the tree comes from the faner.
            initAll(null);
            mOnSwiperServiceListener.getWmParams().flags = mOnSwiperServiceListener.getLayoutOpen();
            if (mRootView != null && mRootView.getParent() == null) {
                mOnSwiperServiceListener.getWindowManager().addView(mRootView,
                        mOnSwiperServiceListener.getWmParams());
            }
        } else {
            mOnSwiperServiceListener.getWmParams().flags = mOnSwiperServiceListener.getLayoutOpen();
            if (mRootView != null && mRootView.getParent() != null)
                mOnSwiperServiceListener.getWindowManager().updateViewLayout(mRootView,
                        mOnSwiperServiceListener.getWmParams());
            SwipeUtils.setViewVisibility(mRootView, View.VISIBLE);
            showInflatedFan();
        }
        mIsShowAbusTip = mOnSwiperServiceListener.getUserNullOpRecorder().startShowSwipe(mRootView);
        pageWhenEnter = mOnSwiperServiceListener.getINFOCType();
    }

    /**
     * Open progress passed to the faner. It is 0 at open, grows with the drag in showAniming, may
     * pass 1 slightly, and is set to 1 when the show animation ends.
     */
    float mCurrentProgress = 0.0f;

    /**
     * Maps drag length to progress. The full radius is 304/320 of the window width: width 720
     * gives radius 684, and a 513 px drag gives 0.75. Beyond 1 the excess is scaled by 0.2, so 855
     * px gives 1.25 and then 1.05. Nothing happens until the faner reports inflation.
     */
    public void showAniming(MotionEvent e1, MotionEvent e2) {
        if (!(mBaseFaner == null) && !(mBaseFaner.getRootView() == null) && mIsInflated) {
            float x = Math.abs(e2.getX() - e1.getX());
            float y = Math.abs(e2.getY() - e1.getY());
            float radius = mOnSwiperServiceListener.getWindowWidth() * 304.0f / 320.0f;
            float dis = (float) Math.sqrt(x * x + y * y);
            mCurrentProgress = dis / radius;
            if (mCurrentProgress > 1) {
                mCurrentProgress = 1 + 0.2f * (mCurrentProgress - 1);
            }
            if (mBaseFaner != null) {
                mBaseFaner.playCurrentAnim();
            }
        }
    }

    /**
     * mIsCallFinish records that finishShowAnim was asked for, and mIsInflated that the faner
     * finished inflating. Whichever happens second triggers the finish animation, and mReleaser
     * resets both.
     */
    private boolean mIsCallFinish = false;
    private boolean mIsInflated = false;

    /**
     * The request is always recorded, but it only reaches the faner when the views are inflated
     * and progress is not negative; otherwise onInfalted replays it.
     */
    public void finishShowAnim(boolean isFastShow) {
        mIsCallFinish = true;
        if (!(mBaseFaner == null) && !(mBaseFaner.getRootView() == null) && !(mCurrentProgress < 0) && mIsInflated) {
            if (mBaseFaner != null) {
                mBaseFaner.finishShowAnim(isFastShow);
            }
        }
    }

    /**
     * One-based index of the last clicked item, set by onClick and reset to 0 after a report that
     * had items.
     */
    private int mClickPosition = 0;

    /**
     * Sends the clicked position and up to ten item names of the current page, padding unused
     * slots with empty strings and dropping items past the tenth. With no items nothing is sent
     * and the position is kept.
     */
    private void report_iswipe_appclick() {
        String[] restlts = { "", "", "", "", "", "", "", "", "", "" };
        ArrayList<String> itemList = null;
        if (mBaseFaner != null)
            itemList = mBaseFaner.getCurrentFanItems(this.mCurrentType);
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0; i < itemList.size() && i < restlts.length; i++) {
                restlts[i] = itemList.get(i);
            }
            if (mOnSwiperServiceListener != null)
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_appclick(getShowingTheme(),
                        mCurrentType + 1, mClickPosition, restlts[0], restlts[1], restlts[2], restlts[3], restlts[4],
                        restlts[5], restlts[6], restlts[7], restlts[8], restlts[9]);
            mClickPosition = 0;
        }
    }

    /**
     * Despite its name, this removes the success view 2000 ms after showAnimFinished shows it.
     */
    private void showTopContainerDelay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewSuccess != null) {
                    mViewSuccess.setVisibility(View.GONE);
                    mViewSuccess = null;
                }
            }
        }, 2000);
    }

    /**
     * Needs both the root and the faner; after a release the root is null and no close animation
     * is played.
     */
    public void finishCloseAnim(boolean isFastClose) {
        if (mRootView != null && mBaseFaner != null) {
            mBaseFaner.finishCloseAnim(isFastClose);
        }
    }

    /**
     * Starts a one-tap clean: kicks off the clean process, clears any running circle animation,
     * hides an old result, then plays the circle animation from the memory icon. When the circle
     * ends, a non-empty icon list launches the UFO toward stopRect; an empty one shows the result
     * text directly.
     */
    private void oneTapCleanMemory(final int mReleaseMemory, final Rect image, final Rect stopRect) {
        if (mIsShowUfo == false) {
            mIsShowUfo = true;
            if (mCleanResultView != null && !mCleanResultView.isShown()) {
                startCleanProcess();
            }
            if (mCircleImageView != null && mCircleImageView.isRunningAnim()) {
                mCircleImageView.clearAnimation();
            }
            if (mCleanResultView != null && mCleanResultView.isShown()) {
                SwipeUtils.setViewVisibility(mCleanResultView, View.GONE);
            }

            if (mCircleImageView != null) {
                mCircleImageView.updateView(mReleaseMemory, image);
                mCircleImageView.startCleanAnim(new CircleImageView.CircleViewListener() {
                    @Override
                    public void endCircleAnimation() {
                        if (cleanAppIconLists != null && !cleanAppIconLists.isEmpty()) {
                            startShowUFO(image, stopRect);
                        } else {
                            cleanAppIconLists = AppFiltHelper
                                    .getInstance(CurlApplication.getInstance().getAppContext()).scanAppIconList();
                            if (cleanAppIconLists != null && !cleanAppIconLists.isEmpty()) {
                                startShowUFO(image, stopRect);
                            } else {
                                showCleanResultView();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Ends the clean flow and clears the UFO flag. Sizes above 1 use the formatted text, e.g. a
     * size formatted as "120MB" goes into the result template; 0 or 1 uses the fixed tip. The
     * result view hides itself after 3000 ms.
     */
    private void showCleanResultView() {
        mIsShowUfo = false;
        if (mCleanResultTv != null) {
            if (mReleaseMemorySize > 1) {
                String formatMemorySize = ConfigManagerController.getInstance().getSwipeConfigManager()
                        .formatMemorySize(mReleaseMemorySize, 1);
                String srcString = String.format(mContext.getString(R.string.swipe_onetap_clean_result),
                        formatMemorySize);
                mCleanResultTv.setText(Html.fromHtml(srcString));
            } else {
                mCleanResultTv.setText(mContext.getString(R.string.swipe_onetap_clean_result_tip));
            }
        }

        if (mCleanResultTv != null && !mCleanResultView.isShown()) {
            themeHideSwipeGameAd();
            SwipeUtils.setViewVisibility(mCleanResultView, View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SwipeUtils.setViewVisibility(mCleanResultView, View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Adds a UFO window flying from ufoStart to ufoEnd. The first call creates the view and keeps
     * its layout params; later calls remove the attached old view and create a new one with those
     * same params. A null ufoStart does nothing.
     */
    private void startShowUFO(final Rect ufoStart, final Rect ufoEnd) {
        if (ufoStart != null) {
            if (mUFOView == null) {
                mUFOView = new UFOView(mContext);
                UFOLayoutParams = mUFOView.getUFOLayoutParams();
            } else {
                if (this.mOnSwiperServiceListener.getWindowManager() != null && mUFOView != null
                        && null != mUFOView.getParent()) {
                    this.mOnSwiperServiceListener.getWindowManager().removeView(mUFOView);
                }
                mUFOView = new UFOView(mContext);
            }
            mUFOView.initAnimTime();
            mOnSwiperServiceListener.getWindowManager().addView(mUFOView, UFOLayoutParams);
            mUFOView.startUFO(cleanAppIconLists, ufoStart, ufoEnd, new UFOView.IUFOListener() {
                // Hides the side pieces and ends the empty-operation recording as the UFO appears.
                @Override
                public void onStart() {
                    themeHideSwipeGameAd();
                    hideSwipeIntroductionsTv();
                    ConfigManagerController.getInstance().getSwipeConfigManager().hideSmallRateDialog(mRootView);
                    mOnSwiperServiceListener.getUserNullOpRecorder().endShowSwipe(false, mRootView);
                }

                @Override
                public void onUFOStay() {
                    if (isShowingMe()) {
                        stopAllAnim();
                        finishCloseAnim(true);
                        if (searchLayout != null) {
                            searchLayout.hideSearchBar();
                        }
                        if (SwipeUtils.isShown(mNotificationGLayout)) {
                            SwipeUtils.setViewVisibility(mNotificationGLayout, View.GONE);
                        }
                        if (mSwipeMessageHelper != null && mSwipeMessageHelper.isEmpty()) {
                            mSwipeMessageHelper.hideMessage();
                        }
                    }
                }

                @Override
                public void onFlyIconEnd() {
                    if (isShowingMe()) {
                        notifyCurrentPage(0);
                        mCurrentProgress = 0;
                        finishShowAnim(true);
                        if (mCurrentType == 0 && mSwipeMessageHelper != null
                                && mOnSwiperServiceListener.isNotificationsEnable()
                                && mOnSwiperServiceListener.isNotificationsDisplay()) {
                            mSwipeMessageHelper.showMessage();
                        }
                        if (!isNotificationGuideTipShowing) {
                            if (searchLayout != null) {
                                searchLayout.setSearchBarStatus();
                            }
                        } else {
                            showNotificationGuideTip();
                        }
                    }
                }

                @Override
                public void onPreEnd(long animMinTime) {
                }

                // Detaches the UFO window, then starts polling mCleanHandler, since the clean
                // result may not have arrived yet.
                @Override
                public void onEnd() {
                    if (mUFOView != null)
                        mUFOView.setLayerType(View.LAYER_TYPE_NONE, null);

                    if (mOnSwiperServiceListener.getWindowManager() != null && mUFOView != null
                            && null != mUFOView.getParent()) {
                        mOnSwiperServiceListener.getWindowManager().removeView(mUFOView);
                    }

                    mIsShowUfo = false;
                    mCleanHandler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * Resets the size, finished flag and icon list before starting, so a stale result cannot be
     * shown. The completion callback stores the size and posts the memory-icon refresh to the
     * handler's thread.
     */
    public void startCleanProcess() {
        mReleaseMemorySize = 0;
        cleanFinished = false;
        if (cleanAppIconLists != null) {
            cleanAppIconLists.clear();
        }
        ConfigManagerController.getInstance().getSwipeConfigManager()
                .startCleanProcess(new SwipeConfigManagerInterface.ProcessCleanListener() {
                    @Override
                    public void finishClean(long releaseMemory) {
                        mReleaseMemorySize = releaseMemory;
                        cleanFinished = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshMemorySizeData(false);
                            }
                        });
                    }
                });
    }

    /**
     * Set by the clean callback and polled by mCleanHandler; startCleanProcess resets it.
     */
    private boolean cleanFinished = false;

    /**
     * Polls every 200 ms until the clean finishes, then shows the result and clears the size and
     * icons. E.g. a result 450 ms after the UFO ends is picked up on the third check, at about 600
     * ms.
     */
    private Handler mCleanHandler = new Handler() {
        @Override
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
     * Refuses after destroy, either this object's or the service's.
     */
    public void startAllAnim() {
        if (mIsDestroying)
            return;
        if (mOnSwiperServiceListener != null && mOnSwiperServiceListener.isDestroying()) {
            return;
        }
        if (mBaseFaner != null) {
            mBaseFaner.startAllAnim();
        }
    }

    public void stopAllAnim() {
        if (mBaseFaner != null) {
            mBaseFaner.stopAllAnim();
        }
    }

    /**
     * Nothing to do when ad data arrives.
     */
    @Override
    public void isAdDataReady() {
    }

    /**
     * An ad asking to close the swipe closes without animation.
     */
    @Override
    public void onClickAdCloseSwipe() {
        closeMe(true);
    }

    /**
     * On the background thread, each of pages 1, 0 and 2 has its first MemoryController found, its
     * drawable dropped and getIcon called; only the page 1 item also gets
     * refreshMemorySize(isClear). Each match posts the faner refresh for that page to the handler
     * thread, and only the first memory item per page is handled.
     */
    private void refreshMemorySizeData(final boolean isClear) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                for (final ItemController item : mOnSwiperServiceListener
                        .getDataByType(1)) {
                    if (item instanceof MemoryController) {
                        item.setDrawable(null);
                        ((MemoryController) item).refreshMemorySize(isClear);
                        item.getIcon();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mBaseFaner != null)
                                    mBaseFaner.refreshMemory(1);
                            }
                        });
                        break;
                    }
                }

                for (final ItemController item : mOnSwiperServiceListener
                        .getDataByType(0)) {
                    if (item instanceof MemoryController) {
                        item.setDrawable(null);
                        item.getIcon();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mBaseFaner != null)
                                    mBaseFaner.refreshMemory(0);
                            }
                        });
                        break;
                    }
                }

                for (final ItemController item : mOnSwiperServiceListener
                        .getDataByType(2)) {
                    if (item instanceof MemoryController) {
                        item.setDrawable(null);
                        item.getIcon();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mBaseFaner != null)
                                    mBaseFaner.refreshMemory(2);
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    /**
     * Stub for the introductions text, inflated on the first finger-animation end and reused after
     * that.
     */
    private ViewStub mStubSwipeIntroductionsTv = null;

    /**
     * Runs when the finger guide animation finishes. It opens the fan from the left with a fast
     * finish, fades the introductions text over 4000 ms and hides it at the end, then detaches the
     * finger guide window.
     */
    @Override
    public void themeFingerAnimationEnd() {
        showFan(true);
        finishShowAnim(true);
        // Show swipe introductions TextView
        if (mSwipeIntroductionsTv == null) {
            mSwipeIntroductionsTv = (TextView) mStubSwipeIntroductionsTv.inflate();
        }
        mSwipeIntroductionsTv.setVisibility(View.VISIBLE);
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(mSwipeIntroductionsTv, "alpha", 1.0f, 0.0f)
                .setDuration(4000);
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
        if (mOnSwiperServiceListener.getWindowManager() != null && null != mSwipeFingerGuide
                && null != mSwipeFingerGuide.getParent()) {
            mOnSwiperServiceListener.getWindowManager().removeView(mSwipeFingerGuide);
        }
    }

    /**
     * The guide view is created once and reused; it is added and animated only while not already
     * attached, so repeated calls do not add it twice.
     */
    public void showFingerGuide() {
        if (mSwipeFingerGuide == null) {
            mSwipeFingerGuide = new SwipeFingerGuide(mContext);
            mSwipeFingerGuide.setLayerType(View.LAYER_TYPE_NONE, null);
            mSwipeFingerGuide.setThemeSwipeFingerGuide(this);
        }
        if (mOnSwiperServiceListener.getWindowManager() != null && null != mSwipeFingerGuide) {
            if (null == mSwipeFingerGuide.getParent()) {
                mOnSwiperServiceListener.getWindowManager().addView(mSwipeFingerGuide,
                        mSwipeFingerGuide.getLayoutParams());
                mSwipeFingerGuide.startAllAnim();
            }
        }
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * Theme number given at construction; it chooses the faner class, and reports send it plus
     * one.
     */
    private int mShowingTheme;

    @Override
    public int getShowingTheme() {
        return mShowingTheme;
    }

    @Override
    public void exitEditMode() {
        if (mBaseFaner != null) {
            mBaseFaner.forceExitEditMode();
        }
    }

    private void hideSwipeIntroductionsTv() {
        SwipeUtils.setViewVisibility(mSwipeIntroductionsTv, View.GONE);
    }

    /**
     * Callbacks from the faner, which drive page switches, closes, inflation, animation ends and
     * the item click listener. They are all bound into the faner in initAll.
     */
    BaseFaner.OnFanOpListener mOnFanOpListener = new BaseFaner.OnFanOpListener() {

        // A switch to a different page sets mTurn to 1 and counts a page in mPageNums before the
        // type changes.
        @Override
        public void onViewSwitched(int type) {
            if (type != SwipeThemeFaner.this.mCurrentType) {
                mTurn = 1;
                mPageNums++;
            }
            switchType(type);

            showFavoriteGuideTip();

            if (SwipeThemeFaner.this.mCurrentType != 1) {
            }
        }

        // Records the close reason and area before the animated close, so the reports that follow
        // see them.
        @Override
        public void closeMe(int reportcid, int closearea) {
            mMaidianHowclose = reportcid;
            closeSwipeType = closearea;
            hideMe(true);
        }

        @Override
        public void hideMe(boolean isAnim) {
            SwipeThemeFaner.this.hideMe(isAnim);
        }

        // Ignored when the root is not visible, such as after a close during inflation. Otherwise
        // the fan is prepared and a finish that was already requested is played now.
        @Override
        public void onInfalted() {
            if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
                showInflatedFan();
                mIsInflated = true;
                if (mIsCallFinish) {
                    finishShowAnim(false);
                }
            }
        }

        // Counts distinct page values for pageTurnNumbers; the same value twice in a row adds
        // nothing.
        @Override
        public void onViewSwitchNotAnim(int type) {
            if (type != mCurrentPosition) {
                mCurrentPosition = type;
                pageTurnNumbers++;
            }
        }

        @Override
        public float getCurrentProgress() {
            return mCurrentProgress;
        }

        // A fake close, used while the UFO hovers, keeps the session; only a real close reaches
        // closeOp.
        @Override
        public void closeAnimEnd(boolean isFakeClose) {
            if (!isFakeClose) {
                closeOp();
            }
        }

        // Marks the fan fully open, restarts animations and sends the act report once per open. It
        // also enables the behavior report. A real open shows the search bar, top container,
        // success view or notification guide, clear-all setup and rate dialog after 100 ms; a fake
        // open only restores the search bar when no UFO is flying.
        @Override
        public void showAnimFinished(boolean isFakeOpen) {
            mCurrentProgress = 1.0f;
            startAllAnim();

            // Show favo guide tips.
            showFavoriteGuideTip();

            if (isReport) {
                isReport = false;
                reportCMSwipeAct();
            }
            isReportBehavior = true;
            if (!isFakeOpen) {
                refreshMemorySizeData(true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBaseFaner != null) {
                            mBaseFaner.showAnimEndAndPlayOther();
                        }
                        if (searchLayout != null) {
                            searchLayout.setSearchBarStatus();
                        }
                        if (mTopContainer != null) {
                            mTopContainer.setVisibility(View.VISIBLE);
                        }
                        if (mViewSuccess != null) {
                            mViewSuccess.setVisibility(View.VISIBLE);
                            showTopContainerDelay();
                        } else {
                            showNotificationGuideTip();
                        }
                        if (mSwipeMessageHelper != null) {
                            mSwipeMessageHelper.resetClearAllParams(mIsFromLeft);
                        }
                        // The rate dialog needs no notification guide showing, a false isChriMas
                        // result, and no abus tip from this open.
                        if (isNotificationGuideTipShowing == false
                                && !(ComponentUtils.isChriMas())) {
                            if (!mIsShowAbusTip) {
                                ConfigManagerController.getInstance().getSwipeConfigManager()
                                        .showSmallRateDialog(mRootView, SwipeThemeFaner.this);
                            }
                        }
                    }
                }, 100);
            } else {
                if (searchLayout != null && !mIsShowUfo) {
                    searchLayout.setSearchBarStatus();
                }
            }
        }

        @Override
        public int getCurrentType() {
            return SwipeThemeFaner.this.mCurrentType;
        }

        @Override
        public CustomBottomFanItemView.OnItemClickListener getOnItemClickListener() {
            return mOnItemClickListener;
        }
    };

    /**
     * Click handlers for fan items, bound into the faner through getOnItemClickListener.
     */
    private CustomBottomFanItemView.OnItemClickListener mOnItemClickListener = new CustomBottomFanItemView.OnItemClickListener() {

        // Acts only on items of the page now shown. It records and reports the click, runs the
        // item, counts an empty slot as click 2 and others as 4, then chooses the follow-up by
        // item kind. A jumping item plays its click animation and closes 40 ms later.
        @Override
        public void onClick(ItemController item, View v, int position) {
            if (item != null && SwipeThemeFaner.this.mCurrentType == item.getCurrentType()) {
                mIsClick = 1;
                mClickPosition = position + 1;
                mMaidianClick = 1;
                mAppClickPosition = position + 1;
                mAppClickPosiPkg = item.getPackageName();
                report_iswipe_appclick();
                report_iswipe_appclick_new();
                mOnSwiperServiceListener.getUserNullOpRecorder().recordUserHasOp();
                item.onClick();
                if (item instanceof EmptyAppItemController) {
                    pageClick(SwipeThemeFaner.this.mCurrentType, 2);
                } else {
                    pageClick(SwipeThemeFaner.this.mCurrentType, 4);
                }
                if (item instanceof AllAppItemController) {
                    isAllappsClicked = 1;
                }
                if (item.needJump()) {
                    playClickAnim(v);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideMe(false);
                        }
                    }, 40);
                } else if (item instanceof MemoryController) {

                    if (v != null && v instanceof CustomFanItemView) {
                        ImageView imageView = ((CustomFanItemView) v).getImageView();
                        int memorySize = ((MemoryController) item).getMemorySize();
                        ImageView recentImageView = mBaseFaner.getRecentFirstImageView();
                        // On page 0 with a first recent item, the UFO flies toward a recent app's
                        // icon. The item at index 1 is used when isChriMas holds, the camera flag
                        // is off and there are more than one item; otherwise index 0 is used.
                        // Other pages clean with no target.
                        if (mCurrentType == 0
                                && mOnSwiperServiceListener.getDataByType(mCurrentType) != null
                                && !mOnSwiperServiceListener.getDataByType(mCurrentType).isEmpty() &&
                                mOnSwiperServiceListener.getDataByType(mCurrentType).get(0) != null) {
                            if (ComponentUtils.isChriMas()
                                    && ComponentUtils.isChriMas()
                                    && !FlowConfigManager.getInstance(mContext).isUserCarmeraAtRecent()
                                    && mOnSwiperServiceListener.getDataByType(mCurrentType).size() > 1) {
                                oneTapCleanMemory(memorySize, ((MemoryController) item).getImageRect(imageView),
                                        mOnSwiperServiceListener.getDataByType(
                                                mCurrentType).get(1)
                                                .getImageRect(recentImageView));
                            } else {
                                oneTapCleanMemory(memorySize, ((MemoryController) item).getImageRect(imageView),
                                        mOnSwiperServiceListener.getDataByType(
                                                mCurrentType).get(0)
                                                .getImageRect(recentImageView));
                            }
                        } else {
                            oneTapCleanMemory(memorySize,
                                    ((MemoryController) item).getImageRect(imageView), null);
                        }

                        mOnSwiperServiceListener.notifyRecentAppList(
                                ((MemoryController) item).getPackageName());
                    }
                } else if (item instanceof SwitchItemController) {
                    // QR and capture items close the fan before starting their screens; other
                    // switches drop their drawable and refresh page 1.
                    if (item instanceof QrcodeController) {
                        closeMe(false);
                        QrcodeController.start();
                        notifyCurrentPage(1);
                    } else if (item instanceof CaptureController) {
                        closeMe(false);
                        ScreenCaptureImageActivity.startDefault(getRootView().getContext(), 0);
                    } else {
                        item.setDrawable(null);
                        notifyCurrentPage(1);
                    }
                } else if (item instanceof EmptyAppItemController
                        && item.getCurrentType() == 2) {
                    // Add shortcut
                    if (!((EmptyAppItemController) item).isInvisible()) {
                        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_editstatus(2);
                        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(0, 3);
                        mOnSwiperServiceListener.showAddDialog(item.getPositionId());
                    }
                } else if (item instanceof EmptyAppItemController
                        && item.getCurrentType() == 1) {
                    // Add quick tools.
                    if (!((EmptyAppItemController) item).isInvisible()) {
                        mOnSwiperServiceListener.showAddToolsDialog(-10);
                    }
                }
            }
        }

        // Always counts a long click (3). On queues that map to 1 or 2 it enters edit mode for a
        // non-empty item with a vibration; elsewhere a jumping switch item behaves like a click,
        // with its animation and a close after 40 ms.
        @Override
        public void onLongClick(ItemController item, View v) {
            if (item != null && SwipeThemeFaner.this.mCurrentType == item.getCurrentType()) {
                mMaidianClick = 3;
                pageClick(SwipeThemeFaner.this.mCurrentType, 3);

                if (ItemController.getPositionByTypeForNewTheme(mBaseFaner.getCurrentQuene()) == 2
                        || ItemController.getPositionByTypeForNewTheme(mBaseFaner.getCurrentQuene()) == 1) {
                    if (null != mBaseFaner && !mBaseFaner.isEditMode()
                            && !(item instanceof EmptyAppItemController)) {
                        mBaseFaner.setEditMode(true);
                        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(1, 1);
                        startDrag();
                    }
                } else {
                    if (item instanceof SwitchItemController && item.needJump()) {
                        playClickAnim(v);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideMe(false);
                            }
                        }, 40);
                    }
                }
            }
        }

        @Override
        public void setMumTouchable(boolean touchable) {
            if (mBaseFaner != null)
                mBaseFaner.setTouchAble(touchable);
        }

        // Resizes the floating mover to the dragged item's size before loading it, so the copy
        // matches the original.
        @Override
        public void showMover(ItemController target, int width, int height) {
            SwipeUtils.setViewVisibility(mMover, View.VISIBLE);

            if (mMover != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMover.getLayoutParams();
                if (lp != null) {
                    lp.width = width;
                    lp.height = height;
                    mMover.setWidth(width);
                    mMover.setLayoutParams(lp);
                }
                mMover.reload(target);
            }
        }

        @Override
        public void moveMover(float x, float y) {
            if (mMover != null) {
                mMover.setTranslationX(x);
                mMover.setTranslationY(y);
            }
        }

        @Override
        public void hideMover() {
            SwipeUtils.setViewVisibility(mMover, View.GONE);
        }

        // Slides the mover back over 300 ms; the caller's listener learns when it lands.
        @Override
        public void animBackMover(float x, float y, Animator.AnimatorListener al) {
            if (mMover != null) {
                ViewPropertyAnimator animator = mMover.animate().translationX(x).translationY(y).setDuration(300);
                animator.setListener(al);
                animator.start();
            }
        }
    };

    /**
     * Only on page 2, before the guide was ever shown here. It counts each visit and shows the tip
     * next to the last favourite slot when that slot is an empty item, isOverFiveTime holds and
     * isCanShowTip allows it. Any other page hides the tip.
     */
    private void showFavoriteGuideTip() {
        if (mRootView == null || mBaseFaner == null) {
            return;
        }
        if (!mIsShowFavGuide && mCurrentType == 2) {
            if (mFavGuideView == null) {
                mFavGuideView = new SwipeFavoriteGuideTip(mContext);
                mFavGuideView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            mFavGuideView.recordShowFavoriteCount();
            View overTitle = null;
            if (mBaseFaner != null) {
                overTitle = mBaseFaner.getLastFavouriteChilld();
            }
            if (overTitle != null && mFavGuideView.isOverFiveTime() && overTitle != null
                    && overTitle instanceof CustomFanItemView
                    && ((CustomFanItemView) overTitle).getItemController() instanceof EmptyAppItemController) {
                mFavGuideView.setIsLeft(mIsFromLeft);
                if (mFavGuideView.isCanShowTip()) {
                    mIsShowFavGuide = true;
                    mFavGuideView.updateViewPosition(overTitle);
                    mFavGuideView.showTip(mRootView);
                }
            }
        } else {
            if (mFavGuideView != null) {
                mFavGuideView.hideTipGuide();
            }
        }
    }

    /**
     * Act report sent once per open from showAnimFinished.
     */
    private void reportCMSwipeAct() {
        ConfigManagerController.getInstance().getSwipeConfigManager().cmActReport(1);
    }

    /**
     * Sends the per-open behavior values and resets them. Stay time is whole seconds since open:
     * 95,500 ms gives 95. It is stored as a short, and the theme number is sent plus one.
     */
    private void reportCMSwipeBehavior() {
        mStayTime = (short) ((System.currentTimeMillis() - mOpenTime) / 1000);
        ConfigManagerController
                .getInstance()
                .getSwipeConfigManager()
                .cmSwipeBehaviorReport(mTurn, mPageNums, mOnSwiperServiceListener.getINFOCType(), mIsClick,
                        (getShowingTheme() + 1), mStayTime, (byte) 0, isAllappsClicked, mSwipeOpenSource);
        mTurn = 2;
        mPageNums = 0;
        mOpenTime = 0;
        mStayTime = 0;
        mIsClick = 0;
        isAllappsClicked = 0;
        mSwipeOpenSource = 0;
    }

    /**
     * Session report values. mTurn starts at 2 and becomes 1 after a page change, mPageNums counts
     * changes, and mIsClick becomes 1 after an item click; reportCMSwipeBehavior restores these
     * starting values.
     */
    private int mMaidianClick = 2;
    private int mTurn = 2;
    private int mPageNums = 0;
    private int mIsClick = 0;
    private short mStayTime = 0;
    private long mOpenTime = 0;

    /**
     * Position and package of the last click, sent by report_iswipe_appclick_new and cleared only
     * when that report had items.
     */
    private int mAppClickPosition = 0;
    private String mAppClickPosiPkg = "";

    /**
     * Sends the full item list of the current page with the clicked position and package; nothing
     * is sent when the page has no items.
     */
    private void report_iswipe_appclick_new() {
        ArrayList<String> itemList = null;
        if (mBaseFaner != null)
            itemList = mBaseFaner.getCurrentFanItems(this.mCurrentType);
        if (itemList != null && !itemList.isEmpty()) {
            ConfigManagerController.getInstance().getSwipeConfigManager()
                    .iswipe_appclick_new(2, getShowingTheme() + 1, mAppClickPosition, itemList, mAppClickPosiPkg);
            mAppClickPosition = 0;
            mAppClickPosiPkg = "";
        }
    }

    /**
     * isReport limits the act report to one per open; isReportBehavior turns true only when the
     * show animation ends and gates the close-time behavior report.
     */
    private boolean isReport = false;
    private boolean isReportBehavior = false;

    /**
     * Sends the session report from a background thread. A spent time of 0, or of one hour
     * (3,600,000 ms) or more, is sent as -1, so 4,000,000 becomes -1. isaction becomes 2 when the
     * page turns or any click field passed 1, e.g. turnNumbers 2 or toolClick 4.
     */
    public void report_cm_iswipe_behavior_act() {
        // The session values are read on the calling thread before the report is queued.
        final int enterPage = pageWhenEnter;
        final int turnNumbers = pageTurnNumbers;
        final int recentClick = isRecentClick;
        final int toolClick = isToolClick;
        final int favoriateClick = isFavoriateClick;
        final int ontherClick = isOntherClick;
        final int closeType = closeSwipeType;
        long spent = userSpentTime;
        if (spent == 0 || spent >= 3600 * 1000)
            spent = -1;
        final long spentTime = spent;
        // These are reset to their starting values on the calling thread, after the values above
        // were read, so the next open starts a fresh session.
        pageWhenEnter = 0;
        pageTurnNumbers = 1;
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
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (!Settings.System.canWrite(mContext)) {

                    } else {

                    }
                } else {

                }
                int isaction = 1;
                if (turnNumbers > 1
                        || toolClick > 1
                        || favoriateClick > 1
                        || recentClick > 1
                        || ontherClick > 1) {
                    isaction = 2;
                }
                if (mOnSwiperServiceListener != null)
                    ConfigManagerController
                            .getInstance()
                            .getSwipeConfigManager()
                            .cmSwipeBehaviroReportNew(2, getShowingTheme() + 1, enterPage,
                                    mOnSwiperServiceListener.getINFOCType(), turnNumbers, toolClick,
                                    recentClick,
                                    favoriateClick, 0,
                                    0, isaction, closeType,
                                    spentTime, ontherClick);
            }
        });
    }

    // Add report
    private int pageWhenEnter = 0;
    /**
     * Starts at 1 per open and grows with each distinct page value from onViewSwitchNotAnim.
     */
    private int pageTurnNumbers = 1;

    /**
     * Click state per page: 1 means none, 2 an empty slot, 3 a long click and 4 an app click; all
     * are reset to 1 by showFan and after each report.
     */
    private int isRecentClick = 1;
    private int isToolClick = 1;
    private int isFavoriateClick = 1;
    private int isOntherClick = 1;

    /**
     * Keeps the most telling click per page. 4 is never replaced, 2 can only be replaced by 4, and
     * anything else takes the new value. E.g. recent clicks 3, 2, 3, 4 go 1 to 3 to 2 to 2 to 4.
     * Types outside 0 to 2 are ignored.
     */
    private void pageClick(int type, int click) {
        switch (type) {
            case 0:
                if (isRecentClick == 4)
                    break;
                if (isRecentClick == 2) {
                    if (click == 4)
                        isRecentClick = click;
                } else
                    isRecentClick = click;
                break;
            case 1:
                if (isToolClick == 4)
                    break;
                if (isToolClick == 2) {
                    if (click == 4) {
                        isToolClick = click;
                    }
                } else {
                    isToolClick = click;
                }
                break;
            case 2:
                if (isFavoriateClick == 4)
                    break;
                if (isFavoriateClick == 2) {
                    if (click == 4) {
                        isFavoriateClick = click;
                    }
                } else {
                    isFavoriateClick = click;
                }
                break;
        }
    }

    /**
     * The first call stores its value, for example 4. Any later call in the same session sets 2,
     * so clicks 4 then 5 end at 2.
     */
    public void pageOtherClick(int click) {
        if (isOntherClick > 1) {
            isOntherClick = 2;
        } else {
            isOntherClick = click;
        }
    }
}
