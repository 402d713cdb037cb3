package com.dalrerio.swipe;

import android.app.Application;
import android.content.Context;

public class SwipeApplication extends Application {

    private static SwipeApplication sInstance;

    public SwipeApplication() {
        sInstance = this;
    }

    public static Context getAppContext() {
        return sInstance;
    }
}
