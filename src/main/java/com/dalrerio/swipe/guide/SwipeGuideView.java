/*
 * An onboarding overlay that inflates its own layout and walks the user through three step views.
 * Construction runs init, which finds every child view, hides all three steps and wires the
 * buttons, then defers curl-area sizing until after layout. Taps on the enable and direct-enter
 * controls go to the registered ISwipeGuideObserver. Skipping, or entering without both
 * permissions granted, lands on startStep3, which pauses the curl view, hides the earlier steps,
 * fades in the final controls and marks the guide finished.
 */
package com.dalrerio.swipe.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swipe.widget.Wave;
import com.dalrerio.swiper.theme.flip.CurlView;
import com.dalrerio.swiper.theme.flip.FloatPage;
import com.dalrerio.swiper.theme.flip.FloatPageItemView;
import com.dalrerio.swiper.theme.flip.SwipeTitleFlagView;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A FrameLayout that hosts the inflated guide layout, so every child lookup goes through its own
 * findViewById.
 */
public class SwipeGuideView extends FrameLayout {

    /**
     * Passed to CurlView.setAnimationTime when step 2 is set up.
     */
    private static final int ANIM_CLIP_EFFECT_TIME = 600;
    private static final int ANIM_ALPHA_TIME = 600;
    /**
     * In step 3, each fade waits this long and then runs for ANIM_ALPHA_TIME, so the controls are
     * fully opaque about 1000 ms after the step starts.
     */
    private static final int ANIM_DELAY_TIME = 400;

    long time_anim = 600;
    private FloatPage mPageView;
    /**
     * Only read by setEditMode, which pushes the edit flag to each item.
     */
    private ArrayList<ItemController> mRecentPageItems = new ArrayList<>();
    private ArrayList<ItemController> mToolsPageItems = new ArrayList<>();
    private Context mContext;
    private ISwipeGuideObserver mGuideClickObserver;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Guards stopCurlView; that method pauses the curl view only while this is true, then clears
     * it.
     */
    private boolean mIsStarted = false;
    private CurlView mCurlView;
    /**
     * Recycled at the start of step 3 if it is still live, so its pixel memory is not held while
     * the final step shows.
     */
    private Bitmap mBmpCache;
    private boolean isGuideFinished = false;
    /**
     * Holds the value passed to setStatusTitleHeight; the post-layout runnable copies it into
     * statusTitleHeight, so it must be set before that runnable runs to affect the curl sizing.
     */
    private int mStatusTitleHeight;
    FloatPageItemView itemView = null;
    private int statusTitleHeight;
    private int navigationBarHeight;
    private float currenTransY;
    private RelativeLayout mGuideArea;
    private View mTextTip;
    private View mFingerGuideLayout;
    private View mClipEffect;
    private ImageView mViewRightArea;
    private View mViewFinger;
    private View mClipLayout;
    private ImageView mViewleftArea;
    private TextView mTxtTips;
    private View mViewStep1;
    private View mViewStep2;
    private View mViewStep3;
    private View mViewStep3Anim;
    private View mSkipView;
    private SwipeTitleFlagView mTitleFlagView;
    private Wave wave;


    public void setSwipeGuideObserver(ISwipeGuideObserver values) {
        mGuideClickObserver = values;
    }

    public ISwipeGuideObserver getSwipeGuideObserver() {
        return this.mGuideClickObserver;
    }

    /**
     * Returns the context the framework holds for this view, which the two-arguments and
     * three-arguments constructors never copy into mContext.
     */
    Context getContext2() {
        return super.getContext();
    }

    /**
     * Only this constructor records mContext and the screen size; getScreenHeight casts mContext
     * to Activity, so the curl sizing needs this constructor with an Activity context.
     */
    public SwipeGuideView(Context context) {
        super(context);
        mContext = context;
        mScreenWidth = DimenUtils.getScreenWidth(context);
        mScreenHeight = DimenUtils.getScreenHeight(context);
        init();
    }

    public SwipeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Inflating with this as the root attaches the layout directly, which is why the
        // findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.cmswipe_fragment_swipe_guide, this);
        mSkipView = findViewById(R.id.cmswipe_guide_skip);
        mViewStep1 = findViewById(R.id.cmswipe_guide_layout_1);
        mViewStep2 = findViewById(R.id.cmswipe_guide_layout_2);
        mViewStep3 = findViewById(R.id.cmswipe_guide_layout_3);
        mGuideArea = (RelativeLayout) findViewById(R.id.cmswipe_guide_area);

