package com.dalrerio.swiper.theme.fan;

/**
 * Lets a drawable that is not attached to a view ask its owner view for a redraw.
 */
public interface DrawableCallBackInvalidate {
    void invalidate();
}
