/*
 * Drives the launcher activity and the settings screens it leads to by taps, then checks what the
 * swipe config saved and which service intents the app sent. Each test starts a new process
 * through the host, and fetches the config manager only after that. sentToService drains
 * Robolectric's started-service queue, so each call sees only what followed the previous one.
 * Robolectric only records those intents; deliver replays them into the app's services.
 * settingChanges and settingChange pick setting changes out by action and by the
 * key_setting_change extra.
 */
package com.dalrerio.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.ui.swipe.SwipeAngleGuide;
import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.guide.SwipeGuideView;
import com.dalrerio.swipe.rate.RateUsActivity;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.purchase.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher and the settings screens reached from it, driven by taps as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatSwipeSettingActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test has its own host, and
     * freshProcess resets the host's process before the test body runs.
     */
    private final AppHost host = new AppHost();
    /**
     * Assigned in freshProcess after the restart, so it is the manager of the current process and
     * not one left over from an earlier test.
     */
    private SwipeConfigManager config;

    /** Each test is a new app process: fresh singletons, then the Application's start again. */
    @Before
    public void freshProcess() throws Exception {
        // Must come before getInstanse below, or the manager fetched could be a singleton from the
        // previous test's process.
        host.newProcess();
        config = SwipeConfigManager.getInstanse(host.app);
        // the device's home screen
        installApp("com.android.launcher3", "Launcher", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
    }

    /**
     * The guide's start button stays hidden until skip is tapped. Tapping start turns swipe on,
     * finishes the launcher and queues a show-curl intent for SwiperService whose :source extra is
     * 9. The service exists and records the switch only once deliver has run that intent. The
     * angle guide appears only after settle lets the opening animation play.
     */
    @Test
    public void firstRunGuideStartTurnsSwipeOnAndAsksTheServiceForTheThemeWithTheAngleGuide() throws Exception {
        Activity launcher = host.launch();
        SwipeGuideView guide = find(launcher.getWindow().getDecorView(), SwipeGuideView.class);
        assertNotNull("first run shows the guide", guide);

        // Checked before skip, so the test proves that skip is what reveals the button.
        assertFalse(guide.findViewById(R.id.cmswipe_guide_btn_enable).isShown());

        guide.findViewById(R.id.cmswipe_guide_skip).performClick();
        View start = guide.findViewById(R.id.cmswipe_guide_btn_enable);
        assertTrue(start.isShown());
        start.performClick();

        assertTrue(ConfigManagerController.isSwipeEnable());
        assertTrue(launcher.isFinishing());
        // Kept in a list because the same intents are checked first and handed to deliver
        // afterwards.
        List<Intent> sent = sentToService();
        Intent showCurl = null;
        for (Intent intent : sent) {
            if ("com.alterel.ACTION_SHOW_CURL".equals(intent.getAction())) showCurl = intent;
        }
        assertNotNull(showCurl);
        assertEquals(SwiperService.class.getName(), showCurl.getComponent().getClassName());
        assertEquals(9, showCurl.getIntExtra(":source", 0));
        // Nothing starts the service before this, so the two asserts that follow check that
        // delivery both started it and saved its flag.
        deliver(sent);
        assertTrue(host.services.containsKey(SwiperService.class.getName()));
        assertTrue("the service took the switch (key 0)", FlowConfigManager.getInstance(host.app).isSwipeOpen());
        settle();
        View angleGuide = null;
        // Searches only shown windows and keeps the first angle guide found, so a hidden window
        // cannot satisfy the check.
        for (View window : AppHost.windows()) {
            if (angleGuide == null && window.isShown()) angleGuide = find(window, SwipeAngleGuide.class);
        }
        assertNotNull("the theme opens with the angle guide", angleGuide);
        assertTrue(angleGuide.isShown());
    }

    /** Lets the theme's opening animation run (it times its frames by the wall clock). */
    private static void settle() throws InterruptedException {
        // Twenty-five rounds of a 20 ms real sleep plus 40 ms of looper time give at least 500 ms
        // of wall time and 1 s of looper time. The sleeps matter because the animation times its
        // frames by the wall clock, which looper idling alone does not advance.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Switching off saves the flag and sends key 0 with :isClose true, and once delivered the
     * running service stops itself. Switching on sends key 0 with :isClose false, and delivery
     * starts a new service instance.
     */
    @Test
    public void masterSwitchStopsAndStartsTheService() throws Exception {
        Activity settings = launchSettings();
        View masterSwitch = settings.findViewById(R.id.swipe_setting_master_switch);

        // Held so the last assert can tell a newly started instance from this one; the map value's
        // get returns the service object.
        Service running = host.services.get(SwiperService.class.getName()).get();

        masterSwitch.performClick();
        assertFalse(config.isFloatSwipeWindowEnable());
        List<Intent> sent = sentToService();
        assertTrue(settingChange(sent, 0).getBooleanExtra(":isClose", false));
        deliver(sent);
        assertTrue(shadowOf(running).isStoppedBySelf());
        // Removed here so that after the second delivery the map entry can only be what that
        // delivery started.
        host.services.remove(SwiperService.class.getName());

        masterSwitch.performClick();
        assertTrue(config.isFloatSwipeWindowEnable());
        sent = sentToService();
        assertFalse(settingChange(sent, 0).getBooleanExtra(":isClose", false));
        deliver(sent);
        Service restarted = host.services.get(SwiperService.class.getName()).get();
        assertTrue(restarted != running && !shadowOf(restarted).isStoppedBySelf());
    }

    /**
     * Mode 0 is saved first so that the tap on option id 1 is a change, and exactly one key 12
     * intent must follow. Frames are paused during delivery so the animation guide window can be
     * counted while it is still up. Frames are then resumed and 10 s is idled, after which the
     * window must be gone.
     */
    @Test
    public void oneTapInTheModeOrThemeDialogSendsTheChangeOnceAndOneAnimationGuideComesAndGoes() throws Exception {
        config.setSwipeTriggerModeState(0);
        Activity settings = launchSettings();

        settings.findViewById(R.id.float_touch_mode_enable).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(1).performClick();
        List<Intent> sent = sentToService();
        assertEquals(1, settingChanges(sent, 12).size());
        // frames come as the clock moves, as on a device
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Delivered while frames are paused, so the guide's window is added but cannot animate
        // away before it is counted.
        deliver(sent);
        assertEquals(1, AppHost.windowsOf(com.alterel.ui.swipe.SwipeAnimGuideView.class));
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        // Ten seconds of looper time with frames running lets the guide finish its animation and
        // remove its window.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, AppHost.windowsOf(com.alterel.ui.swipe.SwipeAnimGuideView.class));

        settings.findViewById(R.id.swipe_setting_theme).performClick();
        View themes = shadowOf(host.app).getLatestPopupWindow().getContentView();
        // Each theme option's tag holds a theme style. If option 0 is the current style the test
        // taps option 1, otherwise option 0, so the tap is always a change and must send exactly
        // one key 10 intent.
        themes.findViewById(config.getSwipeThemeStyle() == (Integer) themes.findViewById(0).getTag() ? 1 : 0).performClick();
        assertEquals(1, settingChanges(sentToService(), 10).size());
    }

    /**
     * With mode 2 saved, Back in the mode popup must leave the mode at 2 and send no key 12
     * intent.
     */
    @Test
    public void backInTheModeDialogWithNoMatchingOptionSavesNothing() throws Exception {
        config.setSwipeTriggerModeState(2);
        Activity settings = launchSettings();

        settings.findViewById(R.id.float_touch_mode_enable).performClick();
        View dialog = shadowOf(host.app).getLatestPopupWindow().getContentView();
        // Idles first so the popup has finished showing before focus is requested and Back is
        // dispatched.
        ShadowLooper.idleMainLooper();
        // Back reaches the focused dialog, as on Android before 6.0.
        dialog.requestFocus();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, config.getSwipeTriggerMode());
        assertTrue(settingChanges(sentToService(), 12).isEmpty());
    }

    /** Hands the intents the app sent on to the services, as Android would. */
    private void deliver(List<Intent> sent) throws Exception {
        // Replays each recorded intent through startService in the order sent, then has the host
        // run the services those calls started.
        for (Intent intent : sent) host.app.startService(intent);
        host.runStartedServices();
    }

    /**
     * With trigger mode 1, the area popup is edited: left unticked, right ticked, the seek bar
     * dragged to 80%, then OK. Afterwards the popup is closed, type 1 is off and type 2 on, and
     * the stored value is within 2 of 80. The row then shows the bottom_right text and a key 2
     * intent has been sent.
     */
    @Test
    public void triggerAreaDialogSavesSidesAndSizeAndTellsTheService() throws Exception {
        config.setSwipeTriggerModeState(1);
        Activity advance = open(launchSettings(), R.id.swipe_setting_advance_text, AdvanceSettingActivity.class);
        // Drains the intents sent while the screens opened, so the final check can only pass on
        // what OK sends.
        sentToService();

        advance.findViewById(R.id.float_window_aside_area_enable).performClick();
        PopupWindow dialog = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        ViewGroup options = (ViewGroup) dialog.getContentView().findViewById(R.id.multi_option_list);
        CheckBox left = (CheckBox) options.getChildAt(0);
        CheckBox right = (CheckBox) options.getChildAt(1);
        // Each click toggles the box, so it is clicked only when needed to reach the wanted state,
        // whatever the state was at the start.
        if (left.isChecked()) left.performClick();
        if (!right.isChecked()) right.performClick();
        // Aims at 80% of the track; the check allows ±2 because the touch lands on a pixel rather
        // than on the exact value 80.
        drag((SeekBar) dialog.getContentView().findViewById(R.id.multi_option_seekbar), 0.8f);
        dialog.getContentView().findViewById(R.id.btn_ok).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(config.isFilterAsideAreaType(1));
        assertTrue(config.isFilterAsideAreaType(2));
        assertTrue(Math.abs(config.getSwipeAreaSeekbarValue() - 80) <= 2);
        assertEquals(host.app.getString(R.string.bottom_right),
                ((TextView) advance.findViewById(R.id.float_window_aside_area_enable_content_des)).getText().toString());
        settingChange(sentToService(), 2);
    }

    /**
     * Ticks WhatsApp in the blocked-apps chooser and confirms, after which the list holds only its
     * package and the row shows its label. An untick cancelled with the negative button is then
     * not kept. Later, with listener access granted and notifications on, the alerts chooser saves
     * the same package.
     */
    @Test
    public void blockedAppsAndAlertAppsChoosersSaveTheirLists() throws Exception {
        installApp("com.whatsapp", "WhatsApp");
        Activity settings = launchSettings();

        Activity advance = open(settings, R.id.swipe_setting_advance_text, AdvanceSettingActivity.class);
        advance.findViewById(R.id.float_window_free_interfere_enable).performClick();
        tickAndConfirm("com.whatsapp");
        assertEquals(1, config.getSwipeMsgFreeInterfere().size());
        assertEquals("com.whatsapp", config.getSwipeMsgFreeInterfere().get(0));
        assertEquals("WhatsApp", ((TextView) advance.findViewById(R.id.float_window_free_interfere_enable_content_des)).getText().toString());
        // a cancelled untick is not kept: the next opening shows the saved list
        advance.findViewById(R.id.float_window_free_interfere_enable).performClick();
        cell("com.whatsapp").findViewById(R.id.root).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        advance.findViewById(R.id.float_window_free_interfere_enable).performClick();
        // cell builds a new view from the adapter, so the tick shown must come from the saved list
        // and not from the cancelled untick.
        assertTrue(cell("com.whatsapp").findViewById(R.id.image_app_item_check).isSelected());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Writes the listener component in flattened form to the secure setting, which is how the
        // grant is recorded here before the notification screen opens.
        Settings.Secure.putString(host.app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(host.app, "com.dalrerio.swipe.notification.NotificationListener").flattenToString());
        config.setSwipeNotificationEnable(true);
        // Starts the alert list empty, so the contains check can pass only because of the tick
        // below.
        config.setSwipeMsgAlert(new ArrayList<String>());
        Activity notification = open(settings, R.id.swipe_setting_notification_switch_text, NotificationActivity.class);
        notification.findViewById(R.id.float_swipe_message_alert_enable).performClick();
        tickAndConfirm("com.whatsapp");
        assertTrue(config.getSwipeMsgAlert().contains("com.whatsapp"));
    }

    /**
     * Tapping star 3 in the rate dialog starts RateUsActivity with key_rate_us_star 3. Submitting
     * feedback finishes that screen and logs a FeedbackReporter report that carries version_name
     * 1.0 and version_code 1. Afterwards the guide preference is false, and the rate-us row opens
     * the feedback screen straight away.
     */
    @Test
    public void aStarBelowFiveOpensTheFeedbackScreen() throws Exception {
        Activity settings = launchSettings();
        settings.findViewById(R.id.swipe_setting_rate_us_text).performClick();
        // Idles so the dialog has been shown before it is read with getLatestDialog.
        ShadowLooper.idleMainLooper();
        Dialog rateDialog = ShadowDialog.getLatestDialog();
        assertTrue(rateDialog.isShowing());

        rateDialog.findViewById(R.id.img_star3).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(RateUsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("key_rate_us_star", 0));

        // Robolectric records startActivity calls without running them, so the feedback screen is
        // built by hand from the recorded intent.
        Activity feedback = Robolectric.buildActivity(RateUsActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.et_input)).setText("more themes please");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(feedback.isFinishing());
        String report = org.robolectric.shadows.ShadowLog.getLogsForTag("FeedbackReporter").get(0).msg;
        // The regex needs a comma or closing brace after version_code=1, so a code such as 10 or
        // 12 does not match.
        assertTrue(report, report.contains("version_name=1.0") && report.matches(".*version_code=1[,}].*"));

        // once rated, the rate-us row opens the feedback screen itself
        assertFalse(Preferences.getBoolean("key_is_show_star_us_dialog_guide", true));
        settings.findViewById(R.id.swipe_setting_rate_us_text).performClick();
        assertEquals(RateUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With trigger mode 1 and type 1 on, opening the area popup adds seven windows: the popup and
     * six preview strips. A tick followed by Cancel must bring the count back and leave type 1 on.
     */
    @Test
    public void dismissingTheTriggerAreaDialogSavesNothingAndRemovesThePreviewStrips() throws Exception {
        config.setSwipeTriggerModeState(1);
        config.recordFilterAsideAreaType(1, true);
        Activity advance = open(launchSettings(), R.id.swipe_setting_advance_text, AdvanceSettingActivity.class);
        // Counted once the advance screen is up, so the difference asserted below is only what the
        // popup adds.
        int windows = AppHost.windows().size();

        advance.findViewById(R.id.float_window_aside_area_enable).performClick();
        PopupWindow dialog = shadowOf(host.app).getLatestPopupWindow();
        assertEquals("the dialog and six preview strips", windows + 7, AppHost.windows().size());
        ((ViewGroup) dialog.getContentView().findViewById(R.id.multi_option_list)).getChildAt(0).performClick();
        dialog.getContentView().findViewById(R.id.btn_cancel).performClick();
        // Idles so that any posted window removals have run before the windows are counted again.
        ShadowLooper.idleMainLooper();

        assertEquals(windows, AppHost.windows().size());
        assertTrue(config.isFilterAsideAreaType(1));
    }

    /**
     * Option 1 in the aside-time popup closes it, saves 1, shows the homescreen_add_nonfullapp
     * text and sends key 1. With usage-stats access then set to ignored, option 0 opens the
     * usage-access settings and the saved value stays 1.
     */
    @Test
    public void asideTimeOptionIsSavedAndTellsTheServiceButHomeOnlyFirstAsksForUsageAccess() throws Exception {
        Activity advance = open(launchSettings(), R.id.swipe_setting_advance_text, AdvanceSettingActivity.class);

        advance.findViewById(R.id.float_swipe_aside_time_enable).performClick();
        PopupWindow dialog = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        dialog.getContentView().findViewById(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, config.getFloatWindowSwipeAsideTimeSetting());
        assertEquals(host.app.getString(R.string.homescreen_add_nonfullapp),
                ((TextView) advance.findViewById(R.id.float_window_aside_time_enable_content_des)).getText().toString());
        settingChange(sentToService(), 1);

        // home screen only needs usage access, not granted here: its settings open and the choice is not saved
        shadowOf((android.app.AppOpsManager) host.app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), host.app.getPackageName(),
                android.app.AppOpsManager.MODE_IGNORED);
        advance.findViewById(R.id.float_swipe_aside_time_enable).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(0).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(advance).getNextStartedActivity().getAction());
        assertEquals(1, config.getFloatWindowSwipeAsideTimeSetting());
    }

    /**
     * Tapping the message icon opens the notification-listener settings and leaves notifications
     * off. Once access is written, the app brings NotificationActivity back, turns notifications
     * on, broadcasts the red-dot update last and sends key 11. The SMS switch then saves on and
     * sends key 5.
     */
    @Test
    public void notificationsSwitchAsksForAccessThenTheSmsSwitchTurnsOn() throws Exception {
        Activity notification = open(launchSettings(), R.id.swipe_setting_notification_switch_text, NotificationActivity.class);

        notification.findViewById(R.id.settings_float_swipe_message_icon).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(notification).getNextStartedActivity().getAction());
        assertFalse(config.isSwipeNotificationEnable());
        // the user grants access in the system settings; the app notices it
        Settings.Secure.putString(host.app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(host.app, "com.dalrerio.swipe.notification.NotificationListener").flattenToString());
        Intent back = null;
        // The grant is not noticed at once, so the test polls for up to 100 rounds of 100 ms
        // looper time plus a 10 ms real sleep. Each round drains every started activity and keeps
        // any that targets NotificationActivity.
        for (int i = 0; i < 100 && back == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            for (Intent started; (started = shadowOf(notification).getNextStartedActivity()) != null; ) {
                ComponentName to = started.getComponent();
                if (to != null && to.getClassName().equals(NotificationActivity.class.getName())) back = started;
            }
        }
        assertNotNull("the settings screen comes back", back);
        assertTrue(config.isSwipeNotificationEnable());
        List<Intent> broadcasts = shadowOf(host.app).getBroadcastIntents();
        // Only the last broadcast is checked, so the red-dot update must be the last one sent.
        assertEquals("com.cm.swiper.updatereddot", broadcasts.get(broadcasts.size() - 1).getAction());
        settingChange(sentToService(), 11);

        notification.findViewById(R.id.swipe_setting_sms_switch).performClick();
        assertTrue(config.isSwipeSMSEnable());
        settingChange(sentToService(), 5);
    }

    /** The process ends: its services are destroyed. */
    @After
    public void endProcess() {
        // @After runs even when a test fails, so the host's process is ended after every test.
        host.endProcess();
    }

    /** Swipe has been opened before and is on: the launcher shows the settings. */
    private Activity launchSettings() throws Exception {
        // Marks swipe as opened before and turns the window on, so the launcher shows settings
        // instead of the first-run guide.
        FlowConfigManager.getInstance(host.app).setSwipeOpen(true);
        config.setFloatSwipeWindowEnable(true, 1);
        Activity settings = host.launch();
        // The master switch is present only on the settings screen, so this proves the guide did
        // not come up instead.
        assertNotNull(settings.findViewById(R.id.swipe_setting_master_switch));
        // Drains the intents from launch, so each test sees only what its own taps send.
        sentToService();
        return settings;
    }

    /** Taps a row of the settings screen and starts the activity it asks for, as Android would. */
    private Activity open(Activity from, int rowId, Class<? extends Activity> expected) {
        from.findViewById(rowId).performClick();
        // The recorded intent is checked against the expected class and then used to build and set
        // up that activity, since Robolectric did not start it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Ticks the app in the chooser dialog now showing and presses OK. */
    private void tickAndConfirm(String pkg) {
        View cell = cell(pkg);
        cell.findViewById(R.id.root).performClick();
        // Checks the tick before confirming, so a failed tap shows up here rather than as a
        // missing list entry later.
        assertTrue(cell.findViewById(R.id.image_app_item_check).isSelected());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that work posted by the OK button has run before the caller reads the config.
        ShadowLooper.idleMainLooper();
    }

    /** The app's cell in the chooser dialog now showing. */
    private static View cell(String pkg) {
        // Scans the latest dialog's adapter item by item rather than the grid's children, so cells
        // off screen are found too. getView with a null convertView builds a fresh cell for the
        // matching position.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.category_add_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            com.dalrerio.swipe.bean.UninstallAppInfo info = (com.dalrerio.swipe.bean.UninstallAppInfo) grid.getAdapter().getItem(i);
            if (pkg.equals(info.getPackageName())) return grid.getAdapter().getView(i, null, grid);
        }
        // Reached when no item in the adapter has the package.
        throw new AssertionError(pkg + " is not offered");
    }

    /**
     * Sends down, move and up at one point on the track. x skips the left padding and scales the
     * width left after both paddings: a width of 500 with paddings of 20 and fraction 0.8 gives 20
     * + 460 × 0.8 = 388.
     */
    private void drag(SeekBar seekBar, float fraction) {
        // Runs 100 ms of looper time first so the seek bar has been laid out and has a width above
        // zero.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        int w = seekBar.getWidth();
        assertTrue("seek bar laid out", w > 0);
        float y = seekBar.getHeight() / 2f;
        float x = seekBar.getPaddingLeft() + (w - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * fraction;
        // All events share one down time and are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Registers a package, its Main activity and a MAIN filter. With no categories given the
     * filter gets LAUNCHER; otherwise it gets only the categories passed, as for the home screen
     * in freshProcess.
     */
    private void installApp(String pkg, String label, String... categories) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        if (categories.length == 0) filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String category : categories) filter.addCategory(category);
        // addIntentFilterForActivity declares a checked exception, so it is rethrown unchecked and
        // callers need no throws clause.
        try {
            shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The service intents the app sent since the last call. */
    private List<Intent> sentToService() {
        // Idles first so startService calls posted to the main looper have been recorded before
        // the queue is drained.
        ShadowLooper.idleMainLooper();
        List<Intent> sent = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) sent.add(intent);
        return sent;
    }

    /**
     * Returns the first change with the key and fails with the whole list when there is none, so
     * calling it alone already asserts that the change was sent.
     */
    private static Intent settingChange(List<Intent> sent, int key) {
        List<Intent> changes = settingChanges(sent, key);
        if (changes.isEmpty()) throw new AssertionError("no setting change " + key + " in " + sent);
        return changes.get(0);
    }

    /**
     * Keeps every setting-change intent with this key, in the order sent. An intent without the
     * extra reads as -1, so it never matches a key of 0 or more.
     */
    private static List<Intent> settingChanges(List<Intent> sent, int key) {
        List<Intent> changes = new ArrayList<>();
        for (Intent intent : sent) {
            if ("com.alterel.ACTION_SETTING_CHANGE".equals(intent.getAction())
                    && intent.getIntExtra("key_setting_change", -1) == key) changes.add(intent);
        }
        return changes;
    }

    /**
     * Depth-first search that checks the root itself first and returns the first view of the type
     * found, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
