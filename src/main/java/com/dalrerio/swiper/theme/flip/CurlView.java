/*
 * Animates a page curl on an OpenGL surface, turning swipes into opening, flipping and closing
 * four textured CurlMesh pages drawn by CurlRenderer. onTouch feeds a GestureDetector whose scroll
 * callback collects steps and, via handleUpAction, calls nextPage or previousPage; these prime a
 * curl through startOpen or startClose and startCurl, and later scrolls go to curling. On release
 * handleFinishCurl picks start and end distances and sets mIsAnim, and onDrawFrame eases the curl
 * there, updates mCurrentPosition, reorders meshes in freshWhenStopCurl and notifies the
 * SizeChangedObserver. A finish acts only once a curl is primed (or close-invalidate is set) and
 * the surface exists.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLSurfaceView;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.flip.christmas.ChristmasView;

import java.util.ArrayList;

/**
 * Registers itself as its own touch listener and as the renderer's observer in init, so touch
 * handling and frame callbacks share all the fields below.
 */
public class CurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.Observer {
    /**
     * Set true only by startOpen, and cleared by startClose, by a closing finish and at the end of
     * every animation; it picks which drag direction counts as progress in curling,
     * handleFinishCurl and onDrawFrame.
     */
    boolean mIsOpen = false;

    /**
     * Selects the mirrored side: true uses sign +1 for page X, false uses -1, and it also flips
     * the touch areas, background gradients, fling tests and swipe tests.
     */
    boolean mCurrentLeftPage = true;

    /**
     * Fraction of the texture bitmap actually covered by the page, recomputed whenever
     * getBlankBitmap builds a new bitmap; it is 1 when sizes are not rounded up, and being static
     * it is shared by every instance.
     */
    public static float sWx = 1.0f;
    public static float sHy = 1.0f;

    private MotionEvent mLastDownEvent;
    private PointF mAnimationSource = new PointF();
    private PointF mAnimationTarget = new PointF();
    /**
     * True once mCurrentPosition reaches 3 or more; positions are then reduced modulo 3 so the
     * four meshes are reused, with mesh 3 standing in as the turning copy for index 0.
     */
    private boolean mIsLimitlessMode = false;
    /**
     * Touch point of the last ACTION_DOWN; both finish overloads measure the drag from here, so a
     * null event there yields zero movement.
     */
    private float mStartX;
    private float mStartY;
    private PointF mCurlDir = new PointF();
    private PointF mCurlPos = new PointF();
    /**
     * Page value from startCurl or startClose (1 for the left page, 2 for the right), reset to 0
     * when an animation ends; updateCurlPos only recomputes the curl direction while it is
     * non-zero.
     */
    private int mCurlState = 0;
    private int mCurrentIndex = 0;
    private PointF mDragStartPos = new PointF();
    /**
     * Both rectangles are set in onSurfaceCeanged-time layout: mClickRect is where a swipe may
     * turn pages and outside which a tap or backward swipe closes, and mAbendRect is a thin strip
     * on the outer edge where a down keeps the earlier scroll steps.
     */
    private RectF mClickRect = new RectF();
    private RectF mAbendRect = new RectF();

    /**
     * loadPage writes a position's front into index position+1, while back textures go to the
     * index equal to the position; mPageCurl points at whichever mesh is currently being curled.
     */
    private CurlMesh[] mPagers = new CurlMesh[4];
    private CurlRenderer mRenderer;
    private Paint mTextPaint;
    private Paint mChristMasPaint;
    /**
     * Pressure 0.8 is set by startOpen and startClose, which makes the curl radius 0.29 of the
     * page width in updateCurlPos.
     */
    private PointerPosition mPointerPos = new PointerPosition();
    private CurlMesh mPageCurl;
    private int mViewMode = 1;
    private SizeChangedObserver mSizeChangedObserver;
    private GestureDetectorCompat mDetector;
    private Bitmap mCacheDrawableRecentBack = null;
    private Bitmap mCacheDrawableSwitcherBack = null;
    private Bitmap mCacheDrawableAppBack = null;
    private Bitmap mCacheDrawableLimitLessBack = null;
    /**
     * When true, onTouch returns before the gesture detector, though the observer and velocity
     * tracker still see every event.
     */
    private boolean mDisableTouch = false;
    private SwipeThemeFliper mSwipeThemeFliper;
    /**
     * Velocity source for releases; destroy recycles and nulls it, and onTouch obtains a new one
     * if events still arrive.
     */
    private VelocityTracker mTraker;

    /**
     * Set when the whole stack is closing; onTouch then swallows events and handleFinishCurl
     * forces the close to complete. It returns to false only through setClosing.
     */
    private boolean mIsClosing = false;
    private boolean mIsMeiZu = false;
    /**
     * While set, nextPage and previousPage return without changing anything.
     */
    private boolean mIsEditMode = false;


    public boolean getCurrentLeftPage() {
        return mCurrentLeftPage;
    }

    public void setEditMode(boolean editMode) {
        this.mIsEditMode = editMode;
    }

    /**
     * Dead-zone size in pixels for filterScope; a scroll step is recorded only when the total
     * movement from the gesture start reaches it on at least one axis.
     */
    private float mFilterScope = 0;

    /**
     * Returns true when the pointer has moved less than mFilterScope from the first down on both
     * axes; onScroll then skips recording that step.
     */
    private boolean filterScope(MotionEvent e1, MotionEvent e2) {
        boolean shouldRet = false;
        double x = Math.abs(e2.getX() - e1.getX());
        double y = Math.abs(e2.getY() - e1.getY());

        if (Math.abs(x) < mFilterScope && Math.abs(y) < mFilterScope) {
            shouldRet = true;
        } else {
            shouldRet = false;
        }
        return shouldRet;
    }

    /**
     * Eases the finish animation in onDrawFrame so the curl slows as it approaches its end
     * distance.
     */
    private DecelerateInterpolator mDecelerate = new DecelerateInterpolator();

    /**
     * Decides, from the scroll steps collected since the last down, whether the gesture turns to
     * the next page, goes back or closes; onScroll calls it only until a turn starts, because
     * nextPage and previousPage set mIsHandleCuring and later steps go to curling.
     */
    private void handleUpAction(MotionEvent e1) {
        if (mMotionList.isEmpty()) {
            return;
        }
        // GestureDetector distances are the previous minus the current position, so positive
        // totals mean the finger moved left or up; adding floats into ints truncates each partial
        // sum toward zero.
        int x = 0;
        int y = 0;
        for (MotionData d : mMotionList) {
            x += d.distanceX;
            y += d.distanceY;
        }

        double distance = Math.sqrt(Math.abs(x) * Math.abs(x) + Math.abs(y) * Math.abs(y));
        float vx = x;
        float vy = y;
        // Thresholds scale with width: at 1050 px fastMixX is 30, fastMaxX is 60 and
        // lessThanFastMax is 45.
        float fastMixX = getWidth() / 35f;
        float fastMaxX = fastMixX * 2;
        float lessThanFastMax = (fastMaxX - fastMixX) / 2 + fastMixX;

        // These flags are true when the motion on that axis is small (under fastMixX), marking a
        // nearly vertical or nearly horizontal swipe.
        boolean xIsFast = (Math.abs(vx) < fastMixX);
        boolean yIsFast = (Math.abs(vy) < fastMixX);

        // On the right page upward or leftward motion counts as forward: at width 1050, totals
        // x=10 and y=70 pass the first test (|10| < 30, 70 > 60) and turn to the next page,
        // provided the gesture began inside mClickRect.
        if (!mCurrentLeftPage) {
            if ((xIsFast && vy > fastMaxX)
                    || (vx > fastMixX && vy > fastMixX && distance > lessThanFastMax)
                    || (yIsFast && vx > fastMixX)) {
                if (mClickRect.contains(e1.getX(), e1.getY())) {
                    if (mSizeChangedObserver != null) {
                        mSizeChangedObserver.requestNextPageByUser();
                    }
                    nextPage();
                }
            } else if ((xIsFast && -vy > fastMaxX)
                    || (-vx > fastMixX && -vy > fastMixX && distance > lessThanFastMax)
                    || (yIsFast && -vx > fastMixX)) {
                // Backward motion goes back a page when it began inside mClickRect; begun outside,
                // it reports close type 4 and closes everything with the return animation.
                if (mClickRect.contains(e1.getX(), e1.getY())) {
                    previousPage();
                } else {
                    mSizeChangedObserver.infoCloseType(4, mCurrentPosition);
                    overMe(true);
                }
            }
        } else {
            // The left page mirrors the horizontal sign, so forward is upward or rightward and
            // backward is downward or leftward.
            if ((xIsFast && vy > fastMaxX)
                    || (-vx > fastMixX && vy > fastMixX && distance > lessThanFastMax)
                    || (yIsFast && -vx > fastMixX)) {
                if (mClickRect.contains(e1.getX(), e1.getY())) {
                    if (mSizeChangedObserver != null) {
                        mSizeChangedObserver.requestNextPageByUser();
                    }

                    nextPage();
                }
            } else if ((xIsFast && -vy > fastMaxX)
                    || (vx > fastMixX && -vy > fastMixX && distance > lessThanFastMax)
                    || (yIsFast && vx > fastMixX)) {
                if (mClickRect.contains(e1.getX(), e1.getY())) {
                    previousPage();
                } else {
                    mSizeChangedObserver.infoCloseType(4, mCurrentPosition);
                    overMe(true);
                }
            }
        }
    }


