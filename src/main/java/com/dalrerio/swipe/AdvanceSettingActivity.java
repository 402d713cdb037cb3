/*
 * Runs the advanced settings screen for the floating swipe feature, which has three settings: when
 * swiping is active, which screen edges accept a swipe and how large that area is, and which apps
 * block swiping. Every value is read from and written back to SwipeConfigManager. onResume reloads
 * the values into the row labels and into mAside_time_record, which the edge dialog then edits in
 * place until its positive button saves it. While the edge dialog is open, six gray overlay views
 * are added through WindowManager, three stacked along the bottom of each side, sized from the
 * slider value and removed again on dismissal. The blocked-app dialog lists each launchable
 * package, checked ones first and each group in name order, with labels looked up through
 * PackageManager.
 */
package com.dalrerio.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.cm.base.util.system.DimenUtils;
import com.dalrerio.bitloader.base.ArrayMap;
import com.dalrerio.swipe.bean.LabelNameModel;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.alterel.ui.swipe.SwipeFloatGuideTipActivity;
import com.dalrerio.swipe.system.ui.MyAlertDialog;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swipe.util.StringUtils;
import com.dalrerio.swipe.widget.AppCategoryAddGridAdapter;
import com.dalrerio.swipe.widget.SwipeSettingMultiOptionDlg;
import com.dalrerio.swipe.widget.SwipeSettingOptionDlg;
import com.dalrerio.swiper.BaseActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdvanceSettingActivity extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * Last stored active-time choice (0, 1 or 2, matching the three option labels). It is static
	 * and public, so every instance shares one value. reSetSettingStatus refreshes it from storage
	 * on each resume, and getSwipeAsideTime returns it only when no config manager exists.
	 */
	public static int ASIDE_TIME_DEFAULT  = 2;
	
	private LayoutInflater mLayoutInflater;
	
	private ImageButton returnButton;
	private TextView tietleTextView;
	
	private RelativeLayout mAsideTimeText;
	private RelativeLayout mAsideAreaText;
	private RelativeLayout mFreeInterfereText;
	
	private TextView mAsideTimeDes;
	private TextView mAsideAreaDes;
	
	private TextView mFloatSwipeFreeInterfereShowPkg;
	private TextView mFloatSwipeFreeInterfereNum;
	
	/**
	 * Source and store of every setting on this screen; it is set in onCreate before any view
	 * reads a value.
	 */
	private SwipeConfigManager mSwipeConfigManager = null;
	private SwipeSettingOptionDlg mAsideTimeDlg = null;
	private SwipeSettingMultiOptionDlg mFilterAsideAreaTypeDlg = null;
	/**
	 * Labels for the three active-time choices, indexed by the stored value 0–2; both the option
	 * dialog and initAsideTimeView rely on that index mapping.
	 */
	private String[] mAsideTimeName;
	
	/**
	 * Trigger mode, read once in onCreate; the edge row is enabled only when it equals 1.
	 */
	private int mCurrTouchModeSetting;
	/**
	 * Active-time value held by this screen; setAsideSetting compares a new choice against it and
	 * stores the choice only when it differs and is allowed.
	 */
	private int mCurrAsideTimeSetting;
	/**
	 * Working copy of the two edge flags: index 0 is the left side (area type 1) and index 1 the
	 * right side (type 2). It stays null until the first onResume, and the edge dialog edits it
	 * before the positive button persists it.
	 */
	private boolean[] mAside_time_record;
	/**
	 * Blocked-app dialog currently shown, or null once it has been dismissed.
	 */
	private MyAlertDialog abuserAppdialog;
	private NameComparator mCompareName;
	
	private View mLeftTopFloatView;
	private View mLeftFloatView;
	private View mLeftBottomFloatView;
	
	private View mRightTopFloatView;
	private View mRightFloatView;
	private View mRightBottomFloatView;
	
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParamsLeftBottom;
	private WindowManager.LayoutParams wmParamsLeft;
	private WindowManager.LayoutParams wmParamsLeftTop;
	
	private WindowManager.LayoutParams wmParamsRightBottom;
	private WindowManager.LayoutParams wmParamsRight;
	private WindowManager.LayoutParams wmParamsRightTop;
	
	/**
	 * Display size in pixels, measured once when the edge dialog is prepared; every overlay width
	 * and height is a fraction of these.
	 */
	private int mWindowWidth;
	private int mWindowHeight;
	/**
	 * Slider value for the swipe area size. Each overlay dimension moves from a minimum at 0 to a
	 * maximum at 100 as min + (max − min) × mProgress / 100.
	 */
	private int mProgress;
	
	/**
	 * Puts checked apps before unchecked ones and treats every other pair as equal. Because
	 * Collections.sort is stable, running it after the name sort keeps each group in name order.
	 */
	private Comparator<UninstallAppInfo> mCompareSelectInfo = new Comparator<UninstallAppInfo>()
    {
        public int compare(UninstallAppInfo lhs, UninstallAppInfo rhs)
        {
            return (lhs.isAddAppCheck() == false && rhs.isAddAppCheck() == true) ? 1
                    : (lhs.isAddAppCheck() == true && rhs.isAddAppCheck() == false) ? -1 : 0;
        }
    };
    
    /**
     * Selects the branch in getLabelNameOutNotInService: the value 3 uses the mLabelMap cache, and
     * any other value asks PackageManager on every call.
     */
    private int nInitializedStatus = 1;
    /**
     * Cache of label models keyed by package name, read and written only under the lock in
     * getLabelName and addLabelName.
     */
    private ArrayMap<String, LabelNameModel> mLabelMap = new ArrayMap<String, LabelNameModel>();
    /**
     * Package manager from the application context, used by the label lookups; it is obtained when
     * the activity object is constructed.
     */
    PackageManager mPm = SwipeApplication.getAppContext().getApplicationContext().getPackageManager();
    
	/**
	 * Order matters: the config manager must exist before initView reads the stored active time,
	 * and initView fills mAsideTimeName before initAsideTimeOptionDlg uses it. Stored values reach
	 * the screen only later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_setting);
		
		mSwipeConfigManager = SwipeConfigManager.getInstanse(this);
		mCurrTouchModeSetting = mSwipeConfigManager.getSwipeTriggerMode();
		
		mCompareName = new NameComparator();
		initView();
		initAsideTimeOptionDlg();
		initAsideAreaFileTypeDlg();
		
		
	}
	
	/**
	 * Binds the rows and description views and registers this activity as their click listener.
	 * The three option labels are built here from string resources, so their order fixes which
	 * stored value (0, 1, 2) each label stands for.
	 */
	private void initView() {
		
		mLayoutInflater = LayoutInflater.from(this);
		
		returnButton = (ImageButton) findViewById(R.id.title_back);
		returnButton.setOnClickListener(this);
		
		tietleTextView = (TextView) findViewById(R.id.logo_cm);
		tietleTextView.setText(R.string.advacesetting);
		
		mAsideTimeText = (RelativeLayout)findViewById(R.id.float_swipe_aside_time_enable);
		mAsideTimeText.setOnClickListener(this);
		mAsideAreaText = (RelativeLayout) findViewById(R.id.float_window_aside_area_enable);
		mAsideAreaText.setOnClickListener(this);
		mFreeInterfereText = (RelativeLayout) findViewById(R.id.float_window_free_interfere_enable);
		mFreeInterfereText.setOnClickListener(this);
		
		mAsideTimeDes = (TextView)findViewById(R.id.float_window_aside_time_enable_content_des);
		mAsideAreaDes = (TextView)findViewById(R.id.float_window_aside_area_enable_content_des);
		mFloatSwipeFreeInterfereShowPkg = (TextView)findViewById(R.id.float_window_free_interfere_enable_content_des);
		mFloatSwipeFreeInterfereNum = (TextView)findViewById(R.id.float_window_free_interfere_enable_content);
		
		mAsideTimeName = new String[3];
		mAsideTimeName[0] = getString(R.string.homescreen_only);
		mAsideTimeName[1] = getString(R.string.homescreen_add_nonfullapp);
		mAsideTimeName[2] = getString(R.string.homescreen_and_allapp);
		
		mCurrAsideTimeSetting = mSwipeConfigManager.getFloatWindowSwipeAsideTimeSetting();
	}

	/**
	 * Routes clicks: back closes the screen, and each settings row opens its dialog.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.float_swipe_aside_time_enable:
			setSwipeEnableTime();
			break;
		case R.id.float_window_aside_area_enable:
			setSwipeEnableArea();
			break;
		case R.id.float_window_free_interfere_enable:
			closeSwipeInAppSetting();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Writes the count and names of the selected apps into the blocked-apps row. Labels are joined
	 * with '、', so two apps labelled A and B give 'A、B' and a count suffix of '(2)'. With none
	 * selected the suffix is empty and the row falls back to a hint text.
	 */
	private void initSelectPkg(boolean isFreeIneterfere) {
		PackageManager pm = getPackageManager();
		List<String> selectedpkg;
		String showPkgs = "";
		
		if (isFreeIneterfere) {
			selectedpkg = mSwipeConfigManager.getSwipeMsgFreeInterfere();
		}else {
			// For the alert list, drops every stored package that is not among the launchable
			// installed packages, saves the pruned list and reads it back, so the labels below
			// come only from apps still present.
			List<String> tempSelectedpkg = new ArrayList<String>();
			selectedpkg = mSwipeConfigManager.getSwipeMsgAlert();
			List<PackageInfo> packages = Commons.getVaildPackageInfoList();
			for (int i = 0; i < packages.size(); i++) {
				if(selectedpkg.contains(packages.get(i).packageName)){
					tempSelectedpkg.add(packages.get(i).packageName);
				}
			}
			
			mSwipeConfigManager.setSwipeMsgAlert(tempSelectedpkg);
			selectedpkg = mSwipeConfigManager.getSwipeMsgAlert();
		}
		
		
		// A package whose ApplicationInfo cannot be found adds no label but is still counted in
		// the size below.
		for (int i = 0; i < selectedpkg.size(); i++) {
			try {
				ApplicationInfo ai = pm.getApplicationInfo(selectedpkg.get(i), 0); 
		        if (i == 0) {
		        	showPkgs += pm.getApplicationLabel(ai).toString();
				}else {
					showPkgs += "、" + pm.getApplicationLabel(ai).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		String sizeString;
		if (selectedpkg.size() <= 0) {
			sizeString = "";
			showPkgs = "";
		}else {
			sizeString = "(" + selectedpkg.size() + ")";
		}
		// Only the blocked-apps branch updates views; the alert branch ends after pruning the
		// stored list.
		if (isFreeIneterfere) {
			mFloatSwipeFreeInterfereNum.setText(getString(R.string.block_apps) + sizeString);
			if (TextUtils.isEmpty(showPkgs)) {
				mFloatSwipeFreeInterfereShowPkg.setText(R.string.block_apps_content);
			}else {
				mFloatSwipeFreeInterfereShowPkg.setText(showPkgs);
			}
		}
	}

	/**
	 * Builds the single-choice dialog with values 0, 1 and 2 and pre-checks the stored value. On
	 * finish the choice is passed to setAsideSetting, and the row text is set from the chosen
	 * value.
	 */
	private void initAsideTimeOptionDlg() {
		mAsideTimeDlg = new SwipeSettingOptionDlg(this);
		mAsideTimeDlg.setTitle(getString(R.string.float_window_aside_time_enable_content));
		mAsideTimeDlg.addOption(mAsideTimeName[0], 0);
		mAsideTimeDlg.addOption(mAsideTimeName[1], 1);
		mAsideTimeDlg.addOption(mAsideTimeName[2], 2);
		mAsideTimeDlg.checkOriValue(getSwipeAsideTime());
		mAsideTimeDlg.setOnFinishListener(new SwipeSettingOptionDlg.OnFinishListener() {
			@Override
			public void onFinish(int selectValue) {
				setAsideSetting(selectValue);
				initAsideTimeView(selectValue);
			}
		});
	}
	
	/**
	 * Stores a new active-time choice. Choosing 0 on API 21 or later without usage-access
	 * permission stores nothing and opens the system usage-access screen with a guide tip instead.
	 * Any other differing choice is saved and becomes mCurrAsideTimeSetting; choosing the current
	 * value stores nothing.
	 */
	private void setAsideSetting(int select){
		ASIDE_TIME_DEFAULT  = mCurrAsideTimeSetting;

		if (select != mCurrAsideTimeSetting) {
			if(select == 0 && Build.VERSION.SDK_INT >= 21 && !UsageStatsManagerUtils.isGrantPermission()) {
				showUsageStatGuide();
			}else {
				mCurrAsideTimeSetting = select;
				mSwipeConfigManager.setFloatWindowSwipeAsideTimeSetting(mCurrAsideTimeSetting);
			}
		}
	}
	
	/**
	 * Maps 0–2 to the matching label; any other value leaves the text as it was.
	 */
	void initAsideTimeView(int asideTime){
        if(asideTime == 0){
			mAsideTimeDes.setText(mAsideTimeName[0]);
		} 
		else if(asideTime == 1){
			mAsideTimeDes.setText(mAsideTimeName[1]);
		}
		else if(asideTime == 2){
			mAsideTimeDes.setText(mAsideTimeName[2]);
		}
	}

	/**
	 * Returns the stored value, or the static fallback when no config manager has been set.
	 */
	private int getSwipeAsideTime() {
		return mSwipeConfigManager != null ? mSwipeConfigManager
				.getFloatWindowSwipeAsideTimeSetting() : ASIDE_TIME_DEFAULT;
	}
	
	/**
	 * Shows the active-time dialog centred over the settings layout.
	 */
	private void setSwipeEnableTime(){
		mAsideTimeDlg.showAtLocation((View) findViewById(R.id.float_swipe_setting_layout),
				Gravity.CENTER, 0, 0);
		mAsideTimeDlg.update();                                                           
	}
	
	/**
	 * Opens the system usage-access settings, then 800 ms later starts the tip activity with the
	 * usage-stat guide text, posted through a Handler created on this activity's thread.
	 */
	private void showUsageStatGuide() {
		UsageStatsManagerUtils.goToPkgUsageSetting(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SwipeFloatGuideTipActivity.Start(AdvanceSettingActivity.this, R.string.cmswipe_guide_float_tip_usage_stat);
			}
		}, 800);
    }
	
	/**
	 * Opens the edge dialog. The working flags are reloaded from storage first, so ticks from an
	 * earlier dialog closed without the positive button are discarded. Overlays are created
	 * hidden, the dialog is shown with the flags and the stored slider value, and only the enabled
	 * sides are then made visible. Before the first onResume the flag array is null and nothing
	 * opens.
	 */
	private void setSwipeEnableArea()
	{
		if(mAside_time_record == null)
		{
			Log.d("#####","mAside_time_record == null");
		}
		else 
		{
			mAside_time_record[0] = mSwipeConfigManager.isFilterAsideAreaType(1);
			mAside_time_record[1] = mSwipeConfigManager.isFilterAsideAreaType(2);
			
			mProgress = mSwipeConfigManager.getSwipeAreaSeekbarValue();
			createFloatView();
			mFilterAsideAreaTypeDlg.show(mAside_time_record,mProgress);
			showSwipeArea(mAside_time_record);
		}
		
	}
	
	/**
	 * Sets the edge description from the two flags; with both flags false the text is left
	 * unchanged.
	 */
	private void initAsideAreaView(boolean[] aside_time_record){
		if(aside_time_record[0] && aside_time_record[1]	)
		{ 
			mAsideAreaDes.setText(R.string.left_and_right);
		}
		else if(aside_time_record[0])
		{
			mAsideAreaDes.setText(R.string.bottom_left);
		}
		else if(aside_time_record[1]  )
		{
			mAsideAreaDes.setText(R.string.bottom_right);
		}
	}
	
	/**
	 * Reads the default display's size in pixels and keeps the WindowManager that adds, resizes
	 * and removes the overlays.
	 */
	private void initWindowWidthAndHeight() {
		mWindowManager = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();  
		mWindowManager.getDefaultDisplay().getMetrics(dm); 
		mWindowWidth = dm.widthPixels;
		mWindowHeight = dm.heightPixels;
	}
	
	/**
	 * Creates a plain gray view; its real size comes from the WindowManager params it is added
	 * with.
	 */
	private View getFloatView() {
		View floatView = new View(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		floatView.setLayoutParams(layoutParams);
		floatView.setBackgroundColor(Color.GRAY);
		return floatView;
	}
	
	/**
	 * Top overlay of the left side, stacked above the middle and bottom overlays. Gravity is
	 * bottom, so y is the distance from the screen bottom, which is the sum of their heights.
	 * Example, 1080×1920 display at mProgress 50: width = 13.5 + (103.8 − 13.5) × 0.5 ≈ 58, height
	 * = 106.7 + (349.1 − 106.7) × 0.5 ≈ 227, y = 232 + 44 = 276. wmParamsLeft and
	 * wmParamsLeftBottom must already exist.
	 */
	private void createLeftTopFloatView() {
		
		wmParamsLeftTop = new WindowManager.LayoutParams();
		wmParamsLeftTop.type = 99;
		wmParamsLeftTop.format = 1;
		wmParamsLeftTop.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsLeftTop.gravity = Gravity.LEFT | Gravity.BOTTOM;
		
		wmParamsLeftTop.width = (int) (mWindowWidth / 80.0f + ((mWindowWidth / 10.4f) - mWindowWidth / 80.0f) * mProgress / 100);
		wmParamsLeftTop.height = (int) (mWindowHeight / 18.0f + ((mWindowHeight / 5.5f) - mWindowHeight / 18.0f) * mProgress / 100);
		wmParamsLeftTop.y = wmParamsLeft.height + wmParamsLeftBottom.height;
		// The view is reused if still held, and addView runs only when it is not attached, because
		// adding an attached view again would throw.
		if (mLeftTopFloatView == null) {
			mLeftTopFloatView = getFloatView();
		}
		mLeftTopFloatView.setVisibility(View.GONE);
		if (mLeftTopFloatView.getParent() == null) {
			mWindowManager.addView(mLeftTopFloatView, wmParamsLeftTop);
		}
	}
	

	/**
	 * Recomputes size and offset from mProgress and applies them to the attached view. It does
	 * nothing once reMoveFloatView has cleared the view or its params, so slider callbacks then
	 * have no effect.
	 */
	private void updateLeftTopHeight() {
		if (mWindowManager != null && wmParamsLeftTop != null && mLeftTopFloatView != null) {
			wmParamsLeftTop.width = (int) (mWindowWidth / 80.0f + ((mWindowWidth / 10.4f) - mWindowWidth / 80.0f) * mProgress / 100);
			wmParamsLeftTop.height = (int) (mWindowHeight / 18.0f + ((mWindowHeight / 5.5f) - mWindowHeight / 18.0f) * mProgress / 100);
			wmParamsLeftTop.y = wmParamsLeft.height + wmParamsLeftBottom.height;
			mWindowManager.updateViewLayout(mLeftTopFloatView, wmParamsLeftTop);
		}
	}
	
	/**
	 * Middle overlay of the left side, raised by the bottom overlay's height. With 1080×1920 at
	 * mProgress 50: width = 19.3 + (150 − 19.3) × 0.5 ≈ 84, height = 160 + (304.8 − 160) × 0.5 ≈
	 * 232, y = 44. wmParamsLeftBottom must already exist.
	 */
	private void createLeftFloatView() {
		
		wmParamsLeft = new WindowManager.LayoutParams();
		wmParamsLeft.type = 99;
		wmParamsLeft.format = 1;
		wmParamsLeft.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsLeft.gravity = Gravity.LEFT | Gravity.BOTTOM;
		
		wmParamsLeft.width = (int) (mWindowWidth / 56.0f + ((mWindowWidth / 7.2f) - mWindowWidth / 56.0f) * mProgress / 100);
		wmParamsLeft.height = (int) (mWindowHeight / 12.0f + ((mWindowHeight / 6.3f) - mWindowHeight / 12.0f) * mProgress / 100);
		wmParamsLeft.y = wmParamsLeftBottom.height;
		if (mLeftFloatView == null) {
			mLeftFloatView = getFloatView();
		}
		mLeftFloatView.setVisibility(View.GONE);
		if (mLeftFloatView.getParent() == null) {
			mWindowManager.addView(mLeftFloatView, wmParamsLeft);
		}
	}
	
	/**
	 * Same sizing as createLeftFloatView; y follows the bottom overlay's current height, so this
	 * must run after updateLeftBottomWidth.
	 */
	private void updateLeftHeight() {
		if (mWindowManager != null && wmParamsLeft != null && mLeftFloatView != null) {
			wmParamsLeft.width = (int) (mWindowWidth / 56.0f + ((mWindowWidth / 7.2f) - mWindowWidth / 56.0f) * mProgress / 100);
			wmParamsLeft.height = (int) (mWindowHeight / 12.0f + ((mWindowHeight / 6.3f) - mWindowHeight / 12.0f) * mProgress / 100);
			wmParamsLeft.y = wmParamsLeftBottom.height;
			mWindowManager.updateViewLayout(mLeftFloatView, wmParamsLeft);
		}
	}
	
	/**
	 * Bottom overlay of the left side, a strip along the screen bottom with y 0. With 1080×1920 at
	 * mProgress 50: width = 54 + (348.4 − 54) × 0.5 ≈ 201 and height = 24 + (64 − 24) × 0.5 = 44;
	 * at mProgress 0 it is 54×24.
	 */
	private void createLeftBottomFloatView() {
		
		wmParamsLeftBottom = new WindowManager.LayoutParams();
		wmParamsLeftBottom.type = 99;
		wmParamsLeftBottom.format = 1;
		wmParamsLeftBottom.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsLeftBottom.gravity = Gravity.LEFT | Gravity.BOTTOM;
		
		wmParamsLeftBottom.width = (int) (mWindowWidth / 20.0f + ((mWindowWidth / 3.1f) - mWindowWidth / 20.0f) * mProgress / 100);
		wmParamsLeftBottom.height = (int) (mWindowHeight / 80.0f + ((mWindowHeight / 30.0f) - mWindowHeight / 80.0f) * mProgress / 100);
		if (mLeftBottomFloatView == null) {
			mLeftBottomFloatView = getFloatView();
		}
		mLeftBottomFloatView.setVisibility(View.GONE);
		if (mLeftBottomFloatView.getParent() == null) {
			mWindowManager.addView(mLeftBottomFloatView, wmParamsLeftBottom);
		}
	}
	
	/**
	 * Resizes the left bottom strip from mProgress; the other left overlays read its new height
	 * for their offsets.
	 */
	private void updateLeftBottomWidth() {
		if (mWindowManager != null && wmParamsLeftBottom != null && mLeftBottomFloatView != null) {
			wmParamsLeftBottom.width = (int) (mWindowWidth / 20.0f + ((mWindowWidth / 3.1f) - mWindowWidth / 20.0f) * mProgress / 100);
			wmParamsLeftBottom.height = (int) (mWindowHeight / 80.0f + ((mWindowHeight / 30.0f) - mWindowHeight / 80.0f) * mProgress / 100);
			mWindowManager.updateViewLayout(mLeftBottomFloatView, wmParamsLeftBottom);
		}
	}
	
	/**
	 * Right-side mirror of createLeftTopFloatView, with the same sizes, anchored bottom-right and
	 * stacked on the right middle and bottom overlays, whose params must already exist.
	 */
	private void createRightTopFloatView() {
		
		wmParamsRightTop = new WindowManager.LayoutParams();
		wmParamsRightTop.type = 99;
		wmParamsRightTop.format = 1;
		wmParamsRightTop.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsRightTop.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		
		wmParamsRightTop.width = (int) (mWindowWidth / 80.0f + ((mWindowWidth / 10.4f) - mWindowWidth / 80.0f) * mProgress / 100);
		wmParamsRightTop.height = (int) (mWindowHeight / 18.0f + ((mWindowHeight / 5.5f) - mWindowHeight / 18.0f) * mProgress / 100);
		wmParamsRightTop.y = wmParamsRight.height + wmParamsRightBottom.height;
		if (mRightTopFloatView == null) {
			mRightTopFloatView = getFloatView();
		}
		mRightTopFloatView.setVisibility(View.GONE);
		if (mRightTopFloatView.getParent() == null) {
			mWindowManager.addView(mRightTopFloatView, wmParamsRightTop);
		}
	}
	
	/**
	 * Mirror of updateLeftTopHeight; it reads the right middle and bottom heights, so those must
	 * be updated first.
	 */
	private void updateRightTopHeight() {
		if (mWindowManager != null && wmParamsRightTop != null && mRightTopFloatView != null) {
			wmParamsRightTop.width = (int) (mWindowWidth / 80.0f + ((mWindowWidth / 10.4f) - mWindowWidth / 80.0f) * mProgress / 100);
			wmParamsRightTop.height = (int) (mWindowHeight / 18.0f + ((mWindowHeight / 5.5f) - mWindowHeight / 18.0f) * mProgress / 100);
			wmParamsRightTop.y = wmParamsRight.height + wmParamsRightBottom.height;
			mWindowManager.updateViewLayout(mRightTopFloatView, wmParamsRightTop);
		}
	}
	
	/**
	 * Right-side mirror of createLeftFloatView, raised by the right bottom overlay's height.
	 */
	private void createRightFloatView() {
		
		wmParamsRight = new WindowManager.LayoutParams();
		wmParamsRight.type = 99;
		wmParamsRight.format = 1;
		wmParamsRight.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsRight.gravity = Gravity.RIGHT| Gravity.BOTTOM;
		
		wmParamsRight.width = (int) (mWindowWidth / 56.0f + ((mWindowWidth / 7.2f) - mWindowWidth / 56.0f) * mProgress / 100);
		wmParamsRight.height = (int) (mWindowHeight / 12.0f + ((mWindowHeight / 6.3f) - mWindowHeight / 12.0f) * mProgress / 100);
		wmParamsRight.y = wmParamsRightBottom.height;
		if (mRightFloatView == null) {
			mRightFloatView = getFloatView();
		}
		mRightFloatView.setVisibility(View.GONE);
		if (mRightFloatView.getParent() == null) {
			mWindowManager.addView(mRightFloatView, wmParamsRight);
		}
	}
	
	/**
	 * Mirror of updateLeftHeight; y follows the right bottom overlay's current height.
	 */
	private void updateRightHeight() {
		if (mWindowManager != null && wmParamsRight != null && mRightFloatView != null) {
			wmParamsRight.width = (int) (mWindowWidth / 56.0f + ((mWindowWidth / 7.2f) - mWindowWidth / 56.0f) * mProgress / 100);
			wmParamsRight.height = (int) (mWindowHeight / 12.0f + ((mWindowHeight / 6.3f) - mWindowHeight / 12.0f) * mProgress / 100);
			wmParamsRight.y = wmParamsRightBottom.height;
			mWindowManager.updateViewLayout(mRightFloatView, wmParamsRight);
		}
	}
	
	/**
	 * Right-side mirror of createLeftBottomFloatView, a strip at the bottom-right corner.
	 */
	private void createRightBottomFloatView() {
		
		wmParamsRightBottom = new WindowManager.LayoutParams();
		wmParamsRightBottom.type = 99;
		wmParamsRightBottom.format = 1;
		wmParamsRightBottom.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsRightBottom.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		
		wmParamsRightBottom.width = (int) (mWindowWidth / 20.0f + ((mWindowWidth / 3.1f) - mWindowWidth / 20.0f) * mProgress / 100);
		wmParamsRightBottom.height = (int) (mWindowHeight / 80.0f + ((mWindowHeight / 30.0f) - mWindowHeight / 80.0f) * mProgress / 100);
		if (mRightBottomFloatView == null) {
			mRightBottomFloatView = getFloatView();
		}
		mRightBottomFloatView.setVisibility(View.GONE);
		if (mRightBottomFloatView.getParent() == null) {
			mWindowManager.addView(mRightBottomFloatView, wmParamsRightBottom);
		}
	}
	
	/**
	 * Resizes the right bottom strip; the other right overlays take their offsets from its height.
	 */
	private void updateRightBottomWidth() {
		if (mWindowManager != null && wmParamsRightBottom != null && mRightBottomFloatView != null) {
			wmParamsRightBottom.width = (int) (mWindowWidth / 20.0f + ((mWindowWidth / 3.1f) - mWindowWidth / 20.0f) * mProgress / 100);
			wmParamsRightBottom.height = (int) (mWindowHeight / 80.0f + ((mWindowHeight / 30.0f) - mWindowHeight / 80.0f) * mProgress / 100);
			mWindowManager.updateViewLayout(mRightBottomFloatView, wmParamsRightBottom);
		}
	}
	
	/**
	 * Creation order is required: each middle overlay reads its bottom params and each top overlay
	 * reads both, so creating a top or middle one first would dereference null params. All six
	 * start hidden.
	 */
	private void createFloatView() {
		createLeftBottomFloatView();
		createLeftFloatView();
		createLeftTopFloatView();
		
		createRightBottomFloatView();
		createRightFloatView();
		createRightTopFloatView();
	}
	
	/**
	 * Shows all three overlays of each side whose flag is true, index 0 for left and index 1 for
	 * right; it hides nothing.
	 */
	private void showSwipeArea(boolean[] isShow) {
		if (isShow[0]) {
			if (mLeftTopFloatView != null) {
				mLeftTopFloatView.setVisibility(View.VISIBLE);
			}
			
			if (mLeftFloatView != null) {
				mLeftFloatView.setVisibility(View.VISIBLE);
			}
			
			if (mLeftBottomFloatView != null) {
				mLeftBottomFloatView.setVisibility(View.VISIBLE);
			}
		}
		
		if (isShow[1]) {
			if (mRightTopFloatView != null) {
				mRightTopFloatView.setVisibility(View.VISIBLE);
			}
			
			if (mRightFloatView != null) {
				mRightFloatView.setVisibility(View.VISIBLE);
			}
			
			if (mRightBottomFloatView != null) {
				mRightBottomFloatView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Removes each attached overlay and clears both the view and its params. The next
	 * createFloatView then builds new ones with fresh sizes, and the update methods do nothing in
	 * between.
	 */
	private void reMoveFloatView() {
		if (mWindowManager != null) {
			if (mLeftTopFloatView != null) {
				mWindowManager.removeView(mLeftTopFloatView);
				mLeftTopFloatView = null;
				wmParamsLeftTop = null;
			}
			
			if (mLeftFloatView != null) {
				mWindowManager.removeView(mLeftFloatView);
				mLeftFloatView = null;
				wmParamsLeft = null;
			}
			
			if (mLeftBottomFloatView != null) {
				mWindowManager.removeView(mLeftBottomFloatView);
				mLeftBottomFloatView = null;
				wmParamsLeftBottom = null;
			}
			
			if (mRightTopFloatView != null) {
				mWindowManager.removeView(mRightTopFloatView);
				mRightTopFloatView = null;
				wmParamsRightTop = null;
			}
			
			if (mRightFloatView != null) {
				mWindowManager.removeView(mRightFloatView);
				mRightFloatView = null;
				wmParamsRight = null;
			}
			
			if (mRightBottomFloatView != null) {
				mWindowManager.removeView(mRightBottomFloatView);
				mRightBottomFloatView = null;
				wmParamsRightBottom = null;
			}
		}
	}
	
	/**
	 * Measures the display before any overlay is sized, then builds the edge dialog with option
	 * ids 1 (left) and 2 (right). These ids are the area types stored in SwipeConfigManager and,
	 * minus one, the indices of mAside_time_record.
	 */
	private void initAsideAreaFileTypeDlg() {
		initWindowWidthAndHeight();
		mFilterAsideAreaTypeDlg = new SwipeSettingMultiOptionDlg(
				this,
				getString(R.string.aside_area_setting));
		mFilterAsideAreaTypeDlg.addOption(
				getString(R.string.bottom_left),
				1);
		mFilterAsideAreaTypeDlg.addOption(
				getString(R.string.bottom_right),
				2);
		
		mFilterAsideAreaTypeDlg.setCallback(new SwipeSettingMultiOptionDlg.IOnAreaCallback() {
			
			// Resizes every overlay from the mProgress already set by the last user change, then
			// stores the final progress.
			@Override
			public void onSeekbatStopTrackingTouch(int progress) {
				updateLeftBottomWidth();
				updateLeftHeight();
				updateLeftTopHeight();
				
				updateRightBottomWidth();
				updateRightHeight();
				updateRightTopHeight();
				
				mProgress = progress;
			}
			
			// Only user drags are applied. mProgress is set before resizing, and each side is
			// updated bottom, middle, top, because the upper overlays read the lower heights.
			@Override
			public void onSeekbarChanged(boolean fromUser, int progress) {
				if(fromUser) {
					mProgress = progress;
					
					updateLeftBottomWidth();
					updateLeftHeight();
					updateLeftTopHeight();
					
					updateRightBottomWidth();
					updateRightHeight();
					updateRightTopHeight();
				}
			}
			
			// Persists both edge flags and the slider value, then refreshes the edge row text.
			@Override
			public void onPositiveButton() {
				mSwipeConfigManager.recordFilterAsideAreaType(1, mAside_time_record[0]);
				mSwipeConfigManager.recordFilterAsideAreaType(2, mAside_time_record[1]);
				mSwipeConfigManager.setSwipeAreaSeekbarValue(mProgress);
				initAsideAreaView(mAside_time_record);
			}
			
			// Any dismissal, saved or not, removes the overlays.
			@Override
			public void onDialogDismiss() {
				reMoveFloatView();
			}
			
			// Shows or hides the three overlays of the side that changed and records the tick in
			// the working flags, id 1 at index 0 and id 2 at index 1; nothing is stored until the
			// positive button.
			@Override
			public void onCheckStatusChanged(int id, boolean checked) {
				switch (id) {
				case 1:
					if(checked){
						if (mLeftBottomFloatView != null) {
							mLeftBottomFloatView.setVisibility(View.VISIBLE);
						}
						if (mLeftFloatView != null) {
							mLeftFloatView.setVisibility(View.VISIBLE);
						}
						if (mLeftTopFloatView != null) {
							mLeftTopFloatView.setVisibility(View.VISIBLE);
						}
					}else{
						mLeftBottomFloatView.setVisibility(View.GONE);
						mLeftFloatView.setVisibility(View.GONE);
						mLeftTopFloatView.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (checked) {
						if (mRightBottomFloatView != null) {
							mRightBottomFloatView.setVisibility(View.VISIBLE);
						}
						if (mRightFloatView != null) {
							mRightFloatView.setVisibility(View.VISIBLE);
						}
						if (mRightTopFloatView != null) {
							mRightTopFloatView.setVisibility(View.VISIBLE);
						}
					}else{
						mRightBottomFloatView.setVisibility(View.GONE);
						mRightFloatView.setVisibility(View.GONE);
						mRightTopFloatView.setVisibility(View.GONE);
					}
					break;
	
				default:
					break;
				}
				mAside_time_record[id-1] = checked;
			}
		});
	}
	
	private void closeSwipeInAppSetting() {
		showFreeInterfereDialog();
	}
	
	/**
	 * Builds a grid of launchable apps, sorted by name and then with checked ones moved to the
	 * front. It sits inside a dialog whose height is 60% of the screen, e.g. 1152 px on a 1920 px
	 * screen.
	 */
	private void showFreeInterfereDialog() {
		List<UninstallAppInfo> freeInterferepkgInfo = getFreeInterferePkgMsg();
		Collections.sort(freeInterferepkgInfo, mCompareName);
		Collections.sort(freeInterferepkgInfo, mCompareSelectInfo);
		MyAlertDialog.Builder dialogBuild = new MyAlertDialog.Builder(this);
		View view = mLayoutInflater.inflate(R.layout.app_category_add_layout, null);
		GridView gridView = (GridView)view.findViewById(R.id.category_add_grid_view);
		final AppCategoryAddGridAdapter adapter = new AppCategoryAddGridAdapter(this);
		adapter.setAppInfoList(freeInterferepkgInfo);
		gridView.setAdapter(adapter);
		dialogBuild.setView(view, 0, 0, 0, 0);
		// Replaces the stored list with the package names of the checked apps and redraws the
		// blocked-apps row as initSelectPkg does: names joined by '、' with an '(n)' count, or the
		// hint text when none are checked.
		dialogBuild.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<UninstallAppInfo> selectInfos = adapter.getSelectAppInfoList();
				List<String> record = new ArrayList<String>();
				String showPkgName = "";
				for (int i = 0; i < selectInfos.size(); i++) {
	        		record.add(selectInfos.get(i).getPackageName());
	        		if (i == 0) {
	        			showPkgName += selectInfos.get(i).getAppName();
					}else {
						showPkgName += "、" + selectInfos.get(i).getAppName();
					}
				}
				
	        	mSwipeConfigManager.setSwipeMsgFreeInterfere(record);
	        	String showSize;
	        	if (selectInfos.size() <= 0) {
	        		showSize = "";
	        		showPkgName = "";
				}else {
					showSize = "(" + selectInfos.size() + ")";
				}
	        	Log.d("#####","showSize = " + showSize + ",showPkgName = " + showPkgName);
	        	if (TextUtils.isEmpty(showPkgName)) {
	        		mFloatSwipeFreeInterfereShowPkg.setText(R.string.block_apps_content);
				}else {
					mFloatSwipeFreeInterfereShowPkg.setText(showPkgName);
				}
	        	mFloatSwipeFreeInterfereNum.setText(getString(R.string.block_apps) + showSize);
	        	
			}
		});
		dialogBuild.setNegativeButton(R.string.cancel, null);
		// A dialog that is still open is shown again as it is. Dismissing it clears the field, so
		// the next call builds a fresh one from the saved list.
		if(abuserAppdialog == null){
			abuserAppdialog = dialogBuild.showIsOutsideCancelable(true);
		}else{
			abuserAppdialog.show();
		}
		// The listener is set on every call, including when an existing dialog is shown again.
		abuserAppdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				abuserAppdialog = null;
			}
		});
		// The height is changed after the dialog is shown, through its window attributes.
		WindowManager.LayoutParams params = abuserAppdialog.getWindow()
				.getAttributes();
		params.height = (int) (DimenUtils.getScreenHeight(this) * 0.6);
		abuserAppdialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Makes one entry per launchable package, holding its display label and a checked flag taken
	 * from the stored blocked list.
	 */
	private List<UninstallAppInfo> getFreeInterferePkgMsg() {
		List<UninstallAppInfo> freeInterferepkgInfo = new ArrayList<UninstallAppInfo>();
		List<PackageInfo> packages = getVaildPackageInfoList();
		List<String> selectpkg = mSwipeConfigManager.getSwipeMsgFreeInterfere();
		PackageManager pm = null;
		for (int i = 0; i < packages.size(); i++) {
        	PackageInfo packageInfo = packages.get(i);
        	UninstallAppInfo info = new UninstallAppInfo();
        	info.setPackageName(packageInfo.packageName);
        	String appName = getLabelNameOutNotInService(packageInfo.packageName,packageInfo);
			// A null result, or one equal to the package name, means no label was found there, so
			// the label is loaded directly; the PackageManager is fetched only the first time this
			// happens.
			if (appName == null || appName.equals(packageInfo.packageName)) {
				if (pm == null)
					pm = getPackageManager();
				appName = packageInfo.applicationInfo.loadLabel(pm).toString();
				info.setAppName(appName);
			}else {
				info.setAppName(appName);
			}
        	
        	if (selectpkg.contains(packageInfo.packageName)) {
        		info.setIsAddAppChecked(true);
			}else {
				info.setIsAddAppChecked(false);
			}
        	freeInterferepkgInfo.add(info);
		}
		
		return freeInterferepkgInfo;
	}
	
	/**
	 * Returns the display label for a package, or the package name itself when no label model can
	 * be made. With nInitializedStatus 3 it consults mLabelMap and replaces a cached entry when
	 * the package's lastUpdateTime is newer than the cached one. With any other value it builds a
	 * fresh model on every call and caches nothing.
	 */
	public String getLabelNameOutNotInService( String sPkgName,PackageInfo info ) {
		if (nInitializedStatus == 3 || nInitializedStatus == 3) {
			LabelNameModel model = getLabelName(sPkgName);
			if (model == null) {
				model = getLableNameModelByNativeInterface(sPkgName, info);
				if (model != null) {
					addLabelName(sPkgName, model);
				}
				if (model != null) {
					sPkgName = model.msLabelName;
				}
			}else {
				if (Build.VERSION.SDK_INT >= 9 && info != null) {
					if (model.mLastUpdateTime < getLastUpdateTime(info)) {
						LabelNameModel newModel = getLableNameModelByNativeInterface(sPkgName, info);
						if (newModel != null) {
							addLabelName(sPkgName, newModel);
							model = newModel;
						}
					}
				}
				sPkgName = model.msLabelName;
			}
		}else {
			LabelNameModel model = getLableNameModelByNativeInterface( sPkgName, info );
			if (model != null) {
				sPkgName = model.msLabelName;
			}
		}
		
		return sPkgName;
	}
	
    /**
     * Time of the package's last install or update in milliseconds, as reported by PackageInfo.
     */
    public long getLastUpdateTime( PackageInfo pkgInfo ) {
		return pkgInfo.lastUpdateTime;
	}
	
	private LabelNameModel getLabelName(String pkgName) {
        // String literals are interned, so this lock and the one in addLabelName share one monitor
        // with any other code that synchronizes on the same literal.
        synchronized ("LabelNameUtil") {
            LabelNameModel model = mLabelMap.get(pkgName);
            return model;
        }
    }
	
	private void addLabelName(String sPkgName, LabelNameModel model) {
        synchronized ("LabelNameUtil") {
            mLabelMap.put(sPkgName, model);
        }

    }
	
	/**
	 * Builds a label model from the given PackageInfo, or looks the package up when none is given,
	 * and returns null when that lookup fails. Otherwise the model holds the loaded label, the
	 * package name and the last update time, which is 0 below API 9.
	 */
	@SuppressLint("NewApi")
    private LabelNameModel getLableNameModelByNativeInterface(String strPkgName, PackageInfo pkgInfo) {
        LabelNameModel model = null;
        PackageInfo info = null;
        try {
        	if (pkgInfo == null) {
        		info = mPm.getPackageInfo(strPkgName, 0); 
			}else {
				info = pkgInfo;
			}
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }

        if(info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            model = new LabelNameModel();
            try {
                if(appInfo != null) {
                    // loadLabel is called twice, once to test and once to read; a missing resource
                    // leaves the label null, which triggers the fallback below.
                    if(appInfo.loadLabel(mPm) != null) {
                        model.msLabelName = appInfo.loadLabel(mPm).toString();
                    }
                }
            } catch (Resources.NotFoundException e) {
                model.msLabelName = null;
            }
            // Fall back to the package name when no label could be loaded
            if( model.msLabelName == null ) {
            	model.msLabelName = strPkgName;
            }
            model.msPkgName = strPkgName;
            if (Build.VERSION.SDK_INT >= 9) {
                model.mLastUpdateTime = info.lastUpdateTime;
            } else {
                model.mLastUpdateTime = 0;
            }
        }
        return model;
    }
	
	
	/**
	 * Collects the PackageInfo of every app that has a launcher activity, in the order the query
	 * returns them. An app with several launcher activities appears once, because isExistPkg skips
	 * packages already collected. A package that cannot be found at lookup time is left out.
	 */
	public static List<PackageInfo> getVaildPackageInfoList() {
		Context context = SwipeApplication.getAppContext().getApplicationContext();
		List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
		
		PackageManager localPackageManager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> resolveInfoList = localPackageManager.queryIntentActivities(mainIntent, 0);
		PackageInfo packageInfo = null;
		for (ResolveInfo resolveInfo : resolveInfoList) {
			if (!isExistPkg(resolveInfo.activityInfo.applicationInfo.packageName, packageInfoList)) {
				packageInfo = null;
				try {
					packageInfo = localPackageManager.getPackageInfo(resolveInfo.activityInfo.applicationInfo.packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (packageInfo != null) {
					packageInfoList.add(packageInfo);
				}
			}
		}
		
		return packageInfoList;
	}
	
	/**
	 * Linear scan by package name; an empty name or a null list gives false.
	 */
	public static boolean isExistPkg(String pkg, List<PackageInfo> packageInfoList) {
		boolean result = false;
		
		if (!TextUtils.isEmpty(pkg) && packageInfoList != null) {
			for (PackageInfo packageInfo : packageInfoList) {
				if (pkg.equals(packageInfo.packageName)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}								  
	
	/**
	 * Enables the edge row only when the floating swipe window is on and the trigger mode is 1;
	 * otherwise the row is not clickable and both texts turn light gray.
	 */
	private void initAsideAreaCoror(){
		if(isSwipeOpen() && mCurrTouchModeSetting == 1){
			
			setDesTextColor(mAsideAreaDes, true);
			mAsideAreaText.setClickable(true);
			setTextColor((TextView)findViewById(R.id.float_window_aside_area_enable_content), true);
		}else{
			setDesTextColor(mAsideAreaDes,false);
			mAsideAreaText.setClickable(false);
			setTextColor((TextView)findViewById(R.id.float_window_aside_area_enable_content), false);

		}

	}
	
	/**
	 * Reports off when no config manager exists.
	 */
	private boolean isSwipeOpen(){
		return mSwipeConfigManager != null ? mSwipeConfigManager
				.isFloatSwipeWindowEnable() : false;
	}
	
	/**
	 * Title text colour: white when enabled, light gray otherwise.
	 */
	private void setTextColor(TextView textview, boolean enable){
		if(textview != null){
			if(enable){
				textview.setTextColor(getResources().getColor(R.color.white));
			}else{
				textview.setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
			}
			
		}
		
	}
	
	/**
	 * Description text colour: the light description gray when enabled, the same light gray as
	 * disabled titles otherwise.
	 */
	private void setDesTextColor(TextView textview, boolean enable){
		if(textview != null){
			if(enable){
				textview.setTextColor(getResources().getColor(R.color.text_light_gray));
			}else{
				textview.setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
			}
			
		}
		
	}
	/**
	 * Reloads every stored value into the screen: the active-time label and its static fallback,
	 * the edge row's enabled state, a new working flag array with its description, and the
	 * blocked-apps row. It runs on every resume, so returning from another screen shows the
	 * current stored values.
	 */
	private void reSetSettingStatus(){
        int asideTime = mSwipeConfigManager.getFloatWindowSwipeAsideTimeSetting();
        ASIDE_TIME_DEFAULT = asideTime;
        initAsideTimeView(ASIDE_TIME_DEFAULT);
        
        initAsideAreaCoror();
        
        // A new array on each resume replaces any ticks left from a dialog that was not saved.
        mAside_time_record = new boolean[2];
        mAside_time_record[0] = mSwipeConfigManager.isFilterAsideAreaType(1);
		mAside_time_record[1] = mSwipeConfigManager.isFilterAsideAreaType(2);
		initAsideAreaView(mAside_time_record);
		
		initSelectPkg(true);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		reSetSettingStatus();
	}
	
	/**
	 * Orders apps by label using the default locale's Collator on the names after
	 * StringUtils.getPrintableString, and falls back to a case-insensitive comparison when no
	 * collator is present.
	 */
	public static class NameComparator implements Comparator<UninstallAppInfo>
    {
        private Collator mCollator = Collator.getInstance();

        @Override
        public int compare(UninstallAppInfo lhs, UninstallAppInfo rhs)
        {
            return (mCollator != null) ? mCollator.compare(
                    StringUtils.getPrintableString(lhs.getAppName()),
                    StringUtils.getPrintableString(rhs.getAppName()))
                    : StringUtils.getPrintableString(lhs.getAppName()).compareToIgnoreCase(
                            StringUtils.getPrintableString(rhs.getAppName()));

        }
    }

}
