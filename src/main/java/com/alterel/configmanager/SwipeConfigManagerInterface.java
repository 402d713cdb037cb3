/*
 * Declares the host-side services that the swipe module calls: behaviour reports, settings getters
 * and setters, dialog, toast and rate-prompt control, theme access, memory and process cleanup,
 * and top-task observation. An implementation is injected through
 * ConfigManagerController.setSwipeConfigManager. Its isFloatSwipeWindowEnable result is what
 * ConfigManagerController.isSwipeEnable checks before starting the swipe service. Results that
 * arrive later come back through the nested listener types. OnAddAppListener serves the add-app
 * dialog, ProcessCleanListener serves cleanup, and OnTopTaskCallBack serves top-task observation.
 */
package com.alterel.configmanager;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.IChristmasThemeManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 吸附显示与否的配置管理器
 * 
 */
public interface SwipeConfigManagerInterface {
	
	public void changeThemeToFan();

	/**
	 * Behaviour report with a fixed positional argument list. The edge is passed as a short and
	 * the open parameter as a byte, so values must fit those ranges.
	 */
	public void cmSwipeBehaviorReport(int displayParam, int regionParam,
			int themeId, int sliderStyle, int effectId, short notifyEdge,
			byte openParam, int festivalIdOrAreaId, int isNightTheme);

	public void iswipe_touchreminder(int action);

	public void iswipe_screenshot(int type);

	public void iswipe_appclick(int appType, int m4et, int m4that,
			String m4theo, String ProcessName, String ClassName,
			String category, String pkgName, String phoneNumber,
			String activityName, String appName, String extra1, String url);

	public void iswipe_customize(int areaId, int keyId, String valueId);

	// smooth switching quene
	public boolean isSwitchQuene();

	// get RAM size
	public int getMemorySize(boolean isClean);

	/**
	 * Formats a byte count into a string; the flag selects the formatting variant chosen by the
	 * implementation.
	 */
	public String formatMemorySize(long sizeBytes, int flag);

	public ArrayList<String> scanAppIconList();

	public boolean isCNVersion();

	public boolean isFilterAsideAreaType(int type);

	public boolean isSwipeSMSEnable();
	public boolean isSwipeNotificationEnable();
	public void setSwipeNotificationEnable(boolean isEnable);

	public boolean isPowerListPermissionOpened();

	public void setPowerListPermissionOpened(boolean isOpened);

	/**
	 * The listener receives onAdd with the selected SwipeAddData list and onDialogDismiss when the
	 * dialog closes. isAddDialogShowing and dissmisAddDialog query and close the same dialog.
	 */
	public void showAddAppDialog(View anchorView, List<PackageInfo> swipeUiHelper,
			OnAddAppListener listener, List<SwiperService.SwipeAddData> swipeAddDatas);

	public boolean isAddDialogShowing();

	public void dissmisAddDialog();
	
	public boolean isBigRateDialogShow();

	public int getSwipeAreaSeekbarValue();

	public int getSwipeTriggerMode();

	public int getSwipeThemeStyle();

	public void setSwipeTriggerModeState(int state);

	public void setSwipeThemeStyle(int value);

	public boolean isShowBalloon();
	public void setBalloonEventListener(BalloonEventListener listener);
	public void onLightClick();

	public boolean isGTI9195();

	public int getFloatWindowSwipeAsideTimeSetting();

	/**
	 * Cleanup runs under the implementation's control, and its result is delivered as a long to
	 * ProcessCleanListener.finishClean instead of being returned.
	 */
	public void startCleanProcess(ProcessCleanListener listener);

	public void report_iswipe_qrcode_action(int cate, int subtype, int type);

	public List<String> getSwipeMsgAlert();

	/**
	 * Stores the given package list as the message-alert set, which is read back through
	 * getSwipeMsgAlert.
	 */
	public void setSwipeMsgAlert(List<String> pkgList);

	public String getPackageName();

	public int getSwipeSearchTipCloudTime();

	public CustomThemeCloudConfig getCustomThemeCloudConfig();

	public void smartJumpTo(String url);

	public void cmActReport(int active);

	public void reportActive();

	public void setFlashlightOpen(boolean shouldOpen);

	public boolean lightIsOpen();

