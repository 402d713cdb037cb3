/*
 * Inflates the hibernate guide overlay and, whenever its size changes, moves it vertically by an
 * offset computed from SwiperService.mWindowHeight. Tapping the tip body hides the overlay, tells
 * the registered listener to close the swipe UI and opens the one-tap standby screen; the close
 * icon only hides it. Without a registered listener, taps on the tip body do nothing.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alterel.configmanager.ConfigManagerController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

public class HibernateGuideView extends RelativeLayout  implements View.OnClickListener {

    public interface ClickHibernateGuideListener {
        void closeSwipe();
    }

    private ClickHibernateGuideListener mClickHibernateGuideListener;
    private View mHibernateTipView;
    private int mOffsetHeight = 0;
    private ImageView mArrowsIcon;
    private int mNavigationBarHeight;

    public void setClickHibernateGuideListener(ClickHibernateGuideListener cickHibernateGuideListener){
        mClickHibernateGuideListener = cickHibernateGuideListener;
    }

    public HibernateGuideView(Context context) {
        this(context, null);
    }


    public HibernateGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.swipe_hibernate_guide, this);
        mHibernateTipView = findViewById(R.id.swipe_hibernate_guide_ly);
        mArrowsIcon = (ImageView) findViewById(R.id.swipe_hibernate_guide_arrow);
        findViewById(R.id.swipe_hibernate_guide_close_ic_image).setOnClickListener(this);
        mHibernateTipView.setOnClickListener(this);


        // A failed navigation bar lookup is caught and printed, leaving mNavigationBarHeight at 0.
        try {
            if(checkDeviceHasNavigationBar()){
                mNavigationBarHeight = getNavigationBarHeight();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goneHibernateGuide(){
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.swipe_hibernate_guide_ly){
            // With no listener set, the tap is ignored and the guide stays visible.
            if (mClickHibernateGuideListener != null){
                goneHibernateGuide();
                mClickHibernateGuideListener.closeSwipe();
                ConfigManagerController.getInstance().getSwipeConfigManager().gotoOneTapStandbyActivity();
            }

        }else if(id == R.id.swipe_hibernate_guide_close_ic_image){
            goneHibernateGuide();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOffsetHeight = oldh;
        float ratio = 1;
        if(SwiperService.mWindowHeight >= 1280){
            ratio = 1.2f;
        }
        // Example: a 1280px window gives ratio 1.2; with h = 1280 and a 200px tip the shift is
        // 1280 / 4 * 1.2 + 100 - 0 = 484px. Duration 0 applies the move at once.
        animate().translationY(SwiperService.mWindowHeight/4.0f*ratio + mHibernateTipView.getHeight()/2 - (SwiperService.mWindowHeight - h)).setDuration(0).start();
    }

    private int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * A navigation bar is assumed only when the device reports neither a permanent menu key nor a
     * hardware back key.
     */
    private boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        boolean menu = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
        boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if(!menu && !back) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

}
