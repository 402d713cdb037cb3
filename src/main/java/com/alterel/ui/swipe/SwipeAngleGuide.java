/*
 * A layout that first shows an alert with two buttons. When the user accepts, it replaces the
 * alert with a hand image tracing an upward arc, then hides itself after two seconds. initView
 * must run after the children are inflated and before any click, since it looks up the views,
 * creates the main-thread handler and wires the listeners. Declining hides the guide, disables the
 * floating swipe window and opens swipe settings. An optional IThemeLayout gets
 * themeCloseInvalidate on each close, and an optional IAngleGuideInterface gets onGuideShow from
 * initView and onGuideHide from the timed close.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.system.PackageUtils;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.theme.flip.CurlFlipDrawable;
import com.dalrerio.swiper.utils.SwipeUtils;

/**
 * 滑动角度引导图
 */
public class SwipeAngleGuide extends LinearLayout implements View.OnClickListener {

    private ImageView mFingerImageView, mDirectionImageView;
    private LinearLayout mAngleGuideAlertLv, mAlteRel;
    private RelativeLayout mAngleHandDirectionGudieLv;
    private TextView mDenyTv, mGreatTv;

    /**
     * Duration in ms of the single, non-repeating pass of the finger animation.
     */
    private final int ANIM_TIME = 800;

    private float xStart, xEnd, yStart, yEnd;

    private Handler mHandle;

    /**
     * Delay in ms after startFingerGuide before the guide hides itself and reports onGuideHide.
     */
    private final int DELAY_GONE_FINGER_GUIDE = 2000;

    private IAngleGuideInterface inter;

    public SwipeAngleGuide(Context context) {
        super(context);
    }

    public SwipeAngleGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeAngleGuide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional; each close path that uses it calls themeCloseInvalidate only when it is set.
     */
    private IThemeLayout iThemeSwipeAngleGuide;

