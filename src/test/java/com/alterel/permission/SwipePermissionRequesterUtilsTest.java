package com.alterel.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.permission.ui.CommPermissionMaskActivity;
import com.dalrerio.swipe.notification.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwipePermissionRequesterUtilsTest {

    private static String allText(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(allText(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void notificationAccessOpensSettingsAndMaskThenReportsSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        final Boolean[] result = new Boolean[1];

        SwipePermissionRequesterUtils.openNotifycationAccessPermission(activity, 9,
                new CmPermissionManager.IPermissionRequestCallback() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        result[0] = isSuccess;
                    }
                });

        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadow.getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent mask = shadow.getNextStartedActivity();
        assertEquals(CommPermissionMaskActivity.class.getName(), mask.getComponent().getClassName());

        // the mask guide shows the notification-access text; a touch closes it
        Activity maskActivity = Robolectric.buildActivity(CommPermissionMaskActivity.class, mask).setup().get();
        assertTrue(allText(maskActivity.getWindow().getDecorView()).contains(
                maskActivity.getString(com.dalrerio.swiper.R.string.permission_mask_notification_v23_tip)));
        long now = SystemClock.uptimeMillis();
        maskActivity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(maskActivity.isFinishing());

        // still not granted: no answer yet
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertNull(result[0]);

        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, NotificationListener.class).flattenToString());
        for (int i = 0; i < 100 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, result[0]);
    }
}
