/*
 * A favourites guide bubble placed over an anchor view, whose appearance is rationed by a show
 * count and last-shown time kept in FlowConfigManager. recordShowFavoriteCount raises the count up
 * to five; isCanShowTip then allows a first show at five, another at least 12 hours after the last
 * show, and a final one at least 36 hours after that, advancing the count itself for the later
 * two. showTip attaches the bubble to a root, stamps the time and removes it after three seconds,
 * while updateViewPosition places it above the anchor.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.info.InfoManager;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.swiper.R;

public class SwipeFavoriteGuideTip extends TextView implements View.OnClickListener{

    private boolean mIsLeft;
    private boolean mIsShowing = false;
    private boolean mIsShowingEnough = true;
    private boolean mIsShowFavGuide = true;

    private int mShowCount = 0;


    private ViewGroup mRootView;

    /**
     * Zero means no show has been stamped yet, which isCanShowTip treats as the first eligible
     * show.
     */
    private long mLastShowTime = 0;

    /**
     * Both products fit in int before widening to long: 43,200,000 and 129,600,000 ms.
     */
    private long DELAY_12_HOUR = 12 * 60 * 60 * 1000;
    private long DELAY_36_HOUR = 36 * 60 * 60 * 1000;
    private int MAX_TIME = 5;


    public SwipeFavoriteGuideTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_NONE, null);

        // Read once here, so these fields are the working copy the checks below compare and
        // update.
        mShowCount = FlowConfigManager.getInstance(context).getSwipeFavouriteGuideTipCount();
        mLastShowTime = FlowConfigManager.getInstance(context).getSwipeFavouriteGuideTipTime();

        mIsShowFavGuide = FlowConfigManager.getInstance(context).isSwipeShowFavGuide();
    }

    public SwipeFavoriteGuideTip(Context context) {
        this(context, null);
    }

    public void setIsLeft(boolean isLeft) {
        this.mIsLeft = isLeft;
        init();
    }

    private void init() {
        // The reverse of SwipeCameraGuideTip's mapping: a left tip uses the right-side background.
        if (mIsLeft) {
            setBackgroundResource(R.drawable.swipe_tip_right_bg);
        } else {
            setBackgroundResource(R.drawable.swipe_tip_left_bg);
        }
        setTextColor(Color.BLACK);
        setLines(1);
        setTextSize(14);
        setText(R.string.swipe_fav_guide);
        setOnClickListener(SwipeFavoriteGuideTip.this);

        setPadding(DimenUtils.dp2px(getContext(), 20), DimenUtils.dp2px(getContext(), 12),
                DimenUtils.dp2px(getContext(), 20), DimenUtils.dp2px(getContext(), 22));
    }

    public void showTip(ViewGroup root){
        // Ignored while already attached, so a repeated call neither adds the view twice nor
        // starts new timers.
        if (getParent() == null){
            mRootView = root;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.addView(this, layoutParams);
            mIsShowing = true;
            setVisibility(VISIBLE);

            // For 1200 ms after showing, isFavGuideShowEnough reports false.
            mIsShowingEnough = false;
            mLastShowTime = System.currentTimeMillis();

            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(3,0);

            // This stored time is what the constructor reads back into mLastShowTime.
            FlowConfigManager.getInstance(getContext()).setSwipeFavouriteGuideTipTime(mLastShowTime);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsShowingEnough = true;
                }
            }, 1200);

            // Auto-hides after three seconds; if a click already hid the tip, hideTipGuide does
            // nothing.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideTipGuide();
                }
            }, 3000);
        }

    }

    public void updateViewPosition(View view) {
        Rect rect = new Rect();
        // Example with 8dp = 24px: anchor left 100, width 200, tip width 150 gives x = 100 + 200 -
        // 150 - 24 = 126 for a left tip, else 124; top 500, height 200 gives y = 500 - 80 - 24 =
        // 396.
        view.getGlobalVisibleRect(rect);

        // Measured text width plus horizontal padding, so setIsLeft must already have set the text
        // and padding.
        float fontWidth = getTipWidth();

        // A left tip ends 8dp inside the anchor's right edge; otherwise it starts 8dp inside the
        // left edge.
        if (mIsLeft) {
            setX(rect.left + view.getWidth() - fontWidth - DimenUtils.dp2px(getContext(), 8 ));  //减self大小
        } else {
            setX(rect.left + DimenUtils.dp2px(getContext(), 8));
        }

        setY(rect.top - view.getHeight() * 2 / 5 - DimenUtils.dp2px(getContext(), 8));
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
                mRootView.removeView(SwipeFavoriteGuideTip.this);
                mRootView = null;
            }

        }
    }


    @Override
    public void onClick(View view) {
        hideTipGuide();

        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(0,4);
    }

    public boolean isFavGuideShowEnough() {
        return mIsShowingEnough;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public boolean isShowFavGuide() {
        return mIsShowFavGuide;
    }


    /**
     * Not a pure query: the timed branches advance and store the count, while mLastShowTime
     * changes only in showTip, so each wait is measured from the last actual show.
     */
    public boolean isCanShowTip() {
        boolean isCanShow = false;

        //当收藏了任意一个应用后，不再弹收藏引导
        if (FloatAppManager.getInstance().isFavourtedAppEdited()){
            isCanShow = false;
            return isCanShow;
        }

        // Below five the tip never shows; recordShowFavoriteCount is what brings the count to
        // five.
        if (mShowCount < 5) {  //未满5次，不显示
            isCanShow = false;
        } else if (mLastShowTime == 0 && mShowCount == 5){

            // First show: count five and no stamped time; the count stays five, and the time
            // written by showTip moves later checks into the timed branch.
            isCanShow = true;

        }else {   //已满5次
            if (mLastShowTime > 0) {
                long currentShowTime = System.currentTimeMillis();
                long delayTime = currentShowTime - mLastShowTime;
                //大于12小时
                if  ((delayTime >= DELAY_12_HOUR) && (mShowCount == 5)){
                    // Second show: count 5 and at least 12 hours since the last show; the count
                    // becomes 6 and is stored.
                    isCanShow = true;

                    mShowCount += 1;
                    FlowConfigManager.getInstance(getContext()).setSwipeFavouriteGuideTipCount(mShowCount);
                } else if (delayTime >= DELAY_36_HOUR && mShowCount == 6){ //大于36小时
                    // Third and last show: count 6 and at least 36 hours since the last show;
                    // count 7 matches no branch, so later checks return false.
                    isCanShow = true;

                    mShowCount += 1;
                    mIsShowFavGuide = true;
                    FlowConfigManager.getInstance(getContext()).setSwipeFavouriteGuideTipCount(mShowCount);
                    FlowConfigManager.getInstance(getContext()).setSwipeShowFavGuide(true);
                }
            }
        }

        return isCanShow;
    }

    public void recordShowFavoriteCount() {
        // MAX_TIME caps this at five; counts 6 and 7 come only from isCanShowTip.
        if (mShowCount < MAX_TIME) {
            mShowCount += 1;

            FlowConfigManager.getInstance(getContext()).setSwipeFavouriteGuideTipCount(mShowCount);
        }
    }

    public boolean isOverFiveTime(){
        // Also true at the later counts 6 and 7.
        return mShowCount >= 5;
    }
}
