/*
 * Publishes the Application through a static field as soon as it is constructed. On startup it
 * registers the swipe settings with the shared controller, then asks the swipe service to start.
 */
package com.dalrerio.swipe;

import android.app.Application;
import android.content.Context;

import com.alterel.configmanager.ConfigManagerController;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.SwiperService;

public class SwipeApplication extends Application {

    private static SwipeApplication sInstance;

    public SwipeApplication() {
        // Set in the constructor, so getAppContext already works before onCreate runs.
        sInstance = this;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigManagerController.getInstance().setSwipeConfigManager(SwipeConfigManager.getInstanse(this));
        // Starts only when swipe is on.
        SwiperService.startDefault(this, 0, null);
    }
}
