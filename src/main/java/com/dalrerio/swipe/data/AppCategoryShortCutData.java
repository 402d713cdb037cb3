package com.dalrerio.swipe.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the app category screen: its category code and its sections.
 */
public class AppCategoryShortCutData {

    public String mCategory;

    private List<AppNameSortData> mAppNameSortDataList = new ArrayList<AppNameSortData>();

    public List<AppNameSortData> getAppNameSortDataList() {
        return mAppNameSortDataList;
    }
}
