/*
 * Shows one letter section of an app list as a label plus a RemesureGridView of apps.
 * setAppNameSortData fills the default layout, where an AllAppItemGridAdapter launches apps and a
 * recently-opened section shows an icon instead of a letter. setAppNameSortDataFromSwipe swaps in
 * a different layout with a three-column AppCategoryAddGridAdapter for checking apps.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.dalrerio.swipe.data.AppNameSortData;

public class AllAppItemView extends LinearLayout {
	private RemesureGridView mGridView;
	private TextView mTypeText;
	private ImageView mTypeIcon;
	private Context context;
	private View mRootView;
	private AppNameSortData mAppNameSortData;
	private AppCategoryAddGridAdapter mAppCategoryAddGridAdapter;
	private AllAppItemGridAdapter mAllAppItemGridAdapter;
	
	public AllAppItemView(Context context) {
		this(context,null);
	}
	
	public AllAppItemView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	/**
	 * Reaches only the adapter created in init; after setAppNameSortDataFromSwipe swaps the grid,
	 * the new adapter does not get this listener.
	 */
	public void setOperateListener(AllAppItemGridAdapter.OperateListener listener) {
		if(mAllAppItemGridAdapter != null){
			mAllAppItemGridAdapter.setOperateListener(listener);
		}
	}

	private void init(Context context){
		this.context = context;
		// Inflates straight into this view, so the lookups below find the default layout's
		// children.
		LayoutInflater.from(context).inflate(R.layout.all_app_item_layout, this);
		mRootView = findViewById(com.dalrerio.swiper.R.id.root_view);
		mTypeText = (TextView)findViewById(R.id.type_tag_text);
		mTypeIcon = (ImageView)findViewById(R.id.type_tag_icon);
		mGridView = (RemesureGridView)findViewById(R.id.gridview);
		mAllAppItemGridAdapter = new AllAppItemGridAdapter(context);
		mGridView.setAdapter(mAllAppItemGridAdapter);
	}
	
	public void setAppNameSortDataFromSwipe(AppNameSortData appNameSortData, AppCategoryAddGridAdapter.INotifyAddDataListener notifyAddDataListener) {
		this.mAppNameSortData = appNameSortData;
		// Removes the default layout before adding the swipe layout; calling this twice would
		// leave the first swipe layout in place.
		removeView(mRootView);
		View view = LayoutInflater.from(context).inflate(R.layout.swipe_all_app_item_layout, this, false);
		mRootView = view.findViewById(com.dalrerio.swiper.R.id.root_view);
		mTypeText = (TextView)view.findViewById(R.id.type_tag_text);
		mGridView = (RemesureGridView)view.findViewById(R.id.gridview);
		mTypeText.setText(mAppNameSortData.mShowSortName);
				
		
		mAppCategoryAddGridAdapter = new AppCategoryAddGridAdapter(context);
		mAppCategoryAddGridAdapter.setForSwipeAdd(true);
		// The adapter gets the section's own list, so check changes act on the same objects the
		// caller keeps.
		mAppCategoryAddGridAdapter.setAppInfoList(appNameSortData.getUninstallAppInfoList());
		// A null listener leaves the adapter's listener unset.
		if (notifyAddDataListener != null) {
			mAppCategoryAddGridAdapter.setINotifyAddDatalistener(notifyAddDataListener);
		}
		
		mGridView.setNumColumns(3);
		mGridView.setAdapter(mAppCategoryAddGridAdapter);
		addView(view);
	}

	public void setAppNameSortData(AppNameSortData appNameSortData) {
		this.mAppNameSortData = appNameSortData;
		// A recently-opened section shows the type icon and hides the letter label.
		if (appNameSortData.mIsRecentlyOpen) {
			mTypeIcon.setVisibility(View.VISIBLE);
			mTypeText.setVisibility(View.GONE);
		} else {
			mTypeIcon.setVisibility(View.GONE);
			mTypeText.setVisibility(View.VISIBLE);
			mTypeText.setText(mAppNameSortData.mShowSortName); 
		}
		
		// Rebinds the launch grid to this section's entries and refreshes it right away.
		mAllAppItemGridAdapter.setAppInfoList(mAppNameSortData.getUninstallAppInfoList());
		mAllAppItemGridAdapter.notifyDataSetChanged();
	}
}
