/*
 * Stand-in for the cloud-fed seasonal (Christmas) content: none is fetched, so it is never Christmas time and the
 * Christmas content is not prepared.
 */
package com.dalrerio.swiper.theme;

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
