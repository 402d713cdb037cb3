/*
 * Robolectric tests of the tool controllers and of the floating theme that shows them. The first
 * group builds one controller at a time through SwitchItemFactory, clicks it and reads the effect
 * back from shadowed system services, settings and started intents, while a recording listener
 * collects the values the controller reports. The second group enables the floating window, runs
 * the service the host started, opens the theme with simulated edge swipes and taps tiles in its
 * windows. Each test starts from a reset process and ends it in tearDown.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.curlfloat.util.ui.ToolsGridView;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.SwitchItemFactory;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swipe.AppHost;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.FreshProcess;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The tools page's controllers, clicked the way the theme clicks them (item.onClick()), with the
 * state read back from the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolControllersTest {

    /**
     * The host provides the application; told collects the value argument of every change the
     * listener is told, in order.
     */
    private final AppHost host = new AppHost();
    private final Application app = host.app;
    private final List<Integer> told = new ArrayList<>();
    private final SwitchItemController.SwitchItemControllerListener listener =
            (item, isOpen, value) -> told.add(value);
    /** A second listener that comes and goes while the first stays. */
    private final SwitchItemController.SwitchItemControllerListener other = (item, isOpen, value) -> { };

    @Before
    public void setUp() throws Exception {
        // Singletons made by earlier tests hold their Application; start from this one.
        FreshProcess.reset();
        app.onCreate();
        // As SwiperService does at start.
        FontImageType.getInstance().setTheme(20303001);
    }

    /** The tool as the grid builds it, with the service's listener on it. */
    private SwitchItemController tool(int id) {
        // Builds the controller for a tool id through the factory and registers the recording
        // listener, so each call yields a new controller.
        SwitchItemController item = (SwitchItemController) SwitchItemFactory.generateSwitchItem(app, id);
        item.registerListener(listener);
        item.getIcon();
        return item;
    }

    /**
     * Reads an integer system setting; a missing one throws, failing the test.
     */
    private int system(String name) throws Exception {
        return Settings.System.getInt(app.getContentResolver(), name);
    }

    @Test
    public void wifiClickSwitchesWifiAndASystemChangeIsTold() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the click has to turn it on.
        wm.setWifiEnabled(false);
        SwitchItemController wifi = tool(2);

        wifi.onClick();
        assertTrue(wm.isWifiEnabled());

        // Turning Wi-Fi off outside the controller and broadcasting the change must make it report
        // 0; told holding only that entry shows the click itself reported nothing.
        wm.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(0), told);
    }

    @Test
    public void ringerClickCyclesNormalVibrateSilent() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        SwitchItemController volume = tool(4);
        // Adding and removing a second listener must leave the recording listener registered.
        volume.registerListener(other);
        volume.unregisterListener(other);

        // Each click moves the ringer one step: normal to vibrate, vibrate to silent, silent back
        // to normal.
        volume.onClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        // The ringer broadcast makes the controller report the new mode.
        assertEquals(Integer.valueOf(AudioManager.RINGER_MODE_VIBRATE), told.get(0));

        volume.onClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
        volume.onClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
    }

    @Test
    public void brightnessClickCyclesAutoAndLevelsAndASystemChangeIsTold() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        SwitchItemController brightness = tool(1);
        brightness.registerListener(other);
        brightness.unregisterListener(other);

        // From automatic the clicks go to manual at 25, then 127, then 254, then back to
        // automatic, with one toast per click.
        brightness.onClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
        brightness.onClick();
        assertEquals(127, system(Settings.System.SCREEN_BRIGHTNESS));
        brightness.onClick();
        assertEquals(254, system(Settings.System.SCREEN_BRIGHTNESS));
        brightness.onClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals("each tap shows its toast", 4, org.robolectric.shadows.ShadowToast.shownToastCount());

        // A change made outside the controller, manual at 100, is noticed through the settings
        // observer, and the last value told is 2.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(2), told.get(told.size() - 1));
    }

    @Test
    public void rotationAndTimeoutClicksWriteTheirSettings() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // A new controller is built for each click, so the toggle works from the setting's value
        // rather than from controller state.
        tool(25).onClick();
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
        tool(25).onClick();
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION));

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        SwitchItemController timeout = tool(52);
        timeout.onClick();
        // From 60000 ms the next timeout is 120000 ms, and from 600000 ms it wraps to 15000 ms.
        assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        timeout.onClick();
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void flashlightClickTogglesTheTorchThroughPermanentService() throws Exception {
        // One back-facing camera with id 0 and a flash unit gives the flashlight tool a torch to
        // switch.
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cm).addCamera("0", back);
        SwitchItemController light = tool(12);

        light.onClick();
        // The click only starts PermanentService; the torch changes once the host runs that
        // service.
        host.runStartedServices();
        assertTrue(host.services.containsKey("com.dalrerio.swipe.light.PermanentService"));
        assertTrue(shadowOf(cm).getTorchMode("0"));
        // The tool's value reads 1 with the torch on and 0 with it off.
        assertEquals(1, light.getValue());

        light.onClick();
        host.runStartedServices();
        assertFalse(shadowOf(cm).getTorchMode("0"));
        assertEquals(0, light.getValue());
    }

    /** An installed app with a launcher entry; its main activity also answers the given action. */
    private ComponentName installApp(String pkg, String action) {
        // Installs an enabled package whose Main activity is exported and answers MAIN with
        // LAUNCHER and DEFAULT, plus the given action when it is not null; the label is the last
        // part of the package name, so com.example.clock is labelled clock.
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.applicationInfo.enabled = true;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        spm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = spm.addActivityIfNotPresent(main);
        activity.exported = true;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        spm.addIntentFilterForActivity(main, launcher);
        if (action != null) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            spm.addIntentFilterForActivity(main, filter);
        }
        return main;
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so calls must follow the
     * order of the clicks.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shortcutsStartTheActivityTheyName() {
        SwitchItemController settings = tool(13);
        settings.onClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
        // The settings tool reports that it jumps to another screen.
        assertTrue(settings.needJump());

        tool(27).onClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());

        tool(44).onClick();
        Intent search = nextStarted();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.com/", search.getDataString());

        // The float settings tile opens FloatSwipeSettingActivity by class name.
        tool(42).onClick();
        assertEquals("com.dalrerio.swipe.FloatSwipeSettingActivity", nextStarted().getComponent().getClassName());

        // A new process: the installed-app checks run again when the grid is listed.
        CalcController.isExists = null;
        CalendarController.isExists = null;
        CameraController.isExists = null;
        // The alarm and camera apps also answer the action their tool starts; the calculator and
        // calendar apps need only a launcher entry.
        ComponentName clock = installApp("com.example.clock", AlarmClock.ACTION_SET_ALARM);
        ComponentName calc = installApp("com.android.calculator2", null);
        ComponentName calendar = installApp("com.google.android.calendar", null);
        ComponentName camera = installApp("com.example.camera", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // Once these apps are installed, the ids of the alarm, calculator, calendar and camera
        // tools are all listed as valid.
        assertTrue(SwitchItemFactory.getAllValidFeatureList(app).containsAll(java.util.Arrays.asList(10, 6, 7, 5)));

        // The alarm opens its only handler's app at its launcher entry.
        tool(10).onClick();
        assertEquals(clock, nextStarted().getComponent());
        tool(6).onClick();
        // Calculator and calendar open at their launcher entries, while the camera tool starts the
        // still-image action instead of a component.
        assertEquals(calc, nextStarted().getComponent());
        tool(7).onClick();
        assertEquals(calendar, nextStarted().getComponent());
        tool(5).onClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStarted().getAction());
    }

    @Test
    public void dataAndAirplaneReadTheirStateAndOpenTheirSettings() {
        // Airplane mode is on and the SIM ready before the tools are built, so the airplane
        // controller starts from that state.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        tool(3).onClick();
        // The mobile-data tool opens the data usage screen of the settings app by its class name.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                nextStarted().getComponent().getClassName());

        SwitchItemController airplane = tool(14);
        // The airplane controller reads its state on the background thread, so that looper is
        // idled before the value is checked.
        shadowOf(com.cm.base.util.concurrent.BackgroundThread.getHandler().getLooper()).idle();
        assertEquals(1, airplane.getValue());
        airplane.onClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStarted().getAction());

        // A broadcast with state false sets the value to 0, and the listener is told 0.
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        ShadowLooper.idleMainLooper();
        assertEquals(0, airplane.getValue());
        assertEquals(Integer.valueOf(0), told.get(told.size() - 1));
    }

    @Test
    public void qrCodeToolIsListedAndOpensTheScanner() {
        assertTrue(SwitchItemFactory.getAllValidFeatureList(app).contains(54));

        SwitchItemController qr = tool(54);
        // The red dot is shown on the new tool and is gone after a click and
        // QrcodeController.start.
        assertTrue(qr.needShowRedDot());
        qr.onClick();
        QrcodeController.start();
        assertFalse(qr.needShowRedDot());
        assertEquals("com.dalrerio.swiper.qrcode.CaptureActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Registers a launcher activity for the package and returns a running-process record whose pid
     * is the package name's length, e.g. 16 for com.example.game.
     */
    private ActivityManager.RunningAppProcessInfo launcherApp(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return new ActivityManager.RunningAppProcessInfo(pkg, pkg.length(), new String[]{pkg});
    }

    @Test
    public void memoryCleanKillsTheListedAppsAndReportsWhatCameFree() {
        String game = "com.example.game";
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(launcherApp(game)));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 GiB free of 4 GiB total is 3/4 in use, the 75 that getMemorySize reports.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf(am).setMemoryInfo(memory);
        AppFiltHelper.getInstance(app).init();

        SwipeConfigManagerInterface config = ConfigManagerController.getInstance().getSwipeConfigManager();
        assertEquals(75, config.getMemorySize(false));
        List<Long> freed = new ArrayList<>();
        // The callback receives one freed amount per clean; the shadow's memory figures do not
        // change, and the amount reported is 0.
        config.startCleanProcess(freed::add);
        // The shadow records the package the clean asked to stop in the background.
        assertEquals(game, shadowOf(am).getBackgroundPackage());
        assertEquals(Collections.singletonList(0L), freed);
        // formatMemorySize is only checked to return a value for 1 MiB.
        assertNotNull(config.formatMemorySize(1L << 20, 1));

        // A second clean within 10 s is refused: nothing killed, nothing freed.
        shadowOf(am).setProcesses(Collections.singletonList(launcherApp("com.example.chat")));
        // The refused clean still calls back, so the list grows to two entries, while the last
        // killed package stays the game.
        config.startCleanProcess(freed::add);
        assertEquals(game, shadowOf(am).getBackgroundPackage());
        assertEquals(2, freed.size());
    }

    // ---- Through the running service: the theme's pages as the user opens them. ----

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The master switch on, with the theme opening on the given page (0 recent, 1 tools, 2 favourites). */
    private void swipeOnShowingPage(int type) throws Exception {
        // Saves the page to open, installs a launcher that handles HOME, then turns the floating
        // window on and runs the service this starts.
        app.getSharedPreferences("misc", Context.MODE_PRIVATE).edit().putInt(":last_type", type).commit();
        installApp("com.example.launcher", null);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.launcher", "com.example.launcher.Main"), home);
        SwipeConfigManager.getInstanse(app).setFloatSwipeWindowEnable(true, 0);
        host.runStartedServices();
        idle(100);
    }

    @After
    public void tearDown() {
        host.endProcess();
    }

    /**
     * The theme counts as open when any host window is a visible, attached KeyCatchView.
     */
    private static boolean themeShowing() throws Exception {
        for (View v : AppHost.windows()) {
            if (v instanceof KeyCatchView && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The left edge is the visible, attached CmTestRelativeLayout window whose gravity has the
     * LEFT bits set; masking with & keeps the match when gravity combines other flags.
     */
    private static View leftEdge() throws Exception {
        for (View v : AppHost.windows()) {
            if (v instanceof com.dalrerio.swiper.widget.CmTestRelativeLayout && v.getVisibility() == View.VISIBLE
                    && v.isAttachedToWindow()
                    && (((WindowManager.LayoutParams) v.getLayoutParams()).gravity & Gravity.LEFT) == Gravity.LEFT) {
                return v;
            }
        }
        return null;
    }

    /**
     * A drag from x = 2 reaches half of dx at 200 ms and all of it at 400 ms, with 100 ms idled
     * before and after the lift; with dx 160 the moves land at 82 and 162.
     */
    private void swipeFromLeft(float dx) throws Exception {
        View edge = leftEdge();
        assertNotNull(edge);
        long t = SystemClock.uptimeMillis();
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 10, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 2 + dx / 2, 10, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 2 + dx, 10, 0));
        idle(100);
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 2 + dx, 10, 0));
        idle(100);
    }

    /** Every app counts as full screen on this host: a first swipe shows the corner, a second opens. */
    private void openThemeBySwipe() throws Exception {
        if (!themeShowing()) swipeFromLeft(SwiperService.mWindowWidth * 0.15f);
        if (!themeShowing()) swipeFromLeft(SwiperService.mWindowWidth * 0.5f);
        // Two seconds of looper time pass before the theme is checked.
        idle(2000);
        assertTrue(themeShowing());
    }

    /** The shown item of the open theme whose controller matches. */
    private static CustomFanItemView shownItem(java.util.function.Predicate<ItemController> which) throws Exception {
        // Searches each window in turn and returns the first match, or null.
        for (View root : AppHost.windows()) {
            CustomFanItemView found = shownItem(root, which);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Depth-first search for a shown CustomFanItemView whose controller is set and accepted by the
     * predicate.
     */
    private static CustomFanItemView shownItem(View v, java.util.function.Predicate<ItemController> which) {
        if (v instanceof CustomFanItemView && v.isShown() && ((CustomFanItemView) v).getItemController() != null
                && which.test(((CustomFanItemView) v).getItemController())) {
            return (CustomFanItemView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CustomFanItemView found = shownItem(((ViewGroup) v).getChildAt(i), which);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the view's centre with a down and an up 50 ms later, then idles a second for what the
     * click starts.
     */
    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    private void tapItem(java.util.function.Predicate<ItemController> which) throws Exception {
        // The theme is opened before every tap because a tile that jumps closes it.
        openThemeBySwipe();
        CustomFanItemView item = shownItem(which);
        assertNotNull("the item is on the open page", item);
        tap(item);
    }

    private static List<String> layout(List<ItemController> items) {
        List<String> result = new ArrayList<>();
        for (ItemController item : items) {
            // Each slot becomes positionId:package, or positionId:+ for the add slot, and the list
            // is sorted so the comparison ignores the controllers' order.
            result.add(item.getPositionId() + ":" + (item instanceof EmptyAppItemController ? "+" : item.getPackageName()));
        }
        Collections.sort(result);
        return result;
    }

    // I13 (default layout) and the tools page as the user reaches it: the service builds the grid
    // from the valid tools and an "add" slot, the open theme shows it, and a tapped tile runs.
    @Test
    public void toolsPageOfTheOpenThemeRunsTheTappedTool() throws Exception {
        swipeOnShowingPage(1);
        List<Integer> valid = SwitchItemFactory.getAllValidFeatureList(app);
        List<ItemController> grid = ToolsManager.getInstance(app).getToolsContronllers();
        // The grid is full: its first MAX_TOOLS_COUNT - 1 slots hold the valid tools in their
        // listed order, and the last is the add slot.
        assertEquals(ToolsManager.MAX_TOOLS_COUNT, grid.size());
        for (int i = 0; i < grid.size() - 1; i++) {
            assertEquals(SwitchItemFactory.generateSwitchItem(app, valid.get(i)).getClass(), grid.get(i).getClass());
        }
        assertTrue(grid.get(grid.size() - 1) instanceof EmptyAppItemController);

        // The search tile starts a view intent and the theme closes behind it.
        tapItem(item -> item instanceof SearchController);
        Intent search = nextStarted();
        assertEquals("https://www.google.com/", search.getDataString());
        assertFalse("the theme closes after the jump", themeShowing());

        // I10 from the tools page: the theme closes and the capture starts.
        tapItem(item -> item instanceof CaptureController);
        assertFalse(themeShowing());
        assertEquals(com.alterel.ui.capture.ScreenCaptureImageActivity.class.getName(),
                nextStarted().getComponent().getClassName());
    }

    // I13: tools changed in the add-tools picker are saved, and the next start restores that grid;
    // I11 from there: the added QR tool's tile opens the scanner.
    @Test
    public void editedToolsAreSavedAndRestoredOnTheNextStart() throws Exception {
        swipeOnShowingPage(1);
        // Tapping the add slot opens the tools picker in its own window, found by searching every
        // window for grid_view.
        tapItem(item -> item instanceof EmptyAppItemController);
        ToolsGridView picker = null;
        for (View root : AppHost.windows()) {
            View grid = root.findViewById(R.id.grid_view);
            if (grid instanceof ToolsGridView) picker = (ToolsGridView) grid;
        }
        assertNotNull("the tools picker is on screen", picker);
        // Untick the first three tools, tick the QR scanner and airplane mode, then OK.
        picker.getChildAt(0).performClick();
        picker.getChildAt(1).performClick();
        picker.getChildAt(2).performClick();
        View qr = null;
        View airplane = null;
        // The QR and airplane tiles are found by their shown names.
        for (int i = 0; i < picker.getChildCount(); i++) {
            TextView name = picker.getChildAt(i).findViewById(R.id.app_name);
            if (app.getString(R.string.tools_qrcode).contentEquals(name.getText())) qr = picker.getChildAt(i);
            if (app.getString(R.string.float_type_airplane).contentEquals(name.getText())) airplane = picker.getChildAt(i);
        }
        assertNotNull("the QR tool is offered", qr);
        qr.performClick();
        airplane.performClick();
        ((View) picker.getParent()).getRootView().findViewById(R.id.swipe_btn_ok).performClick();
        idle(1000);
        List<String> edited = layout(ToolsManager.getInstance(app).getToolsContronllers());
        // Three tools off and two on leaves one tool fewer, so with the add slot the grid has
        // MAX_TOOLS_COUNT - 1 entries.
        assertEquals(ToolsManager.MAX_TOOLS_COUNT - 1, edited.size());
        // The added airplane tile follows the system.
        FlightModeController added = null;
        for (ItemController item : ToolsManager.getInstance(app).getToolsContronllers()) {
            if (item instanceof FlightModeController) added = (FlightModeController) item;
        }
        int before = added.getValue();
        // This action is the value of Intent.ACTION_AIRPLANE_MODE_CHANGED; the state sent is the
        // opposite of the tile's value, which must then flip, e.g. 0 becomes 1.
        app.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE").putExtra("state", before == 0));
        idle(100);
        assertEquals(1 - before, added.getValue());

        // The process ends and starts again.
        tearDown();
        // Clearing the services, resetting singletons and calling onCreate again stand for a new
        // process; SwiperService must be running after the host runs the started services.
        host.services.clear();
        FreshProcess.reset();
        app.onCreate();
        host.runStartedServices();
        idle(100);
        assertNotNull(host.services.get(SwiperService.class.getName()));
        // The restored grid has the same slots as the edited one.
        assertEquals(edited, layout(ToolsManager.getInstance(app).getToolsContronllers()));

        tapItem(item -> item instanceof QrcodeController);
        assertEquals(com.dalrerio.swiper.qrcode.CaptureActivity.class.getName(),
                nextStarted().getComponent().getClassName());
    }

    // I12: on the recent page, an app opens at its launcher entry, "all apps" opens the app list,
    // a contact that called is called back, and one that sent an SMS gets the SMS screen.
    @Test
    public void recentPageItemsOpenAppAllAppsAndContacts() throws Exception {
        // The game is installed before the service starts so it has a launcher entry to open.
        ComponentName game = installApp("com.example.game", null);
        swipeOnShowingPage(0);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event a second ago makes the game a recent app; 1.5 s of looper time then
        // pass before the page is used.
        shadowOf(usm).addEvent(game.getPackageName(), System.currentTimeMillis() - 1000,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(1500);
        // A ringing call from a number puts that number on the recent page as a contact.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550001");
        idle(100);

        tapItem(item -> item instanceof AppItemController && game.getPackageName().equals(item.getPackageName()));
        assertEquals(game, nextStarted().getComponent());

        tapItem(item -> item instanceof AllAppItemController);
        // The all-apps item starts an intent in the HOME category.
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));

        tapItem(item -> item instanceof ContactItemController
                && "5550001".equals(((ContactItemController) item).getPhoneNumber()));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550001", call.getDataString());

        // Turning the SMS feature on and running the started services comes before the SMS
        // broadcast is sent.
        SwipeConfigManager.getInstanse(app).setSwipeSMSEnable(true);
        host.runStartedServices();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{new byte[]{
                0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, // SMS-DELIVER from 5551234
                0x00, 0x00, 0x52, 0x10, 0x11, 0x21, 0x43, 0x65, 0x00, 0x02, (byte) 0xE8, 0x34}}); // "hi"
        // The 3gpp format tells the platform how to parse the PDU.
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // Six seconds of looper time pass before the sender's item is looked for.
        idle(6000);
        tapItem(item -> item instanceof ContactItemController
                && "5551234".equals(((ContactItemController) item).getPhoneNumber()));
        Intent reply = nextStarted();
        assertEquals(Intent.ACTION_VIEW, reply.getAction());
        // Tapping an SMS contact opens the smsto: screen for that number rather than calling it.
        assertEquals("smsto:5551234", reply.getDataString());
    }
}
