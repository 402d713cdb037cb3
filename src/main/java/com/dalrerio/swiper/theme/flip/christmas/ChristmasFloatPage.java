/*
 * Gives the flip float page a solid background colour chosen by an integer type; only types 0, 1
 * and 2 change it.
 */
package com.dalrerio.swiper.theme.flip.christmas;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrerio.swiper.theme.flip.FloatPage;

public class ChristmasFloatPage extends FloatPage {
    public ChristmasFloatPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setBackgroundByType(int type) {
        switch (type) {
            case 0:
                setBackgroundColor(0xff08702f);
                break;
            case 1:
                setBackgroundColor(0xff1d4d93);
                break;
            case 2:
                setBackgroundColor(0xff491c7f);
                break;
            // Any other type leaves the background as it was, so an unknown type keeps the last
            // colour set.
            default:
                break;
        }
    }
}
