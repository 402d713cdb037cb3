/*
 * Shows the app list grouped by sort name, with a SideBar index beside it that both follows and
 * drives the ListView. One list of AppNameSortData groups is shared by reference with the
 * AllAppListAdapter. Its mShowSortName values are copied into the SideBar after each change.
 * Scrolling reports the visible rows to the SideBar for highlighting, and touching the SideBar
 * scrolls the list to the touched index. When the adapter reports an app being opened, the app's
 * process is killed through the hosting activity and its entry is moved to the top of the recently
 * opened group.
 */
package com.dalrerio.allapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.dalrerio.allapps.activity.AppCategoryShortcutActivity;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.data.AppNameSortData;
import com.dalrerio.swipe.widget.AllAppItemGridAdapter;
import com.dalrerio.swipe.widget.AllAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllAppView extends LinearLayout {
    private Context mContext;
    private SideBar mSideBar;

    private ListView mListView;
    private AllAppListAdapter mAllAppListAdapter;
    private List<AppNameSortData> mAppNameSortDataList = new ArrayList<AppNameSortData>();
    /**
     * Requires the view to be hosted in an AppCategoryShortcutActivity, since mContext is cast to
     * it and the cast throws ClassCastException otherwise.
     */
    private AllAppItemGridAdapter.OperateListener mOperateListener = new AllAppItemGridAdapter.OperateListener() {
        @Override
        public void openApp(String pkg) {
            ((AppCategoryShortcutActivity) mContext).killProcess(pkg);
            setAppToRececntOpenTop(pkg);
        }
    };

    public AllAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllAppView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.all_app_view_layout, this);
        mListView = (ListView) findViewById(R.id.listview);
        mSideBar = (SideBar) findViewById(R.id.side_bar);
        // mOnScrollListener is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        mListView.setOnScrollListener(mOnScrollListener);
        mSideBar.setPisitionChangeListener(new SideBar.PisitionChangeListener() {
            @Override
            public void changePosition(int postion) {
                // The SideBar index is passed unchanged as the ListView row position; the -10
                // offset places that row's top 10 pixels above the list's top edge.
                mListView.setSelectionFromTop(postion, -10);
            }
        });

        // The adapter starts with the initially empty list; setAppNameSortDataList later swaps in
        // the real one.
        mAllAppListAdapter = new AllAppListAdapter(context, mAppNameSortDataList, mOperateListener);
        mListView.setAdapter(mAllAppListAdapter);
        mSideBar.setSortNameList(getSortNameList(mAppNameSortDataList));
    }

    //if record or list not contain it, doing nothing
    public void setAppToRececntOpenTop(String pkg) {
        //need see recent open list
        AppNameSortData needChangeAppNameSortData = null;
        // Only the first group flagged mIsRecentlyOpen is examined, and the break stops the search
        // there. If pkg is already in it, the entry is removed and reinserted at index 0, e.g. a
        // recent list [A, B, C] with C opened becomes [C, A, B].
        for(AppNameSortData appNameSortData: mAppNameSortDataList) {
            if(appNameSortData.mIsRecentlyOpen) {
                //just need see recent open list
                needChangeAppNameSortData = appNameSortData;
                UninstallAppInfo removedItem = appNameSortData.removeUninstallInfo(pkg);
                if(removedItem != null) {
                    appNameSortData.addUninstallInfoToPosition(removedItem, 0);
                    notifyDataChanged();
                    return;
                }
                break;
            }
        }
        // Reached when pkg was not in the recent group. With no recent group nothing changes.
        // Otherwise the first name group that holds pkg supplies the entry, which is added at the
        // top of the recent group before doCheckChildSize and the refresh.
        if(needChangeAppNameSortData != null) {
            //started check name list
            for(AppNameSortData appNameSortData: mAppNameSortDataList) {
                if(!appNameSortData.mIsRecentlyOpen) {
                    //just need see name list
                    UninstallAppInfo removedItemFromNameList = appNameSortData.getUninstallAppInfoByPkg(pkg);
                    //unistall info
                    if(removedItemFromNameList != null) {
                        //put found item on top of recent open list
                        needChangeAppNameSortData.addUninstallInfoToPosition(removedItemFromNameList, 0);
                        needChangeAppNameSortData.doCheckChildSize();
                        notifyDataChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the SideBar labels and refreshes the adapter from the current group list; does
     * nothing before the adapter exists.
     */
    public void notifyDataChanged() {
        if (mAllAppListAdapter != null) {
            mSideBar.setSortNameList(getSortNameList(mAppNameSortDataList));
            mAllAppListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list is kept by reference, so later edits to it, including those by
     * setAppToRececntOpenTop, appear after notifyDataChanged.
     */
    public void setAppNameSortDataList(List<AppNameSortData> appNameSortDataList) {
        mAppNameSortDataList = appNameSortDataList;
        mAllAppListAdapter.setAppNameSortDataList(mAppNameSortDataList);
        mAllAppListAdapter.notifyDataSetChanged();
        mSideBar.setSortNameList(getSortNameList(mAppNameSortDataList));
    }
    
    /**
     * One label per group, in group order, so SideBar index i matches group i.
     */
    private List<String> getSortNameList(List<AppNameSortData> appNameSortDataList) {
        List<String> sortNameList = new ArrayList<>();
        for (AppNameSortData appNameSortData : appNameSortDataList) {
            sortNameList.add(appNameSortData.mShowSortName);
        }
        return sortNameList;
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstItemPosition,
            int lastItemPosition, int totalItemCount) {
            // The parameter named lastItemPosition receives the framework's visible item count,
            // which the SideBar stores as the length of its highlighted range.
            if (mSideBar != null) {
                mSideBar.setFocusStatus(firstItemPosition, lastItemPosition);
            }
        }
    };
}
