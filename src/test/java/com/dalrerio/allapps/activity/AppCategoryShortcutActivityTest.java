/*
 * Robolectric tests that drive AppCategoryShortcutActivity as the home screen would start it. Fake
 * apps are installed into the shadow package manager and the activity is built from an intent. The
 * category work is then drained across its executor, the main looper and a background looper
 * before the pager's adapter, its views and DiskCache are checked. Each test clears static state
 * and reruns the Application's onCreate, so nothing carries over between tests. Recursive helpers
 * find a view by class or the icon cell for a package.
 */
package com.dalrerio.allapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrerio.allapps.cache.DiskCache;
import com.dalrerio.allapps.task.AsyncTaskEx;
import com.dalrerio.allapps.widget.AllAppView;
import com.dalrerio.swipe.data.AppCategoryShortCutData;
import com.dalrerio.swipe.widget.AppCategory;
import com.dalrerio.swipe.widget.AppCategoryViewPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The app drawer, started by the home screen from a shortcut: installed apps by category, a tap
 * launches one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryShortcutActivityTest {

    /** Each test is a new app process: fresh singletons, then the Application's start again. */
    @Before
    public void freshProcess() throws Exception {
        // Reset comes first, so onCreate runs against cleared static state rather than singletons
        // left by an earlier test.
        com.dalrerio.swiper.FreshProcess.reset();
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void drawerListsInstalledAppsByCategoryAndLaunchesOne() throws Exception {
        // Candy Crush is expected on the C1 page and WhatsApp on C2, while Notes is checked only
        // on the ALL page.
        installApp("com.whatsapp", "WhatsApp");
        installApp("com.king.candycrushsaga", "Candy Crush");
        installApp("org.example.notes", "Notes");

        // The home screen starts it from a shortcut.
        ComponentName shortcut = new ComponentName(RuntimeEnvironment.getApplication(), AppCategoryShortcutActivity.class);
        // The activity has to be exported, or another app such as the home screen could not start
        // it through this component.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(shortcut, 0).exported);
        // The "type" extra names the category whose page should be shown first, and the check on
        // pager.getCurrentItem() below confirms it.
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(shortcut).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("type", AppCategory.C2);
        AppCategoryShortcutActivity drawer = Robolectric.buildActivity(AppCategoryShortcutActivity.class, intent).setup().get();
        // Drains the threads so the category task's results reach the activity before the adapter
        // is read.
        finishCategoryTask();

        ViewPager pager = (ViewPager) drawer.findViewById(com.clean.swipe.small.quick.widget.boost.tools.box.R.id.fixpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        AppCategoryViewPagerAdapter adapter = (AppCategoryViewPagerAdapter) pager.getAdapter();
        // Page 0 holds ALL, which setCurrentItem(0) further down depends on to reach the
        // AllAppView.
        assertEquals(AppCategory.ALL, adapter.getCmTypeInPosition(0));
        // checkCurrentPage maps a category to its page index, and the pager must sit at the index
        // for C2.
        assertEquals("the shortcut's category is open", adapter.checkCurrentPage(AppCategory.C2), pager.getCurrentItem());
        assertTrue(pageApps(adapter, AppCategory.C1).contains("com.king.candycrushsaga"));
        assertTrue(pageApps(adapter, AppCategory.C2).contains("com.whatsapp"));
        List<String> all = pageApps(adapter, AppCategory.ALL);
        assertTrue(all.contains("com.whatsapp") && all.contains("com.king.candycrushsaga") && all.contains("org.example.notes"));

        pager.setCurrentItem(0);
        // Idling for 100 ms lets the page change settle, so page 0's views are present when the
        // tree is searched.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AllAppView allAppView = find(pager, AllAppView.class);
        assertNotNull(allAppView);
        View icon = findIconOf(allAppView, "com.whatsapp");
        icon.performClick();
        // The launch is proven by the intent the shadow recorded as started, not by opening
        // another app.
        Intent launched = shadowOf(drawer).getNextStartedActivity();
        assertEquals("com.whatsapp", launched.getComponent().getPackageName());
    }

    @Test
    public void categoriesFoundInTheShippedTableAreStoredAndReadBack() throws Exception {
        installApp("com.whatsapp", "WhatsApp");
        // The intent carries no "type" extra and is used only to start the task that stores
        // categories in DiskCache.
        Robolectric.buildActivity(AppCategoryShortcutActivity.class, new Intent()).setup();
        finishCategoryTask();

        List<PackageInfo> query = new ArrayList<>();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        query.add(info);
        // Only packageName is filled in, and the returned map is looked up by that name.
        Map<String, AppCategory> stored = DiskCache.getInstance().queryAppCategory(query);
        assertEquals("C2", stored.get("com.whatsapp").getCategory());
    }

    /** Lets the category task run on its executor, then delivers its results on the main thread. */
    private static void finishCategoryTask() throws Exception {
        // Three rounds allow for work finished on one thread that queues more work on another,
        // because each round flushes the executor, then the main looper, then the background
        // looper.
        for (int i = 0; i < 3; i++) {
            ((java.util.concurrent.ExecutorService) AsyncTaskEx.THREAD_POOL_EXECUTOR_FOR_CATEGORY)
                    .submit((Callable<Void>) () -> null).get(10, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            com.cm.base.util.concurrent.BackgroundThread.getHandler().post(() -> { });
            ShadowLooper looper = shadowOf(com.cm.base.util.concurrent.BackgroundThread.getHandler().getLooper());
            // idle() runs what is queued on the background looper, so anything it posts to the
            // main thread is handled in the next round.
            looper.idle();
        }
    }

    /**
     * Flattens every section of a category's page into package names. For C1 holding only Candy
     * Crush, the result is ["com.king.candycrushsaga"]. It returns an empty list when
     * checkCurrentPage gives a negative index.
     */
    private static List<String> pageApps(AppCategoryViewPagerAdapter adapter, String type) {
        List<String> pkgs = new ArrayList<>();
        int page = adapter.checkCurrentPage(type);
        if (page < 0) return pkgs;
        AppCategoryShortCutData data = adapter.getAppCategoryShortCutDataList().get(page);
        for (com.dalrerio.swipe.data.AppNameSortData section : data.getAppNameSortDataList()) {
            for (com.dalrerio.swipe.bean.UninstallAppInfo app : section.getUninstallAppInfoList()) pkgs.add(app.getPackageName());
        }
        return pkgs;
    }

    /**
     * Depth-first search for the cell of a package. GridView items are matched through the grid's
     * adapter, and ListView rows are built by the adapter and searched in turn. Other ViewGroups
     * are searched through their attached children, and null means no match was found.
     */
    private static View findIconOf(View root, String pkg) {
        if (root instanceof GridView) {
            GridView grid = (GridView) root;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                com.dalrerio.swipe.bean.UninstallAppInfo app = (com.dalrerio.swipe.bean.UninstallAppInfo) grid.getAdapter().getItem(i);
                if (pkg.equals(app.getPackageName())) {
                    // With a null convertView the adapter builds a fresh, unattached cell, and its
                    // first child is returned as the icon that gets clicked.
                    ViewGroup cell = (ViewGroup) grid.getAdapter().getView(i, null, grid);
                    return cell.getChildAt(0);
                }
            }
        }
        if (root instanceof android.widget.ListView) {
            android.widget.ListView list = (android.widget.ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View found = findIconOf(list.getAdapter().getView(i, null, list), pkg);
                if (found != null) return found;
            }
            // A ListView's attached children are never searched, only the rows its adapter builds.
            return null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findIconOf(((ViewGroup) root).getChildAt(i), pkg);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first view of the given class in depth-first preorder, starting with the view
     * itself, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Registers the package with a label and adds a .Main activity with a MAIN/LAUNCHER filter, so
     * launcher queries on the shadow package manager return it.
     */
    private static void installApp(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }
}
