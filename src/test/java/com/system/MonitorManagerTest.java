/*
 * Checks how MonitorManager passes broadcasts to registered IMonitor callbacks under Robolectric.
 * Each test resets the singleton by reflection, initializes it with the application, registers
 * monitors by type and priority, then sends a broadcast and idles the main looper so it is
 * delivered. The shared calls list then shows who was notified, with what, and in which order.
 */
package com.system;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MonitorManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared log of notifications, as "name:type:op1" from monitor(), or "type:op1" from the first
     * test's own monitor.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Builds a monitor that logs its name, the type and op1, and returns 0.
     */
    private MonitorManager.IMonitor monitor(final String name) {
        return new MonitorManager.IMonitor() {
            @Override
            public int monitorNotify(int type, Object op1, Object op2) {
                calls.add(name + ":" + type + ":" + op1);
                return 0;
            }
        };
    }

    /** Robolectric keeps static state between tests: start from a fresh hub. */
    @Before
    public void freshHub() throws Exception {
        Field field = MonitorManager.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new manager.
        field.set(null, null);
    }

    @After
    public void tearDown() {
        // Undoes initialize after every test.
        MonitorManager.getInstance().uninitialize();
    }

    @Test
    public void packageBroadcastReachesARegisteredMonitorOnce() {
        MonitorManager manager = MonitorManager.getInstance();
        manager.initialize(app);
        final Intent[] received = new Intent[1];
        MonitorManager.IMonitor monitor = new MonitorManager.IMonitor() {
            @Override
            public int monitorNotify(int type, Object op1, Object op2) {
                calls.add(type + ":" + op1);
                received[0] = (Intent) op2;
                return 0;
            }
        };
        manager.addMonitor(MonitorManager.TYPE_PACKAGE_REMOVE, monitor, 0x4FFFFFFF);
        // The same monitor registered twice for one type is expected to be notified only once.
        manager.addMonitor(MonitorManager.TYPE_PACKAGE_REMOVE, monitor, 0x4FFFFFFF);

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"));
        // op1 is expected to be the package name from the data URI and op2 the intent itself.
        app.sendBroadcast(removed);
        ShadowLooper.idleMainLooper();

        assertEquals(1, calls.size());
        assertEquals(MonitorManager.TYPE_PACKAGE_REMOVE + ":com.example.game", calls.get(0));
        assertEquals("com.example.game", received[0].getData().getSchemeSpecificPart());

        // After removal, the same broadcast must add nothing to calls.
        manager.removeMonitor(MonitorManager.TYPE_PACKAGE_REMOVE, monitor);
        app.sendBroadcast(removed);
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls.size());
    }

    @Test
    public void screenEventsGoToTheHigherPriorityFirst() {
        MonitorManager manager = MonitorManager.getInstance();
        manager.initialize(app);
        MonitorManager.IMonitor low = monitor("low");
        MonitorManager.IMonitor high = monitor("high");
        // low is registered first, yet high must be called first: order follows priority, not
        // registration. Screen-off carries no op1, which logs as "null".
        manager.addMonitor(MonitorManager.TYPE_SCREEN_OFF, low, 1);
        manager.addMonitor(MonitorManager.TYPE_SCREEN_OFF, high, 0x4FFFFFFF);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();

        assertEquals(2, calls.size());
        assertEquals("high:" + MonitorManager.TYPE_SCREEN_OFF + ":null", calls.get(0));
        assertEquals("low:" + MonitorManager.TYPE_SCREEN_OFF + ":null", calls.get(1));
    }
}
