/*
 * A one-line text bubble inviting the user to try the camera swipe; tapping it hides it, sends a
 * report and stores in FlowConfigManager that the camera tip has been shown.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

public class SwipeCameraGuideTip extends TextView implements View.OnClickListener{


    /**
     * Set true in init, so the first hideTipGuide call after setIsLeft takes effect and later
     * calls do nothing.
     */
    private boolean mIsShowing = false;

    private boolean mIsLeft;

    private ViewGroup mRootView;


    public SwipeCameraGuideTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_NONE, null);

    }

    public SwipeCameraGuideTip(Context context) {
        this(context, null);
    }

    /**
     * Styling happens here rather than in the constructors, so the tip has no background, text,
     * padding or click handling until this is called.
     */
    public void setIsLeft(boolean isLeft) {
        this.mIsLeft = isLeft;
        init();
    }

    private void init() {
        // A tip that is not on the left gets the right-side background, and a left tip the
        // left-side one.
        if (!mIsLeft) {
            setBackgroundResource(R.drawable.swipe_tip_right_bg);
        } else {
            setBackgroundResource(R.drawable.swipe_tip_left_bg);
        }
        setTextColor(Color.BLACK);
        setLines(1);
        setTextSize(14);
        setText(R.string.swipe_carma_guide);

        setOnClickListener(SwipeCameraGuideTip.this);
        mIsShowing = true;

        // Bottom padding is 10dp larger than the top padding.
        setPadding(DimenUtils.dp2px(getContext(), 20), DimenUtils.dp2px(getContext(), 12),
                DimenUtils.dp2px(getContext(), 20), DimenUtils.dp2px(getContext(), 22));
    }

    private float getTipWidth() {

        String text = getText().toString();
        return getPaint().measureText(text) + getPaddingLeft() + getPaddingRight();
    }


    public void hideTipGuide(){
        if (mIsShowing) {
            setVisibility(GONE);
            mIsShowing = false;
            if (mRootView != null && getParent() != null) {
                mRootView.removeView(SwipeCameraGuideTip.this);
                mRootView = null;
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Hiding first means a second tap cannot reach this handler again while the tip is gone.
        hideTipGuide();

        ConfigManagerController.getInstance().getSwipeConfigManager().reportCamwishguid(3,2);

        FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setSwipeHasShowCameraTipGuide(true);
    }
}
