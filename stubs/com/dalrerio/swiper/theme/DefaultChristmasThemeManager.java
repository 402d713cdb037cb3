package com.dalrerio.swiper.theme;

/**
 * The built-in manager: no seasonal content is fetched, so it is never Christmas time and the
 * Christmas content is not prepared.
 */
public class DefaultChristmasThemeManager implements IChristmasThemeManager {

    @Override
    public boolean isDuringChristmasTime() {
        return false;
    }

    @Override
    public boolean isPrepared() {
        return false;
    }
}
