/*
 * Builds a three-step swipe guide by inflating one layout into this FrameLayout and caching the
 * views each step needs. init() runs from every constructor: it inflates the layout, hides the
 * three step containers, and then runs the three setup methods in order. The first setup finds the
 * finger, tip text and clip-effect views, the second finds the curl page, and the third wires two
 * click targets to the ISwipeGuideObserver. The views are kept in package-visible fields.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.flip.CurlView;
import com.dalrerio.swiper.theme.flip.FloatPage;

import java.util.ArrayList;

public class SwipeGuideView extends FrameLayout {

    /**
     * Duration value in milliseconds; nothing in this class reads it.
     */
    long         time_anim = 400;

    /**
     * Receives the two user choices from the last guide step: starting the swipe setup, or
     * entering the main screen directly.
     */
    public interface ISwipeGuideObserver {
        public void onSwipeGuideStartClick();

        public void onSwipeGuideEnterMainClick();
    }

    private ISwipeGuideObserver mGuideClickObserver;

    /**
     * Can be called at any time, because the click listeners read the field on every click;
     * passing null makes both clicks do nothing.
     */
    public void setSwipeGuideObserver(ISwipeGuideObserver swipeGuideView) {
        mGuideClickObserver = swipeGuideView;
    }

    public ISwipeGuideObserver getSwipeGuideObserver() {
        return mGuideClickObserver;
    }

    public SwipeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SwipeGuideView(Context context) {
        super(context);
        mScreenWidth = DimenUtils.getScreenWidth(context);
        mScreenHeight = DimenUtils.getScreenHeight(context);

        init();
    }

    /**
     * Returns the same Context as getContext().
     */
    Context getContext2() {
        return super.getContext();
    }

    /**
     * Root containers of the three guide steps, all hidden by init().
     */
    private View mViewStep1;
    private View mViewStep2;
    private View mViewStep3;
    /**
     * Animation container for step three, found by id but not changed here.
     */
    private View mViewStep3Anim;

    private void init() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls that follow can find them; they must run after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_swipe_guide, this);
        mViewStep1 = findViewById(R.id.swipe_guide_layout_1);
        mViewStep2 = findViewById(R.id.swipe_guide_layout_2);
        mViewStep3 = findViewById(R.id.swipe_guide_layout_3);
        // INVISIBLE rather than GONE keeps each step's space in the layout while it is hidden.
        mViewStep1.setVisibility(INVISIBLE);
        mViewStep2.setVisibility(INVISIBLE);
        mViewStep3.setVisibility(INVISIBLE);
        mViewStep3Anim = findViewById(R.id.swipe_guide_anim_layout_3);

        setupGuideView1();
        setupGuideView2();
        setupGuideView3();
    }

    View        mFingerGuideLayout;
    View        mViewFinger;
    View        mTxtTips;
    ImageView   mViewRightArea;

    View        mClipLayout;
    View        mClipEffect;

    private void setupGuideView1() {
        mViewFinger = findViewById(R.id.img_swipe_finger);
        mClipLayout = findViewById(R.id.clip_effect_layout);
        mClipEffect = findViewById(R.id.clip_effect_img);
        mTxtTips = findViewById(R.id.txt_swipe_tips);
        mViewRightArea = (ImageView) findViewById(R.id.img_swipe_guide_right_area);
        mFingerGuideLayout = findViewById(R.id.finger_guide_area);
        // A 180-degree Y rotation mirrors the right-area image horizontally.
        mViewRightArea.setRotationY(180);
    }

    CurlView                mCurlView;
    FloatPage               mPageView;

    private void setupGuideView2() {
        mCurlView=(CurlView) findViewById(R.id.curl);
        mPageView=(FloatPage) findViewById(R.id.my_view);
        // The float page starts hidden, and its background is set to opaque red (ARGB 0xffff0000).
        mPageView.setVisibility(View.INVISIBLE);
        mPageView.setBackgroundColor(0xffff0000);
        mPageView.startFromLeft(true);
    }

    private ArrayList<ItemController> mRecentPageItems = new ArrayList<ItemController>();

    private void setupGuideView3() {
        // The observer is read when the click happens, so it can be set after construction;
        // without one the click is ignored.
        findViewById(R.id.swipe_guide_btn_enable).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGuideClickObserver != null) {
                    mGuideClickObserver.onSwipeGuideStartClick();
                }
            }
        });
        findViewById(R.id.layout_swipe_enter_direct).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGuideClickObserver != null) {
                    mGuideClickObserver.onSwipeGuideEnterMainClick();
                }
            }
        });
        // The text and the line image are made non-clickable so that they do not consume taps,
        // which lets a clickable parent such as the enter-direct layout handle them.
        findViewById(R.id.txt_swipe_enter_direct).setOnClickListener(null);
        findViewById(R.id.txt_swipe_enter_direct).setClickable(false);
        findViewById(R.id.img_line_swipe_enter_direct).setOnClickListener(null);
        findViewById(R.id.img_line_swipe_enter_direct).setClickable(false);

    }

    private boolean mIsStarted = false;

    /**
     * Only the one-argument constructor fills these, before init(); the two XML constructors leave
     * them at 0.
     */
    private int mScreenWidth;
    private int mScreenHeight;

}
