/*
 * Shows a flag label naming the swipe panel's current section (recently, switchers or
 * applications). layout keeps only the width and height the parent assigns and computes its own
 * origin, from the size given to setData in play mode or from the screen size read at construction
 * otherwise. setCurrentType records the side, sets the text and a side-specific background for
 * types 0 to 2, and makes the view visible, fading it in on request; close hides it.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;

public class SwipeTitleFlagView extends AbstractTitleFlagView {
    private float mXOffset = 0f;
    private float mYOffset = 0f;
    private float mScreenWidth = 0;
    private float mScreenHeight = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    private boolean mIsPlay = false;
    private boolean mIsLeft = false;
    private int mCurrentType = -1;

    public SwipeTitleFlagView(Context context) {
        this(context, null);
    }


    public SwipeTitleFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        initBitmap();
    }

    private void initBitmap(){
        mScreenWidth = (float)(DimenUtils.getScreenWidth(getContext()));
        mScreenHeight = (float)DimenUtils.getScreenHeight(getContext());
    }

    /**
     * Play-mode layout relies on these values; until setData is called they are 0.
     */
    public void setData(float w, float h, boolean isPlay){
        mWidth = w;
        mHeight = h;
        mIsPlay = isPlay;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if(mIsPlay){
            if(mIsLeft){
                // Example in play mode with mWidth = 1000 and a 100px view: left gives 800 - 100 +
                // 83 = 783, right gives 1000 - (800 - 100 + 25) - 100 = 175.
                mXOffset =  mWidth/5*4 - (r - l)  + mWidth/12;
            }else{
                mXOffset =  mWidth - (mWidth/5*4 - (r - l) + mWidth/40) - (r - l);
            }
            mYOffset = mHeight/2;
        }else{
            if(mIsLeft){
                mXOffset = mScreenWidth/5*4 - (r - l) + mScreenWidth/40;
            }else{
                mXOffset = mScreenWidth - (mScreenWidth/5*4 - (r - l) + mScreenWidth/40) - (r - l);
            }
            // Example for a 1080 x 1920 screen: 1920 - 864 + 38.4 = 1094.4, truncated to 1094 in
            // the call below.
            mYOffset =  mScreenHeight - mScreenWidth/5*4 + mScreenHeight/50;
        }
        super.layout((int)(mXOffset), (int)(mYOffset), (int)(mXOffset + r - l), (int)(mYOffset + b - t));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void close()
    {
        // clearAnimation stops a running fade-in before the view is hidden; an already invisible
        // view is left untouched.
        if(getVisibility() != View.INVISIBLE){
            clearAnimation();
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setCurrentType(boolean isLeft, int type, boolean isPlayAlphaAnim){
        if(mCurrentType != type || mIsLeft != isLeft){
            mIsLeft = isLeft;
            // Backgrounds are mirrored: a left-side flag uses the _r drawable and a right-side
            // flag the _l one. Types other than 0 to 2 keep the current text and background but
            // can still make the view visible.
            switch (type){
                case 0:
                    this.setText(R.string.fl_tag_recently);
                    this.setBackgroundResource(!isLeft ? R.drawable.swipe_flag_green_l : R.drawable.swipe_flag_green_r);
                    break;

                case 1:
                    this.setText(R.string.fl_tag_switchers);
                    this.setBackgroundResource(!isLeft ? R.drawable.swipe_flag_blue_l : R.drawable.swipe_flag_blue_r);
                    break;

                case 2:
                    this.setText(R.string.fl_tag_applications);
                    this.setBackgroundResource(!isLeft ? R.drawable.swipe_flag_purple_l : R.drawable.swipe_flag_purple_r);
                    break;
            }

            // The 110ms fade-in runs only when the view is not yet visible; a visible flag just
            // swaps text and background.
            if(getVisibility() != View.VISIBLE){
                if(isPlayAlphaAnim){
                    clearAnimation();
                    AlphaAnimation animation = new AlphaAnimation(0,1);
                    animation.setDuration(110);
                    animation.setInterpolator(new AccelerateInterpolator());
                    setVisibility(VISIBLE);
                    setAnimation(animation);
                    animation.start();
                }else{
                    setVisibility(VISIBLE);
                }
            }

        }
    }


}
