/*
 * Shows one received SMS as a window added straight to the WindowManager, outside any activity.
 * The caller builds it from an SmsMessage, may set a callback, then calls show, which adds the
 * window and arms the SHOW_DURATION timer. dismiss runs from that timer or from a tap; it removes
 * the window and notifies the callback. mIsShowing makes each showing add and remove the window
 * once, and mIsClicked records a tap for the owner to read and reset.
 */
package com.dalrerio.swiper.sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrerio.swiper.R;

/**
 * Banner at the bottom of the screen for an incoming SMS: sender and text. A tap opens the
 * conversation with the sender; either way the banner goes away after a few seconds and tells its
 * callback.
 */
public class SMSBottomBannerView extends FrameLayout {

    /**
     * How long the banner stays when it is not tapped.
     */
    private static final long SHOW_DURATION = 5000;

    public interface SMSDismissCallback {
        void onSmsToastDismiss();
    }

    private WindowManager mWm;
    private String mAddress;
    private boolean mIsShowing = false;
    private boolean mIsClicked = false;
    private SMSDismissCallback mCallback;

    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SMSBottomBannerView(Context context, SmsMessage message) {
        super(context);
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mAddress = message.getOriginatingAddress();
        LayoutInflater.from(context).inflate(R.layout.swipe_sms_banner_layout, this, true);
        ((TextView) findViewById(R.id.sms_banner_sender)).setText(mAddress);
        ((TextView) findViewById(R.id.sms_banner_content)).setText(message.getMessageBody());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so that the callback, which runs inside dismiss, can already
                // see through isSmsClicked that the banner was tapped.
                mIsClicked = true;
                openConversation();
                dismiss();
            }
        });
    }

    public void setCallback(SMSDismissCallback callback) {
        mCallback = callback;
    }

    public boolean isSmsShowing() {
        return mIsShowing;
    }

    public boolean isSmsClicked() {
        return mIsClicked;
    }

    public void setSmsClicked(boolean clicked) {
        mIsClicked = clicked;
    }

    public void show() {
        // A second show while visible is ignored, so the view is not added to the window manager
        // twice and the timer is not armed again.
        if (mIsShowing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API levels above KitKat and below N use TYPE_TOAST, and O and later use
        // TYPE_APPLICATION_OVERLAY. The rest, KitKat and older and N through N_MR1, use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The window never takes key focus, so keys keep going to the window beneath; touches on
        // the banner still reach its click listener.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        mWm.addView(this, params);
        mIsShowing = true;
        // dismiss removes this same runnable, so after a tap no stale timer is left to fire.
        postDelayed(mDismissRunnable, SHOW_DURATION);
    }

    private void dismiss() {
        if (!mIsShowing) {
            return;
        }
        // Cleared first, so a second call (tap, then timer) returns early and the callback fires
        // only once per showing.
        mIsShowing = false;
        removeCallbacks(mDismissRunnable);
        // Skips removeView when the view has no parent, that is when it is no longer in a window.
        if (getParent() != null) {
            mWm.removeView(this);
        }
        if (mCallback != null) {
            mCallback.onSmsToastDismiss();
        }
    }

    private void openConversation() {
        // With no sender address there is no conversation to open; the tap then only dismisses the
        // banner.
        if (TextUtils.isEmpty(mAddress)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + mAddress));
        // The context may not be an activity, so the activity is started in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start, such as no app handling smsto:, is only logged; the click handler
        // still dismisses the banner afterwards.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
