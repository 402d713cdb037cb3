/*
 * Stand-in for the page-curl texture page: the front (side 1) and back (side 2) bitmaps and
 * colours, kept in memory. Only the members CurlView calls through CurlMesh.getTexturePage().
 */
package com.dalrerio.swiper.theme.flip;

import android.graphics.Bitmap;

public class CurlPage {

    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;

    private Bitmap mTextureFront;
    private Bitmap mTextureBack;
    private int mColorFront = 0xFFFFFFFF;
    private int mColorBack = 0xFFFFFFFF;
    private boolean mFrontTexturesChanged;
    private boolean mBackTexturesChanged;

    /** A null bitmap leaves the side blank. */
    public void setTexture(Bitmap texture, int side) {
        if (side == SIDE_FRONT) {
            mTextureFront = texture;
            mFrontTexturesChanged = true;
        } else if (side == SIDE_BACK) {
            mTextureBack = texture;
            mBackTexturesChanged = true;
        }
    }

    public void setColor(int color, int side) {
        if (side == SIDE_FRONT) {
            mColorFront = color;
        } else if (side == SIDE_BACK) {
            mColorBack = color;
        }
    }

    public void setFrontTexturesChanged(boolean changed) {
        mFrontTexturesChanged = changed;
    }

    public void setBackTexturesChanged(boolean changed) {
        mBackTexturesChanged = changed;
    }

    public void destroy() {
        mTextureFront = null;
        mTextureBack = null;
        mFrontTexturesChanged = false;
        mBackTexturesChanged = false;
    }
}
