/*
 * Stand-in for the page-curl GL mesh: no vertices and no GL textures, only the rect, id, curl
 * state and the page (front/back bitmaps and colours) in memory. Only the members CurlView calls.
 */
package com.dalrerio.swiper.theme.flip;

import android.graphics.PointF;
import android.graphics.RectF;

public class CurlMesh {

    /** Set when a draw has shown the front bitmap; nothing draws here, so it stays false. */
    public boolean mIsDrawFrontBitmap = false;

    private final int mMaxCurlSplits;
    private final CurlPage mTexturePage = new CurlPage();
    private final RectF mRect = new RectF();
    private final PointF mCurlPos = new PointF();
    private final PointF mCurlDir = new PointF();
    private double mRadius;
    private boolean mFlipTexture;
    private boolean mIsReseted = true;
    private int mId;

    public CurlMesh(int maxCurlSplits) {
        mMaxCurlSplits = maxCurlSplits < 1 ? 1 : maxCurlSplits;
    }

    public void setFlipTexture(boolean flipTexture) {
        mFlipTexture = flipTexture;
    }

    public void setId(int id) {
        mId = id;
    }

    public CurlPage getTexturePage() {
        return mTexturePage;
    }

    public boolean isReseted() {
        return mIsReseted;
    }

    public void setRect(RectF r) {
        mRect.set(r);
    }

    /** Back to a flat page. */
    public void reset() {
        mCurlPos.set(0, 0);
        mCurlDir.set(0, 0);
        mRadius = 0;
        mIsReseted = true;
    }

    /** Textures are reloaded from the page on the next load. */
    public void resetTexture() {
        mTexturePage.setFrontTexturesChanged(true);
        mTexturePage.setBackTexturesChanged(true);
    }

    /** Returns the GL error of the load: none without GL. */
    public int loadGLTexture() {
        return 0;
    }

    public void curl(PointF curlPos, PointF curlDir, double radius) {
        mCurlPos.set(curlPos);
        mCurlDir.set(curlDir);
        mRadius = radius;
        mIsReseted = false;
    }
}
