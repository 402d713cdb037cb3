package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

/**
 * Single-line tooltip bubble with left-side and right-side variants. init() sets the look, the
 * click handling and the 3/4-screen maximum width, and it starts the tip hidden. The two
 * setPosition overloads set the text and place the bubble, either against an anchor view or from a
 * given width. closeTip() fades the tip out, records the close time in FlowConfigManager and tells
 * the listener. shouldShowSearchTipInFan() reads that recorded time together with a
 * cloud-configured interval. A click notifies the listener, logs an operate event and closes the
 * tip.
 */
public class TipTextView extends TextView implements View.OnClickListener {

    private ITipClickListener listener;
    private boolean mIsLeft = false;

    public interface ITipClickListener {
        public void onTipClick();
        public void onTipClosed();
    }

    public TipTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs init() again so the matching background is applied; this also hides the tip again and
     * replaces the Handler.
     */
    public void setIsLeft(boolean left) {
        mIsLeft = left;
        init();
    }

    private void init() {
        setTextColor(0xff000000);
        if (mIsLeft) {
            setBackgroundResource(R.drawable.swipe_tip_left_bg);
        } else {
            setBackgroundResource(R.drawable.swipe_tip_right_bg);
        }
        setPadding(DimenUtils.dp2px(getContext(), 18),
                DimenUtils.dp2px(getContext(), 12),
                DimenUtils.dp2px(getContext(), 18),
                DimenUtils.dp2px(getContext(), 22));
        setOnClickListener(this);
        // This cap matches the clamp in getTipWidth, so the computed width agrees with what the
        // view can draw.
        setMaxWidth(DimenUtils.getScreenWidth(getContext()) * 3 / 4);
        setVisibility(View.GONE);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // The no-argument Handler binds to the looper of the thread that runs init(), normally the
        // UI thread.
        mHandler = new Handler();
    }

    /**
     * The left variant uses view.getLeft(), which is relative to the anchor's parent. The right
     * variant aligns the bubble's right edge 6dp inside the anchor's on-screen right edge, clamped
     * at 0. In both, y is the anchor's on-screen top raised by 4/5 of its height: with top 800 and
     * height 100, y is 720.
     */
    public void setPosition(View view, String text) {
        Rect rect = new Rect();
        setText(text);
        if (mIsLeft) {
            setX(view.getLeft() + DimenUtils.dp2px(getContext(), 6));
        } else {
            // Width is measured first because getTipWidth overwrites rect, which is then refilled
            // with the anchor's global bounds.
            int width = getTipWidth(rect, text);
            view.getGlobalVisibleRect(rect);
            int x = rect.right - width - DimenUtils.dp2px(getContext(), 6);
            if (x <= 0) {
                x = 0;
            }
            setX(x);
        }
        view.getGlobalVisibleRect(rect);
        int y = rect.top - view.getHeight() * 4 / 5;
        setY(y);
    }

    /**
     * Uses the text's ink bounds from the Paint, fills rect as a side effect, adds the left and
     * right padding (18dp each) and caps the result at 3/4 of the screen width.
     */
    private int getTipWidth(Rect rect, String text) {
        Paint paint = getPaint();
        paint.getTextBounds(text, 0, text.length(), rect);
        int width = rect.right - rect.left + getPaddingLeft() + getPaddingRight();
        if (width > DimenUtils.getScreenWidth(getContext()) * 3 / 4) {
            width = DimenUtils.getScreenWidth(getContext()) * 3 / 4;
        }
        return width;
    }

    /**
     * w sets the horizontal inset w/18 from either side. With w 1080, the left x is 60 and the
     * right x is 1080 - width - 60, clamped at 0. y is the screen height minus 3/4 of w: a 1920
     * screen gives 1920 - 810 = 1110.
     */
    public void setPosition(int w, int h, String text) {
        setText(text);
        if (mIsLeft) {
            setX(w / 18);
        } else {
            Rect rect = new Rect();
            int width = getTipWidth(rect, text);
            int x = w - width - (w / 18);
            if (x <= 0) {
                x = 0;
            }
            setX(x);
        }
        int y = DimenUtils.getScreenHeight(getContext()) - w * 3 / 4;
        setY(y);
    }

    /**
     * The interval is in hours; a value of 0 turns the tip off. A close time of 0 means the tip
     * was never closed, so it shows. With 24 hours, a tip closed 10 hours ago stays hidden, and
     * one closed 30 hours ago shows again. The 60L makes the product a long, so it cannot overflow
     * int.
     */
    public static boolean shouldShowSearchTipInFan() {
        int intervel = ConfigManagerController.getInstance().getSwipeConfigManager()
                .getSwipeSearchTipCloudTime();
        if (intervel == 0) {
            return false;
        } else {
            long lCloseTime = FlowConfigManager.getInstance(CurlApplication.getInstance()
                    .getAppContext()).getSwipeSearchTipCloseTime();
            if (lCloseTime != 0 && System.currentTimeMillis() - lCloseTime <= (intervel * 60L * 60 * 1000)) {
                return false;
            }
        }
        return true;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            closeTip();
        }
    };

    private Handler mHandler;

    /**
     * Does nothing unless the tip is visible. The alpha fades from 1 to 0 over 200 ms, and only
     * when the fade ends is the tip hidden and its close time saved.
     */
    public void closeTip() {
        if (getVisibility() == View.VISIBLE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            anim.setDuration(200);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.GONE);
                    // Alpha goes back to 1 so the next time the tip is shown it is opaque, not
                    // stuck at the faded value.
                    setAlpha(1f);
                    FlowConfigManager.getInstance(getContext()).setSwipeSearchTipCloseTime(
                            System.currentTimeMillis());
                    if (listener != null) {
                        listener.onTipClosed();
                    }
                }
            });
            anim.start();
        }
    }

    public void setITipClickListener(ITipClickListener i) {
        listener = i;
    }

    /**
     * With no listener set, a tap neither logs nor closes the tip.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTipClick();
            InfoManager.getInstance().getOperateInfoListener()
                    .cm_iswipe_search_button_toast_click((byte) 1);
            closeTip();
        }
    }

}
