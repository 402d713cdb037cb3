/*
 * Shows a small draggable dot in its own overlay window through the supplied WindowManager, snaps
 * it to the left or right screen edge on release, and saves that position through
 * FlowConfigManager so a later init restores it. init must run before showWhiteDotTrigger, because
 * it builds the view, reads the saved position and screen size, fills the layout params and
 * prepares the animators; until then show and hide do nothing because the view is null. A touch on
 * the dot either reports a tap or drags the window, and the current side is reported through
 * onDragAtDirection. When shown with light, a chain runs: the dot dims, the pressed image
 * brightens twice, then a negative padding shifts the image toward its edge.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.dalrerio.swiper.widget.SafeShowView;

public class WhiteDotTrigger {
    private WindowManager mWindowManager;
    private boolean mIsFullScreen = false;
    private int mScreenWidth, mScreenHight, mStatusBarHeight;
    /**
     * X of -1 and Y of 0 mean no saved position, which initParams replaces with defaults;
     * initViewData writes these values on reset.
     */
    private int mLastPositionX, mLastPositionY;
    /**
     * Latest finger position in screen coordinates, with Y measured below the status bar unless
     * full screen.
     */
    private float mRawX, mRawY;
    /**
     * Finger offset inside the view at ACTION_DOWN, subtracted while dragging so the window keeps
     * the same spot under the finger.
     */
    private float mTouchStartX, mTouchStartY;
    /**
     * Raw position at ACTION_DOWN, compared against the touch slop to tell a tap from a drag.
     */
    private float mStartX, mStartY;
    private TriggerClickListener mTriggerClickListener;
    private WindowManager.LayoutParams mWhiteDotLayoutParams;
    /**
     * True when the dot sits on the left half; it picks which side the edge padding goes on.
     */
    private boolean mIsClickFromLeft;
    private Handler mHandler;
    private AnimatorSet mEndAnimator;
    /**
     * Starts as the dimming animator, but showPressAnim replaces it with the brightening one, so a
     * later showAlphaAnima starts whichever is stored at that moment.
     */
    private ValueAnimator valueAnimator;
    /**
     * Alpha values on the 0 to 255 scale taken by ImageView.setAlpha(int).
     */
    private int ALPHA_NORMAL = 70;
    private int ALPHA_LIGHT = 255;
    private ImageView mWiteDotView;
    public WhiteDotTrigger(WindowManager windowMananger) {
        mWindowManager = windowMananger;
    }


    /**
     * The order matters: initViewData supplies the saved position and screen size that initParams
     * uses, initDirection reads the x that initParams sets, and initAnim builds the animators
     * last. isReset clears the saved position; lastDirection only matters when no X is saved, with
     * true placing the dot on the left.
     */
    public void init(boolean isReset, boolean lastDirection){
        initView();
        initViewData(isReset);
        initParams(lastDirection);
        initDirection();
        initAnim();
    }

    private void initView(){
        mWiteDotView = new SafeShowView(CurlApplication.getInstance().getAppContext());
        mWiteDotView.setImageResource(R.drawable.cm_iswipe_whitedot_normal);
        mWiteDotView.setOnTouchListener(mOnTouchListener);
        // A main-looper handler, so work posted from animator callbacks lands on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initParams(boolean lastDirection) {
        mWhiteDotLayoutParams = new WindowManager.LayoutParams();
        // TYPE_TOAST for API 20 to 23, TYPE_APPLICATION_OVERLAY from 26, TYPE_SYSTEM_ALERT for 19
        // and below and for 24 and 25.
        if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24) {
            mWhiteDotLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= 26){
            mWhiteDotLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWhiteDotLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The window never takes focus, and touches outside it pass to the windows below.
        mWhiteDotLayoutParams.flags = WindowManager.LayoutParams
                .FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With LEFT and TOP gravity, x and y are offsets from the top-left corner, which the drag
        // and snap arithmetic rely on.
        mWhiteDotLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWhiteDotLayoutParams.format = PixelFormat.RGBA_8888;
        if (mLastPositionX == -1) {
            // With no saved X, the dot starts at the left edge plus half its width, or at the
            // right edge minus half its width.
            if (lastDirection)
                mWhiteDotLayoutParams.x = mWiteDotView.getWidth() / 2;
            else {
                mWhiteDotLayoutParams.x = mScreenWidth - mWiteDotView.getWidth() / 2;
            }
        } else {
            mWhiteDotLayoutParams.x = mLastPositionX;
        }

        if (mLastPositionY == 0) {
            // Default height is two fifths down the area below the status bar, for example (1920 -
            // 60) * 2 / 5 = 744.
            mWhiteDotLayoutParams.y = (mScreenHight - mStatusBarHeight) * 2 / 5;
        } else {
            mWhiteDotLayoutParams.y = mLastPositionY;
        }
        mWhiteDotLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWhiteDotLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    private void initViewData(boolean isReset) {
        // The reset writes the sentinel values before the reads below, so the reads return them.
        if (isReset) {
            FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setTriggerModeLastPositionX(-1);
            FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setTriggerModeLastPositionY(0);
        }
        mLastPositionX = FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).getTriggerModeLastPositionX();
        mLastPositionY = FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).getTriggerModeLastPositionY();
        mStatusBarHeight = SwipeUtils.getStatusBarHeight();
        mScreenWidth = DimenUtils.getScreenWidth(CurlApplication.getInstance().getAppContext());
        mScreenHight = DimenUtils.getScreenHeight(CurlApplication.getInstance().getAppContext());
    }
    private void initDirection(){
        if (mWhiteDotLayoutParams != null) {
            // Left when x is at most half the width, for example x 540 on a 1080 screen counts as
            // left.
            if (mWhiteDotLayoutParams.x <= mScreenWidth / 2) {
                mIsClickFromLeft = true;
            } else {
                mIsClickFromLeft = false;
            }
        } else {
            mIsClickFromLeft = false;
        }
        // Only a listener set before init hears this first direction.
        if (mTriggerClickListener != null) {
            mTriggerClickListener.onDragAtDirection(mIsClickFromLeft);
        }
    }


    /**
     * Builds mEndAnimator, which plays the padding animator, with mEndAnimatorListener restoring
     * the normal image and full alpha when it ends or is cancelled.
     */
    private void initEndAnim() {
        ValueAnimator  alphaAnimator = new ValueAnimator();
        alphaAnimator.setIntValues(ALPHA_LIGHT, ALPHA_LIGHT);
        alphaAnimator.setDuration(100);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (mWiteDotView != null) {
                    final int alpha = (int)valueAnimator.getAnimatedValue();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWiteDotView.setAlpha(alpha);
                        }
                    });
                }
            }
        });

        final ValueAnimator paddingAnimator = new ValueAnimator();
        // A negative amount, for example -15 px at density 3, so the padding animates from 0 to
        // -15 over 400 ms.
        int param = DimenUtils.dp2px(CurlApplication.getInstance().getAppContext(),-5);
        paddingAnimator.setIntValues(0,param);
        paddingAnimator.setDuration(400);
        paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (mWiteDotView != null) {
                    final int padding = (int)valueAnimator.getAnimatedValue();
                    // Updates are posted to the main handler, and the padding goes on the edge
                    // side: left padding for a left dot, right padding for a right one.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsClickFromLeft) {
                                mWiteDotView.setPadding(padding,0,0,0);
                            } else {
                                mWiteDotView.setPadding(0,0,padding,0);
                            }
                        }
                    });

                }
            }
        });
        mEndAnimator = new AnimatorSet();
        mEndAnimator.play(paddingAnimator);
        mEndAnimator.addListener(mEndAnimatorListener);
    }

    /**
     * End and cancel do the same reset, so a run cut short by showEndAnim leaves the same look as
     * a finished one.
     */
    private Animator.AnimatorListener mEndAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWiteDotView != null) {
                        mWiteDotView.setImageResource(R.drawable.cm_iswipe_whitedot_normal);
                        mWiteDotView.setAlpha(ALPHA_LIGHT);
                    }
                }
            });

        }

        @Override
        public void onAnimationCancel(Animator animator) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWiteDotView != null) {
                        mWiteDotView.setImageResource(R.drawable.cm_iswipe_whitedot_normal);
                        mWiteDotView.setAlpha(ALPHA_LIGHT);
                    }
                }
            });

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Dims from 255 to 70 over 800 ms; when it ends, showPressAnim continues the chain, and
     * initEndAnim then prepares the final step.
     */
    private void initAnim() {
        valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(ALPHA_LIGHT, ALPHA_NORMAL);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (mWiteDotView != null) {
                    mWiteDotView.setAlpha((int)valueAnimator.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showPressAnim();
            }
        });

        initEndAnim();
    }

    /**
     * Switches to the pressed image at low alpha, then brightens from 70 to 255 over 1000 ms;
     * repeat count 1 makes two passes, about 2 seconds, before showEndAnim.
     */
    private void showPressAnim() {
        if (mWiteDotView != null) {
            mWiteDotView.setImageResource(R.drawable.cm_iswipe_whitedot_pressed);
            mWiteDotView.setAlpha(ALPHA_NORMAL);
        }

        valueAnimator = new ValueAnimator();
        valueAnimator.setRepeatCount(1);
        valueAnimator.setIntValues(ALPHA_NORMAL, ALPHA_LIGHT);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (mWiteDotView != null) {
                    mWiteDotView.setAlpha((int)valueAnimator.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showEndAnim();
            }
        });
        valueAnimator.start();
    }

    /**
     * Posted to the main thread so cancel and start never run on an animator thread.
     */
    private void showEndAnim() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //先取消正在进行的动画并重置padding，再重新start，避免多次移动和点击导致动画重复进入
                if (mEndAnimator.isRunning() || mEndAnimator.isStarted()) {
                    mEndAnimator.cancel();
                    // Zeroing the padding makes the restarted animation begin from the unshifted
                    // image.
                    mWiteDotView.setPadding(0,0,0,0);
                }
                mEndAnimator.start();
            }
        });
    }

    /**
     * Adds the view only while it has no parent, so repeated calls never add it twice. Without
     * light the dot appears already shifted 5 dp toward its edge; with light it starts unshifted
     * and the fade chain runs. Any exception from addView is printed, and the dot stays hidden.
     */
    public void showWhiteDotTrigger(boolean isShowLight) {
        try {
            if (mWindowManager != null && mWiteDotView != null) {
                if (mWiteDotView.getParent() == null) {
                    if (!isShowLight) {
                        if (mIsClickFromLeft) {
                            mWiteDotView.setPadding(DimenUtils.dp2px(CurlApplication.getInstance().getAppContext(),-5),0,0,0);
                        } else {
                            mWiteDotView.setPadding(0,0,DimenUtils.dp2px(CurlApplication.getInstance().getAppContext(),-5),0);
                        }
                    } else {
                        mWiteDotView.setPadding(0,0,0,0);
                    }
                    mWindowManager.addView(mWiteDotView, mWhiteDotLayoutParams);
                    if (isShowLight) {
                        showAlphaAnima();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing before posting means several calls within 100 ms start the animator only once.
     */
    private void showAlphaAnima() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mAlphaRunable);
            mHandler.postDelayed(mAlphaRunable,100);
        }
    }

    private Runnable mAlphaRunable = new Runnable() {
        @Override
        public void run() {
            if (valueAnimator != null) {
                valueAnimator.start();
            }
        }
    };

    /**
     * Removes the view only while it is attached; a second call does nothing.
     */
    public void hideWhiteDotTrigger() {
        try {
            if (mWindowManager != null && mWiteDotView != null) {
                if (mWiteDotView.getParent() != null) {
                    mWindowManager.removeView(mWiteDotView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTriggerClickListener(TriggerClickListener listener) {
        mTriggerClickListener = listener;
    }

    /**
     * onTouch always returns true, which claims the whole gesture so MOVE and UP events keep
     * arriving.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        private boolean mIsMove = false;

        // The platform touch slop in pixels, read once when the listener is created.
        final int TOUCH_SLOP = ViewConfiguration.get(CurlApplication.getInstance().getAppContext()).getScaledTouchSlop();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mRawX = event.getRawX();
            // The status bar height is subtracted unless full screen, so mRawY lines up with the
            // layout y the window is placed at.
            mRawY = event.getRawY() - (IsFullScreen() ? 0 : mStatusBarHeight);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsMove = false;
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    mStartX = mRawX;
                    mStartY = mRawY;
                    // While the finger is down, the dot is shown unshifted and fully bright.
                    mWiteDotView.setPadding(0,0,0,0);
                    mWiteDotView.setAlpha(ALPHA_LIGHT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once either axis moves past the slop, for example 30 px against a slop of
                    // 24, the gesture stays a drag until release; the window follows on every
                    // MOVE, even before the slop is passed.
                    if (!mIsMove) {
                        if ((Math.abs((double) mRawX - mStartX) > TOUCH_SLOP)
                                || (Math.abs((double) mRawY - mStartY) > TOUCH_SLOP)) {
                            mIsMove = true;
                        }
                    }
                    moveViewPosition();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // UP and CANCEL both snap and save the position, even for a tap; a tap with no
                    // drag reports fromType 1.
                    updateViewPosition();
                    if (!mIsMove) {
                        if (mTriggerClickListener != null) {
                            mTriggerClickListener.onTriggerClickListener(1);
                        }
                    } else {
                        if (mWiteDotView != null) {
                            showEndAnim();
                        }
                        mTouchStartX = mTouchStartY = 0;
                    }

                    mIsMove = false;
                    mTouchStartX = mTouchStartY = 0;
                    break;
            }
            return true;

        }
    };

    private void moveViewPosition() {
        try {
            if (mWindowManager != null && mWiteDotView != null) {
                // For example, a raw x of 500 with a 20 px touch offset puts the window at 480,
                // keeping the finger on the same spot of the dot.
                mWhiteDotLayoutParams.x = (int) (mRawX - mTouchStartX);
                mWhiteDotLayoutParams.y = (int) (mRawY - mTouchStartY);
                mWindowManager.updateViewLayout(mWiteDotView, mWhiteDotLayoutParams);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Snaps by the finger's X, not the window's: x 0 on the left half, otherwise the screen width
     * minus half the view width. The snap is skipped while the screen width is 0. Y keeps the
     * dragged height, and the result is stored in the last-position fields and saved.
     */
    private void updateViewPosition() {
        try {
            if (mWindowManager != null && mWiteDotView != null) {
                if (mScreenWidth > 0) {
                    // For example, on a 1080 px screen a release at raw x 600 snaps right.
                    if (mRawX <= mScreenWidth / 2) {
                        mWhiteDotLayoutParams.x = 0;
                        mIsClickFromLeft = true;
                    } else {
                        mWhiteDotLayoutParams.x = mScreenWidth - mWiteDotView.getWidth() / 2;
                        mIsClickFromLeft = false;
                    }
                }
                if (mTriggerClickListener != null) {
                    mTriggerClickListener.onDragAtDirection(mIsClickFromLeft);
                }

                mWhiteDotLayoutParams.y = (int) (mRawY - mTouchStartY);
                mLastPositionX = mWhiteDotLayoutParams.x;
                mLastPositionY = mWhiteDotLayoutParams.y;

                mWindowManager.updateViewLayout(mWiteDotView, mWhiteDotLayoutParams);
                saveUpdatePosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves on a background thread, which reads the last-position fields when it runs rather than
     * when it is posted.
     */
    private void saveUpdatePosition() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setTriggerModeLastPositionX(mLastPositionX);
                FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setTriggerModeLastPositionY(mLastPositionY);
            }
        });

    }


    /**
     * The caller sets this; it decides whether touch Y is offset by the status bar height.
     */
    public boolean IsFullScreen() {
        return mIsFullScreen;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.mIsFullScreen = isFullScreen;
    }



    /**
     * onTriggerClickListener receives 1 for a tap on the dot; onDragAtDirection receives true for
     * the left side.
     */
    public interface TriggerClickListener {
        void onTriggerClickListener(int fromType);

        void onDragAtDirection(boolean isFromLeft);
    }
}
