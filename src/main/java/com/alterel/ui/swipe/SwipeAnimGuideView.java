/*
 * Plays a two-stage swipe tutorial meant to be added as an overlay window: a timed phase showing
 * the area layout, then the finger layout sliding diagonally along the track image. startGuideAnim
 * resets the finger offset from the track drawable's size, chains both phases in one AnimatorSet
 * and reports completion through IAnimGuideInterface. getAnimGuideLayoutParams supplies the window
 * parameters for adding this view to a WindowManager.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;

public class SwipeAnimGuideView extends KeyCatchView {

    private ViewGroup mRootView;
    private View mFingerView;
    private View mTrackView;
    private ViewGroup mGuideLayout;
    private View mAreaLayout;
    private IAnimGuideInterface iInterface;
    private AnimatorSet mAnimSet;
    private boolean isAniming = false;


    public SwipeAnimGuideView(Context context) {
        super(context);
        init();
    }

    public SwipeAnimGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With this as root, the layout's children attach to this view and the call returns this
        // view itself.
        mRootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.swipe_anim_guide, this);

        mFingerView = findViewById(R.id.img_swipe_finger);
        mTrackView = findViewById(R.id.swipe_angle_guide_direction);
        mGuideLayout = (ViewGroup) findViewById(R.id.swipe_anim_guide_layout);
        mAreaLayout = findViewById(R.id.swipe_anim_guide_area_layout);
        // A 180-degree Y rotation mirrors the right area horizontally.
        findViewById(R.id.swipe_anim_guide_right_area).setRotationY(180);
        // Starts hidden; the area phase's start callback makes it visible.
        setVisibility(GONE);
    }

    public void setIAnimGuideInterface(IAnimGuideInterface inter) {
        iInterface = inter;
    }

    /**
     * figerCount counts repeats, so the sweep plays figerCount + 1 times; areaDuring and
     * figerDuring are the area phase and per-sweep lengths in milliseconds.
     */
    public void startGuideAnim(int figerCount, int areaDuring, int figerDuring) {
        initViewPos();

        // With one target value the start is the translation initViewPos just set, and each
        // RESTART jumps back to it; a 200x100 track drawable moves the finger from (-200, 50) to
        // (0, -50).
        final ObjectAnimator fingerAnim = ObjectAnimator.ofFloat(mGuideLayout, "translationX", 0);
        fingerAnim.setRepeatCount(figerCount);
        fingerAnim.setRepeatMode(ValueAnimator.RESTART);
        final ObjectAnimator fingerYAnim = ObjectAnimator.ofFloat(mGuideLayout, "translationY", -y / 2);
        fingerYAnim.setRepeatCount(figerCount);
        fingerYAnim.setRepeatMode(ValueAnimator.RESTART);
        // Animates no property; its start and end callbacks switch the display from the area
        // layout to the finger layout.
        ValueAnimator areaAnim = ValueAnimator.ofFloat(0, 1);
        areaAnim.setDuration(areaDuring);
        areaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mGuideLayout != null)
                    mGuideLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
                if (mAreaLayout != null) {
                    mAreaLayout.setVisibility(View.VISIBLE);
                    // The finger layout stays hidden through the area phase and is shown again in
                    // onAnimationEnd, just before the sweep begins.
                    mGuideLayout.setVisibility(View.GONE);
                }

            }
        });

        final AnimatorSet fingerSet = new AnimatorSet();
        fingerSet.playTogether(fingerAnim, fingerYAnim);  //同时执行
        // Set on the AnimatorSet, the duration applies to both children, keeping X and Y in step.
        fingerSet.setDuration(figerDuring);

        mAnimSet = new AnimatorSet();
        mAnimSet.playSequentially(areaAnim, fingerSet);
        mAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also runs after cancelAnim, since a cancelled Animator still fires
                // onAnimationEnd.
                isAniming = false;
                if (iInterface != null)
                    iInterface.onAnimEnd();
            }
        });
        mAnimSet.start();
        isAniming = true;
    }

    public boolean isAniming(){
        return isAniming;
    }

    public void cancelAnim(){
        // Does nothing before the first startGuideAnim call.
        if (mAnimSet != null)
        mAnimSet.cancel();
    }

    private int x;
    private int y;
    /**
     * Needs mTrackView to be an ImageView with a drawable; its intrinsic size in pixels sets the
     * finger's start offset and travel.
     */
    private void initViewPos() {
        x  = ((ImageView)mTrackView).getDrawable().getIntrinsicWidth();
        y = ((ImageView)mTrackView).getDrawable().getIntrinsicHeight();

        mGuideLayout.setTranslationX(-x);
        mGuideLayout.setTranslationY(y/2);
    }

    public interface IAnimGuideInterface{
        void onAnimEnd();
    }

    public WindowManager.LayoutParams getAnimGuideLayoutParams() {
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        // API 20 to 23 get TYPE_TOAST and 26 and up TYPE_APPLICATION_OVERLAY; 19 and below, 24 and
        // 25 fall to TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= 26) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // The window takes no touches, so input passes to whatever lies beneath it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        return mLayoutParams;
    }

}
