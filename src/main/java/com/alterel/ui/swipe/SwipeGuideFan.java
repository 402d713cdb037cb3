/*
 * Popup view that offers to switch the swipe feature to the fan theme and limits how often it
 * appears. needShow decides from stored flow settings whether the popup is due, and show records
 * the new showing and makes the popup visible. init must run after the child views exist, since it
 * looks them up and wires the buttons. Apply logs, hides the popup, switches the theme, asks the
 * optional close listener to close swipe and restarts the swiper service; close only logs and
 * hides.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

public class SwipeGuideFan extends RelativeLayout {

    private ImageView mFanLight;
    private Button mFanApply;
    private ImageView mFanClose;

    /**
     * Optional; apply skips the callback when it is null.
     */
    private ICloseSwipe iCloseSwipe;

    public SwipeGuideFan(Context context) {
        super(context);
    }

    public SwipeGuideFan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeGuideFan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Not called by the constructors. Calling it before the children are inflated would fail on
     * null views.
     */
    public void init() {

        mFanLight = (ImageView) findViewById(R.id.swipe_guide_fan_light);
        // The empty listener still makes the light image clickable, so taps on it are taken here
        // and do nothing.
        mFanLight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mFanApply = (Button) findViewById(R.id.swipe_guide_fan_apply);
        mFanApply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InfoManager.getInstance().getOperateInfoListener()
                        .cm_iswipe_themepopupshow((byte) 2, (byte) 1);
                // Hides first, then changes the theme, then closes swipe, and only then asks the
                // service to start.
                hide();
                ConfigManagerController.getInstance().getSwipeConfigManager()
                        .changeThemeToFan();
                if(iCloseSwipe != null){
                    iCloseSwipe.closeSwipe();
                }
                SwiperService.startDefault(getContext(), 8, "com.alterel.ACTION_SHOW_CURL");
            }
        });

        mFanClose = (ImageView) findViewById(R.id.swipe_guide_fan_close);
        mFanClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InfoManager.getInstance().getOperateInfoListener()
                        .cm_iswipe_themepopupshow((byte) 3, (byte) 1);
                hide();
            }
        });
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * Due only when the star theme is available and the guide-needed flag is set. A count of 0
     * never shows; it stores the time and count so the wait starts now. Counts 1 to 4 wait 1 day,
     * 6 hours, 1 day and 2 days after the last showing, and any other count returns false.
     * Example: at count 2, shown 7 hours ago, 25,200,000 ms exceeds 21,600,000, so the result is
     * true.
     */
    public static boolean needShow(Context context) {
        FlowConfigManager flowManager = FlowConfigManager
                .getInstance(context);
        boolean ret = false;
        boolean isActive = ConfigManagerController.getInstance()
                .getSwipeConfigManager().isThemeStarAvailable();
        if (isActive && flowManager.getSWIPE_FAN_GUIDE_NEED()) {
            long lastShow = flowManager.getSWIPE_FAN_GUIDE_TIME();
            int showCount = flowManager.getSWIPE_FAN_GUIDE_COUNT();
            if (showCount == 0) {
                ret = false;

                flowManager.setSWIPE_FAN_GUIDE_TIME();
                flowManager.setSWIPE_FAN_GUIDE_COUNT();
            } else if (showCount == 1) {
                // one day
                if (System.currentTimeMillis() - lastShow <= 86400000L) {
                    ret = false;
                } else {
                    ret = true;
                }
            } else if (showCount == 2) {
                // six hours
                if (System.currentTimeMillis() - lastShow <= 21600000L) {
                    ret = false;
                } else {
                    ret = true;
                }
            } else if (showCount == 3) {
                // one day
                if (System.currentTimeMillis() - lastShow <= 86400000L) {
                    ret = false;
                } else {
                    ret = true;
                }
            } else if (showCount == 4) {
                // two days
                if (System.currentTimeMillis() - lastShow <= 172800000L) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public void show(Context context) {
        FlowConfigManager flowManager = FlowConfigManager
                .getInstance(context);
        // Stores the time and count through the same setters that needShow uses, so the next wait
        // is measured from this showing.
        flowManager.setSWIPE_FAN_GUIDE_TIME();
        flowManager.setSWIPE_FAN_GUIDE_COUNT();
        this.setVisibility(View.VISIBLE);
        InfoManager.getInstance().getOperateInfoListener()
                .cm_iswipe_themepopupshow((byte) 1, (byte) 0);
    }

    public void setICloseSwipe(ICloseSwipe iClose){
        iCloseSwipe = iClose;
    }

    public interface ICloseSwipe{
        void closeSwipe();
    }

}
