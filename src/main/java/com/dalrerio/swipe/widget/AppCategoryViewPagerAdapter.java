/*
 * Turns a package list and a category map into ViewPager pages: initAppNameSortData resolves a
 * label per package, sort() rebuilds every page from scratch, and instantiateItem renders the ALL
 * page as an AllAppView and each category page as a four-column grid. The labels in mAppNames, the
 * category map and the asked-for codes are the state sort() reads, so before initAppNameSortData
 * it yields only an empty ALL page and any asked-for empty pages. With getItemPosition returning
 * POSITION_NONE, a notifyDataSetChanged after sort() recreates every page view.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrerio.allapps.widget.AllAppView;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.data.AppCategoryShortCutData;
import com.dalrerio.swipe.data.AppNameSortData;
import com.dalrerio.swiper.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pages of the app category screen. Page 0 is ALL: every app in A–Z sections (first letter of the
 * label's pinyin, "#" for the rest). Then one page per category code (C1…C9, C0) that has apps or
 * was asked for, in that order. Categories come from the map given to initAppNameSortData, which is
 * kept, so sort() sees the entries later stages add to it.
 */
public class AppCategoryViewPagerAdapter extends PagerAdapter {

    /**
     * Nothing is called back yet; the screen only registers itself.
     */
    public interface OnOperListener {
    }

    private Context mContext;
    private List<AppCategoryShortCutData> mDataList = new ArrayList<AppCategoryShortCutData>();
    private List<PackageInfo> mPackageInfos = new ArrayList<PackageInfo>();
    /**
     * Package name to category value; only values that are AppCategory instances count, any other
     * value is treated as no category.
     */
    private Map<String, ?> mCategoryMap = new HashMap<String, Object>();
    /**
     * Label per package, filled by initAppNameSortData and read by createInfo; a package missing
     * here shows its package name.
     */
    private Map<String, String> mAppNames = new HashMap<String, String>();
    /**
     * Category pages asked for by addAppCategoryShortCutData; they stay even when empty.
     */
    private Set<String> mAskedCategories = new HashSet<String>();
    /**
     * Stored only; no method here calls it.
     */
    private OnOperListener mOnOperListener;

    public AppCategoryViewPagerAdapter(Context context) {
        mContext = context;
    }

    public void setOnOperListener(OnOperListener listener) {
        mOnOperListener = listener;
    }

    /**
     * Builds the pages for these packages. Labels are loaded again when rebuildNames is set (the
     * language changed) or no stored name exists. Returns true when the categories should be
     * written back: the language changed or nothing was stored yet.
     */
    public boolean initAppNameSortData(List<PackageInfo> packageInfos, Map<String, ?> categories, boolean rebuildNames) {
        // Null inputs become empty collections, so the loops below and in sort() simply run over
        // nothing.
        mPackageInfos = packageInfos != null ? packageInfos : new ArrayList<PackageInfo>();
        mCategoryMap = categories != null ? categories : new HashMap<String, Object>();
        PackageManager pm = mContext.getPackageManager();
        mAppNames.clear();
        for (PackageInfo info : mPackageInfos) {
            String name = null;
            Object category = mCategoryMap.get(info.packageName);
            // A stored name is reused unless rebuildNames forces a fresh load.
            if (!rebuildNames && category instanceof AppCategory) {
                name = ((AppCategory) category).getAppName();
            }
            if (TextUtils.isEmpty(name)) {
                // A package without applicationInfo is shown by its package name. The loaded name
                // is written back into its AppCategory, so the next call without rebuildNames can
                // reuse it.
                name = info.applicationInfo != null ? info.applicationInfo.loadLabel(pm).toString() : info.packageName;
                if (category instanceof AppCategory) {
                    ((AppCategory) category).setAppName(name);
                }
            }
            mAppNames.put(info.packageName, name);
        }
        sort();
        return rebuildNames || mCategoryMap.isEmpty();
    }

