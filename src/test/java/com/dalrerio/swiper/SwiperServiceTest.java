package com.dalrerio.swiper;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alterel.ui.floatwindow.curlitemcontroller.ContactItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.swipe.AppHost;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.widget.AddAppWindowView;
import com.dalrerio.swiper.sms.SMSBottomBannerView;
import com.dalrerio.swiper.widget.CmTestRelativeLayout;
import com.dalrerio.swiper.widget.SafeShowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * SwiperService as Android runs it: started by the app, fed touch events, broadcasts and setting
 * changes, with its overlay windows read back from the window manager.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiperServiceTest {

    private static final String LAUNCHER = "com.example.launcher";
    private static final String GAME = "com.example.game";

    private AppHost host;
    private Application app;
    private SwipeConfigManager config;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = host.app;
        host.newProcess();
        // The device's home screen and one installed app.
        AppHost.installApp(LAUNCHER, Intent.CATEGORY_HOME);
        AppHost.installApp(GAME, Intent.CATEGORY_LAUNCHER);
        config = SwipeConfigManager.getInstanse(app);
        // The camera stays off the recent page at Christmas time too.
        app.getSharedPreferences("flow_preferences", 0).edit().putBoolean("SWIPE_NO_USER_CAMERA", true).commit();
    }

    @After
    public void tearDown() {
        host.endProcess();
    }

    /** The master switch on, then the services the app started. */
    private void swipeOn() throws Exception {
        config.setFloatSwipeWindowEnable(true, 0);
        host.runStartedServices();
        idle(100);
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static List<CmTestRelativeLayout> shownEdges() throws Exception {
        List<CmTestRelativeLayout> edges = new ArrayList<>();
        for (View v : AppHost.windows()) {
            if (v instanceof CmTestRelativeLayout && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                edges.add((CmTestRelativeLayout) v);
            }
        }
        return edges;
    }

    private static CmTestRelativeLayout leftEdge() throws Exception {
        for (CmTestRelativeLayout v : shownEdges()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if ((lp.gravity & Gravity.LEFT) == Gravity.LEFT) {
                return v;
            }
        }
        return null;
    }

    /** The theme's window (its root catches the back key) while it is shown. */
    private static boolean themeShowing() throws Exception {
        for (View v : AppHost.windows()) {
            if (v instanceof KeyCatchView && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                return true;
            }
        }
        return false;
    }

    private static MotionEvent event(long down, long at, int action, float x, float y) {
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    /** A finger from the left edge moving inward by dx over 400 ms, then lifted. */
    private void swipeFromLeft(float dx) throws Exception {
        CmTestRelativeLayout edge = leftEdge();
        assertNotNull(edge);
        long t = SystemClock.uptimeMillis();
        edge.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 2, 10));
        edge.dispatchTouchEvent(event(t, t + 200, MotionEvent.ACTION_MOVE, 2 + dx / 2, 10));
        edge.dispatchTouchEvent(event(t, t + 400, MotionEvent.ACTION_MOVE, 2 + dx, 10));
        idle(100);
        lastSwipeOpened = themeShowing();
        edge.dispatchTouchEvent(event(t, t + 400, MotionEvent.ACTION_UP, 2 + dx, 10));
        idle(100);
    }

    private boolean lastSwipeOpened;

    private static boolean cornerShowing() throws Exception {
        for (View v : AppHost.windows()) {
            if (v instanceof SwipeCorner && v.getVisibility() == View.VISIBLE && !((SwipeCorner) v).isNull()) {
                return true;
            }
        }
        return false;
    }

    /**
     * On this host every app counts as full screen (no status bar), so opening takes two swipes:
     * the first shows the "swipe again" corner.
     */
    private void openThemeBySwipe() throws Exception {
        swipeFromLeft(SwiperService.mWindowWidth * 0.15f);
        swipeFromLeft(SwiperService.mWindowWidth * 0.5f);
        idle(2000);
        assertTrue(themeShowing());
    }

    private void sendBroadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle(100);
    }

    // The app's start runs the service when swipe is on, and its six edge windows show.
    @Test
    public void appStartWithSwipeOnRunsServiceAndEdgeWindows() throws Exception {
        config.setFloatSwipeWindowEnable(true, 0);
        Shadows.shadowOf(app).clearStartedServices();
        app.onCreate();
        host.runStartedServices();

        assertNotNull(host.services.get(SwiperService.class.getName()));
        assertEquals(6, shownEdges().size());
    }

    // The master switch starts the service, and off stops it and takes its windows away.
    @Test
    public void masterSwitchStartsAndStopsService() throws Exception {
        swipeOn();
        assertEquals(6, shownEdges().size());

        config.setFloatSwipeWindowEnable(false, 0);
        host.runStartedServices();
        // The service stopped itself; Android then destroys it.
        SwiperService service = (SwiperService) host.services.get(SwiperService.class.getName()).get();
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        host.services.remove(SwiperService.class.getName()).destroy();
        assertEquals(0, shownEdges().size());
    }

    // In full screen a first swipe from the edge shows the "swipe again" corner; a second
    // opens the theme, and a short, slow release closes it again.
    @Test
    public void edgeSwipeOpensThemeAndShortReleaseClosesIt() throws Exception {
        swipeOn();
        swipeFromLeft(SwiperService.mWindowWidth * 0.15f);
        assertFalse(lastSwipeOpened);
        assertTrue(cornerShowing());

        swipeFromLeft(SwiperService.mWindowWidth * 0.15f);
        assertTrue("the second swipe opens the theme", lastSwipeOpened);
        idle(3000);
        assertFalse(themeShowing());
    }

    // In white-dot mode the edges give way to the dot, and a tap on it opens the theme.
    @Test
    public void whiteDotModeShowsDotAndTapOpensTheme() throws Exception {
        swipeOn();
        config.setSwipeTriggerModeState(0);
        host.runStartedServices();
        idle(100);

        assertEquals(0, shownEdges().size());
        SafeShowView dot = null;
        for (View v : AppHost.windows()) {
            if (v instanceof SafeShowView) dot = (SafeShowView) v;
        }
        assertNotNull("the white dot is on screen", dot);
        long t = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 5, 5));
        dot.dispatchTouchEvent(event(t, t + 100, MotionEvent.ACTION_UP, 5, 5));
        idle(2000);
        assertTrue(themeShowing());
    }

    // Area size, aside time and free apps reach the running service and change its windows.
    @Test
    public void settingChangesReachRunningService() throws Exception {
        swipeOn();
        int before = ((WindowManager.LayoutParams) leftEdge().getLayoutParams()).width;
        config.setSwipeAreaSeekbarValue(100);
        host.runStartedServices();
        int after = ((WindowManager.LayoutParams) leftEdge().getLayoutParams()).width;
        assertTrue("a larger area widens the edge windows", after > before);

        // The game comes to the front; with "home screen only" the edges go away.
        bringToFront(GAME);
        assertEquals(6, shownEdges().size());
        config.setFloatWindowSwipeAsideTimeSetting(0);
        host.runStartedServices();
        assertEquals(0, shownEdges().size());

        // All apps again, but the game is a free-interfere app.
        config.setFloatWindowSwipeAsideTimeSetting(2);
        host.runStartedServices();
        assertEquals(6, shownEdges().size());
        config.setSwipeMsgFreeInterfere(new ArrayList<>(Arrays.asList(GAME)));
        host.runStartedServices();
        assertEquals(0, shownEdges().size());
    }

    // A theme change rebuilds the service's theme: the classic flip adds its page window.
    @Test
    public void themeChangeReachesRunningService() throws Exception {
        swipeOn();
        assertFalse("the fan adds its window only when opened", hasThemeWindow());
        config.setSwipeThemeStyle(10101001);
        host.runStartedServices();
        assertTrue(hasThemeWindow());
        assertEquals(6, shownEdges().size());

        // An id no theme has: the galaxy fan takes over and is saved as the theme.
        config.setSwipeThemeStyle(12345678);
        host.runStartedServices();
        assertEquals(20303001, config.getSwipeThemeStyle());
        assertFalse(hasThemeWindow());
        assertEquals(6, shownEdges().size());
    }

    private static boolean hasThemeWindow() throws Exception {
        for (View v : AppHost.windows()) {
            if (v instanceof KeyCatchView) return true;
        }
        return false;
    }

    private void bringToFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // It came to the front a moment ago.
        Shadows.shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(1500);
    }

    // An incoming SMS puts the sender first on the recent page and shows the banner.
    @Test
    public void incomingSmsPutsContactFirstAndShowsBanner() throws Exception {
        swipeOn();
        config.setSwipeSMSEnable(true);
        host.runStartedServices();

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsPdu()});
        sms.putExtra("format", "3gpp");
        sendBroadcast(sms);

        ItemController first = FloatAppManager.getInstance().getRecentList().get(0);
        assertTrue(first instanceof ContactItemController);
        assertEquals("5551234", ((ContactItemController) first).getPhoneNumber());
        boolean banner = false;
        for (View v : AppHost.windows()) {
            if (v instanceof SMSBottomBannerView) banner = true;
        }
        assertTrue("the SMS banner is on screen", banner);

        // The banner goes away untouched, and the red-dot corner takes its place.
        idle(6000);
        for (View v : AppHost.windows()) {
            assertFalse(v instanceof SMSBottomBannerView);
        }
        SwipeCorner reddot = null;
        for (View v : AppHost.windows()) {
            if (v instanceof SwipeCorner && v.getVisibility() == View.VISIBLE && ((SwipeCorner) v).isReddot()) reddot = (SwipeCorner) v;
        }
        assertNotNull("the red-dot corner shows", reddot);

        // The corner lets touches through to the edge below it: a tap there opens the theme.
        int side = ((WindowManager.LayoutParams) reddot.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        CmTestRelativeLayout edge = null;
        for (CmTestRelativeLayout v : shownEdges()) {
            if ((((WindowManager.LayoutParams) v.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == side) edge = v;
        }
        float x = side == Gravity.LEFT ? 2 : SwiperService.mWindowWidth - 2;
        long t = SystemClock.uptimeMillis();
        edge.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, 10));
        edge.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, 10));
        idle(2000);
        assertTrue(themeShowing());
    }

    /** A GSM SMS-DELIVER from 5551234 with the text "hi". */
    private static byte[] smsPdu() {
        return new byte[]{
                0x00,                               // no SMSC
                0x04,                               // SMS-DELIVER
                0x07, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, // 7 digits, unknown type: 5551234
                0x00, 0x00,                         // PID, DCS (GSM 7-bit)
                0x52, 0x10, 0x11, 0x21, 0x43, 0x65, 0x00, // timestamp
                0x02, (byte) 0xE8, 0x34             // "hi"
        };
    }

    // The home key and the recent-apps key close the open theme.
    @Test
    public void homeAndRecentKeysCloseTheme() throws Exception {
        swipeOn();
        for (String reason : new String[]{"homekey", "recentapps"}) {
            openThemeBySwipe();
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            idle(2000);
            assertFalse(reason, themeShowing());
        }
    }

    // The app in front goes first on the recent page; its removal drops it. An app whose name
    // holds another's is saved and removed apart from it.
    @Test
    public void packageRemovalDropsAppFromRecent() throws Exception {
        swipeOn();
        FloatAppManager apps = FloatAppManager.getInstance();
        AppHost.installApp(GAME + ".pro", Intent.CATEGORY_LAUNCHER);
        bringToFront(GAME);
        bringToFront(GAME + ".pro");
        assertEquals(GAME, apps.jsonToList(apps.listToJSON(apps.getRecentList()).toString()).get(1).getPackageName());
        bringToFront(GAME);
        sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GAME + ".pro")));
        assertEquals(GAME, FloatAppManager.getInstance().getRecentList().get(0).getPackageName());

        sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GAME)));
        for (ItemController item : FloatAppManager.getInstance().getRecentList()) {
            assertFalse(GAME.equals(item.getPackageName()));
        }
    }

    // Screen off closes the open theme and holds back the auto-start tip; screen on lets the
    // tip show again when the theme next closes. The tip is for MIUI with its auto-start screen.
    @Test
    public void screenOffHidesSwiperAndScreenOnRestoresTip() throws Exception {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V7");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.AutoStart");
        ShadowPackageManager spm = Shadows.shadowOf(app.getPackageManager());
        spm.addActivityIfNotPresent(autoStart).exported = true;
        IntentFilter filter = new IntentFilter("miui.intent.action.OP_AUTO_START");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        spm.addIntentFilterForActivity(autoStart, filter);
        swipeOn();
        openThemeBySwipe();

        sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(2000);
        assertFalse(themeShowing());
        assertFalse("no tip while the screen is off", autoStartTipShowing());

        sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        openThemeBySwipe();
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(500);
        assertTrue(autoStartTipShowing());
    }

    private boolean autoStartTipShowing() throws Exception {
        String title = app.getString(R.string.swipe_auto_start_tips_title);
        for (View v : AppHost.windows()) {
            if (v.isAttachedToWindow() && findText(v, title) != null) return true;
        }
        return false;
    }

    // Over an app in front with the edges active, the service shows the accidental-trigger
    // tip; OK makes the app free of triggers.
    @Test
    public void abuseTipOkFreesTheAppFromTriggers() throws Exception {
        swipeOn();
        bringToFront(GAME);
        idle(1000);
        host.runStartedServices();
        View ok = null;
        for (View v : AppHost.windows()) {
            if (v.findViewById(R.id.btn_ok) != null) ok = v.findViewById(R.id.btn_ok);
        }
        assertNotNull("the tip is on screen", ok);
        ok.performClick();
        host.runStartedServices();

        assertTrue(config.getSwipeMsgFreeInterfere().contains(GAME));
        assertEquals(0, shownEdges().size());
        for (View v : AppHost.windows()) {
            assertNull(v.findViewById(R.id.btn_ok));
        }
    }

    // A tap on an empty favourites slot of the open theme shows the add-app dialog with the
    // favourites ticked; unticking one and OK takes it off the favourites page.
    @Test
    public void addAppDialogEditsFavourites() throws Exception {
        // The user last left the theme on the favourites page.
        app.getSharedPreferences("misc", Context.MODE_PRIVATE).edit().putInt(":last_type", 2).commit();
        swipeOn();
        assertTrue(isFavourite(GAME));
        openThemeBySwipe();

        View slot = null;
        for (View v : AppHost.windows()) {
            slot = findEmptySlot(v);
            if (slot != null) break;
        }
        assertNotNull("an empty favourites slot", slot);
        tap(slot);
        idle(500);

        AddAppWindowView dialog = null;
        for (View v : AppHost.windows()) {
            View found = find(v, AddAppWindowView.class);
            if (found != null) dialog = (AddAppWindowView) found;
        }
        assertNotNull("the add-app dialog is on screen", dialog);
        assertEquals(1, dialog.getHeaderAdapter().getSelectedPackages().size());
        View game = findText(dialog, "game");
        while (game.getId() != com.clean.swipe.small.quick.widget.boost.tools.box.R.id.root) {
            game = (View) game.getParent();
        }
        game.performClick();
        dialog.findViewById(com.clean.swipe.small.quick.widget.boost.tools.box.R.id.swipe_add_app_ok).performClick();
        idle(500);

        assertFalse(isFavourite(GAME));
        for (View v : AppHost.windows()) {
            assertNull(find(v, AddAppWindowView.class));
        }
    }

    private static boolean isFavourite(String pkg) {
        for (ItemController item : FloatAppManager.getInstance().getApplicationList()) {
            if (pkg.equals(item.getPackageName())) return true;
        }
        return false;
    }

    private static View findEmptySlot(View v) {
        if (v instanceof com.dalrerio.swiper.theme.fan.custom.CustomFanItemView && v.isShown()) {
            ItemController item = ((com.dalrerio.swiper.theme.fan.custom.CustomFanItemView) v).getItemController();
            if (item instanceof com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController
                    && item.getCurrentType() == 2) {
                return v;
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findEmptySlot(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, y));
    }

    // Turning to landscape removes the overlays; back in portrait they are built again.
    @Test
    public void orientationChangeRemovesAndRebuildsOverlays() throws Exception {
        swipeOn();
        SwiperService service = (SwiperService) host.services.get(SwiperService.class.getName()).get();

        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        idle(100);
        assertEquals(0, shownEdges().size());

        RuntimeEnvironment.setQualifiers("+port");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        idle(100);
        assertEquals(6, shownEdges().size());
    }

    // The input method showing makes the 1-px probe window shorter (Android resizes it) and
    // the edges go away; when it hides they come back.
    @Test
    public void inputMethodHidesEdges() throws Exception {
        swipeOn();
        View probe = null;
        for (View v : AppHost.windows()) {
            if (v instanceof com.dalrerio.swiper.widget.CmTestView) probe = v;
        }
        assertNotNull(probe);
        int full = probe.getHeight();
        assertEquals(6, shownEdges().size());

        probe.layout(0, 0, 1, full / 2);
        probe.getViewTreeObserver().dispatchOnGlobalLayout();
        idle(300);
        assertEquals(0, shownEdges().size());

        probe.layout(0, 0, 1, full);
        probe.getViewTreeObserver().dispatchOnGlobalLayout();
        idle(300);
        assertEquals(6, shownEdges().size());
    }

    // A language the user picks reaches the service, which relabels the recent apps, also
    // when an entry with no installed package ("All apps", first at Christmas time) stands before them.
    @Test
    public void languageChangeRelabelsRecentApps() throws Exception {
        swipeOn();
        bringToFront(GAME);
        java.util.ArrayList<ItemController> recent = FloatAppManager.getInstance().getRecentList();
        recent.add(0, recent.remove(recent.size() - 1));
        assertEquals("APPLICATION_ALL_APP_PKG", recent.get(0).getPackageName());
        SwiperService service = (SwiperService) host.services.get(SwiperService.class.getName()).get();
        // The game's label in the new language.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(GAME)
                .applicationInfo.nonLocalizedLabel = "jeu";
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            java.util.Locale.setDefault(java.util.Locale.FRANCE);
            android.content.res.Configuration changed =
                    new android.content.res.Configuration(app.getResources().getConfiguration());
            changed.setLocale(java.util.Locale.FRANCE);
            changed.userSetLocale = true;
            service.onConfigurationChanged(changed);
            host.runStartedServices();
            idle(100);
        } finally {
            java.util.Locale.setDefault(before);
        }
        assertEquals("fr", service.getResources().getConfiguration().locale.getLanguage());
        ItemController game = FloatAppManager.getInstance().getRecentList().get(1);
        assertEquals(GAME, game.getPackageName());
        assertEquals("jeu", game.getName());
    }

    // Switching to edge mode plays the swipe animation guide over the screen; it goes when
    // the animation ends.
    @Test
    public void edgeModeSwitchPlaysAnimationGuide() throws Exception {
        swipeOn();
        config.setSwipeTriggerModeState(0);
        host.runStartedServices();
        // Frames come as the clock moves, as on a device (the host would otherwise run them at once).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        config.setSwipeTriggerModeState(1);
        host.runStartedServices();
        assertTrue("the guide is on screen", AppHost.windowsOf(com.alterel.ui.swipe.SwipeAnimGuideView.class) > 0);

        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        idle(10000);
        assertEquals(0, AppHost.windowsOf(com.alterel.ui.swipe.SwipeAnimGuideView.class));
        assertEquals(6, shownEdges().size());
    }

    // The running service arms an alarm 4 hours ahead; each time it goes off the service
    // reports, unless the last report is less than 4 hours old, and arms the next one.
    @Test
    public void activeReportEveryFourHours() throws Exception {
        swipeOn();
        long fourHours = java.util.concurrent.TimeUnit.HOURS.toMillis(4);
        android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager alarms = Shadows.shadowOf(am);
        long first = config.getLastActiveReportTime();
        assertEquals(first + fourHours, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);

        // Going off early: no report, the alarm is armed again.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(100);
        assertEquals(first, config.getLastActiveReportTime());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The last report is 4 hours old (the host's wall clock cannot be moved).
        config.setLastActiveReportTime(first - fourHours);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(100);
        long second = config.getLastActiveReportTime();
        assertTrue(second >= first);
        assertEquals(second + fourHours, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
    }

    // The social red-dot clear broadcast takes the reminder mark off the recent page.
    @Test
    public void socialRedDotClearBroadcastResetsReminder() throws Exception {
        swipeOn();
        bringToFront(GAME);
        // The reminder mark on the game's recent item (nothing in the tree sets it).
        ItemController item = FloatAppManager.getInstance().getRecentList().get(0);
        item.mIsMessageReminder = true;
        item.setNeedShowRedDot(true);
        item.setName("new messages");

        sendBroadcast(new Intent("com.cm.swiper.updatereddot"));
        assertFalse(item.mIsMessageReminder);
        assertFalse(item.needShowRedDot());
        assertEquals(item.getAppName(), item.getName());
    }

    // A switch changing state (the ringer set to vibrate in the system) redraws the open
    // tools page.
    @Test
    public void switchStateChangeRedrawsToolTiles() throws Exception {
        app.getSharedPreferences("misc", Context.MODE_PRIVATE).edit().putInt(":last_type", 1).commit();
        swipeOn();
        openThemeBySwipe();
        View before = ringerTile();
        assertNotNull("the ringer tile is on the tools page", before);

        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
        sendBroadcast(new Intent(android.media.AudioManager.RINGER_MODE_CHANGED_ACTION));
        View after = ringerTile();
        assertNotNull(after);
        assertTrue("the tile was drawn anew", before != after);
    }

    private static View ringerTile() throws Exception {
        for (View root : AppHost.windows()) {
            View found = findTile(root);
            if (found != null) return found;
        }
        return null;
    }

    private static View findTile(View v) {
        if (v instanceof com.dalrerio.swiper.theme.fan.custom.CustomFanItemView && v.isShown()
                && ((com.dalrerio.swiper.theme.fan.custom.CustomFanItemView) v).getItemController()
                instanceof com.alterel.ui.floatwindow.curlitemcontroller.VolumeController) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findTile(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // With no home screen resolving (as on the bare host): the edge swipe still opens the theme.
    @Test
    public void edgeSwipeOpensThemeWithNoHomeScreen() throws Exception {
        Shadows.shadowOf(app.getPackageManager()).removeActivity(new ComponentName(LAUNCHER, LAUNCHER + ".Main"));
        Shadows.shadowOf(app.getPackageManager()).removePackage(LAUNCHER);
        swipeOn();
        openThemeBySwipe();
    }
}
