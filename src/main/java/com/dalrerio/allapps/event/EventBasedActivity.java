package com.dalrerio.allapps.event;

import com.dalrerio.swiper.BaseActivity;

/**
 * Base of the app-drawer screens. The flag says whether the screen lets go of its event
 * listeners when it pauses; no events are posted to it in this app.
 */
public class EventBasedActivity extends BaseActivity {

    private boolean mAutoDetachOnPause = true;

    protected void setAutoDetachOnPauseEnabled(boolean enabled) {
        mAutoDetachOnPause = enabled;
    }
}