    /**
     * One scroll step as reported by GestureDetector.onScroll, kept in mMotionList until the next
     * down outside mAbendRect.
     */
    public static class MotionData {
        public float distanceX;
        public float distanceY;

        public static MotionData CREATE(float distanceX, float distanceY) {
            MotionData d = new MotionData();
            d.distanceX = distanceX;
            d.distanceY = distanceY;
            return d;
        }
    }

    /**
     * Curl pointer in renderer page coordinates; mPressure shrinks the curl radius in
     * updateCurlPos.
     */
    private class PointerPosition {
        PointF mPos;
        float mPressure;

        PointerPosition() {
            mPos = new PointF();
        }
    }

    /**
     * Single reusable drawing surface returned by getBlankBitmap, cleared on each call;
     * recycleBlankMap releases it.
     */
    private Bitmap mBlankBitmap = null;

    /**
     * Reapplies textures after an error-1281 reload: the given bitmap becomes the front of mesh 1
     * and a freshly drawn tag background the back of mesh 0, both with opaque white colour; a null
     * bitmap changes nothing.
     */
    public void resetForError1281(Bitmap bitmap, int tagIndex) {
        if (bitmap == null) {
            return;
        }

        mPagers[1].getTexturePage().setTexture(bitmap, 1);
        mPagers[1].getTexturePage().setColor(Color.argb(255, 255, 255, 255), 1);
        mPagers[0].getTexturePage().setColor(Color.argb(255, 255, 255, 255), 2);
        mPagers[0].getTexturePage().setTexture(getBackgroundMap(getBackText(tagIndex)), 2);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }


    /**
     * onLoad is sent from onSurfaceChanged once the surface has a non-zero size; onError1281 is
     * sent from onSurfaceCreated when the first mesh fails with that code, just before one retry.
     */
    public interface OnLoadGlTextureListener {
        void onLoad();

        void onError1281();
    }

    private OnLoadGlTextureListener mOnLoadGlTextureListener;

    /**
     * Sets up the GL surface, renderer, paints, the four meshes and the gesture detector; it runs
     * from both public constructors.
     */
    private void init(Context context) {
        mRenderer = new CurlRenderer(this);
            /* GL ES 2.0 context */
        setEGLContextClientVersion(2);
            /* RGBA8888 with a 16-bit depth buffer */
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            /* Translucent surface */
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mTraker = VelocityTracker.obtain();

        setRenderer(mRenderer);
        // With WHEN_DIRTY frames appear only after requestRender, so an animation keeps running
        // because each curl update in setCurlPos requests the next frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);

        mChristMasPaint = new Paint();
        mChristMasPaint.setAntiAlias(true);
        mChristMasPaint.setColor(0xFFFDAE41);
        mChristMasPaint.setStyle(Paint.Style.STROKE);

        for (int i = 0; i < 4; i++) {
            // Each page gets its own mesh with an id equal to its index; mPageCurl starts as the
            // first one.
            mPagers[i] = new CurlMesh(20);
            mPagers[i].setFlipTexture(false);
            mPagers[i].setId(i);
        }
        mPageCurl = mPagers[0];
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each down clears mIsHandleCuring so the next scroll is judged by handleUpAction
                // again; a down inside mAbendRect keeps the collected steps, so motion there adds
                // to the earlier total.
                if (e != null) {
                    mIsHandleCuring = false;

                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        mStartX = e.getX();
                        mStartY = e.getY();
                    }
                    if (!mAbendRect.contains(e.getX(), e.getY())) {
                        mMotionList.clear();
                    }
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                if (e == null) {
                    return false;
                }


                // The observer sees the tap first and may claim it; otherwise a tap outside
                // mClickRect reports close type 2 and calls overMe(false), which in edit mode only
                // leaves edit mode and otherwise primes the close without starting the finish.
                if (mSizeChangedObserver != null) {
                    if (mSizeChangedObserver.onSingleTap(e)) {
                        return false;
                    }
                    if (!mClickRect.contains(e.getX(), e.getY())) {
                        mSizeChangedObserver.infoCloseType(2, mCurrentPosition);
                        overMe(false);
                    }
                }
                return false;
            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                if (e1 == null || e2 == null) {
                    return false;
                }

                // Each stored step then either feeds the turn decision or, once a turn has
                // started, drags the curl directly.
                if (!filterScope(e1, e2)) {
                    mMotionList.add(MotionData.CREATE(distanceX, distanceY));
                }

                if (!mIsHandleCuring) {
                    handleUpAction(e1);
                } else {
                    curling(e1, e2);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                if (e == null) {
                    return;
                }

                if (mSizeChangedObserver != null) {
                    mSizeChangedObserver.onlongClick(e);
                }
            }

            // Flings are measured in onTouch with the VelocityTracker instead; this returns true
            // without acting.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });

        mIsMeiZu = Commons.isMeizu();
    }

    public void setThemeFliper(SwipeThemeFliper swipeThemeFliper) {
        this.mSwipeThemeFliper = swipeThemeFliper;
    }

    public boolean isClosing() {
        return mIsClosing;
    }

    public void setClosing(boolean closing) {
        mIsClosing = closing;
    }

    /**
     * Closes the whole stack from the current page. In edit mode it first leaves edit mode and,
     * when willBack is false, stops there. Otherwise it primes a close of everything, routes
     * further scrolls to curling and, with willBack, starts the finish at once: the null event
     * gives zero drag, and mIsClosing forces the end distance to four fifths of the width.
     */
    public void overMe(boolean willBack) {
        if (mSwipeThemeFliper != null && mSwipeThemeFliper.isEditMode()) {
            mSwipeThemeFliper.exitEditMode(true);
            if (!willBack) {
                return;
            }
        }

        mIsFakeAnim = false;
        setClosing(true);

        mIsLimitlessMode = false;
        // Positions of 3 and above map to their index modulo 3, like the meshes reused in
        // limitless mode; clearing mIsLimitlessMode first sends index 0 down the plain close
        // layout.
        startClose(mCurrentPosition >= 3 ? mCurrentPosition % 3 : mCurrentPosition, true);
        mIsHandleCuring = true;
        if (willBack) {
            handleFinishCurl(null, 0, 0, false);
        }
        if (mChristmasView != null) {
            mChristmasView.startExitAnim(mCurrentLeftPage);
        }
    }


    public void setFakeAnim(boolean b) {
        mIsFakeAnim = b;
    }

    /**
     * Plays a close with mIsFakeAnim set, so startClose sends no startAnim and the end reports
     * onFakeClose instead of stopAnim and onClose. The synthetic velocities count as a closing
     * fling: with width 900, lessThanFastMax is 600, vy is 900 and vx is -900 on the left page, so
     * mIsContinueForClose becomes true.
     */
    public void fakeClose() {
        mIsFakeAnim = true;
        startClose(mCurrentPosition >= 3 ? mCurrentPosition % 3 : mCurrentPosition, true);
        handleFinishCurl(null, mCurrentLeftPage ? -getWidth() : getWidth(), getWidth(), false);
    }

    /**
     * Opens at the current position (modulo 3 in limitless mode) and finishes with a synthetic
     * fling inward and upward, vy being minus the width, which makes mIsContinueForOpen true and
     * flingBackForOpen false.
     */
    public void fakeOpen() {
        startOpen(mIsLimitlessMode ? mCurrentPosition % 3 : mCurrentPosition);
        handleFinishCurl(null, mCurrentLeftPage ? getWidth() : -getWidth(), -getWidth(), false);
    }


    private ArrayList<MotionData> mMotionList = new ArrayList<>();

    /**
     * Advances mCurrentPosition and opens the matching mesh: from 2 the position becomes 3,
     * limitless mode switches on and startOpen gets 3 % 3 = 0; from -1 it becomes 0 and opens the
     * first page.
     */
    public void nextPage() {
        if (mIsEditMode) {
            return;
        }
        mCurrentPosition++;
        mIsLimitlessMode = mCurrentPosition >= 3;
        mIsHandleCuring = true;
        if (mCurrentPosition >= 0) {
            startOpen(mIsLimitlessMode ? mCurrentPosition % 3 : mCurrentPosition);
        }
    }

    /**
     * -1 while closed, 0 with the first page open, and counting up by one for each forward turn
     * without an upper bound.
     */
    private int mCurrentPosition = -1;

