package com.alterel.ui.floatwindow.curlitemcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.ui.floatwindow.curlmanager.SwitchItemFactory;
import com.dalrerio.swipe.AppHost;
import com.dalrerio.swiper.FreshProcess;
import com.dalrerio.swiper.AppFiltHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tools page's controllers, clicked the way the theme clicks them (item.onClick()), with the
 * state read back from the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolControllersTest {

    private final AppHost host = new AppHost();
    private final Application app = host.app;
    private final List<Integer> told = new ArrayList<>();
    private final SwitchItemController.SwitchItemControllerListener listener =
            (item, isOpen, value) -> told.add(value);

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
        SwitchItemController item = (SwitchItemController) SwitchItemFactory.generateSwitchItem(app, id);
        item.registerListener(listener);
        item.getIcon();
        return item;
    }

    private int system(String name) throws Exception {
        return Settings.System.getInt(app.getContentResolver(), name);
    }

    @Test
    public void wifiClickSwitchesWifiAndASystemChangeIsTold() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(false);
        SwitchItemController wifi = tool(2);

        wifi.onClick();
        assertTrue(wm.isWifiEnabled());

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

        volume.onClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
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

        brightness.onClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
        brightness.onClick();
        assertEquals(127, system(Settings.System.SCREEN_BRIGHTNESS));
        brightness.onClick();
        assertEquals(254, system(Settings.System.SCREEN_BRIGHTNESS));
        brightness.onClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));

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
        tool(25).onClick();
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
        tool(25).onClick();
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION));

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        SwitchItemController timeout = tool(52);
        timeout.onClick();
        assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        timeout.onClick();
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void flashlightClickTogglesTheTorchThroughPermanentService() throws Exception {
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cm).addCamera("0", back);
        SwitchItemController light = tool(12);

        light.onClick();
        host.runStartedServices();
        assertTrue(host.services.containsKey("com.dalrerio.swipe.light.PermanentService"));
        assertTrue(shadowOf(cm).getTorchMode("0"));
        assertEquals(1, light.getValue());

        light.onClick();
        host.runStartedServices();
        assertFalse(shadowOf(cm).getTorchMode("0"));
        assertEquals(0, light.getValue());
    }

    @Test
    public void shortcutsStartTheActivityTheyName() {
        SwitchItemController settings = tool(13);
        settings.onClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(settings.needJump());

        tool(27).onClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        tool(44).onClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.com/", search.getDataString());
    }

    @Test
    public void qrCodeToolIsListedAndOpensTheScanner() {
        assertTrue(SwitchItemFactory.getAllValidFeatureList(app).contains(54));

        SwitchItemController qr = tool(54);
        assertTrue(qr.needShowRedDot());
        qr.onClick();
        QrcodeController.start();
        assertFalse(qr.needShowRedDot());
        assertEquals("com.dalrerio.swiper.qrcode.CaptureActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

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
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf(am).setMemoryInfo(memory);
        AppFiltHelper.getInstance(app).init();

        SwipeConfigManagerInterface config = ConfigManagerController.getInstance().getSwipeConfigManager();
        assertEquals(75, config.getMemorySize(false));
        List<Long> freed = new ArrayList<>();
        config.startCleanProcess(freed::add);
        assertEquals(game, shadowOf(am).getBackgroundPackage());
        assertEquals(Collections.singletonList(0L), freed);
        assertNotNull(config.formatMemorySize(1L << 20, 1));

        // A second clean within 10 s is refused: nothing killed, nothing freed.
        shadowOf(am).setProcesses(Collections.singletonList(launcherApp("com.example.chat")));
        config.startCleanProcess(freed::add);
        assertEquals(game, shadowOf(am).getBackgroundPackage());
        assertEquals(2, freed.size());
    }
}