    public List<AppCategoryShortCutData> getAppCategoryShortCutDataList() {
        return mDataList;
    }

    /**
     * Index of the page of this category, or -1.
     */
    public int checkCurrentPage(String type) {
        // A linear, case-insensitive search; pages with a null category never match, and a null
        // type matches nothing.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).mCategory != null && mDataList.get(i).mCategory.equalsIgnoreCase(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the page of this category, or 0 (ALL).
     */
    public int getCurrentPager(String type) {
        int index = checkCurrentPage(type);
        return index < 0 ? 0 : index;
    }

    public String getCmTypeInPosition(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position).mCategory;
    }

    public void addAppCategoryShortCutData(AppCategoryShortCutData data) {
        if (data.mCategory != null) {
            // Stored upper-cased to match the codes sort() checks, so asking for "c3" keeps a "C3"
            // page. The added page itself lasts only until the next sort(), which replaces
            // mDataList; the remembered code is what keeps an empty page of that category.
            mAskedCategories.add(data.mCategory.toUpperCase());
        }
        mDataList.add(data);
    }

    /**
     * Regroups every page from the packages and the current category map.
     */
    public void sort() {
        // Pages go into a fresh list assigned at the end, so getCount and instantiateItem see the
        // old pages until the rebuild is complete.
        List<AppCategoryShortCutData> pages = new ArrayList<AppCategoryShortCutData>();
        AppCategoryShortCutData all = new AppCategoryShortCutData();
        all.mCategory = AppCategory.ALL;
        all.getAppNameSortDataList().addAll(buildNameSections(mPackageInfos));
        pages.add(all);

        // Category pages follow the order of CM_TYPE_ARRAY; every package is scanned once per
        // code.
        for (String code : AppCategory.CM_TYPE_ARRAY) {
            final List<PackageInfo> members = new ArrayList<PackageInfo>();
            for (PackageInfo info : mPackageInfos) {
                // getCategoryCode returns null for uncategorized or unmapped apps, and
                // equals(null) is false, so those apps appear only on ALL.
                if (code.equals(getCategoryCode(info.packageName))) {
                    members.add(info);
                }
            }
            if (members.isEmpty() && !mAskedCategories.contains(code)) {
                continue;
            }
            Collections.sort(members, new Comparator<PackageInfo>() {
                @Override
                public int compare(PackageInfo lhs, PackageInfo rhs) {
                    // Apps without an AppCategory get Integer.MAX_VALUE and sort last;
                    // Collections.sort is stable, so equal positions keep their order in
                    // mPackageInfos.
                    return Long.compare(getPosition(lhs.packageName), getPosition(rhs.packageName));
                }
            });
            AppCategoryShortCutData page = new AppCategoryShortCutData();
            page.mCategory = code;
            // A category page holds one section, named by its code.
            AppNameSortData section = new AppNameSortData();
            section.mShowSortName = code;
            for (PackageInfo info : members) {
                section.getUninstallAppInfoList().add(createInfo(info.packageName));
            }
            page.getAppNameSortDataList().add(section);
            pages.add(page);
        }
        mDataList = pages;
    }

