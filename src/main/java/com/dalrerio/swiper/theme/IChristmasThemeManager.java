package com.dalrerio.swiper.theme;

/**
 * The Christmas season and whether the Christmas themes' content is ready.
 */
public interface IChristmasThemeManager {

    boolean isDuringChristmasTime();

    boolean isPrepared();
}