    public void setIThemeLayout(IThemeLayout guideAngle) {
        iThemeSwipeAngleGuide = guideAngle;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void setIAngleGuideInterface(IAngleGuideInterface inter) {
        this.inter = inter;
    }

    /**
     * onGuideShow fires here at setup, before the alert is shown, not when the finger guide
     * starts.
     */
    public void initView() {
        if (inter != null)
            inter.onGuideShow();
        // Bound to the main looper so the delayed close touches views on the UI thread whatever
        // thread calls initView.
        mHandle = new Handler(getContext().getMainLooper());

        mAngleGuideAlertLv = (LinearLayout) findViewById(R.id.swipe_angle_guide_alert);

        // The cast requires the alert's parent to be a LinearLayout; a top margin equal to the
        // status bar height keeps the alert below the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAngleGuideAlertLv
                .getLayoutParams();
        layoutParams.topMargin = SwipeUtils.getStatusBarHeight();
        mAngleGuideAlertLv.setLayoutParams(layoutParams);
        mAngleHandDirectionGudieLv = (RelativeLayout) findViewById(R.id.swipe_angle_guide_rv);
        mFingerImageView = (ImageView) findViewById(R.id.swipe_angle_guide_hand_iv);
        mAlteRel = (LinearLayout) findViewById(R.id.swipe_angle_alterel);
        mDirectionImageView = (ImageView) findViewById(R.id.swipe_angle_guide_direction);
        mDenyTv = (TextView) findViewById(R.id.swipe_angle_on_thanks);
        mGreatTv = (TextView) findViewById(R.id.swipe_angle_great);

        // The right-hand image reuses the left guide drawable, with setFlip(true) on the
        // CurlFlipDrawable.
        CurlFlipDrawable drawable = new CurlFlipDrawable(CurlApplication.getInstance().getAppContext(),
                R.drawable.swipe_angle_guide_left, 1);

        drawable.setFlip(true);
        ImageView mImageView = (ImageView) findViewById(R.id.swipe_angle_guide_right_iv);
        mImageView.setImageDrawable(drawable);

        mDenyTv.setOnClickListener(this);
        mGreatTv.setOnClickListener(this);

        mAngleHandDirectionGudieLv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch-down on the finger area closes the guide early, and returning true
                // consumes every event. The delayed runnable from startFingerGuide still runs
                // afterwards, and it is what calls onGuideHide.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (iThemeSwipeAngleGuide != null) {
                            iThemeSwipeAngleGuide.themeCloseInvalidate();
                        }
                        mAngleHandDirectionGudieLv.setVisibility(View.GONE);
                        hide();
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Moves the hand from (xStart, yStart) to (xEnd, yEnd) over ANIM_TIME. x advances linearly
     * while y follows fy, so the hand rises fast and slows near the top. Offsets are in dp and
     * converted by DimenUtils.dp2px. The 12 dp shift moves the start left and up and shortens both
     * spans, so x travels 141 dp and y rises 167 dp.
     */
    private void startFingerAnim() {
    	float xOffset = 12.0f;		// dp
    	float yOffset = 12.0f;
    	xStart = DimenUtils.dp2px(getContext(), 0.f - xOffset);
        xEnd = xStart + DimenUtils.dp2px(getContext(), 153.f - xOffset);
        yStart = DimenUtils.dp2px(getContext(), 105.f - yOffset);
        yEnd = yStart - DimenUtils.dp2px(getContext(), 179.f - yOffset);
        mFingerImageView.setTranslationX(xStart);
        mFingerImageView.setTranslationY(yStart);
        ValueAnimator xAnim = ValueAnimator.ofFloat(0.f, 1.f);
        xAnim.setDuration(ANIM_TIME);
        xAnim.setInterpolator(new LinearInterpolator());
        // Raised above its siblings so the hand draws over the direction image.
        mFingerImageView.bringToFront();
        xAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final Interpolator iterX = new LinearInterpolator();
            final Interpolator iterY = new DecelerateInterpolator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float val = (float) animation.getAnimatedValue();
                final float fx = iterX.getInterpolation(val);
                // fy is 0.2 at fx = 0, 0.8 at fx = 0.5 and 1 at fx = 1, so the first frame already
                // places the hand a fifth of the way up, not at yStart.
                final float fy = 1.0f - 0.8f * (fx - 1.0f) * (fx - 1.0f);
                final float x = xStart + iterX.getInterpolation(val) * (xEnd - xStart);
                final float y = yStart + fy * (yEnd - yStart);
                mFingerImageView.setTranslationX(x);
                mFingerImageView.setTranslationY(y);
            }
        });

        xAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        xAnim.start();
    }

    /**
     * Needs initView first for the views and mHandle. No other path in this class cancels the
     * posted close.
     */
    public void startFingerGuide() {
        mAngleGuideAlertLv.setVisibility(GONE);
        mAngleHandDirectionGudieLv.setVisibility(VISIBLE);
        startFingerAnim();

        mHandle.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (iThemeSwipeAngleGuide != null) {
                    iThemeSwipeAngleGuide.themeCloseInvalidate();
                }
                mAngleHandDirectionGudieLv.setVisibility(View.GONE);
                hide();
                if (inter != null)
                    inter.onGuideHide();
            }
        }, DELAY_GONE_FINGER_GUIDE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Decline closes the guide, reports 2, disables the floating swipe window with argument 9
        // and opens swipe settings with 5.
        if (id == R.id.swipe_angle_on_thanks) {

            if (iThemeSwipeAngleGuide != null) {
                iThemeSwipeAngleGuide.themeCloseInvalidate();
            }
            hide();
            reportSwipeAngleGuide(2);

            ConfigManagerController.getInstance().getSwipeConfigManager().setFloatSwipeWindowEnable(false, 9);

            ConfigManagerController.getInstance().getSwipeConfigManager().startSwipeSetting(5);
        } else if (id == R.id.swipe_angle_great) {

            // Accept swaps the alert for the finger guide and reports 1.
            startFingerGuide();

            reportSwipeAngleGuide(1);
        } else if (id == R.id.swipe_angle_alterel) {

            if (iThemeSwipeAngleGuide != null) {
                iThemeSwipeAngleGuide.themeCloseInvalidate();
            }
            ConfigManagerController.getInstance().getSwipeConfigManager().setFloatSwipeWindowEnable(false, 9);
            PackageUtils.openApp(CurlApplication.getInstance().getAppContext(), CurlApplication.getInstance().getAppContext().getPackageName());
        }
    }

    /**
     * Forwards the click code to the operate-info listener; this class passes 1 for accept and 2
     * for decline.
     */
    public void reportSwipeAngleGuide(int click) {
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_defaultopen(click);
    }

    /**
     * onGuideShow fires from initView, and onGuideHide only from the timed close in
     * startFingerGuide.
     */
    public static interface IAngleGuideInterface {
        public void onGuideShow();

        public void onGuideHide();
    }

}