    /**
     * Going back from position 0 reports close type 1 and closes everything; otherwise the current
     * page curls back, e.g. from 4 limitless mode stays on, startClose gets 4 % 3 = 1 and the
     * position becomes 3. At -1 nothing starts. onDrawFrame undoes the decrement if the close
     * springs back.
     */
    private void previousPage() {
        if (mIsEditMode) {
            return;
        }

        if (mCurrentPosition == 0) {
            mSizeChangedObserver.infoCloseType(1, mCurrentPosition);
        }
        if (mCurrentPosition >= 0) {
            mIsLimitlessMode = mCurrentPosition >= 3;
            startClose(mIsLimitlessMode ? mCurrentPosition % 3 : mCurrentPosition, mCurrentPosition == 0);
            mIsHandleCuring = true;
            mCurrentPosition--;
        }
    }

    /**
     * False after each down; set once a turn has started so onScroll drags the curl instead of
     * deciding again.
     */
    private boolean mIsHandleCuring = false;

    /**
     * Sets the front texture of the mesh after the given position (position 0 goes to mesh 1), so
     * positions 0 to 2 fit the four meshes; a null bitmap is ignored. It neither flags the texture
     * as changed nor requests a frame.
     */
    public void loadPage(Bitmap bitamp, int position) {
        if (bitamp != null) {
            mPagers[position + 1].getTexturePage().setTexture(bitamp, 1);
            mPagers[position + 1].getTexturePage().setColor(Color.argb(255, 255, 255, 255), 1);
        }
    }

    /**
     * Like loadPage, but skips a mesh already drawing its front bitmap unless loadTexture forces
     * it, then flags the front as changed and requests a frame so the renderer picks it up.
     */
    public void loadPageAndloadTexture(Bitmap bitamp, int position, boolean loadTexture) {
        if (bitamp != null) {
            if (!mPagers[position + 1].mIsDrawFrontBitmap || loadTexture) {
                mPagers[position + 1].getTexturePage().setTexture(bitamp, 1);
                mPagers[position + 1].getTexturePage().setColor(Color.argb(255, 255, 255, 255), 1);
                mPagers[position + 1].getTexturePage().setFrontTexturesChanged(true);
                requestRender();
            }
        }
    }

    /**
     * Builds the back texture for a mesh index from the tag text and applies it with white colour,
     * flagging it changed. If the background could not be drawn, the method returns before any
     * change. destroy clears the four caches, so they are built again afterwards.
     */
    public void loadPageAndloadTextureForBack(int position, int tagIndex) {
        System.currentTimeMillis();
        String bgText = getBackText(tagIndex);
        // Each back texture is built only once; an already cached page is left untouched
        switch (position) {
            case 0:
                if (mCacheDrawableRecentBack == null) {
                    mCacheDrawableRecentBack = getBackgroundMap(bgText);
                    if (mCacheDrawableRecentBack != null) {
                        mPagers[position].getTexturePage().setTexture(mCacheDrawableRecentBack, 2);
                        break;
                    }
                }
                return;
            case 1:
                if (mCacheDrawableSwitcherBack == null) {
                    mCacheDrawableSwitcherBack = getBackgroundMap(bgText);
                    if (mCacheDrawableSwitcherBack != null) {
                        mPagers[position].getTexturePage().setTexture(mCacheDrawableSwitcherBack, 2);
                        break;
                    }
                }
                return;
            case 2:
                if (mCacheDrawableAppBack == null) {
                    mCacheDrawableAppBack = getBackgroundMap(bgText);
                    if (mCacheDrawableAppBack != null) {
                        mPagers[position].getTexturePage().setTexture(mCacheDrawableAppBack, 2);
                        break;
                    }
                }
                return;
            case 3:
                if (mCacheDrawableLimitLessBack == null) {
                    mCacheDrawableLimitLessBack = getBackgroundMap(bgText);
                    if (mCacheDrawableLimitLessBack != null) {
                        mPagers[position].getTexturePage().setTexture(mCacheDrawableLimitLessBack, 2);
                        break;
                    }
                }
                return;
        }
        mPagers[position].getTexturePage().setColor(Color.argb(255, 255, 255, 255), 2);
        mPagers[position].getTexturePage().setBackTexturesChanged(true);
        requestRender();
    }

    /**
     * Tags 0 to 2 map to their label strings; tag 3 and any other value give an empty label.
     */
    private String getBackText(int tagIndex) {
        String backText = "";
        switch (tagIndex) {
            case 0:
                backText = getContext().getString(R.string.fl_tag_recently);
                break;
            case 1:
                backText = getContext().getString(R.string.fl_tag_switchers);
                break;
            case 2:
                backText = getContext().getString(R.string.fl_tag_applications);
                break;
            case 3:
                break;
            default:
                backText = "";
                break;

        }
        return backText;
    }

    /**
     * Rounds up to a power of two by copying the highest set bit into every lower bit: 700 becomes
     * 699, then 1023, then 1024, while an exact power such as 1024 stays 1024 and 0 maps to 0. The
     * last shift changes nothing on an int because Java masks a shift count of 32 to 0.
     */
    public static int getNextHighestPO2(int n) {
        n -= 1;
        n = n | (n >> 1);
        n = n | (n >> 2);
        n = n | (n >> 4);
        n = n | (n >> 8);
        n = n | (n >> 16);
        n = n | (n >> 32);
        return n + 1;
    }


    /**
     * Restores the starting texture state: mesh 0 gets the tag background on its back and a
     * theme-chosen front, and meshes 1 to 3 lose both textures and return to white. With
     * mChristmasView set a fixed opaque colour is used, a custom theme supplies its own bitmap and
     * colour, and otherwise a translucent black (alpha 216) fills the front.
     */
    public void resetPage(int textIndex) {
        CustomThemeCloudConfig.CustomThemeConfig config = CustomThemeCloudConfig.getInstance().getCurTheme();
        getBackgroundMap(getBackText(textIndex));
        Bitmap frontTexture = null;
        int frontColor = 0;
        if (mChristmasView != null) {
            frontColor = Color.argb(255, 0xEE, 0x46, 0x38);
        } else if (config.isCustomFliperTheme()) {
            frontTexture = config.getBitmap("fliper_bg_front_color", 1);
            frontColor = config.getColor("fliper_bg_front_color", 0);
        } else {
            frontColor = Color.argb(216, 0, 0, 0);
        }
        Bitmap curBgmap = getBackgroundMap(getBackText(textIndex));
        mPagers[0].getTexturePage().setTexture(curBgmap, 2);
        mPagers[0].getTexturePage().setColor(Color.argb(255, 255, 255, 255), 2);
        mPagers[0].getTexturePage().setColor(frontColor, 1);
        mPagers[0].getTexturePage().setTexture(frontTexture, 1);

        for (int i = 1; i < mPagers.length; i++) {
            mPagers[i].getTexturePage().setColor(Color.argb(255, 255, 255, 255), 1);
            mPagers[i].getTexturePage().setTexture(null, 1);

            mPagers[i].getTexturePage().setColor(Color.argb(255, 255, 255, 255), 2);
            mPagers[i].getTexturePage().setTexture(null, 2);
        }
    }

    /**
     * Returns one shared ARGB_8888 bitmap, cleared to transparent on each call, sized to the view
     * or to half of it when the view is taller than 1300 px. Example: 1080x1920 is halved to
     * 540x960; after error 1281 that rounds to 1024x1024, giving sWx about 0.527 and sHy 0.9375.
     */
    public Bitmap getBlankBitmap() {
        boolean isBig = getHeight() > 1300;
        int height = (int) (isBig ? getHeight() / 2.0f : getHeight() / 1.0f);
        int width = (int) (isBig ? getWidth() / 2.0f : getWidth() / 1.0f);

        // Power-of-two sizes are used once GL error 1281 has been seen
        int pro2Width = width;
        int pro2Height = height;
        if (SwipeThemeFliper.sIsError1281) {
            pro2Width = getNextHighestPO2(width);
            pro2Height = getNextHighestPO2(height);
        }

        // The bitmap is rebuilt only when it is missing, recycled, or its size no longer
        // matches. A zero width or height keeps the old one, or null.
        if (mBlankBitmap == null || mBlankBitmap.isRecycled() || mBlankBitmap.getHeight() != pro2Height
                || mBlankBitmap.getWidth() != pro2Width) {
            if (height > 0 && width > 0) {
                System.currentTimeMillis();
                // The previous bitmap is recycled before being replaced, so any earlier holder of
                // it must not draw it afterwards.
                if (mBlankBitmap != null && !mBlankBitmap.isRecycled()) {
                    mBlankBitmap.recycle();
                }
                mBlankBitmap = Bitmap.createBitmap(pro2Width, pro2Height, Bitmap.Config.ARGB_8888);

                if (pro2Width != 0) {
                    sWx = 1.f * width / pro2Width;

                }

                if (pro2Height != 0) {
                    sHy = 1.f * height / pro2Height;

                }
            }
        }

        if (mBlankBitmap != null) {
            mBlankBitmap.eraseColor(0);
        }
        return mBlankBitmap;
    }


