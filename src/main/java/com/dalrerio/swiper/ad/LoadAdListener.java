package com.dalrerio.swiper.ad;

/**
 * Ad card to theme: the ad data is ready to show, or a click on the ad closes the swipe.
 */
public interface LoadAdListener {

    void isAdDataReady();

    void onClickAdCloseSwipe();
}
