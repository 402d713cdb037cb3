package com.dalrerio.swiper.theme;

/**
 * The theme as its child widgets (guides, message list, search bar) see it.
 */
public interface IThemeLayout {

    void themeHideNotifications();

    void themeShowNotifications();

    void themeCloseInvalidate();

    boolean themeIsShowing();

    void themeHideSwipeGameAd();

    boolean themeIsShowSearchBar();

    void themeFingerAnimationEnd();
}
