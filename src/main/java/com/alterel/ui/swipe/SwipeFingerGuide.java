/*
 * Shows a full-screen overlay tutorial. It fades in a background, two area hints and a caption,
 * then plays a finger swipe with an arrow sweep, then fades itself out. Control runs as a chain:
 * startAllAnim starts the fade-in set, and the end of that set calls startFingerAnim. When the
 * finger animator ends, it posts a delayed message to the weak-reference handler, and the handler
 * calls closeAlphaAnim, which hands off to the IThemeLayout callback. The skip button and the Back
 * key can end the guide early through that callback, and the mIsSkipBtn and mIsClickBack flags
 * keep closeAlphaAnim from notifying again afterwards.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.theme.flip.CurlFlipDrawable;

import java.lang.ref.WeakReference;

public class SwipeFingerGuide  extends RelativeLayout{
    private RelativeLayout mAlphaRootView;
    private ImageView mFingerImageView;
    private ImageView mArrowDirectionImage;
    private RelativeLayout mArrowDiretionLayout;
    private ImageView mFingerBgImage;
    private TextView mSwipeAWords;
    private TextView mSkipButton;
    private ImageView mLeftAreaGuide;
    private ImageView mRightAreaGuide;

    /**
     * Durations in milliseconds: background fade 400, the other fades 1000, fade-out 700, finger
     * and arrow motion 600, and a 500 pause between the finger's end and the fade-out.
     */
    private final int BG_ANIM_TIME = 400;
    private final int SHOW_ANIM_TIME = 1000;
    private final int HIDE_ANIM_TIME = 700;
    private final int FINGER_ANIM_TIME = 600;
    private final int DELAY_ANIM_TIME = 500;
    private final int DELAY_END_TIME = 200;
    /**
     * Set when Back or the skip button has already ended the guide, cleared again by startAllAnim,
     * and read by closeAlphaAnim.
     */
    private boolean mIsClickBack = false;
    private boolean mIsSkipBtn = false;

    public SwipeFingerGuide(Context context) {
        this(context, null);
    }

    public SwipeFingerGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler is created before the animators, whose finger end listener posts to it;
        // Handler() binds to the looper of the thread that constructs this view.
        mSwipeFingerGuideHandle = new SwipeFingerGuideHandle(this);
        initView();
        intiAnim();
    }

    /**
     * Callback that the skip, Back and normal-close paths notify; if it is never set, skip and
     * close notify nobody, and Back is consumed without ending the guide.
     */
    public void setThemeSwipeFingerGuide(IThemeLayout mIThemeSwipeGuide){
        this.mIThemeLayout = mIThemeSwipeGuide;
    }
    
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.swipe_finger_guide, this);
        mAlphaRootView =(RelativeLayout) findViewById(R.id.swipe_finger_alpha);
        mFingerImageView = (ImageView) findViewById(R.id.img_swipe_finger);
        mArrowDirectionImage = (ImageView) findViewById(R.id.swipe_angle_guide_direction);
        mArrowDiretionLayout = (RelativeLayout) findViewById(R.id.swipe_angle_guide_direction_rv);
        mFingerBgImage = (ImageView) findViewById(R.id.swipe_finger_guide_bg);
        mSwipeAWords = (TextView) findViewById(R.id.swipe_finger_guide_a_word_tv);
        mSkipButton = (TextView) findViewById(R.id.swipe_finger_guide_skip_tv);
        mRightAreaGuide = (ImageView) findViewById(R.id.swipe_guide_right_area);
        mLeftAreaGuide = (ImageView) findViewById(R.id.swipe_guide_left_area);

        // The right area reuses the left-area drawable, wrapped in a CurlFlipDrawable with
        // setFlip(true).
        CurlFlipDrawable flip = new CurlFlipDrawable(getContext(),R.drawable.swipe_angle_guide_left,1);
        flip.setFlip(true);
        mRightAreaGuide.setImageDrawable(flip);

        // Both stay hidden until the finger phase: the finger becomes visible in the animator's
        // onAnimationStart, and the arrow in startArrowDirectionAnim.
        mArrowDiretionLayout.setVisibility(GONE);
        mFingerImageView.setVisibility(GONE);

        mSkipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before notifying, so the later closeAlphaAnim run does not
                // notify a second time; reports the pair (0,1).
                mIsSkipBtn = true;
                report_cm_iswipe_introducion(0,1);
                themeFingerAnimationEnd();
            }
        });
    }

    /**
     * Builds every animator once in the constructor; startAllAnim and startFingerAnim replay these
     * same objects on each run.
     */
    private void intiAnim(){
        final float start_dx = 0;
        final float start_dy = 0;
        final float end_dx = 153;
        final float end_dy = 179;
        // Worked values in dp before dp2px: xStart = -12, xEnd = -12 + 141 = 129, yStart = 93,
        // yEnd = 93 - 159 = -66, so the finger moves right and up.
        xStart = DimenUtils.dp2px(getContext(),start_dx - 12);
        xEnd = xStart + DimenUtils.dp2px(getContext(),end_dx - 12);
        yStart = DimenUtils.dp2px(getContext(),start_dy + 105 - 12);
        yEnd = yStart - DimenUtils.dp2px(getContext(),end_dy - 20);

        // Places the finger at its start point before the first animation frame.
        mFingerImageView.setTranslationX(xStart);
        mFingerImageView.setTranslationY(yStart);
        //手势动画
        mFingerAnimator = ValueAnimator.ofFloat(0f,1f);
        mFingerAnimator.setDuration(FINGER_ANIM_TIME);
        mFingerAnimator.setInterpolator(new LinearInterpolator());

        mFingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final Interpolator iterX = new LinearInterpolator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (Float) animation.getAnimatedValue();
                // x moves linearly, y follows a parabola: 1 - 0.8 * (t - 1)^2
                float t = iterX.getInterpolation(fraction);
                // y is the fraction of the vertical travel: t=0 gives 0.2, t=0.5 gives 0.8, t=1
                // gives 1.0, so the first frame is already 20% of the way up and the rise then
                // slows.
                float y = 1.0f - 0.8f * (t - 1) * (t - 1);
                float x =xStart + iterX.getInterpolation(fraction) * (xEnd - xStart);
                float y2 = yStart + (yEnd - yStart) * y;

                mFingerImageView.setTranslationX(x);
                mFingerImageView.setTranslationY(y2);
            }
        });

        mFingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mFingerImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Message 0 is SWIPE_MSG_FINGER_ANIMATION_ATDELAY, so the fade-out starts 500 ms
                // after the finger stops.
                mSwipeFingerGuideHandle.sendEmptyMessageDelayed(0, DELAY_ANIM_TIME);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // All four fades start together from alpha 0.1; the background finishes at 400 ms and the
        // rest at 1000 ms, so the set ends, and the finger phase begins, after 1000 ms.
        ObjectAnimator objectAnimator_bg = ObjectAnimator.ofFloat(mFingerBgImage,"alpha",0.1f,1f).setDuration(BG_ANIM_TIME);
        ObjectAnimator objectAnimator_left_area = ObjectAnimator.ofFloat(mRightAreaGuide,"alpha",0.1f,1f).setDuration(SHOW_ANIM_TIME);
        ObjectAnimator objectAnimator_right_area = ObjectAnimator.ofFloat(mLeftAreaGuide,"alpha",0.1f,1f).setDuration(SHOW_ANIM_TIME);
        ObjectAnimator objectAnimator_words = ObjectAnimator.ofFloat(mSwipeAWords,"alpha",0.1f,1f).setDuration(SHOW_ANIM_TIME);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(objectAnimator_bg,objectAnimator_words,objectAnimator_left_area,objectAnimator_right_area);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startFingerAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Fades the whole root out over 700 ms and makes it GONE when the fade ends.
     */
    private void closeAlphaAnim() {
        ObjectAnimator objectAnimatorOpen = ObjectAnimator.ofFloat(
                mAlphaRootView,
                "alpha",
                1.0f, 0f)
                .setDuration(HIDE_ANIM_TIME);

        objectAnimatorOpen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAlphaRootView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimatorOpen.start();
        // Runs right after the fade starts, not when it ends, and only if Back or skip has not
        // already sent the notification.
        if (!mIsClickBack  && !mIsSkipBtn) {
            themeFingerAnimationEnd();
        }
    }

    /**
     * The container slides in from -306 dp while the arrow image slides from +306 dp inside it,
     * both linear over 600 ms, so the two offsets roughly cancel and the image stays near its
     * place on screen as its container moves.
     */
    private void startArrowDirectionAnim(){
        mArrowDiretionLayout.setVisibility(VISIBLE);
        ViewPropertyAnimator f = mArrowDiretionLayout.animate();
        mArrowDiretionLayout.setTranslationX(-DimenUtils.dp2px(getContext(), 306));
        f.translationX(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(FINGER_ANIM_TIME).start();

        //direction image from right to left
        ViewPropertyAnimator direction_image_animator = mArrowDirectionImage.animate();
        mArrowDirectionImage.setTranslationX(DimenUtils.dp2px(getContext(),306));
        direction_image_animator.translationX(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(FINGER_ANIM_TIME).start();
    }

    /**
     * Does nothing if the animator set is missing. Otherwise it resets the end flags and restores
     * the alpha and visibility that a previous closeAlphaAnim left at 0 and GONE, then reports the
     * pair (1,0).
     */
    public void startAllAnim(){
        if(mAnimatorSet != null){
            mIsShowing = true;
            report_cm_iswipe_introducion(1,0);
            mIsClickBack = false;
            mIsSkipBtn = false;
            mAlphaRootView.setAlpha(1f);
            mAlphaRootView.setVisibility(VISIBLE);
            mAnimatorSet.start();
        }
    }

    /**
     * The arrow sweep and the finger arc start together and both last 600 ms.
     */
    public void startFingerAnim(){
        if(mFingerAnimator != null){
            startArrowDirectionAnim();
            mFingerAnimator.start();
        }
    }
    
    /**
     * Builds new parameters on every call for adding this view as its own window. The type is
     * TYPE_TOAST on API 20 to 23 and TYPE_APPLICATION_OVERLAY on 26 and up; API 19 and below, 24
     * and 25 get TYPE_SYSTEM_ALERT.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams(){
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Without FLAG_NOT_FOCUSABLE the window can take key focus, which dispatchKeyEvent needs.
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.gravity = Gravity.FILL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        return layoutParams;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up, but only the up event ends the guide. It calls the
        // callback directly, so mIsShowing stays true on this path.
        boolean handled = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && mIThemeLayout != null) {
                mIsClickBack =true;
                report_cm_iswipe_introducion(0,2);
                mIThemeLayout.themeFingerAnimationEnd();
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Static, and holding only a weak reference, so pending delayed messages do not keep the view
     * reachable; a message that arrives after the view is collected is dropped.
     */
    private static class SwipeFingerGuideHandle extends Handler{
        private WeakReference<SwipeFingerGuide> mSwipeFingerGuide;
        public SwipeFingerGuideHandle(SwipeFingerGuide swipeFingerGuide){
            mSwipeFingerGuide = new WeakReference<SwipeFingerGuide>(swipeFingerGuide);
        }

        @Override
        public void handleMessage(Message msg) {
            final SwipeFingerGuide swipeFingerGuide = mSwipeFingerGuide.get();
            if(swipeFingerGuide != null) {
                switch (msg.what) {
                    // what 0 starts the fade-out; what 1 sends the end notification straight away.
                    case SWIPE_MSG_FINGER_ANIMATION_ATDELAY:
                        swipeFingerGuide.closeAlphaAnim();
                        break;
                    case SWIPE_MSG_FINGER_ANIMATION_END:
                        swipeFingerGuide.themeFingerAnimationEnd();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    private static final int SWIPE_MSG_FINGER_ANIMATION_END = 1;
    private static final int SWIPE_MSG_FINGER_ANIMATION_ATDELAY = 0;

    /**
     * Clears the showing state first, then notifies the callback if one is set.
     */
    private void themeFingerAnimationEnd() {
        mIsShowing = false;
        if(mIThemeLayout != null){
            mIThemeLayout.themeFingerAnimationEnd();
        }
    }


    /**
     * Pairs passed in the shown code: (1,0) when the guide starts, (0,1) on skip, (0,2) on Back.
     */
    public void report_cm_iswipe_introducion(int show, int enter){
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_introducion(show,enter);
    }

    /**
     * Finger translation endpoints in pixels, computed once in intiAnim.
     */
    private float xStart ;
    private float xEnd ;
    private float yStart ;
    private float yEnd;

    private AnimatorSet mAnimatorSet;

    private ValueAnimator mFingerAnimator;

    private IThemeLayout mIThemeLayout;

    private SwipeFingerGuideHandle mSwipeFingerGuideHandle;

    /**
     * True from startAllAnim until themeFingerAnimationEnd runs.
     */
    private boolean mIsShowing;
}
