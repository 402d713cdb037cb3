/*
 * Helpers that classify system apps and list one PackageInfo per package that has a launcher
 * activity.
 */
package com.dalrerio.allapps.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.dalrerio.swipe.SwipeApplication;

import java.util.ArrayList;
import java.util.List;

public final class Commons {
	public static boolean isSystemApp(ApplicationInfo info) {
		// Counts both preinstalled system apps and system apps updated by the user as system.
		return info != null && (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) ;
	}
	
	/**
	 * Queries activities for MAIN with the LAUNCHER category. A package with several launcher
	 * activities is kept once, and a package the PackageManager cannot find is skipped.
	 */
	public static List<PackageInfo> getVaildPackageInfoList(){
		
		Context context = SwipeApplication.getAppContext().getApplicationContext();
		List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
		PackageInfo packageInfo = null;
		PackageManager localPackageManager = context.getPackageManager();
		Intent localIntent =  new Intent("android.intent.action.MAIN", null);
		localIntent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> resolveInfoList = localPackageManager.queryIntentActivities(localIntent, 0);
		for (ResolveInfo resolveInfo : resolveInfoList) {
			// The duplicate check scans the growing list linearly for each activity.
			if(isExistPkg(resolveInfo.activityInfo.applicationInfo.packageName,packageInfoList))
				continue;
			packageInfo = null;
			try {
				packageInfo = localPackageManager.getPackageInfo(resolveInfo.activityInfo.applicationInfo.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(packageInfo != null)
				packageInfoList.add(packageInfo);
		}
		
		return packageInfoList;
	}
	
	/**
	 * An empty package name or a null list always gives false.
	 */
	public static boolean isExistPkg(String pkg,List<PackageInfo> packageInfoList){
		boolean exist = false;
		if(!TextUtils.isEmpty(pkg) && packageInfoList != null){
			for(PackageInfo pInfo :packageInfoList){
				if( pkg.equals(pInfo.packageName))
					return true;
			}
		}
		return exist;
	}
}
