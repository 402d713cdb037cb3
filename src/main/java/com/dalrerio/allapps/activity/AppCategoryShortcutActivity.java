/*
 * Shows installed apps grouped by category in a swipeable pager, opening on the category named by
 * the launching intent's "type" extra. onCreate builds the views, then starts a background task
 * that loads the package list and stored categories. The task's progress updates sort the adapter
 * and reveal the pager. On completion it attaches the adapter, selects the requested page and,
 * when the adapter reports changed data, saves the categories and the current language to disk.
 * onNewIntent reuses the same pager for a later request, resetting the switch counter and jumping
 * to the new category.
 */
package com.dalrerio.allapps.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.View;

import client.core.model.TimeStamp;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.allapps.cache.DiskCache;
import com.dalrerio.allapps.config.UIConfigManager;
import com.dalrerio.allapps.event.EventBasedActivity;
import com.dalrerio.allapps.task.AsyncTaskEx;
import com.dalrerio.allapps.task.CategoryQueryTask;
import com.dalrerio.allapps.utils.Commons;
import com.dalrerio.allapps.widget.AppCategoryViewPager;
import com.dalrerio.bitmapcache.AppIconImageView;
import com.dalrerio.swipe.clean.ISyncIpcService;
import com.dalrerio.swipe.clean.SyncIpcCtrl;
import com.dalrerio.swipe.data.AppCategoryShortCutData;
import com.dalrerio.swipe.widget.AppCategory;
import com.dalrerio.swipe.widget.AppCategoryViewPagerAdapter;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppCategoryShortcutActivity extends EventBasedActivity {
    /**
     * Static, so each new activity overwrites it. It is 1 when the intent lacks
     * "from_float_tip_key".
     */
    public static int mSource;
    /**
     * Cleared only when onCreate bails out on unreadable extras, so onNewIntent then ignores every
     * intent.
     */
    private boolean mInited = true;
    TimeStamp mTs = new TimeStamp();
    private AppCategoryViewPagerAdapter mAdapter;
    private AppCategoryViewPager mViewPager;
    private long mStartTime = 0l;
    public int mSwitchCount = 0; //记录切换
    /**
     * True until the first onPageSelected after onCreate or a new intent, which clears it without
     * counting a switch.
     */
    private boolean mIsChangeWithBegin = true;
    private int mWallpapeType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading any extra unparcels the intent's extras. If that throws, the activity closes
        // before any view or adapter exists.
        try {
            getIntent().getStringExtra("SecurityCheck");
        } catch (Exception e) {
            mInited = false;
            finish();
            return;
        }
        mStartTime = System.currentTimeMillis();
        setAutoDetachOnPauseEnabled(false);
        mTs.put("START");
        setContentView(R.layout.app_category_shortcut_activity1);
        mTs.put("setContentView");
        initView();
        mTs.put("initView");
        mTs.put("isPickCNVersion");
        // Must follow initView, because the task's callbacks use the mAdapter and mViewPager
        // created there.
        startCategoryScanTask();
        mTs.put("startScan");
        mTs.put("setLauncherBg").dump("appbox");
    }

    /**
     * The IPC call runs on a new thread so the caller does not wait on it. A RemoteException is
     * printed and swallowed.
     */
    public void killProcess(final String pkg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getIPCClient gives null while no defend service is connected, which is
                    // always so in this app; then there is nothing to ask.
                    ISyncIpcService client = SyncIpcCtrl.getIns().getIPCClient();
                    if (client != null)
                        client.pmw_tryKill(pkg, 1073741824);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Makes sure the category in the intent's "type" extra has a page. When checkCurrentPage
     * returns -1, an entry holding only that category is added, then the adapter is re-sorted and
     * refreshed so the page takes its sorted place. Intents without "type" change nothing.
     */
    private void checkHasCurrentCategory(Intent intent) {
        if (intent.hasExtra("type")) {
            String type = intent.getStringExtra("type");
            if (-1 == mAdapter.checkCurrentPage(type)) {
                AppCategoryShortCutData data = new AppCategoryShortCutData();
                data.mCategory = type;
                mAdapter.addAppCategoryShortCutData(data);
                mAdapter.sort();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mAdapter is null when onCreate returned before initView.
        if (mAdapter != null)
            mAdapter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppIconImageView.handleWhenActivityDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Skips an activity whose onCreate bailed out, since its pager and adapter were never
        // created.
        if (!mInited) {
            return;
        }
        // The same extras check as in onCreate, but here only this intent is dropped and the
        // activity stays open.
        try {
            intent.getStringExtra("SecurityCheck");
        } catch (Exception e) {
            return;
        }
        // Resets the counters so the jump below is treated as the initial selection and is not
        // counted as a switch.
        mIsChangeWithBegin = true;
        mStartTime = System.currentTimeMillis();
        mSwitchCount = 0;
        setIntent(intent);
        String type = intent.getStringExtra("type");
        // The page is added before the lookup so that getCurrentPager can find the requested
        // category.
        checkHasCurrentCategory(intent);
        mViewPager.setCurrentItem(mAdapter.getCurrentPager(type));
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mViewPager = (AppCategoryViewPager) findViewById(R.id.fixpager);
        mAdapter = new AppCategoryViewPagerAdapter(this);
        mSource = getIntent().getIntExtra("from_float_tip_key", 1);
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View view, float position) {

            }


        });
        mAdapter.setOnOperListener(new AppCategoryViewPagerAdapter.OnOperListener() {
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With the flag set, three selections leave mSwitchCount at 2, because the first
                // one only clears the flag.
                if (!mIsChangeWithBegin) {
                    mSwitchCount++;
                }
                mIsChangeWithBegin = false;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void startCategoryScanTask() {
        CategoryQueryTask task = new CategoryQueryTask(AppCategoryShortcutActivity.this) {
            private List<PackageInfo> packageInfoList;
            private boolean isUpdateDb = false;

            @Override
            protected Void doInBackground(Void... params) {
                // The list is stored before super.doInBackground runs, so the later hooks of this
                // task all read the same package list.
                packageInfoList = Commons.getVaildPackageInfoList();
                setQueryPackageInfos(packageInfoList);
                return super.doInBackground(params);
            }

            @Override
            protected void queryDbFinish() {
                String lastLanguage = UIConfigManager.getInstanse(AppCategoryShortcutActivity.this).getLastSystemLanguage();
                // A language change since the last saved run is passed to initAppNameSortData as a
                // flag. Its boolean result decides whether onPostExecute writes back to disk.
                isUpdateDb = mAdapter.initAppNameSortData(packageInfoList, getAll(), !lastLanguage.equals(Locale.getDefault().getLanguage()));
            }

            @Override
            protected void onProgressUpdate(Map<String, AppCategory>... values) {
                super.onProgressUpdate(values);

                if (values == null || values.length == 0) {
                    return;
                }
                // The current page's category is read before sorting so the user stays on it after
                // the pages reorder.
                String currentCategory = mAdapter.getCmTypeInPosition(mViewPager.getCurrentItem());
                Set<Map.Entry<String, AppCategory>> entry = values[0].entrySet();
                entry.iterator();
                mAdapter.sort();
                showAndUpdateViewPagerContent(currentCategory);
                mAdapter.updateSystemApp(packageInfoList);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The adapter is attached only here, after every progress update, and then the
                // intent's category page is selected.
                AppCategoryShortcutActivity.this.mViewPager.setAdapter(mAdapter);
                if (getIntent() != null) {
                    mViewPager.setCurrentItem(mAdapter.getCurrentPager(getIntent().getStringExtra("type")));
                }
                if (isUpdateDb) {
                    // Both writes run off the UI thread. Storing the current language makes the
                    // next run's comparison in queryDbFinish see no change.
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            DiskCache.getInstance().insertAppCategory(getAll());
                            UIConfigManager.getInstanse(AppCategoryShortcutActivity.this).setLastSystemLanguage(Locale.getDefault().getLanguage());
                        }
                    });
                }
            }
        };
        task.executeOnExecutor(AsyncTaskEx.THREAD_POOL_EXECUTOR_FOR_CATEGORY, new Void[0]);
    }

    private void showAndUpdateViewPagerContent(String curentType) {
        if (getIntent() != null) {
            // The adapter is refreshed before any page is selected, so looked-up positions match
            // the newly sorted data.
            mAdapter.notifyDataSetChanged();
            // The pager stays hidden until the first update. On that update it adds the page
            // requested by the intent and shows the pager; onPostExecute opens that page once the
            // adapter is attached. Later updates keep the category the user was on.
            if (mViewPager.getVisibility() == View.VISIBLE) {
                mViewPager.setCurrentItem(mAdapter.getCurrentPager(curentType));
            } else {
                checkHasCurrentCategory(getIntent());
                mViewPager.setVisibility(View.VISIBLE);
                int currentPos = mAdapter.getCurrentPager(
                        getIntent().getStringExtra("type"));
                mViewPager.setCurrentItem(currentPos);
            }
        }
    }

}
