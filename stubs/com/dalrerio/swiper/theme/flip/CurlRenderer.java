/*
 * Stand-in for the page-curl OpenGL renderer. GL does not run on the host (the GL thread never
 * gets a surface), so this renderer draws nothing: it keeps the page rects, the three mesh lists
 * and the background colour in memory, and it stands in for the GL surface as well. While the
 * observer view is shown with a size, it reports onSurfaceCreated/onSurfaceChanged to the
 * observer and runs onDrawFrame about every 16 ms on the main thread, as the GL thread would.
 * Only the members CurlView calls, plus the GLSurfaceView.Renderer callbacks.
 */
package com.dalrerio.swiper.theme.flip;

import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CurlRenderer implements GLSurfaceView.Renderer {

    public interface Observer {
        void onDrawFrame();

        void onPageSizeChanged(int width, int height);

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);
    }

    private static final int PAGE_LEFT = 1;
    private static final int PAGE_RIGHT = 2;
    private static final long FRAME_MS = 16;

    private final Observer mObserver;
    private final List<CurlMesh> mCurlMeshes = new ArrayList<>();
    private final List<CurlMesh> mFrontCurlMeshes = new ArrayList<>();
    private final List<CurlMesh> mBackCurlMeshes = new ArrayList<>();
    private final RectF mPageRectLeft = new RectF();
    private final RectF mPageRectRight = new RectF();
    private final RectF mViewRect = new RectF();
    private int mBackgroundColor;
    private int mViewMode = 1;
    private int mViewportWidth;
    private int mViewportHeight;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSurfaceReady = false;
    private boolean mFrameScheduled = false;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mFrameScheduled = false;
            if (mSurfaceReady && isObserverShown()) {
                mObserver.onDrawFrame();
                scheduleFrame();
            } else {
                mSurfaceReady = false;
            }
        }
    };

    public CurlRenderer(Observer observer) {
        mObserver = observer;
        if (observer instanceof View) {
            final View view = (View) observer;
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onHostLayout(view);
                }
            });
        }
    }

    private boolean isObserverShown() {
        return !(mObserver instanceof View) || ((View) mObserver).isShown();
    }

    /** The host's surface: there while the view is shown with a size. */
    private void onHostLayout(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (!view.isShown() || w == 0 || h == 0) {
            mSurfaceReady = false;
            return;
        }
        if (!mSurfaceReady) {
            mSurfaceReady = true;
            onSurfaceCreated(null, null);
            onSurfaceChanged(null, w, h);
        } else if (w != mViewportWidth || h != mViewportHeight) {
            onSurfaceChanged(null, w, h);
        }
        scheduleFrame();
    }

    private void scheduleFrame() {
        if (!mFrameScheduled) {
            mFrameScheduled = true;
            mHandler.postDelayed(mFrame, FRAME_MS);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mObserver.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewportWidth = width;
        mViewportHeight = height;
        float ratio = (float) width / height;
        mViewRect.top = 1.0f;
        mViewRect.bottom = -1.0f;
        mViewRect.left = -ratio;
        mViewRect.right = ratio;
        updatePageRects();
        mObserver.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mObserver.onDrawFrame();
    }

    /** Page rects in GL coordinates: one page fills the view, two pages share it. */
    private void updatePageRects() {
        if (mViewRect.width() == 0 || mViewRect.height() == 0) {
            return;
        }
        if (mViewMode == 1) {
            mPageRectRight.set(mViewRect);
            mPageRectLeft.set(mPageRectRight);
            mPageRectLeft.offset(-mPageRectRight.width(), 0);
            mObserver.onPageSizeChanged(mViewportWidth, mViewportHeight);
        } else {
            mPageRectRight.set(mViewRect);
            mPageRectRight.left = mViewRect.centerX();
            mPageRectLeft.set(mViewRect);
            mPageRectLeft.right = mViewRect.centerX();
            mObserver.onPageSizeChanged((mViewportWidth + 1) / 2, mViewportHeight);
        }
    }

    public RectF getPageRect(int page) {
        if (page == PAGE_LEFT) {
            return mPageRectLeft;
        } else if (page == PAGE_RIGHT) {
            return mPageRectRight;
        }
        return null;
    }

    public void addCurlMesh(CurlMesh mesh) {
        removeCurlMesh(mesh);
        mCurlMeshes.add(mesh);
    }

    public void addFrontCurlMesh(CurlMesh mesh) {
        mFrontCurlMeshes.remove(mesh);
        mFrontCurlMeshes.add(mesh);
    }

    public void addBackCurlMesh(CurlMesh mesh) {
        mBackCurlMeshes.remove(mesh);
        mBackCurlMeshes.add(mesh);
    }

    public void removeCurlMesh(CurlMesh mesh) {
        mCurlMeshes.remove(mesh);
        mFrontCurlMeshes.remove(mesh);
        mBackCurlMeshes.remove(mesh);
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setViewMode(int viewMode) {
        if (viewMode == 1 || viewMode == 2) {
            mViewMode = viewMode;
            updatePageRects();
        }
    }

    /** The GL resources go with the surface; the next show gets a new surface. */
    public void destroy() {
        mCurlMeshes.clear();
        mFrontCurlMeshes.clear();
        mBackCurlMeshes.clear();
        mSurfaceReady = false;
        mHandler.removeCallbacks(mFrame);
        mFrameScheduled = false;
    }
}