        mViewStep1.setVisibility(View.INVISIBLE);
        mViewStep2.setVisibility(View.INVISIBLE);
        mViewStep3.setVisibility(View.INVISIBLE);

        mViewStep3Anim = findViewById(R.id.cmswipe_guide_anim_layout_3);

        // The three setup calls only cache views, wire listeners and queue the sizing runnable;
        // none of them shows a step.
        setupGuideView1();
        setupGuideView2();
        setupGuideView3();
    }


    /**
     * Ends the guide on its last step: frees the cached bitmap, hides the skip control, the guide
     * area, steps 1 and 2 and the curl view, and then fades in the logo, description, enable
     * button and replay button together.
     */
    private void startStep3() {
        if (mBmpCache != null && !mBmpCache.isRecycled()) {
            mBmpCache.recycle();
        }

        mSkipView.setVisibility(View.GONE);

        mViewStep3.setVisibility(View.VISIBLE);
        mViewStep1.setVisibility(View.INVISIBLE);
        mGuideArea.setVisibility(View.INVISIBLE);
        mViewStep2.setVisibility(View.INVISIBLE);
        stopCurlView();

        View txtLogo = findViewById(R.id.cmswipe_guide_txt_logo);
        View txtDesc = findViewById(R.id.cmswipe_guide_txt_desc);
        View btnEnable = findViewById(R.id.cmswipe_guide_btn_enable);
        View buttonCmswipeReplay = findViewById(R.id.cmswipe_swipe_guide_replay_button);
        buttonCmswipeReplay.setClickable(true);
        // Each control is set fully transparent first, so the delayed fade always starts from zero
        // even if the view was shown before.
        txtLogo.setAlpha(0);
        txtLogo.animate().alpha(1f).setStartDelay(ANIM_DELAY_TIME).setDuration(ANIM_ALPHA_TIME).start();
        txtDesc.setAlpha(0);
        txtDesc.animate().alpha(1f).setStartDelay(ANIM_DELAY_TIME).setDuration(ANIM_ALPHA_TIME).start();
        btnEnable.setAlpha(0);
        btnEnable.animate().alpha(1f).setStartDelay(ANIM_DELAY_TIME).setDuration(ANIM_ALPHA_TIME).start();

        buttonCmswipeReplay.setAlpha(0);
        buttonCmswipeReplay.setClickable(true);
        buttonCmswipeReplay.setVisibility(View.VISIBLE);
        buttonCmswipeReplay.animate().alpha(1f).setStartDelay(ANIM_DELAY_TIME).setDuration(ANIM_ALPHA_TIME).start();

        // Hides the direct-enter link, so only the enable and replay controls are offered on this
        // step.
        findViewById(R.id.cmswipe_layout_swipe_enter_direct).setVisibility(View.GONE);
        setGuideAnimFinished(true);
    }

    /**
     * 设置是否运行过引导
     */
    public void setGuideAnimFinished(boolean value) {
        this.isGuideFinished = value;
    }

    /**
     * Pauses the curl view at once but hides it 100 ms later through a Handler on the calling
     * thread's Looper; clearing mIsStarted makes a second call do nothing.
     */
    private void stopCurlView() {
        if (mCurlView != null && mIsStarted) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurlView.setVisibility(View.INVISIBLE);
                }
            }, 100);

            mCurlView.onPause();
            mIsStarted = false;
        }
    }

    /**
     * Caches the finger-guide views and hides the tip text, which starts with the swipe-again
     * string.
     */
    private void setupGuideView1() {
        isSkip = false;
        mFingerGuideLayout = findViewById(R.id.cmswipe_finger_guide_area);
        mViewleftArea = (ImageView) findViewById(R.id.cmswipe_img_swipe_guide_left_area);
        mViewRightArea = (ImageView) findViewById(R.id.cmswipe_img_swipe_guide_right_area);
        mViewFinger = findViewById(R.id.cmswipe_img_swipe_finger);
        mClipLayout = findViewById(R.id.cmswipe_clip_effect_layout);
        mClipEffect = findViewById(R.id.cmswipe_clip_effect_img);
        mTxtTips = (TextView) findViewById(R.id.cmswipe_txt_swipe_tip);
        mTxtTips.setVisibility(View.INVISIBLE);
        mTxtTips.setText(R.string.cmswipe_swipe_again);

        // Mirrors the right-area image around the vertical axis, so the same drawable serves as
        // the right-hand counterpart of the left area.
        mViewRightArea.setRotationY(180);

        mTextTip = findViewById(R.id.cmswipe_tips);
        // Records the tip's starting translationY.
        currenTransY = mTextTip.getTranslationY();
    }

    private boolean isSkip = false;

    /**
     * Sets up the curl view, the page view and the title flag, and queues their sizing until after
     * layout.
     */
    private void setupGuideView2() {
        mCurlView = (CurlView) findViewById(R.id.cmswipe_curl);
        mCurlView.setAnimationTime(ANIM_CLIP_EFFECT_TIME);
        mPageView = (FloatPage) findViewById(R.id.cmswipe_my_view);
        wave = (Wave) findViewById(R.id.mywave);

        mPageView.setVisibility(View.INVISIBLE);
        mPageView.setBackgroundColor(Color.RED);
        mPageView.startFromLeft(true);

        mTitleFlagView = (SwipeTitleFlagView) findViewById(R.id.title_flag);
        // Posting runs this after the view has been laid out, so getWidth, getHeight and
        // mViewStep2.getHeight return measured sizes rather than zero.
        mCurlView.post(new Runnable() {
            @Override
            public void run() {
                int w = mCurlView.getWidth();
                int h = mCurlView.getHeight();
                int height = getScreenHeight();
                statusTitleHeight = mStatusTitleHeight;
                // For example, a 1920 px real height, a 60 px status title and a 1740 px step-2
                // view give 120 px; curlHeight is then 1920 − 240 = 1680, and the flag gets 0.93 ×
                // the width by 1680 × 1.06 = 1780.8.
                navigationBarHeight = height - statusTitleHeight - mViewStep2.getHeight();
                int curlHeight = height - navigationBarHeight * 2; //减去原本item上下的距离

                mTitleFlagView.setData(w * 0.93f, curlHeight * 1.06f, true);
            }
        });

    }

    /**
     * Wires the step-3 enable button and the direct-enter row; with no observer registered, both
     * taps do nothing.
     */
    private void setupGuideView3() {
        findViewById(R.id.cmswipe_guide_btn_enable).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGuideClickObserver != null) {
                    mGuideClickObserver.onSwipeGuideStartClick();
                }
            }
        });
        findViewById(R.id.cmswipe_layout_swipe_enter_direct).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGuideClickObserver != null) {
                    // Goes to the main screen only when both usage-stats access and the
                    // float-window service are available; otherwise it jumps to the final step.
                    if (Commons.isGetUsageStats() && Commons.isFloatWindowServiceEnable()) {
                        mGuideClickObserver.onSwipeGuideEnterMainClick();
                    } else {
                        skip();
                    }
                }
            }
        });

        // The inner text and line image stop consuming clicks, so taps on them reach the parent
        // row's listener set above.
        findViewById(R.id.cmswipe_txt_swipe_enter_direct).setOnClickListener(null);
        findViewById(R.id.cmswipe_txt_swipe_enter_direct).setClickable(false);
        findViewById(R.id.cmswipe_img_line_swipe_enter_direct).setOnClickListener(null);
        findViewById(R.id.cmswipe_img_line_swipe_enter_direct).setClickable(false);
    }

    /**
     * Public entry to jump straight to step 3; it records the skip and hides the skip control
     * before the transition.
     */
    public void skip() {
        isSkip = true;
        mSkipView.setVisibility(View.GONE);
        startStep3();
    }


    /**
     * Builds a placeholder controller fixed at position id 4.
     */
    private ItemController getBlankItem() {
        EmptyAppItemController item = new EmptyAppItemController(
                false, 2);
        item.setPositionId(4);
        return item;
    }

    /**
     * Returns at once when there are no recent items; otherwise each one gets the same mode.
     */
    public void setEditMode(boolean isEditMode) {
        if (mRecentPageItems == null || mRecentPageItems.isEmpty())
            return;
        for (ItemController item : mRecentPageItems) {
            item.setEditMode(isEditMode);
        }
    }

    public void setStatusTitleHeight(int heitht) {
        mStatusTitleHeight = heitht;
    }

    /**
     * Reads the display's real metrics through reflection, so the height includes system bars; any
     * failure, such as the call being absent, is caught and 0 is returned. The value named dpi
     * holds heightPixels.
     */
    private int getScreenHeight() {
        int dpi = 0;
        Activity activity = (Activity) mContext;
        Display display = activity.getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dpi;

    }

    /**
     * Callback for the guide's buttons: enter-main for the direct-enter row when both permissions
     * are available, and start for the enable button.
     */
    public static interface ISwipeGuideObserver {
        public void onSwipeGuideEnterMainClick();

        public void onSwipeGuideStartClick();
    }
}