	public void startSwipeSetting(int fromId);

	/**
	 * Variant of the app-click report that passes a list of packages and one JSON string in place
	 * of the many separate string fields.
	 */
	public void iswipe_appclick_new(int appType, int m4et, int m4that, List<String> packages,
			String extraJson);

	public void swipeServeiceCreated();

	public void swipeServeiceDestoryed();

	public boolean isSwipCarmeraCome();
	
	public boolean isShowingSettingActivity();

	public List<String> getSwipeMsgFreeInterfere();

	/**
	 * Replaces the free-interfere package list as a whole, while addFreeInterferePkg adds a single
	 * package name.
	 */
	public void setSwipeMsgFreeInterfere(List<String> pkgList);

	public void addFreeInterferePkg(String packageName);
	
	void reportSmsToast(int type);

	public void cmSwipeBehaviroReportNew(int marketSrc, int areaId, int themeId, int centerX,
			int centerY, int currentX, int currentY, int showTimes, int result, int cmd,
			int centerPage, int sizePage, long resizePage, int swipeSrc);

	public IChristmasThemeManager getChristmasThemeManager();

	boolean isDeviceSupportedHibernate();

	public boolean isRecycleGalaxy();

	void showFireStarToast(ViewGroup parent, BaseSwipeTheme theme);

	boolean isThemeStarAvailable();

	void hideFireStarToast(View panada);

	/**
	 * The last-active-report time and setLastActiveReportTime form a get/set pair for one stored
	 * long value.
	 */
	long getLastActiveReportTime();

	void setLastActiveReportTime(long lastReportTime);

	/**
	 * The small rate dialog is shown inside a given root view using the theme passed in.
	 * hideSmallRateDialog takes the same kind of root view to remove it.
	 */
	void showSmallRateDialog(ViewGroup rootView, BaseSwipeTheme theme);

	void hideSmallRateDialog(ViewGroup rootView);

	public boolean isShowFanRate(View contentView);
	
	/**
	 * Declares no methods, so it serves only as the type accepted by setBalloonEventListener.
	 */
	interface BalloonEventListener {}

	public interface OnAddAppListener {

		public void onAdd(List<SwiperService.SwipeAddData> swipeAddDatas);
		public void onDialogDismiss();
	};

	public interface ProcessCleanListener {

		/**
		 * Receives the cleanup result as a long after startCleanProcess finishes.
		 */
		public void finishClean(long rubbish);
	}

	public boolean isShowSearchBar();

	void clearScreenCornerSwipeGuide();


	public boolean isHasPackage(String packageName);

	public boolean isInPercent(int percent);
	
	/**
	 * Takes a source code alongside the flag. The matching isFloatSwipeWindowEnable getter is the
	 * one member here that ConfigManagerController checks before starting the service.
	 */
	public void setFloatSwipeWindowEnable(boolean enable, int source);
	public boolean isFloatSwipeWindowEnable();
	public boolean isSwipeSearchActivityOnTop();

	public void setSwipeOnceOpened(boolean opened);

	/**
	 * topTaskUnInit takes the same OnTopTaskCallBack type. OnCallBack delivers a package name
	 * string.
	 */
	public void topTaskInit(OnTopTaskCallBack topTaskCallBack);
	public void topTaskUnInit(OnTopTaskCallBack topTaskCallBack);

	public void loadBalloonData();
	public boolean hasLightFeature();
	public void reportContact(int type);
	public void reportCamwishcorner(int type);
	
	/**
	 * Red-dot state is keyed by an integer controller id, with setControllerReddotShowed storing
	 * the boolean for that id.
	 */
	public boolean isControllerReddotShowed(int controllerId);
	public void setControllerReddotShowed(int controllerId, boolean isShow);

	public void gotoOneTapStandbyActivity();

	public interface OnTopTaskCallBack {
		public void OnCallBack(String packageName);
	}

	public void reportGuideAnim(int reportType,int guideType);

	public void reportCamwishguid(int area,int status);

	/**
	 * Permission report built from five integer fields: entry, button, source, report type and
	 * action.
	 */
	public void report_cm_permission_report(int entry,int button,int source,int reportType,int action);

	public boolean isSaveBatteryEnable();
}
