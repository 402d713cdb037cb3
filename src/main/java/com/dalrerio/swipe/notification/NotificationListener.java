/*
 * Listens to the system notification stream on API 18 and above. It forwards whitelisted posts to
 * the swipe message manager, and forwards every removal outside the ignored packages to both
 * message managers. onCreate registers two broadcast receivers and a package-install monitor: its
 * own receiver takes cancel requests, MessageFilterUtils' receiver takes filter changes, and the
 * monitor adds newly installed packages to the stored whitelist. onDestroy undoes all three. The
 * whitelist is loaded on the first posted notification, and the static sLock keeps removal
 * forwarding and cancel requests from running at the same time.
 */
package com.dalrerio.swipe.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.cm.base.util.concurrent.BackgroundThread;
import com.cmcm.locker.sdk.notificationhelper.impl.controller.KMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.controller.KSwipeMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.StatusBarNotificationWrapper;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.system.MonitorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class NotificationListener extends NotificationListenerService {
    // 是否 NotificationListenerService是否开启的标识
    static boolean isEnabled = true;
    // the running listener, the context the message actions use (null while it does not run)
    public static Context sSelf = null;
    private final static String TAG = NotificationListener.class.getSimpleName();

    /**
     * Shared by onNotificationRemoved and NotificationReceiver, so removal forwarding and a cancel
     * request never overlap.
     */
    private static final Lock sLock = new ReentrantLock();
    private NotificationReceiver mReceiver = null;

    private MonitorManager.IMonitor mPackChangedMonitor = new MonitorManager.IMonitor() {

        @Override
        public int monitorNotify(int type, Object msg, Object ext) {
            // Only install events are handled. ext is cast to the package broadcast Intent, whose
            // data is a package: URI, so "package:com.example" yields "com.example".
            if (type == MonitorManager.TYPE_PACKAGE_ADD) {
                Intent intent = (Intent) ext;
                final String packageName = intent.getData().getSchemeSpecificPart();
                // Config reads and writes run on a background thread, not on the thread delivering
                // the monitor callback.
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        SwipeConfigManager mSwipeConfigManager = SwipeConfigManager.getInstanse(SwipeApplication.getAppContext());
                        if (false == mSwipeConfigManager.getSwipeMsgAlertDefault()) {
                            // 白名单初始化
                            List<String> listPkg = new ArrayList<String>();
                            listPkg = NotificationServiceUtil.getDefaultMsgAlertPkg(SwipeApplication.getAppContext());
                            mSwipeConfigManager.setSwipeMsgAlert(listPkg);
                            mSwipeConfigManager.setSwipeMsgAlertDefault(true);
                        }
                        // 拼接白名单
                        List<String> oldlist = mSwipeConfigManager.getSwipeMsgAlert();
                        // A copy is written back instead of changing oldlist in place, and a
                        // package already present is skipped, so it is never listed twice.
                        if (!oldlist.contains(packageName)) {
                            ArrayList<String> newList = new ArrayList<String>(oldlist);
                            newList.add(packageName);
                            mSwipeConfigManager.setSwipeMsgAlert(newList);
                        }
                    }
                });

            }
            return 0;
        }
    };

    private void log(String tag, String msg) {
    }

    /**
     * Per instance, so each new service instance loads the whitelist on its first posted
     * notification.
     */
    private boolean isFistEnable = true;


    @Override
    public void onCreate() {
        super.onCreate();
        sSelf = this;
        try {
            // Receivers are registered only on API 18 and above, the versions where this service
            // forwards notifications.
            if (Build.VERSION.SDK_INT >= 18) {
                if (null == mReceiver) {
                    mReceiver = new NotificationReceiver();
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.alterel.service.NotificationListener");
                intentFilter.addAction("com.alterel.service.disturb_action");
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // Only senders holding the app's signature permission (the app itself) reach it.
                    registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.LISTENER_BROADCAST", null);
                }

                MessageFilterUtils.registerReciver(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Added outside the try, so the install monitor is registered even if receiver
        // registration throws.
        MonitorManager.getInstance().addMonitor(MonitorManager.TYPE_PACKAGE_ADD, mPackChangedMonitor, 1342177279);

    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {

        if (Build.VERSION.SDK_INT >= 18) {

            if (!isEnabled) {
                return;
            }
            if (null == sbn) {
                return;
            }
            Notification notification = sbn.getNotification();
            if (null == notification) {
                return;
            }
            try {
                // A null or empty package name ends handling here; below, the name is compared in
                // lower case.
                if (!TextUtils.isEmpty(sbn.getPackageName())) {
                    log("suj", "pkg" + sbn.getPackageName() + "-----通知栏类型" + sbn.getNotification().flags + "title" + sbn.getNotification().tickerText);
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 新增包名过滤
            if (MessageFilterUtils.IGNORED_PACKAGES_LOWER_CASE.contains(sbn.getPackageName().toLowerCase())) {
                return;
            }

            // The whitelist is loaded here rather than in onCreate, and only once per instance.
            if (isFistEnable) {
                MessageFilterUtils.initFilterList(this);
                isFistEnable = false;
            }
            // Only whitelisted packages reach the swipe manager. Unlike AccessibilityKillService,
            // posts here are never sent to KMessageManagerImpl.
            if (MessageFilterUtils.SFILTER_PKG.contains(sbn.getPackageName().toLowerCase())) {
                // 滑一滑开关判断
                boolean isSwipeEnable = SwipeConfigManager.getInstanse(getApplicationContext()).isFloatSwipeWindowEnable();

                if (isSwipeEnable) {
                    StatusBarNotificationWrapper wrapper = new StatusBarNotificationWrapper(sbn);
                    KSwipeMessageManagerImpl.getInstance().onNotificationPosted(wrapper);
                }


            }


        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null && sbn.getNotification() != null) {
            // The lock is held for all removal forwarding, and the finally releases it even on the
            // early return for ignored packages.
            sLock.lock();

            try {
                if (sbn.getPackageName() != null) {
                    // 新增包名过滤
                    if (MessageFilterUtils.IGNORED_PACKAGES_LOWER_CASE.contains(sbn.getPackageName().toLowerCase())) {
                        return;
                    }
                    try {
                        // One wrapper is shared by both managers. Removals are not checked against
                        // the whitelist or the swipe switch, so both managers hear of every
                        // removal outside the ignored packages.
                        StatusBarNotificationWrapper notification = new StatusBarNotificationWrapper(sbn);
                        KMessageManagerImpl.getInstance().onNotificationRemoved(notification);
                        KSwipeMessageManagerImpl.getInstance().onNotificationRemoved(notification);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                sLock.unlock();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        sSelf = null;
        // mReceiver is set only in onCreate's API 18 branch, the same branch that registers
        // MessageFilterUtils' receiver, so both are unregistered together.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            MessageFilterUtils.unRegisterReciver(this);
        }
        MonitorManager.getInstance().removeMonitor(MonitorManager.TYPE_PACKAGE_ADD, mPackChangedMonitor);
    }

    private void handleActiveNotifications() {
    }

    /**
     * Handles cancel requests that name a notification by package, tag and id, and the disturb
     * action, holding sLock for the whole call.
     */
    public final class NotificationReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            sLock.lock();
            try {
                String action = intent.getAction();
                if ("com.alterel.service.NotificationListener".equals(action)) {
                    // A missing id defaults to 0 and a missing pkg or tag to null; all three go
                    // straight to cancelNotification.
                    int id = intent.getIntExtra("id", 0);
                    String pkg = intent.getStringExtra("pkg");
                    String tag = intent.getStringExtra("tag");
                    NotificationListener.this.cancelNotification(pkg, tag, id);
                }
                if (action.equalsIgnoreCase("com.alterel.service.disturb_action")) {
                    handleActiveNotifications();
                }
            } catch (RuntimeException e) {
            } finally {
                sLock.unlock();
            }
        }
    }
}
