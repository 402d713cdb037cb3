package com.dalrerio.swipe.bean;

/**
 * A cached app label with the package's update time when it was read.
 */
public class LabelNameModel {
    public String msLabelName;
    public String msPkgName;
    public long mLastUpdateTime;
}
