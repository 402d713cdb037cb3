/*
 * Persists swipe flags, counters, timestamps and edited-list strings in one private
 * SharedPreferences file, through a single instance built from the application context. Each
 * public accessor is tied to a fixed key and goes through the typed private getters and setters.
 * Every setter hands its editor to SharePreferenceUtil.applyToEditor to store the change. Readers
 * return a hard-coded default when a key has never been written. Two setters,
 * setNotificationGuideDone and setSwipeOpen, notify the one registered IDataChangeInterface after
 * they write.
 */
package com.alterel.configmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class FlowConfigManager {

    /**
     * Fired only by setNotificationGuideDone and setSwipeOpen, right after their values are
     * written.
     */
    public interface IDataChangeInterface {
        public void dataChangeCallback();
    }
    private SharedPreferences mshardPreferences = null;
    private static FlowConfigManager mInstance;
    /**
     * Holds a single listener; a later call to setDataChangeCallback replaces it, and null stops
     * notifications.
     */
    private IDataChangeInterface mDataChangeCallback;

    public void setDataChangeCallback(IDataChangeInterface intf) {
        mDataChangeCallback = intf;
    }

    private FlowConfigManager(Context ctx) {
        // Only the preferences handle is kept, opened from the application context; the passed ctx
        // itself is not stored.
        mshardPreferences = ctx.getApplicationContext().getSharedPreferences(CONFIG_PREFER_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create only one instance. The context from the first
     * call opens the file, and ctx on later calls is ignored.
     */
    public static synchronized FlowConfigManager getInstance(Context ctx){
        if(mInstance == null){
            mInstance = new FlowConfigManager(ctx);
        }
        return mInstance;
    }

    private String getStringValue(String key,String defaultValue){
        return mshardPreferences.getString(key, defaultValue);
    }
    private int getIntValue(String key,int defaultValue){
        return mshardPreferences.getInt(key, defaultValue);
    }
    private long getLongValue(String key,long defaultValue){
        return mshardPreferences.getLong(key, defaultValue);
    }
    private boolean getBooleanValue(String key,boolean defaultValue){
        return mshardPreferences.getBoolean(key, defaultValue);
    }

    private void setBooleanValue(String key,boolean defaultValue){
        SharedPreferences.Editor editor = mshardPreferences.edit();
        editor.putBoolean(key, defaultValue);
        // Each setter opens its own editor holding a single change and passes it to
        // SharePreferenceUtil, so every write is handed over separately.
        SharePreferenceUtil.applyToEditor(editor);
    }

    private void setIntValue(String key,int defaultValue){
        SharedPreferences.Editor editor = mshardPreferences.edit();
        editor.putInt(key, defaultValue);
        SharePreferenceUtil.applyToEditor(editor);
    }

    /**
     * The Long parameter is unboxed when passed to putLong, so a null argument throws
     * NullPointerException.
     */
    private void setLongValue(String key,Long defaultValue){
        SharedPreferences.Editor editor = mshardPreferences.edit();
        editor.putLong(key, defaultValue);
        SharePreferenceUtil.applyToEditor(editor);
    }

    private void setStringValue(String key,String defaultValue){
        SharedPreferences.Editor editor = mshardPreferences.edit();
        editor.putString(key, defaultValue);
        SharePreferenceUtil.applyToEditor(editor);
    }

    //开机自启动---start
    public void setAutoStartDialogShowed(){
        // Only ever writes true, so once recorded the auto-start dialog flag stays set; this class
        // has no reset.
        setBooleanValue("swipe_show_auto_start_dialog", true);
    }
    public boolean isShowAutoStartDialogShowed(){
        return getBooleanValue("swipe_show_auto_start_dialog", false);
    }
    //end开机自启动

    public void setSwipeToolsShowTip() {
        setBooleanValue("SWIPE_TOOLS_SHOW_TIPS", true);
    }
    public boolean isSwipeToolsShowTip(){
        return getBooleanValue("SWIPE_TOOLS_SHOW_TIPS", false);
    }

    public void setFavouriteEditedApps(String pakNames){
        setStringValue("SWIPE_FAVOURITE_EDITED_APPS", pakNames);
    }

    public void setEditedTools(String pakNames){
        setStringValue("SWIPE_TOOLS_EDITED_APPS", pakNames);
    }

    public String getToolsEditedApps(){
        // ":default" is returned when no tools list has been saved, so callers can tell never
        // edited apart from a stored empty string.
        return getStringValue("SWIPE_TOOLS_EDITED_APPS", ":default");
    }

    public String getFavouriteEditedApps(){
        return getStringValue("SWIPE_FAVOURITE_EDITED_APPS", ":default");
    }

    /**
     * The callback fires on every call, even when the stored value does not change.
     */
    public void setNotificationGuideDone(boolean value) {
        setBooleanValue("SWIPE_NOTIFICATION_GUIDE_DONE", value);
        if(mDataChangeCallback != null) {
            mDataChangeCallback.dataChangeCallback();
        }
    }

    public boolean getNotificationGuideDone() {
        return getBooleanValue("SWIPE_NOTIFICATION_GUIDE_DONE", false);
    }

    public void setSwipeOpen(boolean value) {
        setBooleanValue("SWIPE_HAS_BEEN_OPEN", value);
        if(mDataChangeCallback != null) {
            mDataChangeCallback.dataChangeCallback();
        }
    }

    public boolean isSwipeOpen() {
        return getBooleanValue("SWIPE_HAS_BEEN_OPEN", false);
    }

    public void setSwipeShowFavGuide(boolean value) {
        setBooleanValue("SWIPE_HAS_SHOW_FAV_TIP_GUIDE", value);
    }

    public boolean isSwipeShowFavGuide() {
        return getBooleanValue("SWIPE_HAS_SHOW_FAV_TIP_GUIDE", false);
    }

    public void setSwipeShowHibernateNewIcon(boolean value) {
        setBooleanValue("SWIPE_HAS_HIBERNATE_NEW_ICON", value);
    }

    public boolean isSwipeShowHibernateNewIcon() {
        return getBooleanValue("SWIPE_HAS_HIBERNATE_NEW_ICON", false);
    }


    public int getSwipeGameAdShowTotalCount() {
        return getIntValue("SWIPE_GAME_AD_SHOW_TOTAL_COUNT", 0);
    }

    public int getSwipeGameAdEverydayShowCount() {
        return getIntValue("SWIPE_GAME_AD_EVERYDAY_SHOW_COUNT",0);
    }

    public long getSwipeGameAdShowIntervalTime() {
        return getLongValue("SWIPE_GAME_AD_SHOW_INTERVAL_TIME", 0L);
    }

    public void setSwipeGameAdShowTotalCount(int swipeGameAdShowTotalCount) {
        setIntValue("SWIPE_GAME_AD_SHOW_TOTAL_COUNT", swipeGameAdShowTotalCount);
    }

    public void setSwipeGameAdEverydayShowCount(int swipeGameAdEverydayShowCount) {
        setIntValue("SWIPE_GAME_AD_EVERYDAY_SHOW_COUNT", swipeGameAdEverydayShowCount);
    }

    public void setSwipeGameAdShowIntervalTime(long swipeGameAdShowIntervalTime) {
        setLongValue("SWIPE_GAME_AD_SHOW_INTERVAL_TIME", swipeGameAdShowIntervalTime);
    }

    public long getSwipeAdShowLocalIntervalTime(){
        return getLongValue("SWIPE_SHOW_AD_LOCAL_TIME_INTERVAL",0L);
    }

    public void setSwipeAdShowLocalIntervalTime(long localIntervalTime){
        setLongValue("SWIPE_SHOW_AD_LOCAL_TIME_INTERVAL",localIntervalTime);
    }

    public void setClickSwipeAd(boolean isClick){
        setBooleanValue("SWIPE_GAME_AD_SHOW_IS_CLICK",isClick);
    }

    public boolean isClickSwipeAd(){
        return getBooleanValue("SWIPE_GAME_AD_SHOW_IS_CLICK", false);
    }

    public void setSwipeScreenAngleTipShowTimestamp() {
        // Stores the current wall-clock time in milliseconds rather than a caller-supplied value.
        setLongValue("SWIPE_HAS_SCREEN_ANGLE_TIP_GUIDE_INTERVAL_TIME", System.currentTimeMillis());
    }

    /**
     * Types 0, 1 and 2 each map to their own key. Any other type matches no case and returns
     * false, for example type 3 gives false.
     */
    public boolean isCurrentPageBeOpen(int type){
        boolean beOpen = false;
        switch (type){
            case 0:
                beOpen = getBooleanValue("PAGE_ZERO",false);
                break;
            case 1:
                beOpen = getBooleanValue("PAGE_FIRST",false);
                break;
            case 2:
                beOpen = getBooleanValue("PAGE_SECOND",false);
                break;
        }
        return beOpen;
    }

    /**
     * Only ever writes true for the given page. A type outside 0 to 2 writes nothing.
     */
    public void setCurrentPageBeOpen(int type){
        switch (type){
            case 0:
                setBooleanValue("PAGE_ZERO",true);
                break;
            case 1:
                setBooleanValue("PAGE_FIRST",true);
                break;
            case 2:
                setBooleanValue("PAGE_SECOND",true);
                break;
        }

    }

    public boolean getSWIPE_FAN_GUIDE_NEED() {
        // Defaults to true, so the fan guide counts as needed until setSWIPE_FAN_GUIDE_NEED stores
        // false. No method here sets it back to true.
        return getBooleanValue("swipe_fan_guide_need", true);
    }

    public void setSWIPE_FAN_GUIDE_NEED() {
        setBooleanValue("swipe_fan_guide_need", false);
    }

    public long getSWIPE_FAN_GUIDE_TIME() {
        // Returns -1 when no time has been recorded, which keeps it distinct from any real
        // millisecond timestamp.
        return getLongValue("swipe_fan_guide_time", -1L);
    }

    public void setSWIPE_FAN_GUIDE_TIME() {
        setLongValue("swipe_fan_guide_time", System.currentTimeMillis());
    }

    public int getSWIPE_FAN_GUIDE_COUNT() {
        return getIntValue("swipe_fan_guide_count", 0);
    }

    /**
     * Increments by reading then writing, for example a stored 2 becomes 3. A key that was never
     * written reads as 0 and becomes 1.
     */
    public void setSWIPE_FAN_GUIDE_COUNT() {
        int count = getSWIPE_FAN_GUIDE_COUNT();
        setIntValue("swipe_fan_guide_count", count + 1);
    }

    public int getSWIPE_MESSAGE_GUIDE_COUNT() {
        return getIntValue("message_guide_count", 0);
    }

    /**
     * Writes only while the stored count is 0, so the value goes from 0 to 1 and then stays 1 on
     * later calls.
     */
    public void setSWIPE_MESSAGE_GUIDE_COUNT() {
        int count = getSWIPE_MESSAGE_GUIDE_COUNT();
        if (count == 0) {
            setIntValue("message_guide_count", count + 1);
        }
    }

    public void setSwipeSearchTipCloseTime(long closeTime){
        setLongValue("swipe_search_tip_close_time_key", closeTime);
    }

    public long getSwipeSearchTipCloseTime(){
        return getLongValue("swipe_search_tip_close_time_key", 0L);
    }

    public void setSwipeFavouriteGuideTipTime(long time) {
        setLongValue("SWIPE_FAVOURITE_GUIDE_TIP_TIME", time);
    }

    public long getSwipeFavouriteGuideTipTime() {
        return getLongValue("SWIPE_FAVOURITE_GUIDE_TIP_TIME", 0L);
    }

    public void setSwipeFavouriteGuideTipCount(int count) {
        setIntValue("SWIPE_FAVOURITE_GUIDE_TIP_COUNT", count);
    }

    public int getSwipeFavouriteGuideTipCount() {
        return getIntValue("SWIPE_FAVOURITE_GUIDE_TIP_COUNT", 0);
    }

    public void setRecordUserOpenedTheme(String themeList){
        setStringValue("RECORD_USER_OPENED_THEME", themeList);
    }

    public String getRecordUserOpenedTheme(){
        return getStringValue("RECORD_USER_OPENED_THEME", "");
    }

    /**
     * 动画引导是否已显示
     */
    public boolean getHasShowSwipeAnimGuide() {
        return getBooleanValue("swipe_anim_guide_key", false);
    }

    public void setHssShowSwipeAnimGuide(boolean isShow) {
        setBooleanValue("swipe_anim_guide_key", isShow);
    }

    public int getTriggerModeLastPositionX(){
        // X defaults to -1 while Y defaults to 0, so a caller can detect that no position was
        // saved by checking X for -1.
        return getIntValue("SWIPE_TRIGGER_MODE_POSITION_X", -1);
    }

    public int getTriggerModeLastPositionY(){
        return getIntValue("SWIPE_TRIGGER_MODE_POSITION_Y", 0);
    }

    public void setTriggerModeLastPositionX(int positionX){
        setIntValue("SWIPE_TRIGGER_MODE_POSITION_X", positionX);
    }

    public void setTriggerModeLastPositionY(int positionY){
        setIntValue("SWIPE_TRIGGER_MODE_POSITION_Y", positionY);
    }

    public boolean isUserCarmeraAtRecent() {
        // Reads the "SWIPE_NO_USER_CAMERA" key and returns false if it has never been written.
        return getBooleanValue("SWIPE_NO_USER_CAMERA", false);
    }

    public void setFirstEnableClassicThemeTime(long times) {
        setLongValue("swipe_classic_theme_first_enable_time", times);
    }

    public long getFirstEnableClassicThemeTime() {
        return getLongValue("swipe_classic_theme_first_enable_time", 0L);
    }

    /**
     * 相机提示引导是否已显示
     * @param isShow
     */
    public void setSwipeHasShowCameraTipGuide(boolean isShow){
        setBooleanValue("CHRIMAS_CAMWISH_GUID_TIP_HAS_SHOW", isShow);
    }


    /**
     * 保存第一次打开吸附的时间
     */
    public void setFirstOpenSwipeTime() {
        setLongValue("SWIPE_FIRST_OPEN_TIME", System.currentTimeMillis());
    }

    public long getFirstOpenSwipeTime() {
        return getLongValue("SWIPE_FIRST_OPEN_TIME", 0L);
    }

    /**
     * Static final, so the file name is already set when the constructor opens the preferences.
     */
    private static final String CONFIG_PREFER_FILE_NAME = "flow_preferences";
}
