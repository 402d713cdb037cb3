/*
 * Feeds a swipe theme preview with fixed page data and stub answers to the swiper service
 * listener. On construction it fills three data savers. Type 0 holds the user's non-system apps
 * that the app filter allows, type 1 holds the tool controllers, and type 2 holds up to nine of
 * the same app controllers. Each saver gets a starting position from the static ItemController
 * queue fields, whose values depend on the switch-queue setting; setLastOpenType later rotates
 * those positions. Many other listener calls return null, false, zero or a fixed value, or do
 * nothing.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.alterel.ui.floatwindow.curlitemcontroller.AppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.cm.base.util.system.DimenUtils;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.SwiperService;

import java.util.ArrayList;
import java.util.List;

public class SwipeGalaxySplashHelper implements BaseSwipeTheme.OnSwiperServiceListener {
    private SwipeGalaxySplashFan mThemeFliper;
    private Context mContext;

    /**
     * One saver per page type. Lookups by type or position scan this list in insertion order and
     * return the first match.
     */
    private ArrayList<SwiperService.DataSaver> mDatas = new ArrayList<SwiperService.DataSaver>();
    /**
     * Holds every app controller built at load time. mAppItems holds references to at most the
     * first nine of them, so both lists share the same controller objects.
     */
    private ArrayList<ItemController> mItems = new ArrayList<ItemController>();
    private ArrayList<ItemController> mAppItems = new ArrayList<ItemController>();

    /**
     * Cached switch-queue setting; it picks both the starting positions and the order that
     * getNextType walks.
     */
    private boolean mIsSwitchQuene;
    /**
     * Type last reported as first. setLastFirstType only stores it, while setLastOpenType also
     * rotates the saver positions around it.
     */
    private int mLastFirstType;

    public SwipeGalaxySplashHelper(SwipeGalaxySplashFan mThemeFliper, Context context) {
        this.mContext = context;

        this.mThemeFliper = mThemeFliper;

        // mContext must be set before this call, since loading reads the package manager, the app
        // filter and the tools manager through it.
        init();
    }

    private void init() {
        if (getDataByType(1) != null) {

            for (ItemController controller : getDataByType(1)) {
                controller.setDrawable(null);
            }
        }

        // The filter is initialised before loadPageData because isShowable asks it about each
        // package.
        AppFiltHelper.getInstance(mContext).init();
        loadPageData();
    }

    private void loadPageData() {
        // These queue fields are static and shared by all ItemController code, so building this
        // helper changes them for every other user too. When switched, applications sit at 0 and
        // recent at 2; otherwise the reverse. The switcher stays at 1 either way.
        mIsSwitchQuene = ConfigManagerController.getInstance().getSwipeConfigManager().isSwitchQuene();
        if (mIsSwitchQuene) {
            ItemController.QUENE_APPLICATION = 0;
            ItemController.QUENE_SWITCHER = 1;
            ItemController.QUENE_RECENT = 2;
        } else {
            ItemController.QUENE_RECENT = 0;
            ItemController.QUENE_SWITCHER = 1;
            ItemController.QUENE_APPLICATION = 2;
        }

        // Order matters: the nine-app list is copied from mItems, so mItems must be filled first.
        initUserPkgInfoList(mItems);
        initUserAppList(mItems, mAppItems);

        // Initialised with the same theme id that getCurrentTheme reports, and before its
        // controllers are read for type 1.
        ToolsManager.getInstance(mContext.getApplicationContext()).init(20303001);

        setInitData(0, ItemController.QUENE_RECENT, mItems);

        setInitData(
                1,
                ItemController.QUENE_SWITCHER,
                ToolsManager.getInstance(mContext.getApplicationContext())
                        .getToolsContronllers());

        setInitData(2, ItemController.QUENE_APPLICATION, mAppItems);

        // The result of getIcon is thrown away; only the call on each tool controller matters
        // here.
        for (ItemController controller : getDataByType(1)) {
            controller.getIcon();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        return null;
    }

    @Override
    public WindowManager.LayoutParams getWmParams() {
        return null;
    }

    @Override
    public int getWindowWidth() {
        return DimenUtils.getWindowWidth(mContext);
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public boolean isNotificationsEnable() {
        return false;
    }

    @Override
    public boolean isNotificationsDisplay() {
        return false;
    }

    @Override
    public boolean isNeedShowEmptyView() {
        return false;
    }

    @Override
    public int getLastFirstType() {
        return mLastFirstType;
    }

    @Override
    public AutoStartManageTipWindow getAutoStartManageTipWindow() {
        return null;
    }

    /**
     * Cycles the page types. The switched order is 1, 0, 2, then back to 1; the normal order is 0,
     * 1, 2, then back to 0. Any other type falls through to 0.
     */
    @Override
    public int getNextType(int currentType) {
        if (mIsSwitchQuene) {
            switch (currentType) {
            case 1:
                return 0;

            case 0:
                return 2;

            case 2:
                return 1;
            }
        } else {
            switch (currentType) {
            case 0:
                return 1;

            case 1:
                return 2;

            case 2:
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void saveLastType(int currentType) {
    }

    @Override
    public void setWhiteDotTriggerState(boolean showDot, boolean showLight) {
    }

    @Override
    public int getLayoutOpen() {
        return 0;
    }

    @Override
    public int getCurrentTheme() {
        return 20303001;
    }

    @Override
    public void setLastOpen(boolean isLastOpen) {
    }

    @Override
    public void showAddToolsDialog(int positon) {
    }

    @Override
    public boolean isDestroying() {
        return false;
    }

    @Override
    public boolean isCurrentTopLauncher() {
        return false;
    }

    /**
     * Positions go back to their defaults, then shift for the new first type. Example: positions
     * 0, 1, 2 for types 0, 1, 2 and a shift count of 2 give type 2 position 0, type 0 position 1
     * and type 1 position 2.
     */
    @Override
    public void setLastOpenType(int type) {
        resetPosition();
        mLastFirstType = type;
        moveLastPosition();
    }

    private void moveLastPosition() {
        // Shifts as many times as ItemController.getPositionByType reports for the remembered
        // type, so a type at position p reaches 0 after p shifts.
        if (ItemController.getPositionByType(mLastFirstType) != 0) {
            for (int i = 0; i < ItemController.getPositionByType(mLastFirstType); i++) {
                dataPositionMoveOne();
            }
        }

    }

    /**
     * Lowers every saver's position by one and wraps -1 to 2. The wrap value fits exactly three
     * pages.
     */
    private void dataPositionMoveOne() {
        int currentPositon;
        for (SwiperService.DataSaver data : mDatas) {
            currentPositon = data.getPosition();
            currentPositon--;
            if (currentPositon < 0)
                currentPositon = 2;
            data.setPosition(currentPositon);
        }
    }

    /**
     * Treats each index from 0 to size-1 as a type, so it relies on the savers having types 0, 1
     * and 2; a missing type would give a null saver here.
     */
    private void resetPosition() {

        for (int i = 0; i < mDatas.size(); i++) {
            getSaverByType(i).setPosition(ItemController.getPositionByType(i));
        }

    }

    @Override
    public void setLastFirstType(int type) {
        this.mLastFirstType = type;
    }

    /**
     * Pads the list so every slot from 0 to ToolsManager.MAX_TOOLS_COUNT-1 has a controller.
     * Placeholders are appended at the end, not in slot order, and existing entries are left
     * alone.
     */
    @Override
    public void addEmptyApp(List<ItemController> list, int currentType) {
        ItemController ic = null;
        for (int idx = 0; idx < ToolsManager.MAX_TOOLS_COUNT; idx++) {
            ic = getByPosition(idx, list);
            if (ic == null) {
                list.add(new EmptyAppItemController(idx, currentType));
            }
        }
    }

    /**
     * Linear search. Returns the first controller with that position id, or null if none has it.
     */
    private ItemController getByPosition(int position,
            List<ItemController> listController) {
        for (ItemController itemController : listController) {
            if (position == itemController.getPositionId()) {
                return itemController;
            }
        }
        return null;
    }

    @Override
    public Vibrator getVibrator() {
        return null;
    }

    @Override
    public void notifyRecentAppList(String packageName) {
    }

    @Override
    public void showNotificationsRedDot() {
    }

    @Override
    public void hideNotificationsRedDot() {
    }

    @Override
    public void hideCorner() {
    }

    @Override
    public SwiperService.DataSaver getSaverByPosition(int position) {
        for (SwiperService.DataSaver datas : mDatas) {
            if (datas.getPosition() == position) {
                return datas;
            }
        }

        return null;
    }

    /**
     * Same scan as getSaverByPosition, but returns the saver's list; the result is null when no
     * saver holds the position.
     */
    @Override
    public ArrayList<ItemController> getDataByPosition(int position) {
        SwiperService.DataSaver datas = null;
        for (SwiperService.DataSaver item : mDatas) {
            if (item.getPosition() == position) {
                datas = item;
                break;
            }
        }

        return datas != null ? datas.getData() : null;
    }

    @Override
    public SwiperService.DataSaver getSaverByType(int type) {
        for (SwiperService.DataSaver datas : mDatas) {
            if (datas.getType() == type) {
                return datas;
            }
        }

        return null;
    }

    /**
     * Mirrors the position lookup. With duplicate types, the earliest added saver wins.
     */
    @Override
    public ArrayList<ItemController> getDataByType(int type) {
        SwiperService.DataSaver datas = null;
        for (SwiperService.DataSaver item : mDatas) {
            if (item.getType() == type) {
                datas = item;
                break;
            }
        }

        return datas != null ? datas.getData() : null;
    }

    /**
     * Appends without checking for an existing type, so adding the same type twice leaves the
     * later saver unreachable by type lookups.
     */
    @Override
    public void setInitData(int type, int positon, ArrayList<ItemController> data) {
        mDatas.add(SwiperService.DataSaver.CREATE(data, type, positon));
    }

    @Override
    public SwiperService.UserNullOpRecorder getUserNullOpRecorder() {
        return null;
    }

    @Override
    public SwipeConfigManagerInterface getConfigManager() {
        return ConfigManagerController.getInstance().getSwipeConfigManager();
    }

    @Override
    public void setAllEmptyViewVisibility(boolean isvisible) {

    }

    @Override
    public void showAddDialog(int currenttype) {

    }

    @Override
    public int getINFOCType() {
        return 0;
    }

    @Override
    public boolean isReddotShowing() {
        return false;
    }

    @Override
    public void onSmsRemove(String pkg, boolean allRemove) {
    }

    @Override
    public void onSmsAdd(String pkg) {
    }

    // 初始化用户程序包名
    private void initUserPkgInfoList(ArrayList<ItemController> items) {
        PackageManager pm = mContext.getPackageManager();
        try {
            // Any exception below is caught and printed, leaving items with whatever was added
            // before the failure.
            List<PackageInfo> packageInfoList = PackageManagerWrapper
                    .getInstance().getPkgInfoList();

            for (int pos = 0; pos < packageInfoList.size(); ++pos) {
                ApplicationInfo appInfo = packageInfoList.get(pos).applicationInfo;
                // System apps and updated system apps are removed in place from the wrapper's
                // list. pos is stepped back so the element shifted into the freed index is checked
                // too.
                if (appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                    packageInfoList.remove(pos);
                    pos--;
                }
            }

            if (packageInfoList != null) {
                String strAppName = "";
                for (PackageInfo packageInfo : packageInfoList) {
                    String packagename = packageInfo.packageName;
                    if (isShowable(packagename)) {
                        strAppName = packageInfo.applicationInfo.loadLabel(pm).toString();

                        // The position id is the current list size, so kept apps get ids 0, 1, 2
                        // and so on in list order.
                        items.add(createItem(packagename, items.size(), strAppName, 0));

                        // Stops adding once the list reaches FloatAppManager.MAX_FAVRIOUT_TASKS
                        // entries.
                        if (items.size() >= FloatAppManager.MAX_FAVRIOUT_TASKS) {
                            break;
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isShowable(String packagename) {
        return AppFiltHelper.getInstance(mContext).isShowable(packagename);
    }

    private void initUserAppList(ArrayList<ItemController> item1,
            ArrayList<ItemController> item2) {
        // Copies references, not new controllers. With 12 apps, item2 gets the first 9; with 5
        // apps, it gets all 5.
        if (item1.size() > 9) {
            for (int i = 0; i < 9; i++) {
                item2.add(item1.get(i));
            }
        } else {
            item2.addAll(item1);
        }
    }

    /**
     * Builds one guide app controller for a package with the given slot id, label and type, and
     * calls syncLoadIcon before returning it.
     */
    public AppItemController createItem(String pkg, int posi, String name, int type) {

        GuideAppItemController controller = new GuideAppItemController(false);

        controller.setPackageName(pkg);
        controller.setPositionId(posi);
        controller.setName(name);
        controller.setCurrentType(type);
        controller.syncLoadIcon();

        return controller;
    }
}
