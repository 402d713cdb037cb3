package com.dalrerio.swiper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible activity put over the launcher while the fan theme is open, so the launcher is not
 * the activity in front; finishMe takes it away when the fan closes.
 */
public class EmptyActivity extends Activity {

    private static EmptyActivity sInstance;
    private static boolean sFinishRequested = false;

    public static void startDefault(Context context) {
        sFinishRequested = false;
        Intent intent = new Intent(context, EmptyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public static void finishMe(Context context) {
        if (sInstance != null) {
            sInstance.finish();
            sInstance = null;
        } else {
            sFinishRequested = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sFinishRequested) {
            sFinishRequested = false;
            finish();
            return;
        }
        sInstance = this;
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
