/*
 * A process-wide singleton keeps a map from event type to a list of monitor entries, each list
 * sorted by descending priority. Every public method that reads or changes that map or the
 * receiver holds the instance lock. initialize must run before broadcast events can arrive, and it
 * keeps the context it registered with so uninitialize can unregister against the same one.
 * Dispatch snapshots a type's list under the lock and calls the monitors outside it, ignoring what
 * monitorNotify returns.
 */
package com.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event hub: one receiver for package added/removed and screen on/off broadcasts, registered by
 * initialize and removed by uninitialize, hands each event to the monitors of its type, the higher
 * priority first (equal priorities in the order they were added). Top-activity changes come in
 * through triggerMonitor. For package events op1 is the package name and op2 the broadcast Intent.
 */
public class MonitorManager {

    public static final int TYPE_PACKAGE_ADD = 1;
    public static final int TYPE_PACKAGE_REMOVE = 2;
    public static final int TYPE_SCREEN_OFF = 3;
    public static final int TYPE_SCREEN_ON = 4;
    public static final int TYPE_TOP_ACTIVITY_CHANGE = 5;

    public interface IMonitor {
        int monitorNotify(int type, Object op1, Object op2);
    }

    private static class MonitorEntry {
        final IMonitor monitor;
        final int priority;

        MonitorEntry(IMonitor monitor, int priority) {
            this.monitor = monitor;
            this.priority = priority;
        }
    }

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    private static MonitorManager sInstance;

    private final Map<Integer, List<MonitorEntry>> mMonitors = new HashMap<Integer, List<MonitorEntry>>();
    private Context mContext;
    private BroadcastReceiver mReceiver;

    private MonitorManager() {
    }

    public static synchronized MonitorManager getInstance() {
        if (sInstance == null) {
            sInstance = new MonitorManager();
        }
        return sInstance;
    }

    public synchronized void initialize(Context context) {
        // A second call while registered does nothing, so the receiver is never registered twice.
        if (mReceiver != null) {
            return;
        }
        // Falls back to the given context when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    triggerMonitor(TYPE_PACKAGE_ADD, getPackageName(intent), intent);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    triggerMonitor(TYPE_PACKAGE_REMOVE, getPackageName(intent), intent);
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    triggerMonitor(TYPE_SCREEN_OFF, null, intent);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    triggerMonitor(TYPE_SCREEN_ON, null, intent);
                }
            }
        };
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so this filter needs the scheme to match them;
        // screen broadcasts have no data and would not match a filter with a scheme, which is why
        // they get a filter of their own.
        packageFilter.addDataScheme("package");
        mContext.registerReceiver(mReceiver, packageFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mReceiver, screenFilter);
    }

    public synchronized void uninitialize() {
        if (mReceiver != null) {
            // One unregister removes the receiver from both filters, and clearing the field lets
            // initialize register again.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private static String getPackageName(Intent intent) {
        // For data package:com.example.app the scheme-specific part is com.example.app; with no
        // data the name is null.
        return intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
    }

    /**
     * A monitor already added for the type is not added again.
     */
    public synchronized void addMonitor(int type, IMonitor monitor, int priority) {
        if (monitor == null) {
            return;
        }
        List<MonitorEntry> list = mMonitors.get(type);
        if (list == null) {
            list = new ArrayList<MonitorEntry>();
            mMonitors.put(type, list);
        }
        for (MonitorEntry entry : list) {
            // Identity, not equals, decides duplicates, and a duplicate keeps the priority it was
            // first added with.
            if (entry.monitor == monitor) {
                return;
            }
        }
        int index = 0;
        // Skips every entry whose priority is at or above the new one. With priorities [5, 3, 3],
        // a new 3 goes to index 3 and a new 4 to index 1.
        while (index < list.size() && list.get(index).priority >= priority) {
            index++;
        }
        list.add(index, new MonitorEntry(monitor, priority));
    }

    public synchronized void removeMonitor(int type, IMonitor monitor) {
        List<MonitorEntry> list = mMonitors.get(type);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Removes the first identical monitor, at most one since addMonitor refuses
            // duplicates; an unknown type or monitor is ignored.
            if (list.get(i).monitor == monitor) {
                list.remove(i);
                return;
            }
        }
    }

    public void triggerMonitor(int type, Object op1, Object op2) {
        List<MonitorEntry> copy;
        synchronized (this) {
            List<MonitorEntry> list = mMonitors.get(type);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets a monitor add or remove monitors during monitorNotify without
            // disturbing this loop, and the callbacks run without holding the lock.
            copy = new ArrayList<MonitorEntry>(list);
        }
        for (MonitorEntry entry : copy) {
            entry.monitor.monitorNotify(type, op1, op2);
        }
    }
}