    /**
     * Draws a back-face image into the shared blank bitmap, so every call returns the same object
     * and redraws it. With mChristmasView set it draws the striped pattern in fixed colours, a
     * custom theme uses its canvas and line colours, and otherwise a grey-white diagonal gradient
     * fills it. It returns null while the view has no size.
     */
    private Bitmap getBackgroundMap(String text) {
        Bitmap resultBitmap = null;
        CustomThemeCloudConfig.CustomThemeConfig config = CustomThemeCloudConfig.getInstance().getCurTheme();
        if (mChristmasView != null) {
            resultBitmap = getBackgroundChristmasMap(0xFFFDC241, 0xFFFDAE41);
        } else if (config.isCustomFliperTheme()) {
            int canvasColor = config.getColor("fliper_bg_back_canvas_color", 0);
            int lineColor = config.getColor("fliper_bg_back_line_color", 0);
            resultBitmap = getBackgroundChristmasMap(canvasColor, lineColor);
        } else {
            boolean isBig = getHeight() > 1300;
            int height = (int) (isBig ? getHeight() / 2.0f : getHeight() / 1.0f);
            int width = (int) (isBig ? getWidth() / 2.0f : getWidth() / 1.0f);
            mTextPaint.setTextSize(isBig ? getWidth() / 41.53846f : DimenUtils.sp2px(getContext(), 17f));
            resultBitmap = getBlankBitmap();
            if (resultBitmap == null) {
                return null;
            }

            Canvas c = new Canvas(resultBitmap);
            int[] colors = new int[]{0xEEBEBCBC, 0xEEFFFFFF, 0xEEBCBCBC, 0xEED4D4D4};
            float[] positions = {0, 0.49f, 0.94f, 1};
            mTextPaint.setAlpha(255);
            // The canvas is flipped vertically about the centre, and the gradient starts at the
            // top-left corner on the left page and at the top-right on the right. Its end point
            // uses integer math: width 540 gives 540/30*12 = 216. The paint is left black at alpha
            // 180 with no shader.
            if (mCurrentLeftPage) {
                c.scale(1, -1, width / 2, height / 2);
                LinearGradient linearGradient = new LinearGradient(0, 0, width / 30 * 12, width / 30 * 12, colors, positions, Shader.TileMode.CLAMP);
                mTextPaint.setShader(linearGradient);
                c.drawPaint(mTextPaint);
                mTextPaint.setColor(Color.BLACK);
                mTextPaint.setAlpha(180);
                mTextPaint.setShader(null);
            } else {
                c.scale(1, -1, getWidth() / 2, height / 2);
                LinearGradient linearGradient = new LinearGradient(width, 0, width - width / 30 * 12, width / 30 * 12, colors, positions, Shader.TileMode.CLAMP);
                mTextPaint.setShader(linearGradient);
                c.drawPaint(mTextPaint);
                mTextPaint.setColor(Color.BLACK);
                mTextPaint.setAlpha(180);
                mTextPaint.setShader(null);
            }
        }


        return resultBitmap;
    }

    /**
     * Fills the shared blank bitmap with backColor and draws three thick parallel lines near the
     * bottom, rotated 45 degrees about the centre, clockwise on the left page and anticlockwise on
     * the right. Example width 540: distance is 5 and stroke 38, so the lines sit at height-5,
     * height-81 and height-157 before rotation, each 1.2 widths long.
     */
    private Bitmap getBackgroundChristmasMap(int backColor, int lineColor) {
        boolean isBig = getHeight() > 1300;
        int height = (int) (isBig ? getHeight() / 2.0f : getHeight() / 1.0f);
        int width = (int) (isBig ? getWidth() / 2.0f : getWidth() / 1.0f);

        Bitmap blankBitmap = getBlankBitmap();
        if (blankBitmap == null) {
            return null;
        }

        Canvas c = new Canvas(blankBitmap);
        mChristMasPaint.setAlpha(255);
        mChristMasPaint.setColor(lineColor);
        int distance = width / 100;
        int striekWidth = (int) (width / 14f);
        mChristMasPaint.setStrokeWidth(striekWidth);
        c.drawColor(backColor);
        if (mCurrentLeftPage) {
            c.save();
            c.rotate(45, width / 2f, height / 2f);
            for (int i = 0; i < 3; i++) {
                c.drawLine(0, height - distance - striekWidth * i * 2, width * 1.2f, height - distance - striekWidth * i * 2, mChristMasPaint);

            }
            c.restore();

        } else {
            c.save();
            c.rotate(-45, width / 2f, height / 2f);
            for (int i = 0; i < 3; i++) {
                c.drawLine(-0.2f * width, height - distance - striekWidth * i * 2, width, height - distance - striekWidth * i * 2, mChristMasPaint);
            }
            c.restore();
        }

        return blankBitmap;
    }

