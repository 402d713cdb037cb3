package com.dalrerio.swiper.theme;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swipe.AppHost;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.theme.flip.FloatPage;
import com.dalrerio.swiper.theme.flip.FloatPageItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The theme windows as SwiperService opens them (ACTION_SHOW_CURL), driven by touch and key
 * events on the window the service added.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    private static final String SHOW_CURL = "com.alterel.ACTION_SHOW_CURL";

    private AppHost host;
    private Application app;
    private SwipeConfigManager config;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = host.app;
        config = SwipeConfigManager.getInstanse(app);
        installApp("com.example.launcher", Intent.CATEGORY_HOME);
        installApp("com.example.game", Intent.CATEGORY_LAUNCHER);
        config.setFloatSwipeWindowEnable(true, 0);
        host.runStartedServices();
        idle(100);
    }

    private void installApp(String pkg, String category) {
        ShadowPackageManager spm = Shadows.shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        spm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = spm.addActivityIfNotPresent(main);
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        spm.addIntentFilterForActivity(main, filter);
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets animations finish: the page curl times its frames by the wall clock. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle(40);
        }
    }

    /** Selects the theme in the settings and asks the service to open it, as the launcher does. */
    private KeyCatchView open(int themeId, int source) throws Exception {
        config.setSwipeThemeStyle(themeId);
        host.runStartedServices();
        idle(100);
        SwiperService.startDefault(app, source, SHOW_CURL);
        host.runStartedServices();
        settle();
        KeyCatchView shown = null;
        for (View v : AppHost.windows()) {
            if (v instanceof KeyCatchView && v.isShown()) {
                shown = (KeyCatchView) v;
            }
        }
        assertNotNull("theme " + themeId + " shows", shown);
        return shown;
    }

    /** The data the service hands to its theme. */
    private BaseSwipeTheme.OnSwiperServiceListener service() throws Exception {
        Object service = host.services.get(SwiperService.class.getName()).get();
        Field field = SwiperService.class.getDeclaredField("mOnSwiperServiceListener");
        field.setAccessible(true);
        return (BaseSwipeTheme.OnSwiperServiceListener) field.get(service);
    }

    private static List<ItemController> shown(ArrayList<ItemController> data) {
        return data.subList(0, Math.min(9, data.size()));
    }

    private static CustomBottomFanItemView fanPage(KeyCatchView root, int type) {
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        for (int i = 0; i < mum.getChildCount(); i++) {
            CustomBottomFanItemView page = (CustomBottomFanItemView) mum.getChildAt(i);
            if (page.getType() == type) {
                return page;
            }
        }
        return null;
    }

    private static List<ItemController> items(CustomBottomFanItemView page) {
        List<ItemController> items = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            items.add(((CustomFanItemView) page.getChildAt(i)).getItemController());
        }
        return items;
    }

    private static List<ItemController> items(FloatPage page) {
        List<ItemController> items = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            items.add(((FloatPageItemView) page.getChildAt(i)).getFloatPageItem());
        }
        return items;
    }

    private long downTime;

    private void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger stroke from (x0, y0) to (x1, y1) in a few quick moves. */
    private void stroke(View target, float x0, float y0, float x1, float y1) throws InterruptedException {
        touch(target, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            idle(10);
            touch(target, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(target, MotionEvent.ACTION_UP, x1, y1);
        settle();
    }

    private static float centerX(View v, View root) {
        float x = v.getWidth() / 2f;
        for (View p = v; p != root; p = (View) p.getParent()) {
            x += p.getLeft();
        }
        return x;
    }

    private static float centerY(View v, View root) {
        float y = v.getHeight() / 2f;
        for (View p = v; p != root; p = (View) p.getParent()) {
            y += p.getTop();
        }
        return y;
    }

    @Test
    public void eachBuiltInThemeOpensToItsThreePagesWithTheItemsItIsGiven() throws Exception {
        for (int id : new int[]{20303001, 20404001, 20101001}) {
            KeyCatchView root = open(id, 10);
            for (int type = 0; type < 3; type++) {
                CustomBottomFanItemView page = fanPage(root, type);
                assertNotNull(id + " page " + type, page);
                assertEquals(id + " page " + type, shown(service().getDataByType(type)), items(page));
            }
            assertEquals(app.getString(R.string.fl_tag_switchers),
                    ((TextView) root.findViewById(R.id.tools)).getText().toString());
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle(1000);
            assertFalse(id + " closes on back", root.isShown());
        }
        for (int id : new int[]{10101001, 10204001}) {
            KeyCatchView root = open(id, 10);
            FloatPage page = (FloatPage) root.findViewById(R.id.my_view);
            TextView flag = (TextView) root.findViewById(R.id.title_flag);
            View curl = root.findViewById(R.id.fc_curl);
            int w = curl.getWidth();
            int h = curl.getHeight();
            String[] labels = {app.getString(R.string.fl_tag_recently), app.getString(R.string.fl_tag_switchers),
                    app.getString(R.string.fl_tag_applications)};
            for (int position = 0; position < 3; position++) {
                int type = service().getSaverByPosition(position).getType();
                assertEquals(id + " page " + position, labels[type], flag.getText().toString());
                assertTrue(id + " page " + position, items(page).containsAll(service().getDataByPosition(position)));
                // Up and to the left from the page's corner turns to the next page.
                stroke(curl, w * 0.8f, h - w * 0.3f, w * 0.2f, h - w * 0.9f);
            }
        }
    }

    @Test
    public void aFlingOnTheFanTurnsItToTheNextPage() throws Exception {
        KeyCatchView root = open(20303001, 10);
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        int before = mum.getCurrentQuene();
        float w = mum.getWidth();
        float h = mum.getHeight();
        float r = w * 0.7f;
        // Along the ring, from 60 to 30 degrees above the bottom edge: left and down.
        stroke(root, w - r * 0.5f, h - r * 0.866f, w - r * 0.866f, h - r * 0.5f);
        assertEquals(FanMum.getNextChild(before), mum.getCurrentQuene());
        assertTrue(root.isShown());
    }

    @Test
    public void editModeMovesAToolAndSavesTheNewOrder() throws Exception {
        KeyCatchView root = open(20303001, 10);
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        float w = mum.getWidth();
        float h = mum.getHeight();
        // A tap in the tools sector of the inner ring turns the fan to the tools page.
        touch(root, MotionEvent.ACTION_DOWN, w - w * 0.3f * 0.707f, h - w * 0.3f * 0.707f);
        touch(root, MotionEvent.ACTION_UP, w - w * 0.3f * 0.707f, h - w * 0.3f * 0.707f);
        settle();
        assertEquals(1, mum.getCurrentQuene());
        CustomBottomFanItemView tools = fanPage(root, 1);
        CustomFanItemView first = (CustomFanItemView) tools.getChildAt(0);
        CustomFanItemView second = (CustomFanItemView) tools.getChildAt(1);
        ItemController moved = first.getItemController();
        ItemController other = second.getItemController();
        int from = moved.getPositionId();
        int to = other.getPositionId();

        // Long press on the first tool, drag it onto the second, release, then back leaves edit mode.
        float x0 = centerX(first, root);
        float y0 = centerY(first, root);
        float x1 = centerX(second, root);
        float y1 = centerY(second, root);
        touch(root, MotionEvent.ACTION_DOWN, x0, y0);
        idle(1000);
        assertTrue(tools.isEditedMode());
        for (int i = 1; i <= 5; i++) {
            touch(root, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
            idle(10);
        }
        touch(root, MotionEvent.ACTION_UP, x1, y1);
        settle();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();

        assertFalse(tools.isEditedMode());
        assertEquals(to, moved.getPositionId());
        assertEquals(from, other.getPositionId());
        String saved = FlowConfigManager.getInstance(app).getToolsEditedApps();
        assertTrue(saved, saved.contains(moved.getPackageName() + "," + to));
        assertTrue(saved, saved.contains(other.getPackageName() + "," + from));
    }

    @Test
    public void theAngleGuidesNoThanksTurnsSwipeOff() throws Exception {
        KeyCatchView root = open(20303001, 9);
        View noThanks = root.findViewById(R.id.swipe_angle_on_thanks);
        assertTrue(noThanks.isShown());
        noThanks.performClick();
        idle(100);
        assertFalse(config.isFloatSwipeWindowEnable());
        assertFalse(noThanks.isShown());
    }

    @Test
    public void theNotificationGuidesOkOpensTheAccessSettings() throws Exception {
        KeyCatchView root = open(20303001, 10);
        View guide = root.findViewById(R.id.ok);
        assertTrue(guide.isShown());
        guide.performClick();
        idle(100);
        assertTrue(started("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        assertFalse(root.isShown());
    }

    /** Whether an activity was started with this component class name or action. */
    private boolean started(String classOrAction) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (classOrAction.equals(intent.getAction())
                    || (intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
