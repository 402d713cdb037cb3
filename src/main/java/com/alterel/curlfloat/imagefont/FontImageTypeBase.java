/*
 * Gives each subclass an mContext taken from the application instance when the object is
 * constructed.
 */
package com.alterel.curlfloat.imagefont;

import android.content.Context;

import com.dalrerio.swiper.CurlApplication;

public abstract class FontImageTypeBase {
    protected Context mContext;
    public FontImageTypeBase() {
        mContext = CurlApplication.getInstance().getAppContext();
    }
}
