/*
 * Robolectric tests that call NotificationListener's posted and removed callbacks directly and
 * read the groups that SwipeMessageManagerWrapper's shared list ends up holding. Each test starts
 * from setUp's new process with swipe on and an emptied list, then sets the alert whitelist and
 * builds the listener. Groups appear asynchronously, so every check goes through awaitList, which
 * polls and returns a copy. tearDown ends the process after each test.
 */
package com.dalrerio.swipe.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.dalrerio.swipe.AppHost;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.notify.SwipeMessageManagerWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notifications reach the swipe panel's message list through the listener, as Android calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();
    private Application app;
    private NotificationListener listener;
    private SwipeMessageManagerWrapper wrapper;

    /** A new app process with swipe on: the Application's start and the services it starts. */
    @Before
    public void setUp() throws Exception {
        app = host.app;
        host.newProcess();
        // The switch is set before the started services run, as in a process where swipe was
        // already on.
        SwipeConfigManager.getInstanse(app).setFloatSwipeWindowEnable(true, 1);
        host.runStartedServices();
        wrapper = SwipeMessageManagerWrapper.getInstance();
        // The wrapper is a shared singleton; emptying it keeps groups from an earlier test out of
        // awaitList's exact counts.
        wrapper.clear();
    }

    @After
    public void tearDown() {
        host.endProcess();
    }

    /** The user chose these alert apps; then Android binds the listener. */
    private void whitelistAndBind(String... pkgs) {
        // The whitelist is written before bind(), so the listener sees it from its creation; the
        // seeding test calls bind() without these calls.
        SwipeConfigManager config = SwipeConfigManager.getInstanse(app);
        config.setSwipeMsgAlertDefault(true);
        config.setSwipeMsgAlert(Arrays.asList(pkgs));
        bind();
    }

    private void bind() {
        // Only onCreate runs, as when Android first binds the listener; nothing else of the
        // service lifecycle is driven here.
        listener = Robolectric.buildService(NotificationListener.class).create().get();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registered with the shadow package manager, so the package counts as installed when the
        // listener looks it up.
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Uses the package as both package and op package, a null tag, score 0 and the current time; a
     * null ticker is allowed, and only the SMS case depends on its "sender: body" ticker.
     */
    static StatusBarNotification sbn(Application app, String pkg, int id, String ticker, String title, String text) {
        Notification n = new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .build();
        return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    /** Runs the main thread until the list holds count groups (the manager parses on its own thread). */
    static List<KMultiMessage> awaitList(int count) throws InterruptedException {
        // This is the wrapper's live list, so its size is read afresh on each pass.
        List<KMultiMessage> list = SwipeMessageManagerWrapper.getInstance().getList();
        // At most 300 passes of about 10 ms, roughly 3 s; after that the list is returned as it
        // stands and the test's assertions report the mismatch.
        for (int i = 0; i < 300 && list.size() != count; i++) {
            Thread.sleep(10);
            // Runs main-thread tasks, so results posted back from the parsing thread reach the
            // list.
            ShadowLooper.idleMainLooper();
        }
        // A copy, so later changes made by the manager can't alter what the test asserts on.
        return new ArrayList<>(list);
    }

    @Test
    public void postedMessagesOfWhitelistedAppsBecomeGroupsWithTheirParsersTitleAndContent() throws Exception {
        whitelistAndBind("com.whatsapp", "com.jb.gosms", "com.example.notes");
        listener.onNotificationPosted(sbn(app, "com.whatsapp", 1, "Alice: Hi there", "Alice", "Hi there"));
        listener.onNotificationPosted(sbn(app, "com.jb.gosms", 2, "Bob: Call me", "1 new message", "Bob"));
        listener.onNotificationPosted(sbn(app, "com.example.notes", 3, null, "Reminder", "Buy milk"));

        List<KMultiMessage> list = awaitList(3);
        // Three different apps give three groups; index 0 is the last one posted.
        assertEquals(3, list.size());
        // newest first
        assertEquals("com.example.notes", list.get(0).getPackageName());
        assertEquals("Reminder", list.get(0).getTitle());
        assertEquals("Buy milk", list.get(0).getContent());
        // SMS parser: sender and body from the ticker
        assertEquals("com.jb.gosms", list.get(1).getPackageName());
        assertEquals("Bob", list.get(1).getTitle());
        assertEquals("Call me", list.get(1).getContent());
        assertEquals(2, list.get(1).getType());
        assertEquals("com.whatsapp", list.get(2).getPackageName());
        assertEquals("Alice", list.get(2).getTitle());
        assertEquals("Hi there", list.get(2).getContent());
    }

    @Test
    public void aNotificationOfAnAppNotOnTheWhitelistIsNotShown() throws Exception {
        whitelistAndBind("com.whatsapp", "com.jb.gosms", "com.example.notes");
        // Posted first, so a wrongly accepted group would be counted in the one group awaited
        // below.
        listener.onNotificationPosted(sbn(app, "com.example.other", 4, null, "Sale", "50% off"));
        listener.onNotificationPosted(sbn(app, "com.whatsapp", 5, null, "Carol", "See you"));

        List<KMultiMessage> list = awaitList(1);
        assertEquals(1, list.size());
        assertEquals("Carol", list.get(0).getTitle());
    }

    @Test
    public void aSecondMessageOfTheSameChatJoinsItsGroupAndGoesToTheTop() throws Exception {
        whitelistAndBind("com.whatsapp", "com.jb.gosms", "com.example.notes");
        listener.onNotificationPosted(sbn(app, "com.whatsapp", 6, null, "Dave", "Hello"));
        listener.onNotificationPosted(sbn(app, "com.example.notes", 7, null, "Reminder", "Call mum"));
        awaitList(2);
        // Same package, id and title as the first post, so it belongs to Dave's existing group.
        listener.onNotificationPosted(sbn(app, "com.whatsapp", 6, null, "Dave", "Are you there?"));

        List<KMultiMessage> list = awaitList(2);
        // awaitList(2) returns at once because the count is already 2 before the merge, so this
        // loop waits until the top group holds both messages.
        for (int i = 0; i < 300 && list.get(0).getCount() != 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list = awaitList(2);
        }
        assertEquals("Dave", list.get(0).getTitle());
        assertEquals(2, list.get(0).getCount());
        assertEquals("Are you there?", list.get(0).getContent());
        // Within a group the newest message is at index 0, so the earlier "Hello" is at index 1.
        assertEquals("Hello", list.get(0).getList().get(1).getContent());
    }

    @Test
    public void aRemovedNotificationRemovesItsGroup() throws Exception {
        whitelistAndBind("com.whatsapp", "com.jb.gosms", "com.example.notes");
        StatusBarNotification posted = sbn(app, "com.whatsapp", 8, null, "Erin", "Lunch?");
        listener.onNotificationPosted(posted);
        assertEquals(1, awaitList(1).size());

        // The same StatusBarNotification that was posted identifies which group to remove.
        listener.onNotificationRemoved(posted);
        assertTrue(awaitList(0).isEmpty());
    }

    @Test
    public void whitelistEditsReachTheRunningListener() throws Exception {
        whitelistAndBind("com.whatsapp", "com.jb.gosms", "com.example.notes");
        listener.onNotificationPosted(sbn(app, "com.whatsapp", 9, null, "Frank", "Hi"));
        awaitList(1);
        // The new whitelist drops com.whatsapp, so Grace's later post must be ignored.
        SwipeConfigManager.getInstanse(app).setSwipeMsgAlert(Arrays.asList("com.example.new"));
        // Runs the main looper so the whitelist change reaches the listener before the next posts.
        ShadowLooper.idleMainLooper();

        listener.onNotificationPosted(sbn(app, "com.whatsapp", 10, null, "Grace", "Yo"));
        listener.onNotificationPosted(sbn(app, "com.example.new", 11, null, "Henry", "News"));
        List<KMultiMessage> list = awaitList(2);
        assertEquals(2, list.size());
        assertEquals("Henry", list.get(0).getTitle());
        // Frank's group, made before the edit, remains below Henry's newer one.
        assertEquals("Frank", list.get(1).getTitle());
    }

    @Test
    public void theFirstPostSeedsTheWhitelistWithTheInstalledMessagingApps() throws Exception {
        install("org.telegram.messenger");
        install("com.example.shop");
        // No whitelist is set here, so whatever the listener accepts comes from the installed
        // packages.
        bind();
        listener.onNotificationPosted(sbn(app, "com.example.shop", 12, null, "Sale", "50% off"));
        listener.onNotificationPosted(sbn(app, "org.telegram.messenger", 13, null, "Ivy", "Hey"));

        // Only the messaging app's post should survive; the shop post is expected to be dropped.
        List<KMultiMessage> list = awaitList(1);
        assertEquals(1, list.size());
        assertEquals("Ivy", list.get(0).getTitle());
    }

    @Test
    public void anAppInstalledWhileTheListenerRunsJoinsTheWhitelist() throws Exception {
        whitelistAndBind("com.whatsapp");
        install("com.example.chat");
        // Simulates the system's package-added broadcast for the newly installed package.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.chat", null)));
        SwipeConfigManager config = SwipeConfigManager.getInstanse(app);
        // Polls up to about 3 s until the listener has added the package to the stored whitelist.
        for (int i = 0; i < 300 && !config.getSwipeMsgAlert().contains("com.example.chat"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more pass, so any remaining main-thread work from the update runs before the post.
        ShadowLooper.idleMainLooper();

        listener.onNotificationPosted(sbn(app, "com.example.chat", 14, null, "Jack", "Welcome"));
        assertEquals("Jack", awaitList(1).get(0).getTitle());
    }
}
