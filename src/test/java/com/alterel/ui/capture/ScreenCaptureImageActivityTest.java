package com.alterel.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalrerio.swiper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureImageActivityTest {

    /** The host grants the capture but has no screen to mirror: the share screen tells so. */
    @Test
    public void captureReachesTheShareScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenCaptureImageActivity.startDefault(app, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ScreenCaptureImageActivity.class, started).setup().get();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof PictureShareFrament);
        TextView title = activity.findViewById(R.id.toast_title);
        assertEquals(app.getString(R.string.swipe_capture_share_failed_title), title.getText().toString());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