    public CurlView(Context context) {
        super(context);
        init(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * defStyle is not passed on; this delegates to the two-argument constructor.
     */
    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Renderer callback; it only schedules a redraw.
     */
    @Override
    public void onPageSizeChanged(int width, int height) {
        requestRender();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
    }

    /**
     * A recreated GL surface needs its textures reloaded, so every mesh drops its texture state
     * and loads again. Mesh 0 goes first; if it returns 1281 and a listener is set, the listener
     * is told before one retry. Setting mIsSurFaceCreated afterwards lets handleFinishCurl accept
     * work.
     */
    @Override
    public void onSurfaceCreated() {
        for (CurlMesh curl : mPagers) {
            curl.resetTexture();
        }
        if (mPagers.length > 0) {
            // 1281 is GL_INVALID_VALUE
            if (mPagers[0].loadGLTexture() == 1281) {
                if (mOnLoadGlTextureListener != null) {
                    mOnLoadGlTextureListener.onError1281();
                    mPagers[0].loadGLTexture();
                }
            }

            for (int i = 1; i < mPagers.length; i++) {
                mPagers[i].loadGLTexture();
            }

        }
        mIsSurFaceCreated = true;
    }

    /**
     * Cleared by destroy; both handleFinishCurl overloads return false until onSurfaceCreated sets
     * it.
     */
    boolean mIsSurFaceCreated = false;
    /**
     * When set, handleFinishCurl runs without a primed curl and with zero duration, and onTouch
     * stops calling it on release.
     */
    private boolean mIsCloseInavalidate = false;

    public void setCloseInavalidate(boolean isCloseInavalidate) {
        this.mIsCloseInavalidate = isCloseInavalidate;
    }

    /**
     * Drag multiplier: a 100 px drag moves the curl as if it were 140 px.
     */
    private float mFasterOffset = 1.4f;

    /**
     * Divisor giving the curl's far X as right / offset; startCurl recomputes it as right / (right
     * - 2*right/5), which is 5/3 for any non-zero right, putting the far X at three fifths of the
     * page's right edge.
     */
    private float mTargetPositonOffset = 1.666666f;


    /**
     * These record whether the finish completes the move or springs back; mFrom and mTo are its
     * start and end drag distances in pixels.
     */
    private boolean mIsContinueForOpen = false;
    private boolean mIsContinueForClose = false;
    private float mFrom = 0;
    private float mTo = 0;
    /**
     * Finish length in milliseconds, changeable by setAnimationTime; mNextAnimEndTime is the
     * wall-clock end, and mIsAnim blocks new finishes and touches until onDrawFrame reaches it.
     */
    private long mAnimDuring = 170;
    private long mNextAnimEndTime = 0;
    private boolean mIsAnim = false;
    float mTouchRect = 0.2f;

    /**
     * Starts the release animation for a primed curl. It measures the drag from the start point to
     * the event, scaled by mFasterOffset and signed so motion toward completion is positive, uses
     * the larger axis as the start distance, and decides from that distance and the velocities
     * (pixels per second from onTouch) whether to complete or spring back. It returns true when an
     * animation starts or the release is consumed.
     */
    public boolean handleFinishCurl(MotionEvent e, float vx, float vy, boolean onFling) {
        boolean shouldConsume = false;
        if (!mIsSurFaceCreated) {
            return shouldConsume;
        }
        if (mIsAnim) {
            return shouldConsume;
        }
        if (mIsFresh || mIsCloseInavalidate) {
            mIsFresh = false;
            if (mCurrentLeftPage)
                ;
            float curX;
            float curY;
            if (e == null) {
                curX = mStartX;
                curY = mStartY;
            } else {
                curX = e.getX();
                curY = e.getY();
            }

            float xMoveDistance = 0;
            float yMoveDistance = 0;

            // Opening counts motion toward the inner side and upward; closing counts the opposite.
            // Example, opening on the left page: start x 100 and release x 300 give 200 * 1.4 =
            // 280 px.
            if (mIsOpen) {
                if (mCurrentLeftPage) {
                    xMoveDistance = (curX - mStartX) * mFasterOffset;
                } else {
                    xMoveDistance = (mStartX - curX) * mFasterOffset;
                }
            } else {
                if (mCurrentLeftPage) {
                    xMoveDistance = (mStartX - curX) * mFasterOffset;
                } else {
                    xMoveDistance = (curX - mStartX) * mFasterOffset;
                }
            }

            if (mIsOpen) {
                yMoveDistance = (mStartY - curY) * mFasterOffset;
            } else {
                yMoveDistance = (curY - mStartY) * mFasterOffset;
            }
            float to = xMoveDistance > yMoveDistance ? xMoveDistance : yMoveDistance;


            // The fling threshold divides first: width 1080 gives 1080/3*2 = 720 px/s. An open
            // completes when the drag passes a fifth of the width (216 px here) or a fling goes up
            // and inward, unless a downward outward fling begun inside mClickRect pulls it back;
            // mIsClosing always completes a close.
            float lessThanFastMax = getWidth() / 3 * 2f;
            boolean flingBackForOpen = mClickRect.contains(curX, curY) && vy > lessThanFastMax && (mCurrentLeftPage ? vx < -lessThanFastMax : vx > lessThanFastMax);
            boolean flingCorrectForOpen = vy < -lessThanFastMax && (mCurrentLeftPage ? vx > lessThanFastMax : vx < -lessThanFastMax);
            boolean flingBackForClose = vy < -lessThanFastMax && (mCurrentLeftPage ? vx > lessThanFastMax : vx < -lessThanFastMax);
            boolean flingCorrectForClose = vy > lessThanFastMax && (mCurrentLeftPage ? vx < -lessThanFastMax : vx > lessThanFastMax);
            mIsContinueForOpen = (to > getWidth() / 5f || flingCorrectForOpen) && !flingBackForOpen;
            mIsContinueForClose = (to > getWidth() / 5f || flingCorrectForClose) && !flingBackForClose || mIsClosing;


            // When a curl is primed but the current gesture has not started a turn, only a fling
            // acts: a forward one calls nextPage and animates from 0, a backward one calls
            // previousPage, and anything else is consumed without animating. Fling-driven, fake
            // and close-invalidate calls skip this.
            if (mCurrentPosition != -1 && !mIsHandleCuring && !mIsCloseInavalidate && !onFling && !mIsFakeAnim) {
                if (flingCorrectForOpen) {
                    to = 0;
                    nextPage();
                } else if (flingCorrectForClose) {
                    previousPage();
                } else {
                    return true;
                }
            }


            // Closing back from the first page, which leaves the position at -1, marks the whole
            // view as closing.
            if (mIsContinueForClose) {
                if (mCurrentPosition == -1) {
                    mIsClosing = true;
                }
            }
            mFrom = to;

            // The end distance is four fifths of the width when the move completes and 0 when it
            // springs back; a closing view always takes the full distance and drops the open
            // state.
            mTo = mIsOpen ? (mIsContinueForOpen ? getWidth() / 5 * 4f : 0) : (mIsContinueForClose ? getWidth() / 5 * 4f : 0);


            if (mIsClosing) {
                mTo = getWidth() / 5 * 4f;
                mIsOpen = false;
            }
            if (mChristmasView != null) {

                if (mIsClosing) {
                    mChristmasView.startExitAnim(mCurrentLeftPage);
                }

            }
            // With mIsCloseInavalidate the end time is now, so the next frame goes straight to the
            // final pose.
            mIsAnim = true;
            long l = System.currentTimeMillis();
            mNextAnimEndTime = l + (mIsCloseInavalidate ? 0 : mAnimDuring);
            requestRender();
            shouldConsume = true;
        }
        return shouldConsume;
    }

    /**
     * Variant where the caller decides the outcome: isContinue completes an open and its negation
     * completes a close. The drag is measured as in the other overload, and the same surface,
     * animation and priming checks apply.
     */
    public boolean handleFinishCurl(boolean leftPage, MotionEvent e, boolean isContinue) {
        boolean shouldConsume = false;
        if (!mIsSurFaceCreated) {
            return shouldConsume;
        }
        if (mIsAnim) {
            return shouldConsume;
        }
        if (mIsFresh || mIsCloseInavalidate) {
            mIsContinueForOpen = isContinue;
            mIsContinueForClose = !isContinue;

            mIsFresh = false;
            float moveX;
            float moveY;
            if (e == null) {
                moveX = mStartX;
                moveY = mStartY;
            } else {
                moveX = e.getX();
                moveY = e.getY();
            }

            float xMoveDistance = 0;
            float yMoveDistance = 0;

            if (mIsOpen) {
                if (mCurrentLeftPage) {
                    xMoveDistance = (moveX - mStartX) * mFasterOffset;
                } else {
                    xMoveDistance = (mStartX - moveX) * mFasterOffset;
                }
            } else {
                if (mCurrentLeftPage) {
                    xMoveDistance = (mStartX - moveX) * mFasterOffset;
                } else {
                    xMoveDistance = (moveX - mStartX) * mFasterOffset;
                }
            }

            if (mIsOpen) {
                yMoveDistance = (mStartY - moveY) * mFasterOffset;
            } else {
                yMoveDistance = (moveY - mStartY) * mFasterOffset;
            }
            float to = xMoveDistance > yMoveDistance ? xMoveDistance : yMoveDistance;
            mFrom = to;

            mTo = mIsOpen ? (mIsContinueForOpen ? getWidth() / 5 * 4f : 0) : (mIsContinueForClose ? getWidth() / 5 * 4f : 0);

            mIsAnim = true;
            long l = System.currentTimeMillis();
            mNextAnimEndTime = l + mAnimDuring;
            requestRender();
            shouldConsume = true;
        }
        return shouldConsume;
    }

    boolean mIsFakeAnim = false;


    /**
     * Advances the finish animation. While time remains it eases from mFrom to mTo, maps the pixel
     * distance to page coordinates and curls the page, and each curl update requests the next
     * frame. Once the end time passes it applies the final pose, corrects mCurrentPosition,
     * reorders meshes, sends observer events, then clears mIsOpen and mIsAnim.
     */
    @Override
    public void onDrawFrame() {
        if (mIsAnim) {

            if (mNextAnimEndTime > System.currentTimeMillis()) {
                int i = mCurrentLeftPage ? 1 : -1;
                // Example: 170 ms with 85 ms left gives normal 0.5, and the decelerate curve
                // 1-(1-0.5)^2 = 0.75 puts curPoint three quarters of the way from mFrom to mTo.
                float normal = 1 - (float) (mNextAnimEndTime - System.currentTimeMillis()) / (float) mAnimDuring;
                float curPoint = mFrom + (mTo - mFrom) * mDecelerate.getInterpolation(normal);

                float fuckX;
                float fuckY;

                // Opening maps 0 px to -right and a full width to +right; with right 1, curPoint
                // at 0.4 of the width gives x = 0.8 - 1 = -0.2. Closing moves back from the target
                // corner by the same scale.
                if (mIsOpen) {
                    fuckX = ((curPoint / getWidth()) * ((mRenderer.getPageRect(2)).right) * 2.0f - (mRenderer.getPageRect(2)).right);
                    fuckY = ((curPoint / getHeight()) * ((mRenderer.getPageRect(2)).top) * 2.0f - (mRenderer.getPageRect(2)).top);
                } else {
                    fuckX = -(curPoint / getWidth()) * ((mRenderer.getPageRect(2)).right) * 2.0f + getTargetPositionXForLeft();
                    fuckY = -(curPoint / getHeight()) * ((mRenderer.getPageRect(2)).top) * 2.0f + getTargetPositionYForLeft();
                }

                // The pointer is clamped between the start corner and the target corner; if either
                // axis passes one, both axes snap to that corner.
                if (fuckX > getTargetPositionXForLeft() || fuckY > getTargetPositionYForLeft()) {
                    fuckX = getTargetPositionXForLeft();
                    fuckY = getTargetPositionYForLeft();
                }

                if (fuckX < getStartPositionXForLeft() || fuckY < getStartPositionYForLeft()) {
                    fuckX = getStartPositionXForLeft();
                    fuckY = getStartPositionYForLeft();
                }
                // These three lines reduce to x = i * X and y = Y, so only X is mirrored and the
                // right page curls from the opposite corner.
                mPointerPos.mPos.set(i * getStartPositionXForLeft(), getStartPositionYForLeft());
                mPointerPos.mPos.x = mPointerPos.mPos.x + i * fuckX - i * getStartPositionXForLeft();
                mPointerPos.mPos.y = mPointerPos.mPos.y + fuckY - getStartPositionYForLeft();
                updateCurlPos(mPointerPos);

            } else {
                int i = mCurrentLeftPage ? 1 : -1;


                float fuckX;
                float fuckY;

                if (mIsOpen) {
                    if (mIsContinueForOpen) {
                        // A completed open ends at four fifths of the width, which maps to 0.8*2-1
                        // = 0.6 of right, the same X as getTargetPositionXForLeft.
                        fuckX = ((getWidth() / 5 * 4f / getWidth()) * ((mRenderer.getPageRect(2)).right) * 2.0f - (mRenderer.getPageRect(2)).right);
                        fuckY = ((getWidth() / 5 * 4f / getHeight()) * ((mRenderer.getPageRect(2)).top) * 2.0f - (mRenderer.getPageRect(2)).top);
                    } else {
                        fuckX = getStartPositionXForLeft();
                        fuckY = getStartPositionYForLeft();
                    }
                    // Asks setCurlPos to capture this final open pose, which freshWhenStopCurl
                    // reuses to curl the meshes left behind in limitless and fake modes.
                    mGetFinalData = true;
                } else {
                    if (mIsContinueForClose) {
                        fuckX = getStartPositionXForLeft();
                        fuckY = getStartPositionYForLeft();
                    } else {
                        fuckX = ((getWidth() / 5 * 4f / getWidth()) * ((mRenderer.getPageRect(2)).right) * 2.0f - (mRenderer.getPageRect(2)).right);
                        fuckY = ((getWidth() / 5 * 4f / getHeight()) * ((mRenderer.getPageRect(2)).top) * 2.0f - (mRenderer.getPageRect(2)).top);
                    }
                }


                mPointerPos.mPos.set(i * getStartPositionXForLeft(), getStartPositionYForLeft());
                mPointerPos.mPos.x = mPointerPos.mPos.x + i * fuckX - i * getStartPositionXForLeft();
                mPointerPos.mPos.y = mPointerPos.mPos.y + fuckY - getStartPositionYForLeft();

                // A closing view skips resetting and re-curling the page.
                if (!mIsClosing) {
                    mPageCurl.reset();
                    updateCurlPos(mPointerPos);
                }

                // nextPage and previousPage change mCurrentPosition before the animation, so a
                // sprung-back open steps it back (marking the view as closing when it was 0) and a
                // sprung-back close steps it forward again.
                if (!mIsContinueForOpen && mIsOpen) {
                    if (mCurrentPosition == 0) {
                        mIsClosing = true;
                    }
                    mCurrentPosition--;
                } else if (!mIsContinueForClose && !mIsOpen) {
                    mCurrentPosition++;
                }

                if (mSizeChangedObserver != null) {
                    if (!mIsClosing) {
                        freshWhenStopCurl();
                    }
                    // The observer index is the mesh position, modulo 3 in limitless mode and
                    // never below 0; e.g. position 5 reports index 2 with true position 5.
                    int index = mIsLimitlessMode ? mCurrentPosition % 3 : mCurrentPosition;
                    if (index < 0) {
                        index = 0;
                    }

                    // A fake open ends its fake state here and so reports stopAnim like a real
                    // one; a fake close reports onFakeClose and no onClose.
                    if (mIsOpen && mIsFakeAnim) {
                        mIsFakeAnim = false;
                    }

                    if (!mIsFakeAnim) {
                        mSizeChangedObserver.stopAnim(mIsContinueForOpen, index, mCurrentPosition);
                    } else if (!mIsOpen){
                        mSizeChangedObserver.onFakeClose(index);
                    }

                }

                if (mIsClosing && !mIsFakeAnim) {
                    if (mSizeChangedObserver != null) {
                        mSizeChangedObserver.onClose();
                    }

                }


                mCurlState = 0;
                Log.d("SwipeThemeFliper", "onDrawFrame mIsOpen:" + mIsOpen + " mCurrentPosition:" + mCurrentPosition);
                // Opening past the first page starts mChristmasView's next animation; the first
                // page's animation is started from updateCurlPos.
                if (mIsOpen && mCurrentPosition != 0) {
                    if (mChristmasView != null) {
                        mChristmasView.startNextAnim(mCurrentLeftPage);
                    }
                }


                // Every animation ends with mIsOpen false, so the next release is measured in the
                // closing direction unless startOpen runs again.
                mIsOpen = false;
                mIsAnim = false;
            }
        }
    }

    /**
     * Fits the first two meshes to the page rect if they are not already reset, rebuilds the touch
     * areas and asks the listener to load textures once the surface has a size.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        for (int i = 0; i < mPagers.length; i++) {
            if (i < 2) {
                if (!mPagers[i].isReseted()) {
                    mPagers[i].setRect(mRenderer.getPageRect(2));
                    mPagers[i].reset();
                }
            }
        }

        int w = width;
        int h = height;
        // With f1 = w/5, for w=1080 and h=1920 (f1=216) the left page's click area is
        // (0,1056)-(864,1920) and its edge strip (0,1056)-(36,1866); the right page mirrors both
        // to the other edge.
        float f1 = w / 5f;
        float f2 = 6f;

        if (mCurrentLeftPage) {
            mClickRect.set(0, h - f1 * 4, w - f1, h);
            mAbendRect.set(0, h - f1 * 4, f1 / f2, h - f1 / 4);
        } else {
            mClickRect.set(f1, h - f1 * 4, w, h);
            mAbendRect.set(w - f1 / f2, h - f1 * 4, w, h - f1 / 4);
        }


        requestRender();
        if (w != 0 && h != 0) {
            if (mOnLoadGlTextureListener != null) {
                mOnLoadGlTextureListener.onLoad();
            }
        }
    }


    public void setOnLoadGlTextureListener(OnLoadGlTextureListener onLoadGlTextureListener) {
        this.mOnLoadGlTextureListener = onLoadGlTextureListener;
    }

    /**
     * Frees the shared blank bitmap; the next getBlankBitmap call builds a new one.
     */
    public void recycleBlankMap() {
        if (mBlankBitmap != null && !mBlankBitmap.isRecycled()) {
            mBlankBitmap.recycle();
        }
        mBlankBitmap = null;
    }

    /**
     * Set by startOpen and startClose and cleared when a finish starts; it lets curling move the
     * page and lets handleFinishCurl run, once per priming.
     */
    private boolean mIsFresh = false;

    /**
     * Primes an opening curl of the mesh at positon (negative becomes 0), placing the pointer on
     * the start corner, mirrored for the right page, with pressure 0.8. While closed it also sets
     * mCurrentPosition. The observer hears startAnim before any drag, and mIsFresh then allows
     * curling and a finish.
     */
    public void startOpen(int positon) {
        if (positon < 0) {
            positon = 0;
        }
        if (mCurrentPosition < 0) {
            mCurrentPosition = positon;
        }
        mPointerPos.mPressure = 0.8f;
        if (mCurrentLeftPage) {
            mPointerPos.mPos.x = getStartPositionXForLeft();
            mPointerPos.mPos.y = getStartPositionYForLeft();
        } else {
            mPointerPos.mPos.x = -getStartPositionXForLeft();
            mPointerPos.mPos.y = getStartPositionYForLeft();
        }
        mAnimationTarget.set(mPointerPos.mPos);
        mDragStartPos.set(mPointerPos.mPos);
        mAnimationSource.set(mPointerPos.mPos);
        // Curl state 1 is used on the left page and 2 on the right.
        startCurl(mCurrentLeftPage ? 1 : 2, positon);
        mIsOpen = true;
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.startAnim(true, positon, mCurrentPosition);
        }
        mIsFresh = true;
    }

    /**
     * Only ACTION_DOWN updates the start point that both finish overloads measure from.
     */
    public void handleDown(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = e.getX();
            mStartY = e.getY();
        }
    }

