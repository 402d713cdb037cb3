/*
 * Keeps, as a process-wide singleton, the tool controllers shown in the swipe window's grid, along
 * with the full pool of controllers this device supports. The pool is built once from
 * SwitchItemFactory. The grid holds the same controller objects, so setting a position on one
 * changes it in both lists. The grid comes from a default layout or from the saved edited string
 * in FlowConfigManager; the add dialog rebuilds it through resetWithSelected, and
 * getCurrentAppsShoot with saveEditedTools write it back. init sets MAX_TOOLS_COUNT for the theme
 * before laying out the grid, so a direct initTools call uses whatever count was set last.
 */
package com.alterel.ui.floatwindow.curlmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.alterel.curlfloat.util.ui.CmPopupWindow;
import com.alterel.curlfloat.util.ui.ToolsAddView;
import com.alterel.curlfloat.util.ui.ToolsGridView;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ToolsManager {

    private Context mContext;
    private static ToolsManager sInstance;
    /**
     * Tools on the grid, each carrying its positionId. This class's methods add at most one
     * EmptyAppItemController to it.
     */
    private ArrayList<ItemController> mToolsContronllers = new ArrayList<ItemController>();
    /**
     * Every controller the device supports, in SwitchItemFactory order; grid entries other than
     * the blank are these same objects.
     */
    private ArrayList<ItemController> mAllValidContronllers = new ArrayList<ItemController>();
    private List<Integer> mValidTools;
    private boolean mIsToolsEdited = false;
    /**
     * Grid size, public, static and mutable. It is 10 by default, initSwipeAppCount sets it to 10
     * or 9 for the four known themes, and any other theme leaves it unchanged.
     */
    public static int MAX_TOOLS_COUNT = 10;

    private ToolsManager(Context context) {
        mContext = context;

        // The id list must exist before initAllValidContronllers walks it.
        mValidTools = SwitchItemFactory.getAllValidFeatureList(mContext);
        initAllValidContronllers();

        String apps = FlowConfigManager.getInstance(mContext).getToolsEditedApps();
        // Any stored value other than ":default" counts as an edited layout, which initTools then
        // parses.
        mIsToolsEdited = ":default".equals(apps) ? false : true;

        // Field initializers run before this constructor body, so the later declaration of
        // mIsShowTip with false does not overwrite the value read here.
        mIsShowTip = FlowConfigManager.getInstance(mContext).isSwipeToolsShowTip();

        mIsDeviceSupportedHibernate = ConfigManagerController.getInstance().getSwipeConfigManager()
                .isDeviceSupportedHibernate();
    }

    /**
     * Synchronized lazy singleton. The context from the first call is kept, and contexts passed
     * later are ignored.
     */
    public synchronized static ToolsManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new ToolsManager(context);
        }

        return sInstance;
    }

    private void initAllValidContronllers() {
        for (int data : mValidTools) {
            ItemController item = SwitchItemFactory.generateSwitchItem(
                    mContext, data);
            item.setCurrentType(1);
            mAllValidContronllers.add(item);
        }
    }

    //当前机器是否支持休眠
    private boolean mIsDeviceSupportedHibernate;

    /**
     * The value is read once at construction, so later changes in the swipe config are not seen.
     */
    public boolean isDeviceSupportedHibernate() {
        return mIsDeviceSupportedHibernate;
    }

    /**
     * Sets MAX_TOOLS_COUNT for the theme first, then lays out the grid with that count.
     */
    public void init(int position) {

        mTheme = position;
        initSwipeAppCount(position);
        initTools(mTheme);
    }

    public void initTools(int position) {
        mTheme = position;

        mToolsContronllers.clear();
        // Default layout, with MAX_TOOLS_COUNT 10: the first nine pool controllers take positions
        // 0 to 8 and a blank takes 9. With fewer than nine in the pool, positions stop at the pool
        // size, but the blank still goes to MAX_TOOLS_COUNT - 1.
        if (!mIsToolsEdited) {
            for (int i = 0; i < ToolsManager.MAX_TOOLS_COUNT - 1; i++) {
                if (i < mAllValidContronllers.size()) {
                    mAllValidContronllers.get(i).setPositionId(i);
                    mToolsContronllers.add(mAllValidContronllers.get(i));
                }
            }

            mToolsContronllers.add(getBlankItem(ToolsManager.MAX_TOOLS_COUNT - 1));
        } else {
            String apps = FlowConfigManager.getInstance(mContext).getToolsEditedApps();
            // The saved string has the form pkgA,0;pkgB,3: entries are split on ';', and each
            // entry's package name and position are split on ','. Empty segments are skipped,
            // adding stops at MAX_TOOLS_COUNT items, and a package not in the pool is dropped.
            String currentApps[] = apps.split(";");

            for (String app : currentApps) {
                if (mToolsContronllers.size() < ToolsManager.MAX_TOOLS_COUNT &&
                        !TextUtils.isEmpty(app)) {
                    String[] strs = app.split(",");
                    String packageName = strs[0];
                    int positionId = Integer.parseInt(strs[1]);
                    ItemController item = getByPkgName(packageName);

                    if (null != item) {
                        item.setPositionId(positionId);
                        mToolsContronllers.add(item);
                    }
                }
            }

            // With nothing restored, a blank goes to position 0. addEmptyItemIfNo then adds
            // nothing, because a blank already exists.
            if (mToolsContronllers.isEmpty()) {
                mToolsContronllers.add(getBlankItem(0));
            }
            addEmptyItemIfNo(position);
        }
    }

    private void addEmptyItemIfNo(int position) {
        // Runs only when the grid has no blank and has room for one. The sort makes
        // getLastPosition read the last item in PositionComparator order.
        if (!hasEmptyItem() && mToolsContronllers.size() < ToolsManager.MAX_TOOLS_COUNT) {
            Collections.sort(mToolsContronllers, new FloatAppManager.PositionComparator());

            // Any theme other than the four listed here adds no blank.
            switch (position) {
                case 10101001:
                case 10204001:

                    // When the last item sits in the final slot (position 9 with MAX_TOOLS_COUNT
                    // 10), the blank goes to the highest free position found by scanning down from
                    // MAX_TOOLS_COUNT - 1, for example 8 if that is free. Otherwise the blank
                    // takes the final slot.
                    if (getLastPosition() + 1 == ToolsManager.MAX_TOOLS_COUNT) {
                        //添加空格子
                        for (int i = ToolsManager.MAX_TOOLS_COUNT - 1; i >= 0; i--) {
                            ItemController item = getByPosition(i);
                            if (null == item) {
                                mToolsContronllers.add(getBlankItem(i));
                                break;
                            }
                        }
                    } else {
                        //添加空格子
                        mToolsContronllers.add(getBlankItem(ToolsManager.MAX_TOOLS_COUNT - 1));
                    }
                    break;

                // For these themes the blank goes right after the last item: a last item at 4
                // gives a blank at 5.
                case 20303001:
                case 20404001:
                    //添加空格子
                    mToolsContronllers.add(getBlankItem(getLastPosition() + 1));
                    break;
            }
        }
    }

    private ItemController getByPosition(int position) {
        ItemController result = null;
        for (ItemController item : mToolsContronllers) {
            if (item.getPositionId() == position) {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Position of the final list element, or 0 for an empty list. Callers sort first, so the value
     * means the last slot in use.
     */
    private int getLastPosition() {
        int result = 0;

        if (!mToolsContronllers.isEmpty()) {
            result = mToolsContronllers.get(mToolsContronllers.size() - 1).getPositionId();
        }

        return result;
    }

    private boolean hasEmptyItem() {
        boolean result = false;

        for (ItemController item : mToolsContronllers) {
            if (item instanceof EmptyAppItemController) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the first pool controller whose package name equals the given one, ignoring case, or
     * null if none matches.
     */
    private ItemController getByPkgName(String packageName) {
        ItemController result = null;

        for (ItemController item : mAllValidContronllers) {
            if (packageName.equalsIgnoreCase(item.getPackageName())) {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Each call makes a new blank that is not in the pool, so methods that walk the pool, such as
     * setNotEditMode and recycleDrawable, never reach it.
     */
    private ItemController getBlankItem(int index) {
        EmptyAppItemController item = new EmptyAppItemController(index, 1);
        return item;
    }

    public ArrayList<ItemController> getToolsContronllers() {
        return mToolsContronllers;
    }

    public ArrayList<ItemController> getAllValidContronllers() {
        return mAllValidContronllers;
    }

    /**
     * Known themes set 10 or 9 slots; an unknown theme keeps the count set before, which is 10 if
     * none was ever set.
     */
    private void initSwipeAppCount(int mTheme) {
        switch (mTheme) {
            case 10101001:
                MAX_TOOLS_COUNT = 10;
                break;
            case 10204001:
                MAX_TOOLS_COUNT = 10;
                break;
            case 20303001:
                MAX_TOOLS_COUNT = 9;
                break;
            case 20404001:
                MAX_TOOLS_COUNT = 9;
                break;
        }
    }

    /**
     * Sorts the live grid list in place, then writes it in the same pkg,position;... form that
     * initTools reads. A ';' follows each non-blank item that is not last in the list, so a
     * trailing blank makes the result end in ';', and an item with no package name adds only the
     * separator. initTools skips such empty segments.
     */
    public String getCurrentAppsShoot() {
        Collections.sort(mToolsContronllers, new FloatAppManager.PositionComparator());

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mToolsContronllers.size(); i++) {
            ItemController item = mToolsContronllers.get(i);
            if (!(item instanceof EmptyAppItemController)) {
                if (!TextUtils.isEmpty(item.getPackageName())) {
                    sb.append(item.getPackageName()).append(",").append(item.getPositionId());
                }

                if (i != mToolsContronllers.size() - 1) {
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * A null argument is ignored. Otherwise the layout is stored and marked edited, so later
     * initTools calls parse the stored string instead of using the default layout.
     */
    public void saveEditedTools(String packages) {
        if (null != packages) {
            mIsToolsEdited = true;
            FlowConfigManager.getInstance(mContext).setEditedTools(packages);
        }
    }

    //--------------------------------------------- dialog relative --------------------------------------------

    private CmPopupWindow mAddWindow;
    /**
     * Set once the popup is shown and cleared by its dismiss listener or by dismissDialog; while
     * it is set, showAddToolsDialog does not open a second popup.
     */
    private boolean mIsAddDialogShowing = false;

    public boolean isAddDialogShowing() {
        return mIsAddDialogShowing;
    }

    /**
     * After OK, the switches that came onto the grid get switchListener, as the service gives it to
     * those it loads, so that they follow the system. Those already there keep theirs, since some
     * register a receiver on each call.
     */
    public void showAddToolsDialog(final int positionId, final BaseSwipeTheme mThemeFliper,
            final SwitchItemController.SwitchItemControllerListener switchListener) {
        if (!mIsAddDialogShowing) {

            //排序，防止出错
            if (mThemeFliper.getShowingTheme() == 20404001 ||
                    mThemeFliper.getShowingTheme() == 20303001) {
                // For themes 20404001 and 20303001, positions are renumbered 0 to n-1 in sorted
                // order, closing gaps, blank included. For example, positions 0, 2 and 5 become 0,
                // 1 and 2.
                Collections.sort(mToolsContronllers, new FloatAppManager.PositionComparator());

                for (int i = 0; i < mToolsContronllers.size(); i++) {
                    ItemController item = mToolsContronllers.get(i);
                    item.setPositionId(i);
                }
            }

            ToolsAddView view = new ToolsAddView(mContext);
            view.setOnToolsOpCallback(new ToolsAddView.OnToolsOpCallback() {
                @Override
                public void dissmis() {
                    if (null != mAddWindow) {
                        mAddWindow.dismiss();
                    }
                }

                @Override
                public void callSelected(ArrayList<ToolsGridView.ToolsInfo> infos) {
                    // The snapshot is taken before the rebuild, so that contains can tell newly
                    // added switches from those already on the grid.
                    ArrayList<ItemController> before = new ArrayList<ItemController>(mToolsContronllers);
                    // getInstance returns this existing instance, so the rebuild acts on the same
                    // lists the loop below reads.
                    ToolsManager.getInstance(mContext.getApplicationContext()).resetWithSelected(positionId, infos);
                    for (ItemController item : mToolsContronllers) {
                        if (item instanceof SwitchItemController && !before.contains(item)) {
                            ((SwitchItemController) item).registerListener(switchListener);
                        }
                    }

                    if (null != mAddWindow) {
                        mAddWindow.dismiss();
                    }

                    if (null != mThemeFliper) {
                        mThemeFliper.exitEditMode();
                    }

                    // The usage tip toast shows only once; the flag is kept both in memory and in
                    // FlowConfigManager.
                    if (!mIsShowTip) {
                        mIsShowTip = true;
                        FlowConfigManager.getInstance(mContext).setSwipeToolsShowTip();

                        Toast.makeText(mContext, R.string.tools_use_tip, Toast.LENGTH_LONG).show();
                    }
                }
            });

            mAddWindow = new CmPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // This listener runs on every dismissal. It tells the theme, then resets the window
            // field and the showing flag so that the dialog can be opened again.
            mAddWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (null != mThemeFliper) {
                        mThemeFliper.dimissedAddDialog();
                    }

                    mAddWindow = null;
                    mIsAddDialogShowing = false;
                }
            });

            mAddWindow.setAnimationStyle(0);
            mAddWindow.update();

            // The theme is prepared before the popup is shown at the centre of its root view, and
            // the flag is set only after showing.
            mThemeFliper.preparedShowAddDialog();

            mAddWindow.showAtLocation(mThemeFliper.getRootView(), Gravity.CENTER, 0, 0);
            view.startShowAnim();
            mIsAddDialogShowing = true;
        }
    }

    private boolean mIsShowTip = false;
    private int mTheme = 0;

    /**
     * Recycles the bitmap of every pool controller whose drawable is a BitmapDrawable, then clears
     * every pool controller's drawable; a recycled bitmap can't be drawn again.
     */
    public void recycleDrawable() {
        if (null != mAllValidContronllers) {
            for (ItemController item : mAllValidContronllers) {
                if (null != item.getCurrentDrawable() && item.getCurrentDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) item.getCurrentDrawable()).getBitmap();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                item.setDrawable(null);
            }
        }
    }

    /**
     * Rebuilds the grid from the dialog's selection in two passes. Items with a position other
     * than -1 keep that position; items with -1 are then placed. The first new item takes
     * positionId if that is not -10 and no kept item holds it; otherwise it, like every later new
     * item, takes the lowest free slot. Example: with kept items at 0, 1 and 3 and positionId 5,
     * the first new item goes to 5 and the next to 2.
     */
    private void resetWithSelected(int positionId, ArrayList<ToolsGridView.ToolsInfo> infos) {
        ArrayList<ItemController> copyControllers = new ArrayList<ItemController>();

        //全部都需要调整，先处理老app
        for (ToolsGridView.ToolsInfo info : infos) {
            if (info.mPosition != -1) {
                ItemController item = getItemByPkg(info.mPackageName, info.mPosition);
                copyControllers.add(item);
            }
        }

        //处理新增的
        boolean isFirstNew = true;
        for (ToolsGridView.ToolsInfo info : infos) {
            if (info.mPosition == -1) {
                // Each newly added package is reported to the swipe config manager before it is
                // placed.
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(1, 2, info.mPackageName);

                //第一个需要特殊处理
                if (isFirstNew) {
                    isFirstNew = false;
                    //如果从中间添加，positionId 是有效的，而且positionId位置没有
                    if (getByPosition(copyControllers, positionId) == null && positionId != -10) {
                        ItemController item = getItemByPkg(info.mPackageName, positionId);
                        copyControllers.add(item);
                    } else {
                        ItemController item = getItemByPkg(info.mPackageName, getFirstEmptyPosition(copyControllers));
                        copyControllers.add(item);
                    }
                } else {
                    ItemController item = getItemByPkg(info.mPackageName, getFirstEmptyPosition(copyControllers));
                    copyControllers.add(item);
                }
            }
        }

        mToolsContronllers.clear();
        mToolsContronllers.addAll(copyControllers);

        // Uses the theme stored by init or initTools to place the blank.
        addEmptyItemIfNo(mTheme);
    }

    /**
     * Clears edit mode on every pool controller, which covers every non-blank grid item.
     */
    public void setNotEditMode() {
        for (ItemController item : mAllValidContronllers) {
            item.setEditMode(false);
        }
    }

    /**
     * Returns the lowest position from 0 to MAX_TOOLS_COUNT - 1 that has no item in eles, or 0
     * when every slot is taken.
     */
    private int getFirstEmptyPosition(ArrayList<ItemController> eles) {
        int result = 0;

        for (int i = 0; i < ToolsManager.MAX_TOOLS_COUNT; i++) {
            ItemController item = getByPosition(eles, i);
            if (null == item) {
                result = i;
                break;
            }
        }

        return result;
    }

    private ItemController getByPosition(ArrayList<ItemController> eles, int position) {
        ItemController result = null;
        for (ItemController item : eles) {
            if (item.getPositionId() == position) {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the first pool controller whose package matches, ignoring case, after setting its
     * positionId. If none matches it returns null and sets no position.
     */
    private ItemController getItemByPkg(String packageName, int position) {
        ItemController result = null;

        for (ItemController item : mAllValidContronllers) {
            if (packageName.equalsIgnoreCase(item.getPackageName())) {
                result = item;
                result.setPositionId(position);
                break;
            }
        }

        return result;
    }

    //--------------------------------------------- dialog relative --------------------------------------------

    // Memory size cache
    private HashMap<String, MemoryController.MemorySizeInfo> mCleanMemoryCache = new HashMap<String, MemoryController.MemorySizeInfo>(1);

    /**
     * Dismissing fires the listener, which also clears the flag; the flag is cleared here as well
     * for the case where no window exists.
     */
    public void dismissDialog() {
        if (null != mAddWindow) {
            mAddWindow.dismiss();
        }
        mIsAddDialogShowing = false;
    }

    /**
     * Replaces the single cached entry under "memory_size" with the given info. A null info, or a
     * bitmap that BitmapUtil.isInValidBitmap rejects, leaves the cache unchanged.
     */
    public void putBitmapToCache(MemoryController.MemorySizeInfo memorySizeInfo) {

        if (null != mCleanMemoryCache && null != memorySizeInfo && !BitmapUtil.isInValidBitmap(memorySizeInfo.mMemorySizeBitmap)) {

            MemoryController.MemorySizeInfo temp = getBitmapFromCache();

            if (null != temp && !BitmapUtil.isInValidBitmap(temp.mMemorySizeBitmap)) {
            }
            mCleanMemoryCache.clear();
            mCleanMemoryCache.put("memory_size", memorySizeInfo);
        }
    }

    /**
     * Returns the info cached under "memory_size", or null when nothing has been stored.
     */
    public MemoryController.MemorySizeInfo getBitmapFromCache() {

        MemoryController.MemorySizeInfo result = null;

        if (null != mCleanMemoryCache && mCleanMemoryCache.size() > 0 && mCleanMemoryCache.containsKey("memory_size")) {
            result = mCleanMemoryCache.get("memory_size");
        }

        return result;
    }

}
