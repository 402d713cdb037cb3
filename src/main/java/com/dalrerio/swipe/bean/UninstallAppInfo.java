/*
 * Plain holder for one pick-list row. The tick starts false and changes only through
 * setIsAddAppChecked.
 */
package com.dalrerio.swipe.bean;

/**
 * One app in the pick lists: package, label and whether it is ticked.
 */
public class UninstallAppInfo {

    private String packageName;
    private String appName;
    private boolean isAddAppChecked = false;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The getter's name differs from the setter's; read the tick through this one.
     */
    public boolean isAddAppCheck() {
        return isAddAppChecked;
    }

    public void setIsAddAppChecked(boolean checked) {
        this.isAddAppChecked = checked;
    }
}
