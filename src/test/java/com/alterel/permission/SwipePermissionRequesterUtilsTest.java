/*
 * Robolectric tests of SwipePermissionRequesterUtils. Each request first starts a system settings
 * screen and then, after a delay on the main looper, starts a guide activity or shows a guide
 * window over it. The tests advance the looper's clock and read started intents from a shadow in
 * the order they were started. The notification-access test also follows the callback: it stays
 * unanswered while access is off and turns true once the listener component is enabled in secure
 * settings.
 */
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

import java.util.List;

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

    /**
     * Walks the view tree depth first and appends the text of every TextView followed by a
     * newline, so contains() tells whether a string appears anywhere in the window.
     */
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
        // A one-element array lets the anonymous callback store its answer; null means the
        // callback has not been called.
        final Boolean[] result = new Boolean[1];

        SwipePermissionRequesterUtils.openNotifycationAccessPermission(activity, 9,
                new CmPermissionManager.IPermissionRequestCallback() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        result[0] = isSuccess;
                    }
                });

        // The settings screen is the first intent started; the guide has not been started yet.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadow.getNextStartedActivity().getAction());
        // Advancing looper time by 600 ms runs the delayed start of the guide.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent mask = shadow.getNextStartedActivity();
        assertEquals(CommPermissionMaskActivity.class.getName(), mask.getComponent().getClassName());

        // the mask guide shows the notification-access text; a touch closes it
        Activity maskActivity = Robolectric.buildActivity(CommPermissionMaskActivity.class, mask).setup().get();
        assertTrue(allText(maskActivity.getWindow().getDecorView()).contains(
                maskActivity.getString(com.dalrerio.swiper.R.string.permission_mask_notification_v23_tip)));
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (10, 10) is enough to finish the guide.
        maskActivity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(maskActivity.isFinishing());

        // still not granted: no answer yet
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Looper time and real time both pass before the check, so the answer stays null whichever
        // clock the pending check follows.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertNull(result[0]);

        // Listing the app's NotificationListener in this secure setting is what grants access,
        // which the pending check then notices.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, NotificationListener.class).flattenToString());
        // Polls at most 100 rounds of 100 ms looper time plus 10 ms real time, stopping as soon as
        // the callback has answered.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, result[0]);
    }
    /** The started activity after the mask's 600 ms delay, built as Android would, with its guide text. */
    private static String maskText(android.app.Application app, byte type) throws Exception {
        // 700 ms is 100 ms more than the guide's delay, so the guide has been started by the time
        // its intent is read.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent mask = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CommPermissionMaskActivity.class.getName(), mask.getComponent().getClassName());
        // The default 0 differs from every type passed in, so a missing extra fails here.
        assertEquals(type, mask.getByteExtra("permission_type", (byte) 0));
        Activity maskActivity = Robolectric.buildActivity(CommPermissionMaskActivity.class, mask).setup().get();
        return allText(maskActivity.getWindow().getDecorView());
    }

    /**
     * Overlay (asked by the service when its window cannot be added), write settings (asked by a tool whose write
     * is refused), protected apps and usage access: each opens its settings page and then its guide over it.
     */
    @Test
    public void eachPermissionOpensItsSettingsPageAndItsGuide() throws Exception {
        // Requests are made with the application, so started intents are read from the
        // application's shadow.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();

        SwipePermissionRequesterUtils.requestPermission(app);
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: data selects this app's own details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(maskText(app, (byte) 7).contains(app.getString(com.dalrerio.swiper.R.string.permission_mask_float_window_tip)));

        // No callback is passed, so only the started screens and the guide text are checked.
        SwipePermissionRequesterUtils.openPermissionByType(app, SwipePermissionRequesterUtils.TYPE_WRITE_SETTINGS, 6, null);
        settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertTrue(maskText(app, (byte) 8).contains(app.getString(com.dalrerio.swiper.R.string.permission_mask_system_settings_tip)));

        SwipePermissionRequesterUtils.openPermissionByType(app, SwipePermissionRequesterUtils.TYPE_POWER_LIST, 0, null);
        Intent host = Shadows.shadowOf(app).getNextStartedActivity();
        // The protected-apps request goes through TransparentMaskActivity, which starts the guide
        // itself, so the guide intent is read from that activity's shadow.
        assertEquals(com.alterel.permission.ui.TransparentMaskActivity.class.getName(), host.getComponent().getClassName());
        Activity hostActivity = Robolectric.buildActivity(com.alterel.permission.ui.TransparentMaskActivity.class, host).setup().get();
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent mask = Shadows.shadowOf(hostActivity).getNextStartedActivity();
        assertEquals(CommPermissionMaskActivity.class.getName(), mask.getComponent().getClassName());
        assertEquals((byte) 10, mask.getByteExtra("permission_type", (byte) 0));

        // the device's settings app has the usage-access page
        ComponentName usage = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        // Registering an activity for the usage-access action with CATEGORY_DEFAULT lets the
        // implicit intent resolve.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(usage);
        android.content.IntentFilter filter = new android.content.IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(usage, filter);
        // This guide is a window, not an activity; counting windows before the request lets the
        // check expect exactly one more.
        int windows = com.dalrerio.swipe.AppHost.windows().size();
        SwipePermissionRequesterUtils.openPermissionByType(app, SwipePermissionRequesterUtils.TYPE_USAGE_ACCESS, 0, null);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, Shadows.shadowOf(app).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        List<View> shown = com.dalrerio.swipe.AppHost.windows();
        assertEquals("the usage-access tip shows over the settings page", windows + 1, shown.size());
        // The newest window is last in the list and must be visible.
        assertTrue(shown.get(shown.size() - 1).isShown());
    }
}
