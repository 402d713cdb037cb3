/*
 * Tests the config manager that ConfigManagerController hands out. Values set before a simulated
 * restart must read back after it. The master switch must drive isSwipeEnable and send key 0 to
 * SwiperService, and setters must send their keys only while swipe is on. The alert list must be
 * stored and broadcast joined with '#'. restartApp clears the two singletons' static self-typed
 * fields and runs onCreate again, so each test gets a new manager.
 */
package com.dalrerio.swipe.configmanager;

import android.app.Application;
import android.content.Intent;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.dalrerio.swiper.SwiperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The config manager the app registers at start: settings kept across a restart, the master
 * switch, and the setting changes it sends to the running service.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeConfigManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static SwipeConfigManagerInterface config() {
        return ConfigManagerController.getInstance().getSwipeConfigManager();
    }

    /** A new process: no singletons left, then the Application starts again. */
    private void restartApp() throws Exception {
        // Nulls every static field whose type is the class itself, so the next lookup cannot
        // return an instance left from the previous run; other static fields are kept.
        for (Class<?> cls : new Class<?>[]{SwipeConfigManager.class, ConfigManagerController.class}) {
            for (Field field : cls.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Runs after the clearing, so the Application's start happens with no old manager present.
        app.onCreate();
    }

    /** Robolectric keeps static state between tests: start from a fresh process each time. */
    @Before
    public void freshProcess() throws Exception {
        restartApp();
    }

    @Test
    public void settingsReadBackAfterRestart() throws Exception {
        SwipeConfigManagerInterface before = config();
        assertNotNull(before);
        before.setSwipeThemeStyle(10101001);
        before.setSwipeMsgFreeInterfere(Arrays.asList("com.example.game"));
        ((SwipeConfigManager) before).setSwipeAreaSeekbarValue(80);
        ((SwipeConfigManager) before).recordFilterAsideAreaType(1, false);

        restartApp();

        SwipeConfigManagerInterface after = config();
        // A different instance holding the same values shows that they came from storage and not
        // from the old object.
        assertNotSame(before, after);
        assertEquals(10101001, after.getSwipeThemeStyle());
        assertEquals(80, after.getSwipeAreaSeekbarValue());
        assertFalse(after.isFilterAsideAreaType(1));
        assertTrue(after.isFilterAsideAreaType(2));
        List<String> free = after.getSwipeMsgFreeInterfere();
        assertEquals(Arrays.asList("com.example.game"), free);
        // the service adds to the list it is handed
        free.add("com.example.other");
    }

    @Test
    public void masterSwitchDecidesSwipeEnableAndStartsOrStopsTheService() {
        ShadowApplication shadow = Shadows.shadowOf(app);
        // In a fresh process where the switch has never been set, swipe reads as off.
        assertFalse(ConfigManagerController.isSwipeEnable());

        // Turning on queues a setting-change intent for SwiperService with key 0 and :isClose
        // false; turning off queues key 0 with :isClose true.
        config().setFloatSwipeWindowEnable(true, 2);
        assertTrue(ConfigManagerController.isSwipeEnable());
        Intent start = shadow.getNextStartedService();
        assertEquals(SwiperService.class.getName(), start.getComponent().getClassName());
        assertEquals("com.alterel.ACTION_SETTING_CHANGE", start.getAction());
        assertEquals(0, start.getIntExtra("key_setting_change", -1));
        assertFalse(start.getBooleanExtra(":isClose", false));

        config().setFloatSwipeWindowEnable(false, 2);
        assertFalse(ConfigManagerController.isSwipeEnable());
        Intent stop = shadow.getNextStartedService();
        assertEquals(0, stop.getIntExtra("key_setting_change", -1));
        assertTrue(stop.getBooleanExtra(":isClose", false));
    }

    @Test
    public void settersTellTheRunningServiceOnlyWhileSwipeIsOn() {
        ShadowApplication shadow = Shadows.shadowOf(app);
        SwipeConfigManager manager = SwipeConfigManager.getInstanse(app);

        // Swipe is off here, so the setter must start no service.
        manager.setFloatWindowSwipeAsideTimeSetting(0);
        assertNull(shadow.getNextStartedService());

        manager.setFloatSwipeWindowEnable(true, 2);
        // Drops the key 0 intent from the switch, so the reads below see only what the setters
        // send.
        shadow.clearStartedServices();
        manager.setFloatWindowSwipeAsideTimeSetting(1);
        // Each setter sends its own key: aside time 1, trigger mode 12 and adding a blocked
        // package 3. The assert at the end shows the value was still saved.
        assertEquals(1, shadow.getNextStartedService().getIntExtra("key_setting_change", -1));
        manager.setSwipeTriggerModeState(0);
        assertEquals(12, shadow.getNextStartedService().getIntExtra("key_setting_change", -1));
        manager.addFreeInterferePkg("com.example.game");
        assertEquals(3, shadow.getNextStartedService().getIntExtra("key_setting_change", -1));
        assertEquals(1, manager.getFloatWindowSwipeAsideTimeSetting());
    }

    @Test
    public void alertListGoesToTheListenerJoinedWithHash() {
        SwipeConfigManager manager = SwipeConfigManager.getInstanse(app);
        manager.setSwipeMsgAlert(Arrays.asList("com.whatsapp", "com.android.mms"));

        // The list is stored under swipe_msg_alert as one string joined with '#', and reading it
        // back splits it in the original order.
        assertEquals("com.whatsapp#com.android.mms", manager.getStringValue("swipe_msg_alert", ""));
        Intent cfg = null;
        // Keeps the last matching broadcast, so the one checked is the most recent.
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.alterel.service.NotificationListener.cfg".equals(intent.getAction())) {
                cfg = intent;
            }
        }
        assertNotNull(cfg);
        assertEquals("com.whatsapp#com.android.mms", cfg.getStringExtra("cfg_pkgs"));
        assertEquals(Arrays.asList("com.whatsapp", "com.android.mms"), manager.getSwipeMsgAlert());
    }
}
