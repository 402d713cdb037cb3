/*
 * Serializable record of one app's package, name, open frequency, weight, install time, and
 * last-use day and time within the week.
 */
package com.dalrerio.allapps.model;

import java.io.Serializable;

public class AppOpenFrequencyModel implements Serializable,Comparable<AppModel>{

	private static final long serialVersionUID = -6746264682598254032L;
	
	
	// attributes
	public String packageName;
	public String appName;
	public String frequency;
	public double weight;
	public String installtime;
	public int lastWeakUsedDay;// 最后一次使用天数
	public int lastWeakUsedTime; // 最后一次使用周内的时间

	@Override
	public int compareTo(AppModel another) {
		return 0;
	}
	

	
}
