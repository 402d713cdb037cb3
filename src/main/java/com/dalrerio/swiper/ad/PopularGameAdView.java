/*
 * Shows a game ad card: it inflates its layout, scales margins, button and icon from the window
 * size, fills title, subtitle and button text from mPopularGameAd, and plays a one-shot frame
 * animation built from bitmapLists a limited number of times with pauses between plays. AdHandle
 * runs the asynchronous steps by message code: 0 fills the texts, 1 builds the animation, 2 ends a
 * play and schedules 3, and 3 starts the next play. isCanShowAd checks show limits against
 * counters and timestamps read from FlowConfigManager at construction. showPopularGameAdView
 * updates those values and writes them back on a background thread. A tap on the card or button
 * records the click and opens the ad link, and hidePopularGameAdView cancels pending messages and
 * recycles the bitmaps.
 */
package com.dalrerio.swiper.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.Commons;
import com.alterel.info.InfoManager;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PopularGameAdView extends LinearLayout implements View.OnClickListener {
    private ArrayList<Bitmap> bitmapLists;
    private AnimationDrawable mAnimationDrawable;
    private ImageView mPopularGameIcon;
    private Button mAdBtn;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private PopularGameAd mPopularGameAd;
    private LoadAdListener mLoadAdListener;
    private LinearLayout mRootView;
    /**
     * Loaded from config and set on click; once true, isCanShowAd refuses the ad and reports the
     * click reason.
     */
    private boolean mUserIsClickAd;//是否点击过广告
    private int mAnimRepeatCount;//记录动画重复次数
    private int mTotalShowTime;//总共展示次数
    /**
     * Raised by one per show and zeroed in memory by isCanShowAd when a day or more has passed
     * since the last show.
     */
    private int mEveryDayShowTime;//每天展示次数
    /**
     * Holds the wall-clock time in milliseconds of the last show, not an interval; isCanShowAd
     * subtracts it from now to get the gap.
     */
    private long mInterValTime;//展示间隔时间
    /**
     * Also a millisecond timestamp of the last show, kept under its own config key and checked by
     * isOverTwoDay against a 48-hour window.
     */
    private long mAdShowLocalInterValTime;//本地广告展示间隔时间
    private AdHandle mAdHandle = new AdHandle(this);

    public PopularGameAdView(Context context) {
        super(context);
        initView();
        initAdapterScreen();
        initConfigData();
    }

    public PopularGameAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAdapterScreen();
        initConfigData();
    }

    public PopularGameAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadAdListener(LoadAdListener loadAdListener) {
        mLoadAdListener = loadAdListener;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflating with this view as the root makes the layout's views its children, which lets
        // the findViewById calls below resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.swipe_popular_game_position_ad, this);
        mRootView = (LinearLayout) findViewById(R.id.swipe_popular_position_ad_root);
        mPopularGameIcon = (ImageView) findViewById(R.id.swipe_popular_position_ad_iv);
        mAdBtn = (Button) findViewById(R.id.swipe_popular_position_ad_btn);
        mTitleTextView = (TextView) findViewById(R.id.swipe_popular_position_ad__tv_title);
        mSubTitleTextView = (TextView) findViewById(R.id.swipe_popular_position_ad_tv_subtitle);

        //设置监听
        mAdBtn.setOnClickListener(this);
        mRootView.setOnTouchListener(mOnTouchListener);
    }

    private void initAdapterScreen() {
        LinearLayout mainRoot = (LinearLayout) findViewById(R.id.swipe_popular_position_main_root);
        LinearLayout.LayoutParams mainLayoutParams = (LinearLayout.LayoutParams) mainRoot.getLayoutParams();
        // Sizes scale with SwiperService's window size when it is known, otherwise fixed dp values
        // apply; for example, a 1920 px tall window gives a top margin of 1920 / 8.7 = 220 px
        // after truncation.
        if (SwiperService.mWindowHeight > 0) {
            mainLayoutParams.topMargin = (int) (SwiperService.mWindowHeight / 8.7f);

        } else {
            mainLayoutParams.topMargin = Commons.dip2px(getContext(), 72f);
        }
        mainRoot.setLayoutParams(mainLayoutParams);

        LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) mAdBtn.getLayoutParams();
        if (SwiperService.mWindowWidth > 0) {
            //适配按钮屏幕布局大小，使用等比例缩放
            btnLayoutParams.width = (int) (SwiperService.mWindowWidth / 4.5f);
            btnLayoutParams.height = (int) (SwiperService.mWindowHeight / 20.0f);

        } else {
            btnLayoutParams.width = Commons.dip2px(getContext(), 80);
            btnLayoutParams.height = Commons.dip2px(getContext(), 32);
        }
        mAdBtn.setLayoutParams(btnLayoutParams);

        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) mPopularGameIcon.getLayoutParams();
        if (SwiperService.mWindowWidth > 0) {
            //适配图标屏幕布局大小，使用等比例缩放
            imageLayoutParams.width = (int) (SwiperService.mWindowWidth / (12f / 3f));
            imageLayoutParams.height = (int) (SwiperService.mWindowHeight / 7.1f);

        } else {
            imageLayoutParams.height = Commons.dip2px(getContext(), 90);
            imageLayoutParams.width = Commons.dip2px(getContext(), 90);
        }
        mPopularGameIcon.setLayoutParams(imageLayoutParams);

        LinearLayout.LayoutParams subTitleLayoutParams = (LinearLayout.LayoutParams) mSubTitleTextView.getLayoutParams();
        if (SwiperService.mWindowWidth > 0) {
            // The margins are written into the existing params object; at 1080 px the subtitle is
            // inset 98 px on each side.
            subTitleLayoutParams.rightMargin = (int) (SwiperService.mWindowWidth / 11.0f);
            subTitleLayoutParams.leftMargin = (int) (SwiperService.mWindowWidth / 11.0f);
        } else {
            subTitleLayoutParams.rightMargin = Commons.dip2px(getContext(), 32);
            subTitleLayoutParams.leftMargin = Commons.dip2px(getContext(), 32);
        }
    }

    /**
     * A press on the card root counts as a click as soon as the finger goes down; returning false
     * leaves the event unconsumed.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    userClickAd();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Restores the persisted counters and timestamps so that the limits in isCanShowAd carry over
     * between instances of this view.
     */
    private void initConfigData() {
        mAdShowLocalInterValTime = FlowConfigManager.getInstance(getContext()).getSwipeAdShowLocalIntervalTime();
        mUserIsClickAd = FlowConfigManager.getInstance(getContext()).isClickSwipeAd();
        mTotalShowTime = FlowConfigManager.getInstance(getContext()).getSwipeGameAdShowTotalCount();
        mEveryDayShowTime = FlowConfigManager.getInstance(getContext()).getSwipeGameAdEverydayShowCount();
        mInterValTime = FlowConfigManager.getInstance(getContext()).getSwipeGameAdShowIntervalTime();
    }

    /**
     * Counts one show: both timestamps become now and both counters rise by one before they are
     * reported and persisted, so the next isCanShowAd measures its gaps from this show.
     */
    public void showPopularGameAdView() {
        setVisibility(VISIBLE);
        startFrameAnimation();
        mTotalShowTime += 1;
        mEveryDayShowTime += 1;
        mInterValTime = System.currentTimeMillis();
        mAdShowLocalInterValTime = System.currentTimeMillis();
        reportData(3, 4, 1, 0);
        if (mPopularGameAd != null) {
            InfoManager.getInstance().getOperateInfoListener().cm_game_recommond_app((byte) 1, mPopularGameAd.getmPackageName(), (byte) 3);
        }
        // The writes run off the UI thread, and the runnable reads the fields when it runs, not
        // when it is posted.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                FlowConfigManager.getInstance(PopularGameAdView.this.getContext()).setSwipeAdShowLocalIntervalTime(mAdShowLocalInterValTime);
                FlowConfigManager.getInstance(PopularGameAdView.this.getContext()).setSwipeGameAdShowTotalCount(mTotalShowTime);
                FlowConfigManager.getInstance(PopularGameAdView.this.getContext()).setSwipeGameAdEverydayShowCount(mEveryDayShowTime);
                FlowConfigManager.getInstance(PopularGameAdView.this.getContext()).setSwipeGameAdShowIntervalTime(mInterValTime);
            }
        });
    }

    /**
     * Removing messages 0 to 3 keeps any pending text fill, animation build, stop or restart from
     * acting on the hidden view.
     */
    public void hidePopularGameAdView() {
        //移除所有消息
        if (mAdHandle.hasMessages(0)) {
            mAdHandle.removeMessages(0);
        }
        if (mAdHandle.hasMessages(1)) {
            mAdHandle.removeMessages(1);
        }
        if (mAdHandle.hasMessages(2)) {
            mAdHandle.removeMessages(2);
        }
        if (mAdHandle.hasMessages(3)) {
            mAdHandle.removeMessages(3);
        }
        // Resetting the repeat count lets the next show play the animation its full number of
        // times again.
        mAnimRepeatCount = 0;
        setVisibility(GONE);
        // Once the bitmaps are recycled and the drawable dropped, startFrameAnimation does nothing
        // until initFrameAnimationData builds a new drawable.
        if (bitmapLists != null && !bitmapLists.isEmpty()) {
            for (Bitmap bm : bitmapLists) {
                if (bm != null) {
                    bm.recycle();
                }
            }
            bitmapLists.clear();
            bitmapLists = null;
        }
        mAnimationDrawable = null;
    }

    /**
     * 开始帧动画
     */
    public void startFrameAnimation() {
        // Plays only while the repeat count is below the ad's limit, or with no limit when no ad
        // is set, and only when a drawable exists and is idle. The summed frame durations time
        // message 2, which stops the play, so ten 100 ms frames send it after 1000 ms. With a
        // limit of 2, the second play raises the count to 2 and no third play starts.
        if (mPopularGameAd == null || mAnimRepeatCount < mPopularGameAd.getmAnimCount()) {
            if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
                int durationTime = 0;
                for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
                    durationTime += mAnimationDrawable.getDuration(i);
                }
                mAnimRepeatCount++;
                //如果广告要求播放两次，就播放两次，每次播放都要自动关闭Handler，否则会有两个Handler
                if (mAdHandle.hasMessages(2)) {
                    mAdHandle.removeMessages(2);
                }
                mAdHandle.sendEmptyMessageDelayed(2, durationTime);
            }
        }
    }

    /**
     * 停止帧动画
     */
    public void stopFrameAnimation() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }

    /**
     * 播放帧动画间隔时间
     */
    private int getIntervalAnimTime() {
        // The value is passed straight to sendEmptyMessageDelayed as milliseconds; 0 means no
        // message 3 is queued, so the animation plays once per show.
        if (mPopularGameAd != null) {
            return mPopularGameAd.getmAnimationSecond();
        }
        return 0;
    }

    private void initViewData() {
        try {
            if (mPopularGameAd != null) {
                mTitleTextView.setText(mPopularGameAd.getmTitle());
                if (!TextUtils.isEmpty(mPopularGameAd.getmSubTitle())) {
                    // The subtitle is filtered by StringFilter and then converted by ToDBC; an
                    // empty subtitle or button text hides that view instead of leaving it blank.
                    mSubTitleTextView.setText(ToDBC(StringFilter(mPopularGameAd.getmSubTitle())));
                    mSubTitleTextView.setVisibility(VISIBLE);
                } else {
                    mSubTitleTextView.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(mPopularGameAd.getmBtnText())) {
                    mAdBtn.setText(mPopularGameAd.getmBtnText());
                    mAdBtn.setVisibility(VISIBLE);
                } else {
                    mAdBtn.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while filling the texts is printed and not rethrown.
            e.printStackTrace();
        }
    }

    private void initFrameAnimationData() {
        if (mPopularGameAd != null) {
            if (bitmapLists != null && !bitmapLists.isEmpty()) {
                // Each bitmap becomes one frame shown for getmFrameSecond milliseconds; one-shot
                // mode stops on the last frame, and repeats come from the handler loop.
                mAnimationDrawable = new AnimationDrawable();
                for (Bitmap bm : bitmapLists) {
                    mAnimationDrawable.addFrame(new BitmapDrawable(getResources(), bm), mPopularGameAd.getmFrameSecond());
                }
                mAnimationDrawable.setOneShot(true);
                mPopularGameIcon.setBackgroundDrawable(mAnimationDrawable);

            } else {
                // Without bitmaps a static drawable is shown and no animation is built, so
                // startFrameAnimation has nothing to start.
                mPopularGameIcon.setBackgroundResource(R.drawable.swipe_popular_position_ad);
            }
            // The listener hears that data is ready in both cases, but only when an ad is set.
            if (mLoadAdListener != null) {
                mLoadAdListener.isAdDataReady();
            }
        }
    }

    /**
     * Returns false when no ad is set. The first gate needs 48 hours since the local show time, no
     * earlier click, the package not installed and the user inside the ad's percent. Past that
     * gate, the server's spacing and its daily and total counts apply, and counts equal to a limit
     * still pass. For example, a last show 7 hours ago with spacing 6, daily count 2 of 3 and
     * total 5 of 10 gives true.
     */
    public boolean isCanShowAd() {
        boolean isCanShowAd = false;//是否符合展示条件
        if (mPopularGameAd != null) {
            //间隔两天以上、未点击过、未安装、在比例范围内
            if (isOverTwoDay() && !mUserIsClickAd && !isHasPackage(mPopularGameAd.getmPackageName())
                    && isInPercent(mPopularGameAd.getmUserPercent())) {
                long currentInterValTime = System.currentTimeMillis() - mInterValTime;
                // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in an int.
                if (currentInterValTime >= (1000 * 60 * 60 * 24)) {
                    //两次超过24小时，将每天次数重新设置
                    mEveryDayShowTime = 0;
                }
                // Converts hours to milliseconds: a spacing of 6 gives 21,600,000.
                long serverInterValTime = mPopularGameAd.getmSpaceHour() * 60 * 60 * 1000;
                int serverEveryDayShowTime = mPopularGameAd.getmEveryDayCount();
                int serverTotalShowTime = mPopularGameAd.getmTotalCount();
                // While any stored value is still zero, the limits are skipped and the ad is
                // allowed; otherwise the else-if chain reports only the first failing limit.
                if (mInterValTime > 0 && mEveryDayShowTime > 0 && mTotalShowTime > 0) {
                    //两次展示时间大于服务端设置时间间隔，每天次数不超过服务端设置的次数，总共展示
                    //次数不超过服务端设置总共次数
                    if (currentInterValTime >= serverInterValTime && mEveryDayShowTime <= serverEveryDayShowTime && mTotalShowTime <= serverTotalShowTime) {
                        //条件都满足，可以展示
                        isCanShowAd = true;
                    } else if (currentInterValTime < serverInterValTime) {
                        //如果和上次展示时间差距不够
                        reportData(3, 4, 2, 6);
                    } else if (mEveryDayShowTime > serverEveryDayShowTime) {
                        //每天展示次数大于预设次数
                        reportData(3, 4, 2, 7);
                    } else if (mTotalShowTime > serverTotalShowTime) {
                        //总共展示次数大于预设次数
                        reportData(3, 4, 2, 8);
                    }
                } else {
                    //第一次展示本地没数据，直接赋值展示
                    isCanShowAd = true;
                }
            } else {
                //mUserIsClickAd = true 意味着已经点击过了，直接不展示，上报一次
                if (mUserIsClickAd) {
                    // The reasons are checked in this order, so a clicked ad reports only the
                    // click code even when the percent or package check would also fail; a failed
                    // isOverTwoDay has already sent its own code.
                    reportData(3, 4, 2, 4);
                } else if (!isInPercent(mPopularGameAd.getmUserPercent())) {//用户不在比例之内
                    reportData(3, 4, 2, 5);
                } else if (isHasPackage(mPopularGameAd.getmPackageName())) {//是否安装
                    reportData(3, 4, 2, 9);
                }
            }
        }
        return isCanShowAd;
    }

    /**
     * 上次展示时间是否超过48小时
     */
    public boolean isOverTwoDay() {
        //设置是否超过48小时
        long currentTime = System.currentTimeMillis();
        // 48 hours is 172,800,000 ms; a shorter gap sends its own reason code as a side effect, so
        // each failing call adds a report.
        if (currentTime - mAdShowLocalInterValTime >= (1000 * 60 * 60 * 48)) {
            return true;
        } else {
            reportData(3, 4, 2, 3);
        }
        return false;
    }

    private boolean isInPercent(int percent) {
        return ConfigManagerController.getInstance().getSwipeConfigManager().isInPercent(percent);
    }

    private boolean isHasPackage(String packageName) {
        return ConfigManagerController.getInstance().getSwipeConfigManager().isHasPackage(packageName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.swipe_popular_position_ad_btn) {
            userClickAd();
        }
    }

    /**
     * Marks the ad clicked at once in memory and, through the background thread, in config, so
     * isCanShowAd refuses it from then on; the listener is notified before the jump to the link.
     */
    private void userClickAd() {
        if (mPopularGameAd != null) {
            mUserIsClickAd = true;//下载安装，就不显示了
            if (mLoadAdListener != null) {
                mLoadAdListener.onClickAdCloseSwipe();
            }
            ConfigManagerController.getInstance().getSwipeConfigManager().smartJumpTo(mPopularGameAd.getmLinkUrl());
            if (mPopularGameAd != null) {
                InfoManager.getInstance().getOperateInfoListener().cm_game_recommond_app((byte) 2, mPopularGameAd.getmPackageName(), (byte) 3);
            }
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    FlowConfigManager.getInstance(PopularGameAdView.this.getContext()).setClickSwipeAd(true);
                }
            });
        }
    }

    /**
     * 全角转半角
     */
    public static String ToDBC(String input) {
        // Characters above 65280 and below 65375 are shifted down by 65248, so 65281 becomes 33,
        // and 12288 becomes 32; all other characters are kept.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 过滤特殊字符
     *
     * @throws PatternSyntaxException
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        String s;
        // Example: "【新】！" becomes "[新]!"; none of the replaced marks are regex metacharacters, so
        // replaceAll treats them literally.
        s = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("，", ",");//替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        // Every 『 and 』 is deleted, then surrounding whitespace is trimmed.
        return m.replaceAll("").trim();
    }

    /**
     * Holds the view through a WeakReference so queued messages don't keep it alive; once the view
     * is collected, messages are ignored and the super call is skipped.
     */
    private static class AdHandle extends Handler {
        //在Handler中可能引发内存泄漏
        private WeakReference<PopularGameAdView> mPopularGameAdView;

        public AdHandle(PopularGameAdView popularGameAdView) {
            mPopularGameAdView = new WeakReference<>(popularGameAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            PopularGameAdView popularGameAdView = mPopularGameAdView.get();
            if (popularGameAdView != null) {
                switch (msg.what) {
                    case 0:
                        popularGameAdView.initViewData();
                        break;

                    case 1://异步加载动画数据成功
                        popularGameAdView.initFrameAnimationData();
                        break;

                    // Ends a play and, when the ad sets a pause, queues message 3 after it; any
                    // older message 3 is removed first, so only one restart is pending.
                    case 2:
                        popularGameAdView.stopFrameAnimation();
                        if (popularGameAdView.getIntervalAnimTime() > 0) {
                            if (hasMessages(3)) {
                                removeMessages(3);
                            }
                            sendEmptyMessageDelayed(3, popularGameAdView.getIntervalAnimTime());
                        }
                        break;

                    case 3:
                        popularGameAdView.startFrameAnimation();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }


    /**
     * Forwards the four codes unchanged, together with the ad's package name or, when no ad is
     * set, an empty string.
     */
    public void reportData(int positions, int request_style, int request0, int reason0) {
        if (mPopularGameAd != null) {
            InfoManager.getInstance().getOperateInfoListener().cm_game_recommond_app_request(positions, request_style, request0, reason0, mPopularGameAd.getmPackageName());
        } else {
            InfoManager.getInstance().getOperateInfoListener().cm_game_recommond_app_request(positions, request_style, request0, reason0, "");
        }
    }
}
