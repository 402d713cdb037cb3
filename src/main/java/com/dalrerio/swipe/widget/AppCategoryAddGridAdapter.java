/*
 * Feeds a grid of UninstallAppInfo tiles, where tapping a tile toggles that item's check flag. It
 * serves either as a plain category-add grid or, after setForSwipeAdd, as a swipe-add picker with
 * a cap on checked items. The mode flags pick the tile layout and icon source in getView. Each
 * tile's click handler updates the check mark, the optional title and the INotifyAddDataListener.
 * In header mode, unchecking a tile shrinks it and then removes the item, and isAniming blocks
 * clicks until that ends.
 */
package com.dalrerio.swipe.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.alterel.configmanager.ConfigManagerController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swiper.SwiperService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppCategoryAddGridAdapter extends BaseAdapter {


    private Context mContext;

    public AppCategoryAddGridAdapter(Context context) {
        mContext = context;
    }

    /**
     * Starts empty, so counts and getView work before setAppInfoList is called. Afterwards it is
     * the caller's own list object, so removals in startAnim change that list too.
     */
    private List<UninstallAppInfo> mAppInfolist = new ArrayList<UninstallAppInfo>();

    private boolean mIsForSwipeAdd = false;
    private TextView mSwipeAddTitle;
    private boolean mIsForHeader = false;

    public void setAppInfoList(List<UninstallAppInfo> list) {
        mAppInfolist = list;
    }

    /**
     * Turns on swipe-add mode and keeps the title view that each toggle rewrites with the checked
     * count and the cap.
     */
    public void setForSwipeAdd(TextView textView) {
        mIsForSwipeAdd = true;
        mSwipeAddTitle = textView;
    }

    public void setForSwipeAdd(boolean isForSwipeAdd) {
        mIsForSwipeAdd = isForSwipeAdd;
    }

    /**
     * In header mode getView sets no app name, and unchecking a tile removes it after the
     * animation. The header layout is used only when swipe-add mode is also on.
     */
    public void setForHeaderAdd(boolean isForHeader) {
        mIsForHeader = isForHeader;
    }

    public List<UninstallAppInfo> getSelectAppInfoList() {
        List<UninstallAppInfo> list = new ArrayList<UninstallAppInfo>();
        for (UninstallAppInfo a : mAppInfolist) {
            if (a.isAddAppCheck()) {
                list.add(a);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return mAppInfolist.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppInfolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // The layout is chosen only when a view is first inflated, so the mode flags need to be
        // set before the grid draws; recycled views keep the layout they were made with.
        if (convertView == null) {
            if (mIsForSwipeAdd && mIsForHeader) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.swipe_add_app_header_gridview_item, parent, false);
            } else if (mIsForSwipeAdd && !mIsForHeader) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.swipe_add_app_sort_gridview_item, parent, false);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.app_category_add_grid_item, null);
            }

        }
        final UninstallAppInfo appInfo = (UninstallAppInfo) getItem(position);
        final ImageView imgAppIcon = (ImageView) convertView.findViewById(R.id.app_icon);
        final ImageView mImageAppItemCheck = (ImageView) convertView.findViewById(R.id.image_app_item_check);
        if (!mIsForHeader) {
            TextView appName = (TextView) convertView.findViewById(R.id.app_name);
            appName.setText(appInfo.getAppName());
        }

        LinearLayout itemView = (LinearLayout) convertView.findViewById(R.id.root);
        if (mIsForSwipeAdd) {
            // These two package-name values get bundled drawables instead of an icon loaded by
            // BitmapLoader.
            if ("APPLICATION_CLEAN_APP_PKG".equals(appInfo.getPackageName())) {
                imgAppIcon.setImageResource(R.drawable.swipe_onetap_clean_icon);
            } else if ("APPLICATION_ALL_APP_PKG".equals(appInfo.getPackageName())) {
                imgAppIcon.setImageResource(R.drawable.cm_all_apps);
            } else
                BitmapLoader.getInstance().loadDrawable(imgAppIcon, appInfo.getPackageName(), BitmapLoader.TaskType.INSTALLED_APK);
        } else {
            BitmapLoader.getInstance().loadDrawable(imgAppIcon, appInfo.getPackageName(), BitmapLoader.TaskType.INSTALLED_APK);
        }

        mImageAppItemCheck.setSelected(appInfo.isAddAppCheck());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Drops clicks while a removal animation runs, so no toggle lands on a list that
                // is about to lose an item.
                if (isAniming) {
                    return;
                }
                // Only adding is capped. With a cap of 9 and 9 already checked, tapping an
                // unchecked tile shows the toast, while tapping a checked tile still unchecks it
                // and drops the count to 8.
                if (mIsForSwipeAdd && isSelectedMoreThan10() && !appInfo.isAddAppCheck()) {
                    Toast.makeText(SwipeApplication.getAppContext(), Html.fromHtml(mContext.getString(R.string.swipe_add_apps_more_than_ten, getMaxFavrioutTask())), Toast.LENGTH_SHORT).show();

                } else {
                    appInfo.setIsAddAppChecked(!appInfo.isAddAppCheck());
                    mImageAppItemCheck.setSelected(appInfo.isAddAppCheck());

                    if (mIsForHeader && !appInfo.isAddAppCheck()) {
                        startAnim(v, position);
                    }
                    if (iNotifyAddDataListener != null) {
                        iNotifyAddDataListener.notifyAddData(appInfo.isAddAppCheck(), appInfo);
                    }

                    if (mIsForSwipeAdd && mSwipeAddTitle != null) {
                        mSwipeAddTitle.setText(Html.fromHtml(mContext.getString(R.string.swipe_add_apps_title,
                                getSelectedAppCount(), getMaxFavrioutTask())));
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Shrinks the tile to zero scale on both axes over 300 ms, then removes the item at the
     * position captured at bind time and refreshes the grid. The bounds check skips removal if the
     * list has since shrunk past that index. The scale is reset to 1 because the same view can be
     * recycled for another item, which would otherwise stay invisible.
     */
    private void startAnim(final View view, final int position) {
        isAniming = true;
        view.setClickable(false);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0).setDuration(300);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0).setDuration(300);

        AnimatorSet as = new AnimatorSet();
        as.playTogether(scaleX, scaleY);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAniming = false;
                view.setClickable(true);
                if (position >= 0 && position < mAppInfolist.size()) {
                    mAppInfolist.remove(position);
                    notifyDataSetChanged();
                }
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        });
        as.start();
    }

    /**
     * Set by startAnim and cleared when its animation ends; read by every tile's click handler.
     */
    private boolean isAniming;

    private int getSelectedAppCount() {
        Iterator<UninstallAppInfo> iterator = mAppInfolist.iterator();
        int selectedCount = 0;
        while (iterator.hasNext()) {
            UninstallAppInfo app = iterator.next();
            if (app.isAddAppCheck()) {
                selectedCount = selectedCount + 1;
            }
        }

        return selectedCount;
    }

    /**
     * True when the swipe theme style equals either of the two listed values; used only to choose
     * the cap.
     */
    private boolean isGalaxyTheme() {
        return (ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeThemeStyle() == 20303001
                || ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeThemeStyle() == 20404001);
    }

    /**
     * The cap on checked items: 9 under those theme styles, otherwise
     * FloatAppManager.MAX_FAVRIOUT_TASKS.
     */
    private int getMaxFavrioutTask() {
        return isGalaxyTheme() ? 9 : FloatAppManager.MAX_FAVRIOUT_TASKS;
    }

    /**
     * Returns true once the checked count reaches getMaxFavrioutTask(), so with a cap of 9 it is
     * already true at nine checked items.
     */
    private boolean isSelectedMoreThan10() {
        Iterator<UninstallAppInfo> iterator = mAppInfolist.iterator();
        int selectedCount = 0;
        while (iterator.hasNext()) {
            UninstallAppInfo app = iterator.next();
            if (app.isAddAppCheck()) {
                selectedCount = selectedCount + 1;
            }
        }

        if (selectedCount >= getMaxFavrioutTask()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds new SwipeAddData objects holding only the package and app name of each checked item,
     * in list order.
     */
    public List<SwiperService.SwipeAddData> getSelectedPackages() {
        List<SwiperService.SwipeAddData> lists = new ArrayList<SwiperService.SwipeAddData>();
        for (int i = 0; i < mAppInfolist.size(); i++) {
            UninstallAppInfo appInfo = mAppInfolist.get(i);
            if (appInfo.isAddAppCheck()) {
                SwiperService.SwipeAddData addData = new SwiperService.SwipeAddData();
                addData.setPackageName(appInfo.getPackageName());
                addData.setAppName(appInfo.getAppName());
                lists.add(addData);
            }
        }
        return lists;

    }

    private INotifyAddDataListener iNotifyAddDataListener;

    public void setINotifyAddDatalistener(INotifyAddDataListener i) {
        iNotifyAddDataListener = i;
    }

    /**
     * Called after each accepted toggle with the item's new check state and the item itself.
     */
    public interface INotifyAddDataListener {
        void notifyAddData(boolean check, UninstallAppInfo appInfo);
    }
}
