/*
 * Shows a full-screen overlay tip whose text comes from the launch Bundle, runs a helper animation
 * after it appears, and closes with a shrink-and-tilt animation when the got-it view is tapped or
 * back is pressed. onCreate reads the source byte and title, registers a receiver for
 * close-system-dialogs broadcasts and resets the finish guard. When the exit animation ends the
 * popup finishes and, unless the source is 3 or 4, asks the shared launcher to open
 * KOperationTipsPop with the same source byte. onDestroy unregisters the receiver.
 */
package com.alterel.permission.acc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.TextView;

import com.dalrerio.swiper.R;

public class KSamsungTipsPop extends BasePop {
    private AccessibilityHelperView mHelperView;
    private TextView mGotView;
    private View mAnimView;
    /**
     * Guards finishWithAnimation so the exit animation starts at most once; it is set there and
     * reset only in onCreate.
     */
    private boolean mStartFinish;

    /**
     * Read from the "bundle_source" extra, default 0; the values 3 and 4 select the usage-stat
     * text when no title is given and suppress the follow-up KOperationTipsPop.
     */
    public byte mSource = 0;

    /**
     * Created lazily by registerHomeKeyReceiver; the null check there keeps a second call from
     * registering another receiver.
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    private void registerHomeKeyReceiver(Context context) {
        if (mHomeKeyReceiver == null) {
            mHomeKeyReceiver = new HomeWatcherReceiver();
            final IntentFilter homeFilter =
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyReceiver, homeFilter);
        }
    }
    /**
     * The call is skipped when no receiver was created, since unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    private void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected WindowManager.LayoutParams getDefaultLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        params.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
        params.gravity = Gravity.CENTER;

        params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;

        // 窗口强制竖屏
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        changeParamType(params);

        params.packageName = getContext().getPackageName();

        return params;
    }

    /**
     * 改变窗口应用类型
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void changeParamType(WindowManager.LayoutParams params){
        // API 20 to 23 get TYPE_TOAST, 26 and later TYPE_APPLICATION_OVERLAY, everything else (19
        // and below, 24 and 25) TYPE_SYSTEM_ALERT; for example API 25 falls through to the last
        // branch.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.layout_accessibilty_helper);
        // 关闭底层动画
        setEnterAnimation(false);
        // The layout root must carry a background drawable, since getBackground() is dereferenced
        // here without a check; finishWithAnimation later fades this same alpha from 255 to 0.
        mView.getBackground().setAlpha(255);

        mAnimView = findViewById(R.id.animView);
        mHelperView = (AccessibilityHelperView) findViewById(R.id.helper);
        mGotView = (TextView) findViewById(R.id.got_it);

        mGotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithAnimation();
            }
        });

        TextView description = (TextView) findViewById(R.id.description);
        String text = "";
        // With no params mSource stays 0 and the text stays empty.
        if (getParams() != null) {
            mSource = getParams().getByte("bundle_source", (byte) 0);
            text = getParams().getString("bundle_title", null);
        }

        // Only an empty or missing title falls back: source 3 or 4 gets the usage-stat string,
        // centred, and any other source leaves the description blank.
        if (TextUtils.isEmpty(text)) {
            switch (mSource) {
                case 3:
                case 4: {
                    text = getContext().getString(R.string.swipe_guide_float_tip_usage_stat);
                    // 居中显示
                    description.setGravity(Gravity.CENTER);
                    break;
                }
                default:
                    break;
            }
        }

        description.setText(text);

        // Paired with the unregister call in onDestroy.
        registerHomeKeyReceiver(getContext());

        mStartFinish = false;
    }

    @Override
    protected void finishWithAnimation() {
        // 防止快速多次点击导致动画重复执行
        if (!mStartFinish) {
            mStartFinish = true;
            // Width is read when the exit starts, so the view slides right by half its width while
            // scaling to zero and tilting to -15 degrees over 500 ms; AnticipateInterpolator(1)
            // first pulls it slightly the other way.
            int w = mAnimView.getWidth();
            mAnimView.animate().scaleX(0).scaleY(0).translationX(w / 2).rotation(-15).setDuration(500)
                    .setInterpolator(new AnticipateInterpolator(1))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // finish() only hands the popup to the manager, which removes it in a
                            // posted task, so the lines below still run here and the next popup
                            // receives the same source byte.
                            finish();

                            Bundle bundle = new Bundle();
                            bundle.putByte("bundle_source", mSource);

                            // For example source 0 opens KOperationTipsPop as a new instance,
                            // while source 3 or 4 ends the sequence here.
                            if (mSource != 3 && mSource != 4) {
                                PopWindowLauncher.getInstance().startPopWindow(
                                        KOperationTipsPop.class, true, bundle);
                            }
                        }
                    })
                    .start();

            // Runs beside the scale animation with the same 500 ms duration; each frame sets the
            // background alpha to round(255 × val) and the got-it alpha to val × 0.7, so val 0.5
            // gives 128 and 0.35.
            ValueAnimator valueAnim = ValueAnimator.ofFloat(1f, 0f);
            valueAnim.setDuration(500);
            valueAnim.setInterpolator(new AccelerateInterpolator());
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    // mView becomes null once destroy() has run, so late frames skip the
                    // background.
                    if (mView != null && mView.getBackground() != null) {
                        mView.getBackground().setAlpha(Math.round(255 * val));
                    }
                    mGotView.setAlpha(val * .7f);
                }
            });
            valueAnim.start();
        }
    }

    @Override
    protected void onDestroy() {
        // By the time onDestroy runs, destroy() has already set the finished flag, so this
        // finish() call makes the manager return without posting anything.
        unregisterHomeKeyReceiver(getContext());

        finish();
    }

    @Override
    protected void onShow() {
        // startAnimation is handed to post with a delay argument of 300 instead of running
        // directly in onShow.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 300);
    }

    private void startAnimation() {
        // findViewById can return null when the layout lacks the helper view.
        if (null != mHelperView) {
            mHelperView.startAnim(true);
        }
    }

    @Override
    protected void onHide() {
    }

    @Override
    public boolean onBackPressed() {
        finishWithAnimation();
        return super.onBackPressed();
    }

    /**
     * home 键监听，关闭系统对话框时结束弹窗
     */
    private class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the reasons homekey, recentapps, lock and assist finish the popup; any
                // other reason, or a missing extra, leaves it open.
                final String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    //按下Home键
                    finish();
                } else if ("recentapps".equals(reason)) {
                    //长按Home键或者 activity切换键
                    finish();
                } else if ("lock".equals(reason)) {
                    //锁屏
                    finish();
                } else if ("assist".equals(reason)) {
                    //长按Home键
                    finish();
                }
            }
        }
    }
}
