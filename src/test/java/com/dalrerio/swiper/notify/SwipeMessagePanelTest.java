/*
 * Runs the swipe panel's message list end to end under Robolectric. setUp starts a process with
 * message alerts on for two installed packages and builds the listener; each test posts
 * notifications through it, opens the theme through the service and acts on rows with dispatched
 * touches or clicks. Results are read from three places: the shared SwipeMessageManagerWrapper
 * list, the list adapter's item count, and the broadcasts sent with the listener's action, which
 * cancelRequests turns into "pkg/id" strings. The manager parses on its own thread and animations
 * follow the wall clock, so the helpers mix real sleeps with main-looper idling.
 */
package com.dalrerio.swiper.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalrerio.swipe.AppHost;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.notification.NotificationListener;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The message list of the swipe panel as the app runs it: notifications reach the listener Android binds, the
 * service opens its theme, and the rows are swiped away, tapped or cleared by touch.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMessagePanelTest {

    /**
     * One host per test instance; it owns the Application and the process lifecycle that setUp
     * starts and tearDown ends.
     */
    private final AppHost host = new AppHost();
    private Application app;
    private NotificationListener listener;

    /** A new process with swipe and swipe notifications on, and notification access granted. */
    @Before
    public void setUp() throws Exception {
        app = host.app;
        host.newProcess();
        AppHost.installApp("com.example.launcher", Intent.CATEGORY_HOME);
        AppHost.installApp("com.whatsapp", Intent.CATEGORY_LAUNCHER);
        AppHost.installApp("com.viber.voip", Intent.CATEGORY_LAUNCHER);
        // The alert list names both messaging packages installed just above, so notifications from
        // either of them reach the panel's list.
        SwipeConfigManager config = SwipeConfigManager.getInstanse(app);
        config.setSwipeMsgAlertDefault(true);
        config.setSwipeMsgAlert(Arrays.asList("com.whatsapp", "com.viber.voip"));
        config.setSwipeNotificationEnable(true);
        config.setFloatSwipeWindowEnable(true, 0);
        // Runs the services started up to now, then drains 100 ms of main-looper work before the
        // listener is built.
        host.runStartedServices();
        idle(100);
        // With access granted, Android binds the notification listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        // The listener is built directly rather than bound; create() runs its onCreate, and tests
        // then call its callbacks by hand.
        listener = Robolectric.buildService(NotificationListener.class).create().get();
    }

    /** The process ends: its services are destroyed. */
    @After
    public void tearDown() {
        host.endProcess();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets animations finish: the theme times its frames by the wall clock. */
    private static void settle() throws InterruptedException {
        // 25 rounds of 20 ms real sleep plus 40 ms looper time give about 500 ms of wall clock and
        // 1000 ms of looper time, enough for both kinds of timer to fire.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle(40);
        }
    }

    private StatusBarNotification post(String pkg, int id, String title, String text) throws InterruptedException {
        // The request code is the notification id, so each posted id gets its own PendingIntent;
        // the chat extra carries the title, which the tap test reads back.
        PendingIntent open = PendingIntent.getActivity(app, id, new Intent("test.OPEN_CHAT").putExtra("chat", title), 0);
        Notification n = new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .build();
        // Tag is null and the post time is now; the notification belongs to this process's uid and
        // user.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // The list size before posting is the baseline; the loop below waits until it changes.
        int before = SwipeMessageManagerWrapper.getInstance().getList().size();
        listener.onNotificationPosted(sbn);
        // the manager parses on its own thread
        for (int i = 0; i < 300 && SwipeMessageManagerWrapper.getInstance().getList().size() == before; i++) {
            Thread.sleep(10);
            idle(10);
        }
        idle(100);
        return sbn;
    }

    /** Asks the service to open its theme, as the launcher does, and returns the theme's window. */
    private KeyCatchView openTheme() throws Exception {
        SwiperService.startDefault(app, 10, "com.alterel.ACTION_SHOW_CURL");
        host.runStartedServices();
        settle();
        KeyCatchView shown = null;
        // Of all shown KeyCatchView windows, the last one in the list is returned.
        for (View v : AppHost.windows()) {
            if (v instanceof KeyCatchView && v.isShown()) shown = (KeyCatchView) v;
        }
        assertNotNull("the theme shows", shown);
        return shown;
    }

    private static SwipeListView messageList(KeyCatchView root) {
        SwipeListView list = (SwipeListView) root.findViewById(R.id.message_list);
        assertTrue("the message list shows", list.isShown());
        return list;
    }

    private static float x(View v, View root) {
        float x = 0;
        // Sums each view's left and translation from v up to, but not including, root, giving v's
        // position in root's coordinates as dispatchTouchEvent on root expects; v must sit inside
        // root or the walk leaves the view tree. Example: a row at left 0 in a list at left 16
        // moved 4 by translation gives 20.
        for (View p = v; p != root; p = (View) p.getParent()) x += p.getLeft() + p.getTranslationX();
        return x;
    }

    private static float y(View v, View root) {
        float y = 0;
        for (View p = v; p != root; p = (View) p.getParent()) y += p.getTop() + p.getTranslationY();
        return y;
    }

    /**
     * Shared across touch calls: set on ACTION_DOWN and reused so every later event of the gesture
     * carries the same down time.
     */
    private long downTime;

    /** A touch on the theme's window, at a point given relative to view v. */
    private void touch(KeyCatchView root, View v, int action, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x(v, root) + dx, y(v, root) + dy, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
        // A short idle after each event lets views run the work they post before the next event
        // arrives.
        idle(10);
    }

    private List<String> cancelRequests() {
        List<String> ids = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.alterel.service.NotificationListener".equals(intent.getAction())) {
                // A missing id extra shows as -1 in the result.
                ids.add(intent.getStringExtra("pkg") + "/" + intent.getIntExtra("id", -1));
            }
        }
        return ids;
    }

    @Test
    public void swipingARowAwayRemovesItAndCancelsTheSystemNotification() throws Exception {
        post("com.whatsapp", 21, "Alice", "Hi there");
        KeyCatchView root = openTheme();
        SwipeListView list = messageList(root);
        View row = list.getChildAt(0);
        assertNotNull(row);
        assertTrue("the first layout leaves the list's height alone", list.getLayoutParams().height != 0);

        // With the row width w = 1000, the first gesture goes down at 800 and moves to 700 and
        // 600, a leftward drag.
        float w = row.getWidth();
        float h = row.getHeight() / 2f;
        // A swipe cancelled after its row was bound again does not block the next one.
        touch(root, row, MotionEvent.ACTION_DOWN, w * 0.8f, h);
        for (int i = 1; i <= 2; i++) touch(root, row, MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.1f), h);
        // Setting the same adapter again rebinds the rows, so the cancel below is sent to a row
        // bound after the gesture began.
        list.setAdapter(list.getAdapter());
        idle(100);
        row = list.getChildAt(0);
        touch(root, row, MotionEvent.ACTION_CANCEL, w / 2, h);

        // Second swipe: down at 0.8 w, five moves to 0.3 w and up there, a drag of half the row
        // width (800 to 300 for w = 1000).
        touch(root, row, MotionEvent.ACTION_DOWN, w * 0.8f, h);
        for (int i = 1; i <= 5; i++) touch(root, row, MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.1f), h);
        touch(root, row, MotionEvent.ACTION_UP, w * 0.3f, h);
        // One second of looper time lets the dismiss animation finish and the removal go through.
        idle(1000);

        assertTrue(SwipeMessageManagerWrapper.getInstance().getList().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        // Exactly one cancel broadcast, for the swiped notification only.
        assertEquals(Arrays.asList("com.whatsapp/21"), cancelRequests());
    }

    @Test
    public void tappingARowOpensItsConversation() throws Exception {
        post("com.whatsapp", 22, "Bob", "Lunch?");
        KeyCatchView root = openTheme();
        View row = messageList(root).getChildAt(0);
        // Down and up at the row's centre with no move between them makes a tap rather than a
        // swipe.
        touch(root, row, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f);
        touch(root, row, MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getHeight() / 2f);
        idle(1000);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("test.OPEN_CHAT", started.getAction());
        assertEquals("Bob", started.getStringExtra("chat"));
        // Opening a message also removes it and cancels its notification, as the swipe does.
        assertTrue(SwipeMessageManagerWrapper.getInstance().getList().isEmpty());
        assertEquals(Arrays.asList("com.whatsapp/22"), cancelRequests());
    }

    @Test
    public void clearAllEmptiesTheListAndCancelsEveryNotification() throws Exception {
        post("com.whatsapp", 23, "Carol", "See you");
        post("com.viber.voip", 24, "Dan", "Call me");
        KeyCatchView root = openTheme();
        SwipeListView list = messageList(root);
        assertEquals(2, list.getAdapter().getItemCount());

        View clearAll = root.findViewById(R.id.swipe_notify_message_clear_all);
        assertTrue(clearAll.isShown());
        clearAll.performClick();
        idle(1000);

        assertTrue(SwipeMessageManagerWrapper.getInstance().getList().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        // A size of two together with containsAll means each notification got exactly one cancel
        // request.
        assertEquals(2, cancelRequests().size());
        assertTrue(cancelRequests().containsAll(Arrays.asList("com.whatsapp/23", "com.viber.voip/24")));
    }

    /** The red dot of the app's icon on the fan's recent page, or null when the app is not there. */
    private static View redDot(KeyCatchView root, String pkg) throws Exception {
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        // mRedDot is a private field, so it is read by reflection.
        Field dot = CustomFanItemView.class.getDeclaredField("mRedDot");
        dot.setAccessible(true);
        for (int i = 0; i < mum.getChildCount(); i++) {
            CustomBottomFanItemView page = (CustomBottomFanItemView) mum.getChildAt(i);
            // Only pages of type 0 are searched; the first item whose controller names pkg decides
            // the result.
            if (page.getType() != 0) continue;
            for (int j = 0; j < page.getChildCount(); j++) {
                CustomFanItemView item = (CustomFanItemView) page.getChildAt(j);
                if (pkg.equals(item.getItemController().getPackageName())) return (View) dot.get(item);
            }
        }
        return null;
    }

    /** The panel has been opened and closed (its views stay built for a while); then a message arrives. */
    @Test
    public void anAppWithAPendingMessageShowsARedDotOnTheRecentPageUntilTheMessageGoes() throws Exception {
        KeyCatchView root = openTheme();
        // Back is sent as a down and up pair to the theme's window to close the panel.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(root.isShown());

        // The message arrives only after the panel has closed and its views still exist.
        StatusBarNotification sbn = post("com.viber.voip", 25, "Eve", "Hello");
        root = openTheme();
        View dot = redDot(root, "com.viber.voip");
        assertNotNull("the app is on the recent page", dot);
        assertTrue(dot.isShown());

        listener.onNotificationRemoved(sbn);
        // Waits up to 100 rounds of 10 ms, about 1 s, for the manager's list to empty.
        for (int i = 0; i < 100 && !SwipeMessageManagerWrapper.getInstance().getList().isEmpty(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        idle(1000);
        dot = redDot(root, "com.viber.voip");
        // Either outcome counts: the app left the recent page, or its dot is hidden.
        assertTrue(dot == null || !dot.isShown());
    }
    /** The flip theme's popular-game ad card stays hidden while no ad is served, with or without messages. */
    @Test
    public void theFlipThemesAdCardStaysHiddenWithNoAdServed() throws Exception {
        // The theme style is changed before the services run again, so the theme opened below uses
        // it.
        SwipeConfigManager.getInstanse(app).setSwipeThemeStyle(10101001);
        host.runStartedServices();
        idle(100);
        post("com.whatsapp", 26, "Fay", "Hi");
        KeyCatchView root = openTheme();
        View card = root.findViewById(R.id.swipe_popular_game_ad);
        assertNotNull(card);
        assertFalse(card.isShown());
    }
}
