/*
 * Activity subclass whose onCreate only calls the superclass and adds nothing else.
 */
package com.dalrerio.swiper;

import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.swipe.AutoStartManageTipWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for a swipe-panel theme. The theme gets its host's callbacks through
 * setSwiperServiceListener, and the host calls the theme's methods to set it up, show it, edit it,
 * add apps and close it. The theme reads shared state it does not own through
 * OnSwiperServiceListener: the window manager and its layout params, the config manager, the
 * vibrator, per-type item lists and data savers. It also asks the listener for red-dot and dialog
 * actions. Item data moves as ItemController lists keyed either by type or by shown page position.
 */
public interface BaseSwipeTheme {
	/**
	 * 获取view
	 */
	View getRootView();
	/**
	 * 初始化全部
	 */
	void initAll(ViewGroup editGroup);
	/**
	 * 初始化配置
	 */
	void initConfigData();
	/**
	 * 设置当前类型
	 */
	void setCurrentType(int type);
	/**
	 * 是否在编辑模式中
	 */
	boolean isEditMode();
	/**
	 * Pairs with preparedShowAddDialog. The listener's showAddDialog and showAddToolsDialog take
	 * an int telling where the request came from.
	 */
	void dimissedAddDialog();
	/**
	 * Returns the items the theme is showing as an ArrayList of ItemController.
	 */
	ArrayList<ItemController> getCurrentApps();
	/**
	 * 有数据改变，需界面刷新
	 */
	void dataChangeCallback();
	/**
	 * Takes the index of the page now shown, the same kind of position that the listener's
	 * getDataByPosition and getSaverByPosition expect.
	 */
	void notifyCurrentPage(int currentPage);
	/**
	 * 收到的命令
	 */
	void onStartCommand(Intent intent);
	/**
	 * 语言改变重置
	 */
	void resetLanguage();
	/**
	 * 设置主题的默认方向
	 */
	void setSwipeDefaulShowDirection(boolean portrait);

	/**
	 * 添加应用
	 */
	void addApps(int type, List<SwiperService.SwipeAddData> SwipeAddDataList, ArrayList<SwiperService.SwipeAddData> smsList);
	/**
	 * 显示通知栏应用列表
	 */
	void showNotificationList();
	/**
	 * 关闭侧滑，带动画效果
	 * @param closeTypeAnim 是否使用动画
	 */
	void closeByAnim(boolean closeTypeAnim, MotionEvent event);
	/**
	 * 退出编辑模式
	 */
	void exitEditMode();
	/**
	 * 移除全部视图
	 */
	void removeAllView(WindowManager wm);
	/**
	 * 销毁
	 */
	void onDestroy();
	/**
	 * 是否正在显示
	 */
	boolean isShowingMe();
	/**
	 * 设置服务回调
	 */
	void setSwiperServiceListener(OnSwiperServiceListener listener);
	void closetype(int berofe);
	/**
	 * 判断是否处理单击
	 */
	boolean isHanldleSingleTap(MotionEvent ev);
	/**
	 * 初始化滑动需要事件
	 */
	void handleFisrDownEvent(MotionEvent ev);
	/**
	 * 隐藏通知栏应用列表
	 */
	void hideNotificationList();
	/**
	 * 当前显示的主题
	 */
	int getShowingTheme();
	/**
	 * 关闭
	 */
	void closeMe(boolean open);
	void preparedShowAddDialog();
	void handleContinueOpenAnim(boolean continueAnim, MotionEvent ev);
	/**
	 * These feature-toggle notices carry no new value, so an implementation has to read the
	 * current setting back, for example through the listener's getConfigManager.
	 */
	void onBalloonEnableChanged();
	void onSearchEnableChanged();
	/**
	 * Swiper消息监听回调
	 */
	public interface OnSwiperServiceListener {


		/**
		 * SMS callbacks are keyed by the number string, and removal also reports whether the
		 * message was read.
		 */
		public abstract void onSmsRemove(String num, boolean readed);

		public abstract void onSmsAdd(String num);

		public abstract boolean isDestroying();

		public abstract void notifyRecentAppList(String packName);

		/**
		 * Inserts an empty item into the caller's list at the given position.
		 */
		public abstract void addEmptyApp(List<ItemController> list, int position);

		public abstract WindowManager getWindowManager();

		public abstract int getWindowWidth();

		public abstract SwipeConfigManagerInterface getConfigManager();

		public abstract boolean isNotificationsDisplay();

		public abstract boolean isPortrait();

		public abstract Vibrator getVibrator();

		public abstract boolean isNotificationsEnable();

		public abstract int getCurrentTheme();

		public abstract void showNotificationsRedDot();

		public abstract boolean isReddotShowing();

		public abstract void hideNotificationsRedDot();

		public abstract boolean isNeedShowEmptyView();

		public abstract int getLayoutOpen();

		public abstract void setLastOpen(boolean bool);

		public abstract int getLastFirstType();

		public abstract void setLastFirstType(int type);

		public abstract void setLastOpenType(int type);

		public abstract int getNextType(int type);

		/**
		 * setInitData stores a list under a handler type together with a first value.
		 * getDataByType and getDataByPosition read lists back, either by type or by shown page
		 * position.
		 */
		public abstract void setInitData(int handlerType, int first, ArrayList<ItemController> arraylist);

		public abstract ArrayList<ItemController> getDataByType(int type);

		public abstract ArrayList<ItemController> getDataByPosition(int currentShowPos);

		public abstract int getINFOCType();

		public abstract void hideCorner();

		public abstract void setAllEmptyViewVisibility(boolean gone);

		public abstract void saveLastType(int type);

		/**
		 * Savers are looked up by the same two keys as the item lists, type or shown position, so
		 * both lookups must agree on which page maps to which type.
		 */
		public abstract SwiperService.DataSaver getSaverByType(int type);

		public abstract SwiperService.DataSaver getSaverByPosition(
				int currentShowPos);

		public abstract boolean isCurrentTopLauncher();

		public abstract AutoStartManageTipWindow getAutoStartManageTipWindow();

		public abstract void setWhiteDotTriggerState(boolean isHomeScreen,
				boolean b);
		public abstract SwiperService.UserNullOpRecorder getUserNullOpRecorder();
		 

		public abstract WindowManager.LayoutParams getWmParams();

		public abstract void showAddDialog(int from);

		public abstract void showAddToolsDialog(int from);	
				
	}
}
