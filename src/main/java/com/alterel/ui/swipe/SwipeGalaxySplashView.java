/*
 * Shows a three-step swipe theme guide inside a frame layout inflated from one layout resource.
 * All three step containers start invisible. Step 3 holds two buttons whose clicks are forwarded
 * to the registered observer, if there is one. A runnable clears the finger offset, hides the fan
 * preview and reveals only step 3 with a 300 ms fade-in. While isAnim is true, every touch is
 * intercepted so the child views do not receive it.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;

public class SwipeGalaxySplashView extends FrameLayout {

    public interface ISwipeGalaxySplashObserver {
        void onSwipeGuideStartClick();
        void onSwipeGuideEnterMainClick();
    }

    /**
     * Optional; clicks on the step 3 buttons are dropped while it is null.
     */
    private ISwipeGalaxySplashObserver mGalaxyGuideClickObserver;
    public void setISwipeGalaxyGuideObserver(ISwipeGalaxySplashObserver observer) {
        mGalaxyGuideClickObserver = observer;
    }

    private View mViewStep1;

    private View mViewStep2;

    private View mViewStep3;

    private Handler mHandler;
    /**
     * Fan preview created in init; the runnable hides it when switching to step 3.
     */
    private SwipeGalaxySplashFan mThemeFliper;

    private ViewGroup mRootView;

    private View downLayout;
    private View downTextLogo;
    private View downTextAnim;

    private View upText;

    /**
     * Only the single-argument constructor fills these; the XML constructors leave them at 0.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private View fingerView;
    private View tipLayout;
    private View direction;
    private ObjectAnimator endAnim;

    /**
     * While true, onInterceptTouchEvent takes every touch. The fade-in end listener sets it back
     * to false.
     */
    private boolean isAnim;

    public SwipeGalaxySplashView(Context context) {
        super(context);
        mScreenWidth = DimenUtils.getScreenWidth(context);
        mScreenHeight = DimenUtils.getScreenHeight(context);
        init();
    }

    public SwipeGalaxySplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeGalaxySplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflation must come first, because every findViewById below reads views from this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_swipe_galaxy_theme_guide, this);

        mViewStep1 = findViewById(R.id.swipe_guide_layout_1);
        mViewStep2 = findViewById(R.id.swipe_guide_layout_2);
        mViewStep3 = findViewById(R.id.swipe_guide_layout_3);

        mRootView = (ViewGroup) findViewById(R.id.root);

        mThemeFliper = new SwipeGalaxySplashFan(getContext());

        mThemeFliper.setIGuideAnimClose(new SwipeGalaxySplashFan.IGuideAnimClose() {
        });

        // Steps start hidden; the runnable below is the only code here that makes one visible
        // again.
        mViewStep1.setVisibility(View.INVISIBLE);
        mViewStep2.setVisibility(View.INVISIBLE);
        mViewStep3.setVisibility(View.INVISIBLE);

        setupGuideView1();
        setupGuideView2();
        setupGuideView3();

        mHandler = new Handler();
    }

    private void setupGuideView1() {
        upText = findViewById(R.id.img_logo);
        downLayout = findViewById(R.id.txt_anim_layout);
        downTextLogo = findViewById(R.id.txt_swipe_tips);
        downTextAnim = findViewById(R.id.txt_swipe_new_theme);

    }

    private void setupGuideView2() {
        fingerView = findViewById(R.id.img_swipe_finger);
        tipLayout = findViewById(R.id.swipe_splash_tip_layout);
        direction = findViewById(R.id.swipe_angle_guide_direction);

        ((ImageView)direction).setImageResource(R.drawable.swipe_straight);


    }

    private void setupGuideView3() {
        View btnEnable = findViewById(R.id.swipe_guide_btn_enable_galaxy);
        btnEnable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGalaxyGuideClickObserver != null) {
                    mGalaxyGuideClickObserver.onSwipeGuideStartClick();
                }
            }
        });
        View btnLookAround = findViewById(R.id.txt_swipe_enter_cm_direct);
        btnLookAround.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGalaxyGuideClickObserver != null) {
                    mGalaxyGuideClickObserver.onSwipeGuideEnterMainClick();
                }
            }
        });
    }

    private Runnable mFanRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the finger view's translation so it returns to its layout position.
            resetFingerView(fingerView);
            // Step changes run only when the fan exists, and they leave only step 3 visible.
            if (mThemeFliper != null) {
                mThemeFliper.hideMe(true);
                mViewStep1.setVisibility(INVISIBLE);
                mViewStep2.setVisibility(INVISIBLE);
                mViewStep3.setVisibility(VISIBLE);
                startStep3AlphaAnim();
            }
        }
    };


    private void resetFingerView(View fingerView) {
        fingerView.setTranslationX(0);
        fingerView.setTranslationY(0);
    }

    private void startStep3AlphaAnim() {
        // Fades step 3 from transparent to opaque over 300 ms, starting slowly because of the
        // accelerate interpolator.
        endAnim = ObjectAnimator.ofFloat(mViewStep3, "alpha", new float[] { 0, 1 });
        endAnim.setDuration(300L);
        endAnim.setInterpolator(new AccelerateInterpolator());
        endAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnim = false;
                endAnim.addListener(null);
            }
        });

        endAnim.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the gesture to this view's own onTouchEvent instead of to its
        // children.
        if (isAnim)
            return true;
        return super.onInterceptTouchEvent(ev);
    }
}