    /**
     * Follows a drag once a turn has started: the distance from the gesture's first down to the
     * current point, scaled and signed as in handleFinishCurl with the larger axis used, is mapped
     * to page coordinates and clamped as in onDrawFrame, then curls the page. It does nothing
     * unless a curl is primed.
     */
    public void curling(final MotionEvent e1, final MotionEvent e2) {
        if (mIsFresh) {
            int i = mCurrentLeftPage ? 1 : -1;
            if (e1.getAction() == MotionEvent.ACTION_DOWN) {
                mStartX = e1.getX();
                mStartY = e1.getY();
            }
            float xMoveDistance = 0;
            float yMoveDistance = 0;
            if (mIsOpen) {
                if (mCurrentLeftPage) {
                    xMoveDistance = (e2.getX() - e1.getX()) * mFasterOffset;
                } else {
                    xMoveDistance = (e1.getX() - e2.getX()) * mFasterOffset;
                }
            } else {
                if (mCurrentLeftPage) {
                    xMoveDistance = (e1.getX() - e2.getX()) * mFasterOffset;
                } else {
                    xMoveDistance = (e2.getX() - e1.getX()) * mFasterOffset;
                }
            }

            if (mIsOpen) {
                yMoveDistance = (e1.getY() - e2.getY()) * mFasterOffset;
            } else {
                yMoveDistance = (e2.getY() - e1.getY()) * mFasterOffset;
            }

            float fuckX;
            float fuckY;
            float distance = xMoveDistance > yMoveDistance ? xMoveDistance : yMoveDistance;
            if (mIsOpen) {
                fuckX = ((distance / getWidth()) * ((mRenderer.getPageRect(2)).right) * 2.0f - (mRenderer.getPageRect(2)).right);
                fuckY = ((distance / getHeight()) * ((mRenderer.getPageRect(2)).top) * 2.0f - (mRenderer.getPageRect(2)).top);
            } else {
                fuckX = -(distance / getWidth()) * ((mRenderer.getPageRect(2)).right) * 2.0f + getTargetPositionXForLeft();
                fuckY = -(distance / getHeight()) * ((mRenderer.getPageRect(2)).top) * 2.0f + getTargetPositionYForLeft();
            }

            if (fuckX > getTargetPositionXForLeft() || fuckY > getTargetPositionYForLeft()) {
                fuckX = getTargetPositionXForLeft();
                fuckY = getTargetPositionYForLeft();
            }

            if (fuckX < getStartPositionXForLeft() || fuckY < getStartPositionYForLeft()) {
                fuckX = getStartPositionXForLeft();
                fuckY = getStartPositionYForLeft();
            }

            mPointerPos.mPos.set(i * getStartPositionXForLeft(), getStartPositionYForLeft());
            mPointerPos.mPos.x = mPointerPos.mPos.x + i * fuckX - i * getStartPositionXForLeft();
            mPointerPos.mPos.y = mPointerPos.mPos.y + fuckY - getStartPositionYForLeft();

            updateCurlPos(mPointerPos);
        }
    }

