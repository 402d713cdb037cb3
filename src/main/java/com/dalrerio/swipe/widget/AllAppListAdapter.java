/*
 * Binds a list of AppNameSortData entries to AllAppItemView rows, reusing recycled rows. How a row
 * is set up depends on which listeners are present. With an operate listener, the row gets that
 * listener and the data. With a notify listener set later through setINotifyAddDataListener, it
 * gets the swipe-add binding. Both bindings can apply to the same row.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrerio.swipe.data.AppNameSortData;

import java.util.List;

public class AllAppListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppNameSortData> mAppNameSortDataList;
    private AllAppItemGridAdapter.OperateListener mOperateListener;
    private AppCategoryAddGridAdapter.INotifyAddDataListener mNotifyListener;

    public AllAppListAdapter(Context context, List<AppNameSortData> list, AllAppItemGridAdapter.OperateListener l) {
        mContext = context;
        mOperateListener = l;
        mAppNameSortDataList = list;
    }

    /**
     * This constructor leaves the operate listener null, so rows are bound only if
     * setINotifyAddDataListener is called before the views are drawn.
     */
    public AllAppListAdapter(Context context, List<AppNameSortData> list) {
        mContext = context;
        mAppNameSortDataList = list;
    }

    public void setINotifyAddDataListener(AppCategoryAddGridAdapter.INotifyAddDataListener l){
        mNotifyListener = l;
    }

    @Override
    public int getCount() {
        return mAppNameSortDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppNameSortDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AllAppItemView(mContext);
        }
        AppNameSortData appNameSortData = (AppNameSortData) getItem(position);
        AllAppItemView view = (AllAppItemView) convertView;
        if(mOperateListener != null) {
            view.setOperateListener(mOperateListener);
            view.setAppNameSortData(appNameSortData);
        }
        if(mNotifyListener != null){
            view.setAppNameSortDataFromSwipe(appNameSortData, mNotifyListener);
        }
        return convertView;
    }

    /**
     * Only swaps the list reference; rows show the new list after the next notifyDataSetChanged.
     */
    public void setAppNameSortDataList(List<AppNameSortData> list) {
        mAppNameSortDataList = list;
    }
}
