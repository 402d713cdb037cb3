/*
 * Builds a picker where the user chooses favourite apps: a header grid of apps already added sits
 * above a list of all installed apps grouped into letter sections, each app carrying a check
 * state. setAllAppList wires two adapters to each other through INotifyAddDataListener and one
 * shared addAppList. Ticking an app in the list appends it to that list, up to
 * getMaxFavrioutTask() entries. Unticking it removes the header cell with a shrink animation, and
 * removing from the header unchecks the matching list entries. The header grid exists twice on the
 * same adapter: once as the ListView header, and once as mGridView pinned above the list. The
 * pinned copy slides in when mLineView is tapped after the header has scrolled away, and slides
 * out as soon as scrolling starts.
 */
package com.dalrerio.swipe.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.alterel.configmanager.ConfigManagerController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.data.AppCategoryShortCutData;
import com.dalrerio.swipe.data.AppNameSortData;
import com.dalrerio.swipe.system.DeviceUtils;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as its own list's scroll listener so that scrolling drives the pinned grid and
 * the divider line.
 */
public class AddAppWindowView extends LinearLayout implements AbsListView.OnScrollListener {
	private Context mContext;
	private LinearLayout mHeaderView;
	/**
	 * Grid inside the ListView header view, so it scrolls away with the list content.
	 */
	private GridView mHeaderGrid;
	/**
	 * Pinned grid in the root layout; it has the same view id as mHeaderGrid but is looked up on a
	 * different inflated tree, so it is a separate instance.
	 */
	private GridView mGridView;
	/**
	 * Visible whenever the list is scrolled past its header; tapping it reveals the pinned grid.
	 */
	private View mLineView;
	private ListView mListView;
	private AllAppListAdapter mSortAppAdapter;
	private AppCategoryAddGridAdapter mHeaderAdapter;
	//标题
	private TextView mTitle;
	public AddAppWindowView(Context context){
		this(context,null);
	}
	public AddAppWindowView(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		init();
	}
	private void init(){
		// Inflated without attaching so the root can be added explicitly at the end of init.
		View mRootView = LayoutInflater.from(mContext).inflate(R.layout.swipe_add_app_window_layout, this, false);
		mListView= (ListView)mRootView.findViewById(R.id.listview);
		mListView.setOnScrollListener(this);
		mTitle = (TextView) mRootView.findViewById(R.id.category_name);
		// Inflated with no parent because it is attached to the ListView later via addHeaderView
		// in setAllAppList.
		mHeaderView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.swipe_add_app_header_layout, null);
		mHeaderGrid = (GridView)mHeaderView.findViewById(R.id.add_app_header_grid_view);
    	mGridView = (GridView)mRootView.findViewById(R.id.add_app_header_grid_view);
		mLineView = mRootView.findViewById(R.id.add_app_header_line);
    	mLineView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the line first, then gridAnimIn runs its own checks and may refuse if the
				// header is already on screen.
				mLineView.setVisibility(View.GONE);
				gridAnimIn();
			}
		});
		addView(mRootView);
	}

	public AppCategoryAddGridAdapter getHeaderAdapter(){
		return mHeaderAdapter;
	}

	/**
	 * Must run once after construction: each call adds another header view to the list.
	 * packageInfoList must yield at least one category, because only the first category's sort
	 * data is read.
	 */
	public void setAllAppList(List<SwiperService.SwipeAddData> addList, List<PackageInfo>packageInfoList) {
		// set title .
		mTitle.setText(Html.fromHtml(mContext.getString(R.string.swipe_add_apps_title, addList.size(), isGalaxyTheme() ? 9 : 10)));
		mTitle.setPadding(DeviceUtils.dip2px(mContext, 10), mTitle.getPaddingTop(), mTitle.getPaddingRight(), mTitle.getPaddingBottom());
		mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		final AppCategoryViewPagerAdapter appAdapter = new AppCategoryViewPagerAdapter(mContext);
		// Passes an empty shortcut map; only the first category's section list from the result is
		// used below.
		appAdapter.initAppNameSortData(packageInfoList, new HashMap<String, AppCategoryShortCutData>(),true);
		List<AppCategoryShortCutData> mCategoryList = appAdapter.getAppCategoryShortCutDataList();
		final List<AppNameSortData> appNameSortDataList = mCategoryList.get(0).getAppNameSortDataList();
		//"+"按钮选中状态
		getAlertPkgMsgInfo(appNameSortDataList, addList);
		// add buttons for favorite area. 该图标GridView中的图标
		mHeaderAdapter = new AppCategoryAddGridAdapter(mContext);
		// This list is shared mutable state: both listeners below capture it, and
		// notifyHeaderDataChange adds to and removes from it in place.
		final List<UninstallAppInfo> addAppList = getAddUninstallAppInfo(addList);
		mHeaderAdapter.setAppInfoList(addAppList);
		mHeaderAdapter.setForSwipeAdd(mTitle);
		mHeaderAdapter.setForHeaderAdd(true);
		mSortAppAdapter = new AllAppListAdapter(mContext, appNameSortDataList);
		// Check toggles in the all-apps list are routed here to update the header and title.
		mSortAppAdapter.setINotifyAddDataListener(new AppCategoryAddGridAdapter.INotifyAddDataListener() {
			@Override
			public void notifyAddData(boolean isAdd, UninstallAppInfo info) {
				notifyHeaderDataChange(isAdd, info, addAppList, appNameSortDataList);
			}
		});
		// The header side reports only removals; each non-null removal unchecks the same package
		// in the list sections.
		mHeaderAdapter.setINotifyAddDatalistener(new AppCategoryAddGridAdapter.INotifyAddDataListener() {
			@Override
			public void notifyAddData(boolean isAdd, UninstallAppInfo info) {
				if (!isAdd && info != null) {
					notifySortDataChange(info, appNameSortDataList, mSortAppAdapter);
				}
			}
		});

		// Both grids get one adapter, so the pinned and scrolling copies always show the same
		// items.
		mGridView.setAdapter(mHeaderAdapter);
		mHeaderGrid.setAdapter(mHeaderAdapter);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mSortAppAdapter);
	}

	/**
	 * Add path, e.g. cap 10 with 10 entries already: the new tick shows a toast, is unchecked
	 * again in the list, and returns before the title update. Remove path: finds the entry by
	 * package name, removes it, then shrinks the cell at that index in whichever grid is visible.
	 */
	private void notifyHeaderDataChange(boolean isAdd, UninstallAppInfo info, List<UninstallAppInfo> addAppList, List<AppNameSortData> appNameSortDataList) {
		if (isAdd && info != null) {
			if (addAppList.size() >= getMaxFavrioutTask()) {
				Toast.makeText(mContext, Html.fromHtml(mContext
						.getString(R.string.swipe_add_apps_more_than_ten, getMaxFavrioutTask())), Toast.LENGTH_SHORT).show();

				notifySortDataChange(info, appNameSortDataList, mSortAppAdapter);
				return;
			}
			addAppList.add(info);
			mHeaderAdapter.notifyDataSetChanged();
		} else if (!isAdd && info != null) {
			int position = getInfoPositon(addAppList, info);
			if (position != -1) { addAppList.remove(position); }
			// The pinned grid is used when shown, otherwise the cell is taken from the header
			// grid.
			if (mGridView.getVisibility() == View.VISIBLE) {
				setGridItemScaleAnim(mGridView.getChildAt(position), 1.0f, 0.0f);
			} else {
				setGridItemScaleAnim(mHeaderGrid.getChildAt(position), 1.0f, 0.0f);
			}
		}
		// The title is recounted from the shared list after every accepted add or remove.
		mTitle.setText(Html.fromHtml(mContext.getString(R.string.swipe_add_apps_title, addAppList.size(), getMaxFavrioutTask())));
	}

	/**
	 * True only for two specific theme style values read from the swipe config manager.
	 */
	private boolean isGalaxyTheme() {
		return ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeThemeStyle() == 20303001
			|| ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeThemeStyle() == 20404001;
	}

	/**
	 * Cap is 9 for those themes, otherwise FloatAppManager.MAX_FAVRIOUT_TASKS.
	 */
	private int getMaxFavrioutTask() {
		return isGalaxyTheme() ? 9 : FloatAppManager.MAX_FAVRIOUT_TASKS;
	}

	/**
	 * Returns early when there is no cell or neither grid is shown. Otherwise it scales the cell
	 * from start to end over 300 ms.
	 */
	private void setGridItemScaleAnim(final View view, float start, float end) {
		if (view == null || (mGridView.getVisibility() != View.VISIBLE && mHeaderGrid.getVisibility() != View.VISIBLE)) {
			return;
		}
		ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
		ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animX, animY);
		animSet.setDuration(300);
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The grid rebinds only after the shrink finishes, so the removed cell vanishes
				// visually before items shift.
				mHeaderAdapter.notifyDataSetChanged();
				// Scale is restored because the grid reuses this cell view for whichever item
				// lands at that index.
				view.setScaleY(1.0f);
				view.setScaleX(1.0f);
			}
		});
		animSet.start();
	}

	/**
	 * Matches on package name only and returns the first index, or -1 when absent.
	 */
	private int getInfoPositon(List<UninstallAppInfo> addAppList, UninstallAppInfo info) {
		for (int i = 0; i < addAppList.size(); i++) {
			if (info.getPackageName().equals(addAppList.get(i).getPackageName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Unchecks every entry in every section whose package name matches, refreshing the adapter
	 * once per match.
	 */
	private void notifySortDataChange(UninstallAppInfo info, List<AppNameSortData> appNameSortDataList, AllAppListAdapter adapter) {
		int appNameSortDataListSize = appNameSortDataList.size();
		for(int i = 0 ; i < appNameSortDataListSize ; i++){
			List<UninstallAppInfo> uninstallAppInfoList = appNameSortDataList.get(i).getUninstallAppInfoList();
			int uninstallAppInfoListSize = uninstallAppInfoList.size();
			for(int k = 0 ; k < uninstallAppInfoListSize ; k++){
				UninstallAppInfo item = uninstallAppInfoList.get(k);
				if (item != null && info.getPackageName().equals(item.getPackageName())) {
					item.setIsAddAppChecked(false);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * 解析AlertPackageMsgInfo:初始化AppNameSortData中所有UninstallAppInfo的IsAddAppChecked值.
	 */
	private void getAlertPkgMsgInfo(List<AppNameSortData> appNameSortDataList,List<SwiperService.SwipeAddData> selectpkg){
		// The all-apps entry is inserted first so the loop below also sets its check state. Each
		// entry is reset to unchecked, then checked if any selected package name matches; this
		// costs entries times selections comparisons.
		addCleanAndAllAppInfo(appNameSortDataList, selectpkg);
		int appNameSortDataListSize = appNameSortDataList.size();
		for(int i = 0 ; i < appNameSortDataListSize ; i++){
			List<UninstallAppInfo> uninstallAppInfoList = appNameSortDataList.get(i).getUninstallAppInfoList();
			int uninstallAppInfoListSize = uninstallAppInfoList.size();
			for(int k = 0 ; k < uninstallAppInfoListSize ; k++){
				UninstallAppInfo item = uninstallAppInfoList.get(k);
				item.setIsAddAppChecked(false);
				for(SwiperService.SwipeAddData alertPackageMsgInfo : selectpkg){
					Log.d("######", "data = " + alertPackageMsgInfo);
					Log.d("######", "data.getPackageName() = " + alertPackageMsgInfo.getPackageName());
					Log.d("######", "info = " + item);
					Log.d("######", "info.getPackageName() = " + item.getPackageName());
					if(alertPackageMsgInfo.getPackageName().equals(item.getPackageName())){
						item.setIsAddAppChecked(true);
					}
				}
			}
		}
	}

	/**
	 * Builds the all-apps entry under a fixed package name, checked if that name is among the
	 * selections. It is appended to every section whose sort name equals its key, or to a new
	 * section when none matches, and the sections are then re-sorted.
	 */
	private void addCleanAndAllAppInfo(List<AppNameSortData> appNameSortDataList, List<SwiperService.SwipeAddData> selectpkg) {
		UninstallAppInfo all_app = new UninstallAppInfo();
		all_app.setPackageName("APPLICATION_ALL_APP_PKG");
		all_app.setAppName(mContext.getString(R.string.swipe_all_apps));
		for (SwiperService.SwipeAddData alertPackageMsgInfo : selectpkg) {
			if ("APPLICATION_ALL_APP_PKG".equals(alertPackageMsgInfo.getPackageName())) {
				all_app.setIsAddAppChecked(true);
			}
		}
		UninstallAppInfo clean_app = new UninstallAppInfo();
		clean_app.setPackageName("APPLICATION_CLEAN_APP_PKG");
		clean_app.setAppName(mContext.getString(R.string.notif_memory_txt));
		//即将加载到GridView上的图标上,如果该包名被选中,则图标显示出被选中的效果
		for(SwiperService.SwipeAddData alertPackageMsgInfo : selectpkg) {
			if ("APPLICATION_CLEAN_APP_PKG".equals(alertPackageMsgInfo.getPackageName())) {
				clean_app.setIsAddAppChecked(true);
			}
		}
		boolean isHasA = false;
		boolean isHasB = false;
		// Key is the first letter of the name's pinyin form, uppercased, for example "A" for a
		// form starting with "a", or "#" for anything else.
		String keyA = getKey(all_app.getAppName()).toUpperCase();
		String keyB = getKey(clean_app.getAppName()).toUpperCase();
		// Null sections or sections without a sort name are skipped. A match is compared without
		// regard to case, so "a" and "A" sections both qualify.
		for (int i = 0, size = appNameSortDataList.size(); i < size; i++) {
			AppNameSortData appNameSortData = appNameSortDataList.get(i);
			if (appNameSortData != null && appNameSortData.mShowSortName != null
					&& appNameSortData.mShowSortName.equalsIgnoreCase(keyA)) {
				isHasA = true;
				appNameSortData.getUninstallAppInfoList().add(all_app);
			}
			if (appNameSortData != null && appNameSortData.mShowSortName != null
					&& appNameSortData.mShowSortName.equalsIgnoreCase(keyB))  {
				isHasB = true;
			}
		}
		if(!isHasA){
			appNameSortDataList.add(getAppNameSortData(keyA, all_app));
		}
		Collections.sort(appNameSortDataList, new NameSortComparator());
	}

	/**
	 * Creates a section labelled with key that holds just the given entry.
	 */
	private AppNameSortData getAppNameSortData(String key,UninstallAppInfo uninstallAppInfo){
		AppNameSortData appnamesort = new AppNameSortData();
		appnamesort.mShowSortName = key;
		appnamesort.getUninstallAppInfoList().add(uninstallAppInfo);
		return appnamesort;
	}
	
	/**
	 * Whitespace is stripped, then the first character is kept only when it is an ASCII letter,
	 * case unchanged. For example, a converted form of "zhi fu" becomes "zhifu" and yields "z". An
	 * empty result or a non-letter start gives "#".
	 */
	static String getKey(String name) {
		String key = HanziToPinyin.getInstance().getPinYin(name).replaceAll("\\s", ""); 
		char firstChar = 0;
		if (key != null && key.length() > 0) {
			firstChar = key.charAt(0);
		}
		String sortStr;
		if((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')) {
			sortStr =  new String(new char[]{firstChar});
		}else {
			sortStr = "#";
		}
		return sortStr;
	}
	
	/**
	 * Orders sections by the character code of the first character only, so "#" (35) comes before
	 * "A"–"Z" (65–90), and lowercase names (97+) come after uppercase. Every section needs a
	 * non-empty sort name.
	 */
	class NameSortComparator implements Comparator<AppNameSortData>{
		@Override
		public int compare(AppNameSortData lhs, AppNameSortData rhs) {
			return lhs.mShowSortName.charAt(0)-rhs.mShowSortName.charAt(0);
		}
	}

	/**
	 * Converts each selection into a new entry with package name and app name, marked checked,
	 * keeping input order.
	 */
	private List<UninstallAppInfo> getAddUninstallAppInfo(List<SwiperService.SwipeAddData> addList) {
		List<UninstallAppInfo> addInfoList = new ArrayList<UninstallAppInfo>();
		for (int i = 0, size = addList.size(); i < size; i++) {
			UninstallAppInfo uninstallAppInfo = new UninstallAppInfo();
			uninstallAppInfo.setPackageName(addList.get(i).getPackageName());
			uninstallAppInfo.setAppName(addList.get(i).getAppName());
			uninstallAppInfo.setIsAddAppChecked(true);
			addInfoList.add(uninstallAppInfo);
		}

		return addInfoList;
	}

	/**
	 * Set when the slide-in starts and cleared in onAnimationEnd, so repeated taps cannot restart
	 * a running slide.
	 */
	private boolean isGridAnimIn;
	private ObjectAnimator gridAnimIn;
	/**
	 * Runs only when no slide-in is active, the list header is off screen and the pinned grid is
	 * hidden. The grid then moves from minus its height down to 0 in 250 ms.
	 */
	private void gridAnimIn() {
		if (!isGridAnimIn //not running.
				&& mGridView != null //grid exists.
				&& !isHeaderShow() //listView header not visible.
				&& mGridView.getVisibility() != View.VISIBLE) {
			isGridAnimIn = true;
			mGridView.setVisibility(View.VISIBLE);
			if (gridAnimIn == null) {
				// The animator is created once, so the slide distance is the measured height at
				// the first slide-in.
				gridAnimIn = ObjectAnimator.ofFloat(mGridView, "translationY",  - mGridView.getMeasuredHeight(), 0);
				gridAnimIn.setDuration(250);
				gridAnimIn.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						isGridAnimIn = false;
					}
				});
			}
			gridAnimIn.start();
		}
	}
	/**
	 * The header is the list's position 0, so it counts as shown when that position is first
	 * visible; a missing list also counts as shown.
	 */
	private boolean isHeaderShow() {
        return mListView == null || mListView.getFirstVisiblePosition() == 0;
	}
	private boolean isGridAnimOut;
	private ObjectAnimator gridAnimOut;
	/**
	 * Reverse of gridAnimIn: slides the pinned grid up by its height. On end it resets the
	 * translation and sets GONE, so the next slide-in starts from the hidden state.
	 */
	private void gridAnimOut() {
		if (!isGridAnimOut //not running.
				&& mGridView != null //grid exists.
				&& !isHeaderShow() // listView header not visible.
				&& mGridView.getVisibility() != View.GONE) {
			isGridAnimOut = true;
			if (gridAnimOut == null) {
				gridAnimOut = ObjectAnimator.ofFloat(mGridView, "translationY", 0, - mGridView.getMeasuredHeight());
				gridAnimOut.setDuration(250);
				gridAnimOut.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						isGridAnimOut = false;
						mGridView.setTranslationY(0);
						mGridView.setVisibility(View.GONE);
					}
				});
			}
			gridAnimOut.start();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state, touch scroll or fling, hides the pinned grid. The line appears once
		// the header has scrolled off.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			gridAnimOut();
			if (mListView.getFirstVisiblePosition() != 0) mLineView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(mLineView != null) {
			// Keeps the line in step with the scroll: shown past the header, hidden when the
			// header is the first visible item.
			if (firstVisibleItem != 0) {
				mLineView.setVisibility(View.VISIBLE);
			} else {
				mLineView.setVisibility(View.GONE);
			}
		}
	}

}