    /**
     * X of the target corner, three fifths of right once startCurl sets the offset to 5/3; right 1
     * gives 0.6.
     */
    private float getTargetPositionXForLeft() {
        return (mRenderer.getPageRect(2)).right / mTargetPositonOffset;
    }

    /**
     * Example with right 1, top 1.5 and offset 5/3: |0.6 + 1| - 1.5 = 0.1.
     */
    private float getTargetPositionYForLeft() {
        float right = (mRenderer.getPageRect(2)).right;
        return Math.abs(right / mTargetPositonOffset + right) - (mRenderer.getPageRect(2)).top;
    }

    /**
     * The curl starts from the page rect's left/bottom corner; the right page mirrors X by sign.
     */
    private float getStartPositionXForLeft() {
        return (mRenderer.getPageRect(2)).left;
    }

    private float getStartPositionYForLeft() {
        return (mRenderer.getPageRect(2)).bottom;
    }

    /**
     * Losing window focus while the observer reports itself visible closes everything with the
     * return animation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (!hasWindowFocus) {
            if (mSizeChangedObserver != null && mSizeChangedObserver.isShowingVisibleMe()) {
                overMe(true);
            }
        }
    }

    /**
     * Primes a backward curl at positon (negative does nothing) and attaches meshes in that
     * position's layout. isCloseAll curls mesh 0 over mesh positon+1 and resets the pages between;
     * otherwise the current mesh curls back with neighbours in the front and back lists, and index
     * 0 in limitless mode uses mesh 3 as the curling copy. The observer hears startAnim unless the
     * animation is fake.
     */
    public void startClose(int positon, boolean isCloseAll) {
        if (positon < 0) {
            return;
        }
        if (mSizeChangedObserver != null) {
            if (!mIsFakeAnim) {
                mSizeChangedObserver.startAnim(false, positon, mCurrentPosition);
            }
        }
        mIsOpen = false;

        // Every mesh is detached and fitted to the page rect first, so the layout below is the
        // whole drawing set.
        for (CurlMesh curl : mPagers) {
            mRenderer.removeCurlMesh(curl);
            curl.setRect((mRenderer.getPageRect(2)));
        }

        mPageCurl = mPagers[positon];
        if (positon == 1) {
            if (isCloseAll) {
                mPageCurl = mPagers[0];
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addCurlMesh(mPageCurl);
            } else {
                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPageCurl);
            }
        } else if (positon == 2) {
            if (isCloseAll) {
                mPageCurl = mPagers[0];
                mPagers[2].reset();
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addCurlMesh(mPageCurl);
            } else {
                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[1]);
                mRenderer.addBackCurlMesh(mPageCurl);
            }
        } else if (positon == 0) {
            if (mIsLimitlessMode && !isCloseAll) {
                mPageCurl = mPagers[3];
                mRenderer.addFrontCurlMesh(mPagers[1]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[2]);
                mRenderer.addBackCurlMesh(mPageCurl);
            } else {
                mRenderer.addFrontCurlMesh(mPagers[1]);
                mRenderer.addCurlMesh(mPageCurl);
            }
        }

        mPointerPos.mPressure = 0.8f;
        mCurlState = mCurrentLeftPage ? 1 : 2;
        mIsFresh = true;
    }


    /**
     * Sets the GL clear colour through the renderer and does not call the View implementation.
     */
    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    /**
     * mTmp fields hold the captured final open pose; the mBack fields keep the first one copied in
     * freshWhenStopCurl and stay fixed until destroy clears mBackRadius.
     */
    PointF mTmpCurlPos = new PointF(0, 0);
    PointF mTmpCurlDir = new PointF(0, 0);
    double mTmpRadius = 0;

    PointF mBackCurlPos = new PointF(0, 0);
    PointF mBackCurlDir = new PointF(0, 0);
    double mBackRadius = 0;

    /**
     * Normalises the direction in place, so mCurlDir is changed, then curls mPageCurl; a
     * zero-length direction, as at the start corner, skips the mesh update but still requests a
     * frame. While mGetFinalData is set and no back pose exists, the pose is copied once.
     */
    private void setCurlPos(PointF curlPos, PointF curlDir, double radius) {
        double dist = Math.sqrt(curlDir.x * curlDir.x + curlDir.y * curlDir.y);
        if (dist != 0) {
            curlDir.x /= dist;
            curlDir.y /= dist;
            if (mBackRadius == 0 && mGetFinalData) {
                mGetFinalData = false;
                mTmpCurlPos.set(curlPos);
                mTmpCurlDir.set(curlDir);
                mTmpRadius = radius;
            }

            mPageCurl.curl(curlPos, curlDir, radius);
        }
        requestRender();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    /**
     * Accepts only 1 or 2 and passes it to the renderer; other values are ignored. Mode 2 sends
     * curl state 1 through the first branch of updateCurlPos.
     */
    public void setViewMode(int viewMode) {
        switch (viewMode) {
            case 1:
                mViewMode = viewMode;
                mRenderer.setViewMode(1);
                break;
            case 2:
                mViewMode = viewMode;
                mRenderer.setViewMode(2);
                break;
            default:
                break;
        }
    }

    /**
     * startAnim and stopAnim bracket each animation with the mesh index and the raw position,
     * onTouchEvent sees every touch first, and infoCloseType reports which path began a close (1,
     * 2 or 4 here).
     */
    public interface SizeChangedObserver {
        void startAnim(boolean isOpen, int curIndex, int trueCurIndex);

        void stopAnim(boolean isOpen, int curIndex, int trueCurIndex);

        void onTouchEvent(MotionEvent event);

        void onlongClick(MotionEvent e);

        boolean onSingleTap(MotionEvent e);

        void onClose();

        boolean isShowingVisibleMe();

        void requestNextPageByUser();

        void infoCloseType(int closeType, int position);

        void onFakeClose(int index);
    }

    /**
     * Rebuilds the mesh layout for the new position after an animation; nothing happens while
     * closed. In limitless or fake mode it first re-curls, with the stored back pose, a
     * neighbouring mesh (2, 3 or 1 for index 0, 1 or 2), and for a fake open also the index's own
     * mesh. Fake mode then only redraws; otherwise all meshes are detached and attached again in
     * that index's layout.
     */
    private void freshWhenStopCurl() {
        if (mCurrentPosition < 0) {
            return;
        }

        // The pose is copied once: after mBackRadius becomes non-zero, later opens do not replace
        // it.
        if (mIsOpen && mTmpRadius != 0 && mBackRadius == 0) {
            mBackCurlPos.set(mTmpCurlPos);
            mBackCurlDir.set(mTmpCurlDir);
            mBackRadius = mTmpRadius;
        }

        if (mIsLimitlessMode || mIsFakeAnim) {
            switch (mCurrentPosition % 3) {
                case 0:
                    mPagers[2].reset();
                    mPagers[2].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    if (mIsFakeAnim && mIsOpen) {
                        mPagers[0].reset();
                        mPagers[0].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    }
                    break;
                case 1:
                    mPagers[3].reset();
                    mPagers[3].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    if (mIsFakeAnim && mIsOpen) {
                        mPagers[1].reset();
                        mPagers[1].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    }
                    break;
                case 2:
                    mPagers[1].reset();
                    mPagers[1].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    if (mIsFakeAnim && mIsOpen) {
                        mPagers[2].reset();
                        mPagers[2].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    }
                    break;
            }
        }

        if (mIsFakeAnim) {
            requestRender();
        } else {

            for (CurlMesh curl : mPagers) {
                mRenderer.removeCurlMesh(curl);
                curl.setRect((mRenderer.getPageRect(2)));
            }
            int index = mIsLimitlessMode ? mCurrentPosition % 3 : mCurrentPosition;

            switch (index) {

                case 0:
                    mRenderer.addFrontCurlMesh(mPagers[2]);
                    mRenderer.addCurlMesh(mPagers[1]);
                    mRenderer.addCurlMesh(mPagers[0]);
                    requestRender();
                    break;
                case 1:
                    mRenderer.addFrontCurlMesh(mPagers[3]);
                    mRenderer.addCurlMesh(mPagers[2]);
                    mRenderer.addFrontCurlMesh(mPagers[0]);
                    mRenderer.addBackCurlMesh(mPagers[1]);
                    requestRender();
                    break;
                case 2:
                    mRenderer.addFrontCurlMesh(mPagers[3]);
                    mRenderer.addFrontCurlMesh(mPagers[0]);
                    mRenderer.addBackCurlMesh(mPagers[2]);
                    requestRender();
                    break;

            }


        }


    }

    /**
     * Attaches meshes for an opening turn of copyIndex and stores page in mCurlState. Outside
     * limitless mode the turned mesh is reset flat first; a fake animation at index 1 or 2 curls
     * mesh 0 over mesh copyIndex+1, and limitless index 0 uses mesh 3 as the turning copy.
     */
    public void startCurl(int page, int copyIndex) {

        for (CurlMesh curl : mPagers) {
            mRenderer.removeCurlMesh(curl);
            curl.setRect((mRenderer.getPageRect(2)));
        }

        {
            float right = (mRenderer.getPageRect(2)).right;

            // half is two fifths of right, so the offset is right / (3/5 right) = 5/3.
            float half = 2f * right / 5;
            mTargetPositonOffset = right / (right - half);
        }
        mPageCurl = mPagers[copyIndex];
        if (!mIsLimitlessMode) {
            mPageCurl.reset();
        }
        if (copyIndex == 1) {

            if (mIsFakeAnim) {
                mPageCurl = mPagers[0];
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addCurlMesh(mPageCurl);
            } else {
                mPagers[2].reset();
                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPageCurl);
            }
        } else if (copyIndex == 2) {
            if (mIsFakeAnim) {
                mPageCurl = mPagers[0];
                mPagers[2].reset();
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[3]);


                mRenderer.addCurlMesh(mPageCurl);
            } else {
                mPagers[3].reset();
                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[1]);
                mRenderer.addBackCurlMesh(mPageCurl);
            }
        } else if (copyIndex == 0) {
            if (mIsLimitlessMode && !mIsFakeAnim) {

                mPageCurl = mPagers[3];
                mPageCurl.reset();
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[1]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[2]);
                mRenderer.addBackCurlMesh(mPageCurl);
            } else {
                mPagers[1].reset();
                mRenderer.addCurlMesh(mPagers[1]);
                mRenderer.addCurlMesh(mPageCurl);
            }
        }

        mCurlState = page;
    }

    /**
     * Turns the pointer into a curl: the radius is 1.45 page widths times 1 - pressure, the
     * direction runs from the start corner to the pointer, and the pointer is pushed along it by
     * radius*sin(pi*sqrt(dist/(pi*radius))). At dist = pi*radius/4 the push equals the radius; at
     * dist = pi*radius it is 0. Curl state 0 keeps the previous direction.
     */
    private void updateCurlPos(PointerPosition pointerPos) {

        // Opening the first page starts mChristmasView's first animation, on every pointer update
        // of that open.
        if (mIsOpen && mCurrentPosition == 0) {
            if (mChristmasView != null) {
                mChristmasView.startFirstAnim(mCurrentLeftPage);
            }
        }

        double radius = (mRenderer.getPageRect(2)).width() * 1.45f;
        radius *= Math.max(1 - pointerPos.mPressure, 0);

        PointF finger = mCurlPos;
        finger.set(pointerPos.mPos);

        int i = mCurrentLeftPage ? 1 : -1;
        // Both branches compute the same offset; curl state 2, or state 1 in view mode 2, takes
        // the first.
        if (mCurlState == 2 || (mCurlState == 1
                && mViewMode == 2)) {
            mCurlDir.x = finger.x - i * getStartPositionXForLeft();
            mCurlDir.y = finger.y - getStartPositionYForLeft();
            float dist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y
                    * mCurlDir.y);
            double a = radius * Math.PI;
            double t = Math.sqrt(dist / a) * Math.PI;
            double curlWidth = radius * Math.sin(t);
            finger.x += curlWidth * mCurlDir.x / dist;
            finger.y += curlWidth * mCurlDir.y / dist;
        } else if (mCurlState == 1) {
            mCurlDir.x = finger.x - i * getStartPositionXForLeft();
            mCurlDir.y = finger.y - getStartPositionYForLeft();
            float dist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y
                    * mCurlDir.y);
            double a = radius * Math.PI;
            double t = Math.sqrt(dist / a) * Math.PI;
            double curlWidth = radius * Math.sin(t);
            finger.x += curlWidth * mCurlDir.x / dist;
            finger.y += curlWidth * mCurlDir.y / dist;
        }

        setCurlPos(finger, mCurlDir, radius);
    }

    public void setDisableTouch(boolean b) {
        mDisableTouch = b;
    }

    public MotionEvent getLastDownEvent() {
        return mLastDownEvent;
    }

    /**
     * Every event reaches the velocity tracker and the observer first. Then an open add dialog is
     * dismissed without consuming, a running animation or close swallows the event, a guide shown
     * long enough is hidden, and disabled touch returns unconsumed; otherwise the gesture detector
     * runs and the event is consumed. On up or cancel the velocity in pixels per second finishes
     * the curl.
     */
    @Override
    public boolean onTouch(View view, MotionEvent me) {
        if (mTraker == null) {
            mTraker = VelocityTracker.obtain();
        }
        mTraker.addMovement(me);
        boolean shouldConsume = false;
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownEvent = me;
        }

        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onTouchEvent(me);
        }

        if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
            ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
            return shouldConsume;
        }

        if (mIsAnim || mIsClosing) {
            return true;
        }


        if (mSwipeThemeFliper != null && mSwipeThemeFliper.isFavGuideShowing() && mSwipeThemeFliper.isFavGuideShowEnough()) {
            mSwipeThemeFliper.setFavGuideGone();
            return shouldConsume;
        }

        if (mDisableTouch) {
            return shouldConsume;
        }


        mDetector.onTouchEvent(me);

        shouldConsume = true;


        if ((me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) && !mIsCloseInavalidate && mTraker != null) {
            mTraker.computeCurrentVelocity(1000);
            handleFinishCurl(me, mTraker.getXVelocity(), mTraker.getYVelocity(), false);
            // Clearing after each release starts the next gesture's velocity fresh.
            mTraker.clear();
        }

        return shouldConsume;
    }

    /**
     * Touch areas follow this only at the next surface change and backgrounds at their next draw,
     * while pointer mirroring uses it at once.
     */
    public void setCurrentLeftPage(boolean b) {
        mCurrentLeftPage = b;
    }

    /**
     * Tears down the renderer and mesh textures and returns every state to closed: position -1,
     * empty caches, no stored back pose, no animation and no surface, so handleFinishCurl does
     * nothing until onSurfaceCreated runs again. The velocity tracker is recycled.
     */
    public void destroy() {
        if (mRenderer != null) {
            mRenderer.destroy();
        }
        for (CurlMesh curl : mPagers) {
            curl.reset();
            curl.mIsDrawFrontBitmap = false;
            curl.getTexturePage().destroy();
            mRenderer.removeCurlMesh(curl);
        }
        mStartX = mStartY = 0;
        mIsLimitlessMode = false;
        mCacheDrawableRecentBack = null;
        mCacheDrawableAppBack = null;
        mCacheDrawableSwitcherBack = null;
        mCacheDrawableLimitLessBack = null;
        mCurrentPosition = -1;
        mGetFinalData = false;
        mTmpRadius = 0;
        mBackRadius = 0;
        mIsAnim = false;
        mIsFresh = false;
        mIsSurFaceCreated = false;
        if (mTraker != null) {
            mTraker.recycle();
            mTraker = null;
        }

    }

    /**
     * Milliseconds for later finishes; 0 makes the next frame jump straight to the end pose
     * because the end time is then not in the future.
     */
    public void setAnimationTime(long time) {
        mAnimDuring = time;
    }

    /**
     * Set by onDrawFrame at the end of an open and consumed by the setCurlPos call it triggers.
     */
    private boolean mGetFinalData = false;

    /**
     * When set, the back and front textures switch to fixed colours and it is told about first,
     * next and exit animations.
     */
    private ChristmasView mChristmasView;

    public void setChristmasView(ChristmasView mChristmasView) {
        this.mChristmasView = mChristmasView;
    }
}
