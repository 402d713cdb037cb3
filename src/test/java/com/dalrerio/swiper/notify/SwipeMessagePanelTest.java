package com.dalrerio.swiper.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.notification.NotificationListener;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.IThemeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message list of the swipe panel, fed by the notification listener and used by touch: a row
 * swiped away, a row tapped, "clear all".
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMessagePanelTest {

    private Application app;
    private NotificationListener listener;
    private SwipeListView listView;
    private TextView clearAll;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SwipeConfigManager config = SwipeConfigManager.getInstanse(app);
        config.setSwipeMsgAlertDefault(true);
        config.setSwipeMsgAlert(Arrays.asList("com.whatsapp", "com.viber.voip"));
        config.setSwipeNotificationEnable(true);
        config.setFloatSwipeWindowEnable(true, 1);
        SwipeMessageManagerWrapper.getInstance().clear();
        listener = Robolectric.buildService(NotificationListener.class).create().get();

        // The message area of a swipe theme: the list and, in a LinearLayout, its clear-all button.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new SwipeListView(activity);
        listView.setId(R.id.message_list);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttonBar = new LinearLayout(activity);
        clearAll = new TextView(activity);
        clearAll.setId(R.id.swipe_notify_message_clear_all);
        buttonBar.addView(clearAll);
        root.addView(buttonBar);
        activity.setContentView(root);

        SwipeMessageHelper helper = new SwipeMessageHelper(app);
        helper.setOnSwiperServiceListener(stub(BaseSwipeTheme.OnSwiperServiceListener.class));
        helper.setIThemeLayout(stub(IThemeLayout.class));
        helper.init(root);
    }

    /** The service's and the theme's side: notifications on and shown, nothing else. */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return method.getName().startsWith("isNotifications");
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            return null;
        });
    }

    private void post(String pkg, int id, String title, String text) throws InterruptedException {
        PendingIntent open = PendingIntent.getActivity(app, id, new Intent("test.OPEN_CHAT").putExtra("chat", title), 0);
        Notification n = new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .build();
        int before = SwipeMessageManagerWrapper.getInstance().getList().size();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        for (int i = 0; i < 300 && SwipeMessageManagerWrapper.getInstance().getList().size() == before; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private void touch(int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        listView.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    private List<String> cancelRequests() {
        List<String> ids = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.alterel.service.NotificationListener".equals(intent.getAction())) {
                ids.add(intent.getStringExtra("pkg") + "/" + intent.getIntExtra("id", -1));
            }
        }
        return ids;
    }

    @Test
    public void swipingARowAwayRemovesItAndCancelsTheSystemNotification() throws Exception {
        post("com.whatsapp", 21, "Alice", "Hi there");
        View row = listView.getChildAt(0);
        assertNotNull(row);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.alterel.service.NotificationListener")));

        float y = row.getTop() + row.getHeight() / 2f;
        float x = listView.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x - i * listView.getWidth() * 0.1f, y, down);
        }
        touch(MotionEvent.ACTION_UP, x - listView.getWidth() * 0.5f, y, down);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(SwipeMessageManagerWrapper.getInstance().getList().isEmpty());
        assertEquals(Arrays.asList("com.whatsapp/21"), cancelRequests());
    }

    @Test
    public void tappingARowOpensItsConversation() throws Exception {
        post("com.whatsapp", 22, "Bob", "Lunch?");
        View row = listView.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, y, down);
        touch(MotionEvent.ACTION_UP, 100, y, down);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("test.OPEN_CHAT", started.getAction());
        assertEquals("Bob", started.getStringExtra("chat"));
        assertTrue(SwipeMessageManagerWrapper.getInstance().getList().isEmpty());
        assertEquals(Arrays.asList("com.whatsapp/22"), cancelRequests());
    }

    @Test
    public void clearAllEmptiesTheListAndCancelsEveryNotification() throws Exception {
        post("com.whatsapp", 23, "Carol", "See you");
        post("com.viber.voip", 24, "Dan", "Call me");
        assertEquals(2, listView.getAdapter().getItemCount());

        clearAll.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(SwipeMessageManagerWrapper.getInstance().getList().isEmpty());
        assertEquals(0, listView.getAdapter().getItemCount());
        assertEquals(2, cancelRequests().size());
        assertTrue(cancelRequests().containsAll(Arrays.asList("com.whatsapp/23", "com.viber.voip/24")));
    }
}
