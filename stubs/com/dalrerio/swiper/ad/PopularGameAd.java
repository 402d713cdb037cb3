/*
 * Stand-in for the game-ad data served by the ad cloud: no ad is served here, so nothing creates
 * one and the ad card stays hidden. Only the getters PopularGameAdView reads.
 */
package com.dalrerio.swiper.ad;

public class PopularGameAd {

    private String mPackageName;
    private String mTitle;
    private String mSubTitle;
    private String mBtnText;
    private String mLinkUrl;
    private int mAnimCount;
    private int mAnimationSecond;
    private int mFrameSecond;
    private int mEveryDayCount;
    private int mTotalCount;
    private int mUserPercent;
    private int mSpaceHour;

    public String getmPackageName() {
        return mPackageName;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public String getmBtnText() {
        return mBtnText;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    public int getmAnimCount() {
        return mAnimCount;
    }

    public int getmAnimationSecond() {
        return mAnimationSecond;
    }

    public int getmFrameSecond() {
        return mFrameSecond;
    }

    public int getmEveryDayCount() {
        return mEveryDayCount;
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    public int getmUserPercent() {
        return mUserPercent;
    }

    public int getmSpaceHour() {
        return mSpaceHour;
    }
}
