package com.dalrerio.swiper.theme;

import java.util.Calendar;

/**
 * The Christmas themes' layouts and art ship with the app, so they are always prepared. Christmas
 * time runs from 1 December to 6 January by the device's date.
 */
public class DefaultChristmasThemeManager implements IChristmasThemeManager {

    @Override
    public boolean isDuringChristmasTime() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.MONTH) == Calendar.DECEMBER
                || (now.get(Calendar.MONTH) == Calendar.JANUARY && now.get(Calendar.DAY_OF_MONTH) <= 6);
    }

    @Override
    public boolean isPrepared() {
        return true;
    }
}
