/*
 * Opens each swipe theme the way the running app does and checks what appears and how it reacts,
 * all under Robolectric. Every test starts a fresh app process through AppHost, turns the swipe
 * switch on, stores a theme id in SwipeConfigManager and asks SwiperService to show it. shownTheme
 * then finds the window the service added, and touch, stroke, tap and back feed input straight to
 * it. Time moves only through idle, frames and settle, which advance the main looper clock; settle
 * also sleeps for real. Page contents are compared with data read by reflection from the service's
 * listener, and started drains the started-activity queue to see what the app launched.
 */
package com.dalrerio.swiper.theme;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.ui.swipe.SwipeFavoriteGuideTip;
import com.alterel.ui.swipe.SwipeFingerGuide;
import com.alterel.ui.swipe.TipTextView;
import com.alterel.ui.floatwindow.curlitemcontroller.SearchController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swipe.AppHost;
import com.dalrerio.swipe.FloatSwipeSettingActivity;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.christmas.SnowView;
import com.dalrerio.swiper.theme.fan.custom.CustomBackground;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.theme.flip.FloatPage;
import com.dalrerio.swiper.theme.flip.FloatPageItemView;
import com.dalrerio.swiper.theme.flip.christmas.ChristmasTitleFlagView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The theme windows as SwiperService opens them (ACTION_SHOW_CURL), driven by touch and key
 * events on the window the service added.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * Action passed as the third argument to SwiperService.startDefault; every opening here uses
     * it, while the second argument, the source, varies.
     */
    private static final String SHOW_CURL = "com.alterel.ACTION_SHOW_CURL";

    private AppHost host;
    private Application app;
    private SwipeConfigManager config;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = host.app;
        // newProcess runs before the config manager is fetched; endProcess in tearDown closes it
        // after each test.
        host.newProcess();
        config = SwipeConfigManager.getInstanse(app);
        // Two packages for the app to find, one answering the home category and one the launcher
        // category; com.example.game is the package the tap test expects to be launched from the
        // favourites page.
        AppHost.installApp("com.example.launcher", Intent.CATEGORY_HOME);
        AppHost.installApp("com.example.game", Intent.CATEGORY_LAUNCHER);
    }

    @After
    public void tearDown() {
        host.endProcess();
    }

    /** The master switch on: the app starts its service. */
    private void swipeOn() throws Exception {
        // Acts only while the switch is off, so the repeated calls from open and chooseInSettings
        // cost nothing; after enabling, the started service is run and the looper idled 100 ms so
        // the service is up before any request.
        if (!config.isFloatSwipeWindowEnable()) {
            config.setFloatSwipeWindowEnable(true, 0);
            host.runStartedServices();
            idle(100);
        }
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; frames and
        // settle are built on it.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Moves the clock on frame by frame. */
    private void frames(long ms) {
        // Steps of 16 ms, one per display frame, which matters while the choreographer is paused;
        // the total rounds up, e.g. ms = 1000 gives 63 steps and 1008 ms, while ms = 2000 gives
        // exactly 125 steps.
        for (long t = 0; t < ms; t += 16) {
            idle(16);
        }
    }

    /** Lets animations finish: the page curl times its frames by the wall clock. */
    private void settle() throws InterruptedException {
        // Each of the 25 rounds sleeps 20 ms of real time and then advances the looper 40 ms, so
        // one call lets about 500 ms of wall clock and 1000 ms of looper time pass.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle(40);
        }
    }

    /** Selects the theme in the settings and asks the service to open it, as the launcher does. */
    private KeyCatchView open(int themeId, int source) throws Exception {
        // request already settles once; if the theme is still absent, up to ten further settles
        // follow, about ten more looper seconds, before the assertion fails.
        request(themeId, source);
        // The first opening inflates the theme, which may take a little longer.
        KeyCatchView shown = shownTheme();
        for (int i = 0; shown == null && i < 10; i++) {
            settle();
            shown = shownTheme();
        }
        assertNotNull("theme " + themeId + " shows", shown);
        return shown;
    }

    /** Picks the theme in the settings screen's theme dialog, as a user would. */
    private void chooseInSettings(int themeId) throws Exception {
        swipeOn();
        FlowConfigManager.getInstance(app).setSwipeOpen(true);
        // launch starts the settings activity; the click on its theme row opens the popup window
        // whose content the loop below scans.
        host.launch().findViewById(R.id.swipe_setting_theme).performClick();
        View options = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        // Scans ids 0, 1, 2 and so on until the first id with no view, so the options must carry
        // consecutive ids from 0, each with a non-null tag; the tag is compared with the boxed
        // themeId, so it must be an Integer equal to the theme id.
        for (int i = 0; options.findViewById(i) != null; i++) {
            if (options.findViewById(i).getTag().equals(themeId)) options.findViewById(i).performClick();
        }
        // The click must already have stored the choice; runStartedServices then lets any service
        // the change started handle it.
        assertEquals(themeId, config.getSwipeThemeStyle());
        host.runStartedServices();
    }

    private void request(int themeId, int source) throws Exception {
        swipeOn();
        // Storing the theme and running started services comes before the show request, so the
        // request is handled with the new style in place; source is passed through unchanged.
        config.setSwipeThemeStyle(themeId);
        host.runStartedServices();
        idle(100);
        SwiperService.startDefault(app, source, SHOW_CURL);
        host.runStartedServices();
        settle();
    }

    /** The theme window on screen, or null. */
    private static KeyCatchView shownTheme() throws Exception {
        KeyCatchView shown = null;
        for (View v : AppHost.windows()) {
            // A KeyCatchView counts as the theme window only if it is shown and holds the search
            // edit layout, which separates it from other windows of the same class; when several
            // match, the last in AppHost.windows() wins.
            if (v instanceof KeyCatchView && v.isShown() && ((KeyCatchView) v).findViewById(R.id.swipe_search_edit_layout) != null) {
                shown = (KeyCatchView) v;
            }
        }
        return shown;
    }

    private static <T extends View> T window(Class<T> type) throws Exception {
        // Unlike shownTheme, returns the first shown window of the type, or null when none is.
        for (View v : AppHost.windows()) {
            if (type.isInstance(v) && v.isShown()) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void back(View root) {
        // A full press, down then up, is dispatched straight to the root view rather than through
        // an input queue.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void tap(View root, float x, float y) throws InterruptedException {
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_UP, x, y);
        // settle runs after the up so the reaction, such as an item opening or the window closing,
        // has time to play out before the caller checks.
        settle();
    }

    /** A tap on the fan's inner ring at this angle above the bottom edge turns it to that sector's page. */
    private void tapSector(KeyCatchView root, double degrees) throws InterruptedException {
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        // The point lies on a circle of radius 0.3 × width around the fan's bottom-right corner,
        // measured up from the bottom edge: for a 1000 × 1000 fan at 45 degrees, r = 300 and the
        // tap lands at about (788, 788). The coordinates come from the fan's size but are
        // dispatched to root.
        float r = mum.getWidth() * 0.3f;
        tap(root, mum.getWidth() - r * (float) Math.cos(Math.toRadians(degrees)),
                mum.getHeight() - r * (float) Math.sin(Math.toRadians(degrees)));
    }

    /**
     * Checks direct children only, not deeper descendants, and returns the first match or null.
     */
    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) return type.cast(group.getChildAt(i));
        }
        return null;
    }

    /** The data the service hands to its theme. */
    private BaseSwipeTheme.OnSwiperServiceListener service() throws Exception {
        // The service instance comes from AppHost's record of started services and its private
        // listener field is read by reflection, so a renamed field fails here with
        // NoSuchFieldException.
        Object service = host.services.get(SwiperService.class.getName()).get();
        Field field = SwiperService.class.getDeclaredField("mOnSwiperServiceListener");
        field.setAccessible(true);
        return (BaseSwipeTheme.OnSwiperServiceListener) field.get(service);
    }

    private static List<ItemController> shown(ArrayList<ItemController> data) {
        // The fan pages are expected to hold at most nine items: a list of 12 yields its first 9,
        // a list of 4 all 4. The result is a view over data, not a copy.
        return data.subList(0, Math.min(9, data.size()));
    }

    private static CustomBottomFanItemView fanPage(KeyCatchView root, int type) {
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        // Every child of the fan is cast to a page, so any other child type would throw; the first
        // page whose type matches is returned, or null.
        for (int i = 0; i < mum.getChildCount(); i++) {
            CustomBottomFanItemView page = (CustomBottomFanItemView) mum.getChildAt(i);
            if (page.getType() == type) {
                return page;
            }
        }
        return null;
    }

    /**
     * Collects the controllers in child order, so comparing with the service's list also checks
     * the order.
     */
    private static List<ItemController> items(CustomBottomFanItemView page) {
        List<ItemController> items = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            items.add(((CustomFanItemView) page.getChildAt(i)).getItemController());
        }
        return items;
    }

    /**
     * For the flip page each item comes from its FloatPageItemView; the tests compare these with
     * containsAll, so order is not checked.
     */
    private static List<ItemController> items(FloatPage page) {
        List<ItemController> items = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            items.add(((FloatPageItemView) page.getChildAt(i)).getFloatPageItem());
        }
        return items;
    }

    /**
     * Time of the last ACTION_DOWN, reused as the down time of every later event in the gesture,
     * as MotionEvent expects one down time per gesture.
     */
    private long downTime;

    private void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // The event time is the current uptime, so events sent after an idle carry later times;
        // metaState 0 means no modifier keys. The event is recycled once dispatch returns.
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger stroke from (x0, y0) to (x1, y1) in a few quick moves. */
    private void stroke(View target, float x0, float y0, float x1, float y1) throws InterruptedException {
        touch(target, MotionEvent.ACTION_DOWN, x0, y0);
        // Five moves, each after 10 ms of looper time, each one fifth further along: from (0, 0)
        // to (100, 50) they pass (20, 10), (40, 20) and so on, the fifth landing on the end point
        // before the up.
        for (int i = 1; i <= 5; i++) {
            idle(10);
            touch(target, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(target, MotionEvent.ACTION_UP, x1, y1);
        settle();
    }

    /** Up and to the left from the page's corner turns the flip to the next page. */
    private void turnPage(View curl) throws InterruptedException {
        int w = curl.getWidth();
        int h = curl.getHeight();
        // Both heights are offsets from the bottom edge in units of the width, so the stroke
        // always runs at 45 degrees, up and left by 0.6 × width: for w = 1000, h = 1600 it goes
        // from (800, 1300) to (200, 700).
        stroke(curl, w * 0.8f, h - w * 0.3f, w * 0.2f, h - w * 0.9f);
    }

    private static float centerX(View v, View root) {
        // Adds the left edge of v and of each ancestor below root, giving v's centre in root's
        // coordinates; scrolling and translation are not counted, and root must be an ancestor of
        // v or the walk leaves the tree.
        float x = v.getWidth() / 2f;
        for (View p = v; p != root; p = (View) p.getParent()) {
            x += p.getLeft();
        }
        return x;
    }

    private static float centerY(View v, View root) {
        // Same walk as centerX, with top edges.
        float y = v.getHeight() / 2f;
        for (View p = v; p != root; p = (View) p.getParent()) {
            y += p.getTop();
        }
        return y;
    }

    @Test
    public void eachBuiltInThemeOpensToItsThreePagesWithTheItemsItIsGiven() throws Exception {
        // Fan theme ids: each must show pages of types 0 to 2 whose items equal the first nine the
        // service holds for that type, and a tools label reading the switchers string.
        for (int id : new int[]{20303001, 20404001, 20101001}) {
            KeyCatchView root = open(id, 10);
            for (int type = 0; type < 3; type++) {
                CustomBottomFanItemView page = fanPage(root, type);
                assertNotNull(id + " page " + type, page);
                assertEquals(id + " page " + type, shown(service().getDataByType(type)), items(page));
            }
            assertEquals(app.getString(R.string.fl_tag_switchers),
                    ((TextView) root.findViewById(R.id.tools)).getText().toString());
            // Back plus 1000 ms of looper time must close the window before the next id opens.
            back(root);
            idle(1000);
            assertFalse(id + " closes on back", root.isShown());
        }
        // Flip theme ids show one page at a time, so each position is checked and then turned
        // away.
        for (int id : new int[]{10101001, 10204001}) {
            KeyCatchView root = open(id, 10);
            FloatPage page = (FloatPage) root.findViewById(R.id.my_view);
            TextView flag = (TextView) root.findViewById(R.id.title_flag);
            View curl = root.findViewById(R.id.fc_curl);
            // Indexed by the type of the saver at each position: type 0 expects the recent label,
            // 1 the switchers label, 2 the applications label.
            String[] labels = {app.getString(R.string.fl_tag_recently), app.getString(R.string.fl_tag_switchers),
                    app.getString(R.string.fl_tag_applications)};
            for (int position = 0; position < 3; position++) {
                int type = service().getSaverByPosition(position).getType();
                assertEquals(id + " page " + position, labels[type], flag.getText().toString());
                // containsAll lets the page hold views beyond the service's data for that
                // position.
                assertTrue(id + " page " + position, items(page).containsAll(service().getDataByPosition(position)));
                turnPage(curl);
            }
        }
    }

    @Test
    public void theFlipsToolsPageShowsTheSearchTipAtTheSearchToolAndATurnClosesIt() throws Exception {
        KeyCatchView root = open(10101001, 10);
        TextView flag = (TextView) root.findViewById(R.id.title_flag);
        View curl = root.findViewById(R.id.fc_curl);
        // At most three turns, stopping once the flag reads the switchers label; the tip is
        // expected on that page.
        for (int i = 0; i < 3 && !flag.getText().toString().equals(app.getString(R.string.fl_tag_switchers)); i++) {
            turnPage(curl);
        }
        FloatPage page = (FloatPage) root.findViewById(R.id.my_view);
        View search = null;
        // search ends as the last item whose controller is a SearchController.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (((FloatPageItemView) page.getChildAt(i)).getFloatPageItem() instanceof SearchController) {
                search = page.getChildAt(i);
            }
        }
        TipTextView tip = child(root, TipTextView.class);
        assertTrue(tip.isShown());
        assertEquals(app.getString(R.string.swipe_search_tip_text), tip.getText().toString());
        android.graphics.Rect at = new android.graphics.Rect();
        search.getGlobalVisibleRect(at);
        // The tip's y must lie above the top of the search tool's visible rectangle on screen.
        assertTrue(tip.getY() < at.top);

        turnPage(curl);
        assertFalse(tip.isShown());
        // Turning away hides the tip and records a close time greater than zero in
        // FlowConfigManager.
        assertTrue(FlowConfigManager.getInstance(app).getSwipeSearchTipCloseTime() > 0);
    }

    @Test
    public void aFlingOnTheFanTurnsItToTheNextPage() throws Exception {
        KeyCatchView root = open(20303001, 10);
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        int before = mum.getCurrentQuene();
        float w = mum.getWidth();
        float h = mum.getHeight();
        // r = 0.7 × width puts the stroke on a larger circle than tapSector's 0.3 × width.
        float r = w * 0.7f;
        // Along the ring, from 60 to 30 degrees above the bottom edge: left and down.
        stroke(root, w - r * 0.5f, h - r * 0.866f, w - r * 0.866f, h - r * 0.5f);
        // The expected page index comes from FanMum's own getNextChild, and the window must stay
        // open after the fling.
        assertEquals(FanMum.getNextChild(before), mum.getCurrentQuene());
        assertTrue(root.isShown());
    }

    @Test
    public void editModeMovesAToolAndSavesTheNewOrder() throws Exception {
        KeyCatchView root = open(20303001, 10);
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        // A tap in the tools sector of the inner ring turns the fan to the tools page.
        tapSector(root, 45);
        // The fan must then report index 1; the tools page is fetched below by type 1.
        assertEquals(1, mum.getCurrentQuene());
        CustomBottomFanItemView tools = fanPage(root, 1);
        CustomFanItemView first = (CustomFanItemView) tools.getChildAt(0);
        CustomFanItemView second = (CustomFanItemView) tools.getChildAt(1);
        ItemController moved = first.getItemController();
        ItemController other = second.getItemController();
        // Position ids before the drag; afterwards the two are expected to have swapped.
        int from = moved.getPositionId();
        int to = other.getPositionId();

        // Long press on the first tool, drag it onto the second, release, then back leaves edit mode.
        float x0 = centerX(first, root);
        float y0 = centerY(first, root);
        float x1 = centerX(second, root);
        float y1 = centerY(second, root);
        // It is the 1000 ms with no move after the down that must put the page into edit mode; the
        // moves come only after the assertion.
        touch(root, MotionEvent.ACTION_DOWN, x0, y0);
        idle(1000);
        assertTrue(tools.isEditedMode());
        for (int i = 1; i <= 5; i++) {
            touch(root, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
            idle(10);
        }
        // The up lands on the second tool's centre; settle, back and settle let the drop finish
        // and edit mode end.
        touch(root, MotionEvent.ACTION_UP, x1, y1);
        settle();
        back(root);
        settle();

        assertFalse(tools.isEditedMode());
        assertEquals(to, moved.getPositionId());
        assertEquals(from, other.getPositionId());
        // The saved order must hold a "package,position" pair for both tools, each with its
        // swapped position.
        String saved = FlowConfigManager.getInstance(app).getToolsEditedApps();
        assertTrue(saved, saved.contains(moved.getPackageName() + "," + to));
        assertTrue(saved, saved.contains(other.getPackageName() + "," + from));
    }

    @Test
    public void theAngleGuidesNoThanksTurnsSwipeOff() throws Exception {
        // Source 9 opens the fan with the angle guide.
        KeyCatchView root = open(20303001, 9);
        View noThanks = root.findViewById(R.id.swipe_angle_on_thanks);
        assertTrue(noThanks.isShown());
        // Declining turns the swipe switch off, hides the guide and starts the settings activity;
        // started drains the activity queue while looking for it.
        noThanks.performClick();
        idle(100);
        assertFalse(config.isFloatSwipeWindowEnable());
        assertFalse(noThanks.isShown());
        assertTrue(started(FloatSwipeSettingActivity.class.getName()));
    }

    @Test
    public void theNotificationGuidesOkOpensTheAccessSettings() throws Exception {
        // On a first opening from source 10 the notification guide shows with its ok button.
        KeyCatchView root = open(20303001, 10);
        View guide = root.findViewById(R.id.ok);
        assertTrue(guide.isShown());
        guide.performClick();
        idle(100);
        // The ok click starts the notification listener settings by action and closes the theme
        // window.
        assertTrue(started("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        assertFalse(root.isShown());
    }

    @Test
    public void aTapOpensTheItemAndATapOutsideTheFanClosesIt() throws Exception {
        KeyCatchView root = open(20303001, 10);
        FanMum mum = (FanMum) root.findViewById(R.id.fan_mum);
        // The favourites sector lies low on the inner ring.
        tapSector(root, 15);
        // Index 2 is expected for that sector, and the first view of the type 2 page must launch
        // the game installed in setUp.
        assertEquals(2, mum.getCurrentQuene());
        View game = fanPage(root, 2).getChildAt(0);
        tap(root, centerX(game, root), centerY(game, root));
        Intent launched = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        // The launched intent may name the package through its component or its package field, so
        // both are accepted.
        assertEquals("com.example.game", launched.getComponent() != null
                ? launched.getComponent().getPackageName() : launched.getPackage());
        idle(1000);
        assertFalse(root.isShown());

        root = open(20303001, 10);
        // x = 10 at half height is far from the bottom-right fan, so the tap lands outside it; the
        // window must close with no further activity started.
        tap(root, 10, root.getHeight() / 2f);
        idle(1000);
        assertFalse(root.isShown());
        // getNextStartedActivity already consumed the earlier launch, so null here means the
        // outside tap started nothing.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theShowCurlSourcesTwoToSevenPlayTheFingerTutorialThenOpenTheTheme() throws Exception {
        // 2, 3, 5, 6 and 7: the finger tutorial window, then the theme opens with its introduction,
        // also after a tutorial that was skipped.
        swipeOn();
        // A first round with source 2 in which the tutorial is skipped; 4000 ms later the theme is
        // open, and back closes it before the loop.
        SwiperService.startDefault(app, 2, SHOW_CURL);
        host.runStartedServices();
        idle(100);
        window(SwipeFingerGuide.class).findViewById(R.id.swipe_finger_guide_skip_tv).performClick();
        idle(4000);
        back(shownTheme());
        idle(1000);
        // For each source, only the tutorial window may show at first, then, 4000 ms later, only
        // the theme.
        for (int source : new int[]{2, 3, 5, 6, 7}) {
            SwiperService.startDefault(app, source, SHOW_CURL);
            host.runStartedServices();
            idle(100);
            assertNotNull("source " + source, window(SwipeFingerGuide.class));
            assertNull("source " + source, shownTheme());
            idle(4000);
            assertNull("source " + source, window(SwipeFingerGuide.class));
            KeyCatchView root = shownTheme();
            assertNotNull("source " + source, root);
            back(root);
            idle(1000);
        }
    }

    @Test
    public void theAngleGuidesGreatPlaysTheFingerDemo() throws Exception {
        KeyCatchView root = open(20303001, 9);
        View alert = root.findViewById(R.id.swipe_angle_guide_alert);
        View demo = root.findViewById(R.id.swipe_angle_guide_rv);
        // "Great" hides the alert and plays the demo, which must be gone 2500 ms later while the
        // switch stays on.
        root.findViewById(R.id.swipe_angle_great).performClick();
        idle(100);
        assertFalse(alert.isShown());
        assertTrue(demo.isShown());
        idle(2500);
        assertFalse(demo.isShown());
        assertTrue(config.isFloatSwipeWindowEnable());

        back(root);
        idle(1000);
        root = open(20303001, 9);
        // The reopened guide is checked through the alert's parent, which must be shown again.
        assertTrue("the guide again at the next opening", ((View) root.findViewById(R.id.swipe_angle_guide_alert).getParent()).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChristmasAndCustomThemesDrawTheirOwnDecorations() throws Exception {
        // The first two themes are chosen through the settings dialog before opening; the last is
        // opened through request alone.
        chooseInSettings(10204001);
        KeyCatchView root = open(10204001, 10);
        assertTrue(root.findViewById(R.id.title_flag) instanceof ChristmasTitleFlagView);
        assertTrue(painted(root.findViewById(R.id.flip_christmas_anti)) > 0);
        assertTrue(painted(root.findViewById(R.id.title_flag)) > 0);
        back(root);
        idle(1000);

        chooseInSettings(20404001);
        root = open(20404001, 10);
        assertTrue(root.findViewById(R.id.back_snow) instanceof SnowView);
        assertTrue(painted(root.findViewById(R.id.back_snow)) > 0);
        assertTrue(painted(root.findViewById(R.id.fan_background)) > 0);
        back(root);
        idle(1000);

        root = open(20101001, 10);
        View back = root.findViewById(R.id.back_snow);
        assertTrue(back instanceof CustomBackground);
        // Compared within 2 in alpha, red and blue; green is not checked.
        int color = app.getResources().getColor(R.color.color_swipe_big_bg_default);
        int drawn = draw(back).getPixel(back.getWidth() / 2, back.getHeight() / 2);
        assertEquals(Color.alpha(color), Color.alpha(drawn), 2);
        assertEquals(Color.red(color), Color.red(drawn), 2);
        assertEquals(Color.blue(color), Color.blue(drawn), 2);
    }

    private static Bitmap draw(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out with a size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels the view paints by itself. */
    private static int painted(View view) {
        // Samples every second pixel in each direction, so the count is about a quarter of the
        // non-transparent pixels: a 100 × 50 view gives 50 × 25 = 1250 samples. A view that draws
        // nothing leaves every pixel transparent and counts 0.
        Bitmap bitmap = draw(view);
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) count++;
            }
        }
        return count;
    }

    @Test
    public void theFavouriteSlotTipShowsAtTheFifthVisitToFavourites() throws Exception {
        // The count carries across openings, so the tip must be absent on the first four visits to
        // favourites and shown on the fifth.
        for (int opening = 1; opening <= 5; opening++) {
            KeyCatchView root = open(20303001, 10);
            // From the recent page to the favourites page and back, so the next opening starts on recent.
            tapSector(root, 15);
            SwipeFavoriteGuideTip tip = child(root, SwipeFavoriteGuideTip.class);
            if (opening < 5) {
                assertNull("opening " + opening, tip);
            } else {
                assertNotNull(tip);
                assertTrue(tip.isShown());
                assertEquals(app.getString(R.string.swipe_fav_guide), tip.getText().toString());
            }
            tapSector(root, 75);
            back(root);
            idle(1000);
        }
    }

    @Test
    public void onMiuiTheAutoStartTipShowsAfterTheThemeClosesAndOkOpensTheAutoStartList() throws Exception {
        // A MIUI 7 device ("V6" in the code's naming) with its auto-start screen.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        // Reset in finally so the overridden property does not reach later tests, even when an
        // assertion fails.
        try {
            ShadowPackageManager spm = Shadows.shadowOf(app.getPackageManager());
            ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.AutoStart");
            // An exported activity with a filter for the auto-start action and the default
            // category lets the app resolve that action on this device.
            spm.addActivityIfNotPresent(autoStart).exported = true;
            IntentFilter filter = new IntentFilter("miui.intent.action.OP_AUTO_START");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            spm.addIntentFilterForActivity(autoStart, filter);

            KeyCatchView root = open(20303001, 10);
            back(root);
            idle(1000);
            View ok = null;
            // After the theme closes, the shown window holding btn_ok is taken as the tip; if
            // several hold one, the last wins.
            for (View v : AppHost.windows()) {
                if (v.isShown() && v.findViewById(R.id.btn_ok) != null) ok = v.findViewById(R.id.btn_ok);
            }
            assertNotNull(ok);
            ok.performClick();
            idle(100);
            assertFalse(ok.isShown());
            assertTrue(started("miui.intent.action.OP_AUTO_START"));
        } finally {
            ShadowSystemProperties.reset();
        }
    }

    @Test
    public void theDemoSourcesOpenTheFanWithTheSuccessBannerOrCloseItAfterAWhile() throws Exception {
        // A frame only when the clock reaches it: the fan's endless animations would otherwise run it ahead.
        ShadowChoreographer.setPaused(true);
        swipeOn();
        // 8, as after switching to the fan: a new theme opens with the success banner for 2 s.
        SwiperService.startDefault(app, 8, SHOW_CURL);
        host.runStartedServices();
        // frames(1000) moves 1008 ms; the banner must be the only view with the success text, and
        // shown.
        frames(1000);
        KeyCatchView root = shownTheme();
        assertNotNull(root);
        ArrayList<View> banner = new ArrayList<>();
        root.findViewsWithText(banner, app.getString(R.string.swipe_fan_open_success), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, banner.size());
        assertTrue(banner.get(0).isShown());
        // frames(2000) moves exactly 2000 ms, past the banner's 2 s.
        frames(2000);
        assertFalse(banner.get(0).isShown());
        back(root);
        frames(1000);
        // 4: opens, then closes by itself after 2.8 s.
        SwiperService.startDefault(app, 4, SHOW_CURL);
        host.runStartedServices();
        frames(1000);
        // The same root must be reused and shown again for source 4.
        assertTrue(root.isShown());
        // 2.8 s, then the close animation.
        frames(2500);
        // 1008 + 2512 ms have passed since the request, more than 2.8 s plus the close animation.
        assertFalse(root.isShown());
    }

    @Test
    public void aDayAfterTheFirstFlipOpeningItsPopupOffersTheFanAndApplySwitchesToIt() throws Exception {
        // The flip theme chosen before swipe is first on, so the fan has never been shown.
        config.setSwipeThemeStyle(10101001);
        host.runStartedServices();
        KeyCatchView root = open(10101001, 10);
        // On this first opening the fan popup is absent.
        assertNull(root.findViewById(R.id.swipe_guide_fan_apply));
        back(root);
        settle();
        // 25 h later. The app reads the host's wall clock, so the time it stored moves back instead.
        SharedPreferences flow = app.getSharedPreferences("flow_preferences", 0);
        // Moves the stored time back by 25 × 3600 × 1000 = 90,000,000 ms; with no stored value the
        // default 0 gives −90,000,000. commit writes synchronously before the next open.
        flow.edit().putLong("swipe_fan_guide_time", flow.getLong("swipe_fan_guide_time", 0) - 25 * 3600 * 1000L).commit();
        root = open(10101001, 10);
        View apply = root.findViewById(R.id.swipe_guide_fan_apply);
        assertTrue(apply.isShown());
        apply.performClick();
        // Apply must store the fan id, and the service, once run, must show a window holding the
        // fan.
        host.runStartedServices();
        settle();
        assertEquals(20303001, config.getSwipeThemeStyle());
        KeyCatchView fan = shownTheme();
        assertNotNull(fan);
        assertNotNull(fan.findViewById(R.id.fan_mum));
    }

    @Test
    public void fromTheSecondOpeningTheSearchBarShowsInPlaceOfTheNotificationGuideAndItsSwitchHidesIt() throws Exception {
        KeyCatchView root = open(20303001, 10);
        View search = root.findViewById(R.id.swipe_search_edit_layout);
        // On the first opening the notification guide's ok button shows and the search bar is
        // hidden; from the second opening the two swap.
        assertTrue(root.findViewById(R.id.ok).isShown());
        assertFalse(search.isShown());
        back(root);
        idle(1000);
        root = open(20303001, 10);
        assertFalse(root.findViewById(R.id.ok).isShown());
        // search was found on the first opening, so this expects the same view to be reused in the
        // reopened window.
        assertTrue(search.isShown());
        ArrayList<View> hint = new ArrayList<>();
        search.findViewsWithText(hint, app.getString(R.string.swipe_search_hint), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hint.size());
        // the settings screen's search switch hides it in the open theme and shows it again
        FlowConfigManager.getInstance(app).setSwipeOpen(true);
        View searchSwitch = host.launch().findViewById(R.id.swipe_setting_search_switch);
        // Each click goes to the launched settings activity; running started services lets the
        // change reach the open theme before the check.
        searchSwitch.performClick();
        host.runStartedServices();
        assertFalse(search.isShown());
        searchSwitch.performClick();
        host.runStartedServices();
        assertTrue(search.isShown());
    }

    /** Whether an activity was started with this component class name or action. */
    private boolean started(String classOrAction) {
        Intent intent;
        // Drains the queue until a match: every intent before the match, or all of them when none
        // matches, is consumed and unseen by later calls.
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (classOrAction.equals(intent.getAction())
                    || (intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