    /**
     * Marks the system apps among the stored categories.
     */
    public void updateSystemApp(List<PackageInfo> packageInfos) {
        // A null list changes nothing.
        if (packageInfos == null) {
            return;
        }
        for (PackageInfo info : packageInfos) {
            Object category = mCategoryMap.get(info.packageName);
            // Packages absent from the map, or without applicationInfo, are skipped; only existing
            // AppCategory entries get the FLAG_SYSTEM result.
            if (category instanceof AppCategory && info.applicationInfo != null) {
                ((AppCategory) category).setIsSystemApp((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            }
        }
    }

    /**
     * The pages hold no work that outlives the screen.
     */
    public void onStop() {
    }

    private String getCategoryCode(String pkg) {
        Object category = mCategoryMap.get(pkg);
        if (!(category instanceof AppCategory)) {
            return null;
        }
        String value = ((AppCategory) category).getCategory();
        if (value == null) {
            return null;
        }
        // The stored category is lower-cased before the lookup, so its case does not matter; a
        // value absent from the table gives null.
        return AppCategory.GP_CATEGORY_TABLE.get(value.toLowerCase());
    }

    private long getPosition(String pkg) {
        Object category = mCategoryMap.get(pkg);
        return category instanceof AppCategory ? ((AppCategory) category).position() : Integer.MAX_VALUE;
    }

    private UninstallAppInfo createInfo(String pkg) {
        UninstallAppInfo info = new UninstallAppInfo();
        info.setPackageName(pkg);
        String name = mAppNames.get(pkg);
        // A package without a resolved label shows its package name.
        info.setAppName(name != null ? name : pkg);
        return info;
    }

    /**
     * A–Z sections ("#" first), each sorted by label.
     */
    private List<AppNameSortData> buildNameSections(List<PackageInfo> packageInfos) {
        Map<String, AppNameSortData> sections = new HashMap<String, AppNameSortData>();
        for (PackageInfo info : packageInfos) {
            UninstallAppInfo appInfo = createInfo(info.packageName);
            // Upper-casing lets "a" and "A" keys share one section.
            String key = AddAppWindowView.getKey(appInfo.getAppName()).toUpperCase();
            AppNameSortData section = sections.get(key);
            if (section == null) {
                section = new AppNameSortData();
                section.mShowSortName = key;
                sections.put(key, section);
            }
            section.getUninstallAppInfoList().add(appInfo);
        }
        List<AppNameSortData> list = new ArrayList<AppNameSortData>(sections.values());
        for (AppNameSortData section : list) {
            Collections.sort(section.getUninstallAppInfoList(), new Comparator<UninstallAppInfo>() {
                @Override
                public int compare(UninstallAppInfo lhs, UninstallAppInfo rhs) {
                    // Within a section, apps are ordered by the pinyin of their labels, ignoring
                    // case.
                    return HanziToPinyin.getInstance().getPinYin(lhs.getAppName())
                            .compareToIgnoreCase(HanziToPinyin.getInstance().getPinYin(rhs.getAppName()));
                }
            });
        }
        Collections.sort(list, new Comparator<AppNameSortData>() {
            @Override
            public int compare(AppNameSortData lhs, AppNameSortData rhs) {
                // Sections order by the first character's code: '#' is 35 and 'A' is 65, so "#"
                // comes before the letters.
                return lhs.mShowSortName.charAt(0) - rhs.mShowSortName.charAt(0);
            }
        });
        return list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AppCategoryShortCutData data = mDataList.get(position);
        View page;
        // ALL keeps its letter sections; a category page flattens its sections into one list for
        // the grid adapter.
        if (AppCategory.isALL(data.mCategory)) {
            AllAppView allAppView = new AllAppView(mContext);
            allAppView.setAppNameSortDataList(data.getAppNameSortDataList());
            page = allAppView;
        } else {
            GridView grid = new GridView(mContext);
            grid.setNumColumns(4);
            AllAppItemGridAdapter adapter = new AllAppItemGridAdapter(mContext);
            List<UninstallAppInfo> apps = new ArrayList<UninstallAppInfo>();
            for (AppNameSortData section : data.getAppNameSortDataList()) {
                apps.addAll(section.getUninstallAppInfoList());
            }
            adapter.setAppInfoList(apps);
            grid.setAdapter(adapter);
            page = grid;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added and returned.
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt on every notifyDataSetChanged, since sort() replaces their data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the string resource of the category's meta entry; with no entry, or a name
        // of 0, the raw category code is shown.
        AppCategory.CMeta meta = AppCategory.CMETA.get(mDataList.get(position).mCategory);
        return meta != null && meta.name != 0 ? mContext.getString(meta.name) : mDataList.get(position).mCategory;
    }
}
