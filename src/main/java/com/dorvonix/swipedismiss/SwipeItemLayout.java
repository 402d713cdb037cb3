package com.dorvonix.swipedismiss;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrerio.swiper.R;

/**
 * Root of a swipeable row. Its front view (R.id.messenger_font) follows the finger sideways and
 * uncovers a label behind it: the left label when it moves right, the right label when it moves
 * left.
 */
public class SwipeItemLayout extends FrameLayout {

    private View mFrontView;
    private TextView mLeftText;
    private TextView mRightText;
    private final long mAnimationTime;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    private View getFrontView() {
        if (mFrontView == null) {
            mFrontView = findViewById(R.id.messenger_font);
        }
        return mFrontView;
    }

    /**
     * Puts the two labels behind the front view, topMargin from the top and sideMargin from
     * their side.
     */
    public void initTextAndMargin(String leftText, String rightText, int topMargin, int sideMargin) {
        if (mLeftText == null) {
            mLeftText = addLabel(Gravity.LEFT | Gravity.TOP, topMargin, sideMargin);
            mRightText = addLabel(Gravity.RIGHT | Gravity.TOP, topMargin, sideMargin);
        }
        mLeftText.setText(leftText);
        mRightText.setText(rightText);
        showLabels(0);
    }

    private TextView addLabel(int gravity, int topMargin, int sideMargin) {
        TextView label = new TextView(getContext());
        label.setTextColor(0xFFFFFFFF);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        lp.topMargin = topMargin;
        lp.leftMargin = sideMargin;
        lp.rightMargin = sideMargin;
        // index 0: behind the front view
        addView(label, 0, lp);
        return label;
    }

    private void showLabels(float x) {
        if (mLeftText != null) {
            mLeftText.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
            mRightText.setVisibility(x < 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setDragX(float dx) {
        View front = getFrontView();
        if (front != null) {
            front.setTranslationX(dx);
        }
        showLabels(dx);
    }

    /**
     * Moves the front view to x; the listener always hears the end.
     */
    public void toTranslationX(float x, Animator.AnimatorListener listener) {
        View front = getFrontView();
        View target = front != null ? front : this;
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", x);
        animator.setDuration(mAnimationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showLabels((Float) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void resetTranslationX(Animator.AnimatorListener listener) {
        toTranslationX(0, listener);
    }
}
