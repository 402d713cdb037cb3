/*
 * Grid adapter that shows a list of app entries as cells, each a vertical layout built in code
 * with a 40dp icon over a one-line white name. Tapping an icon starts the app's launch intent and
 * then reports the package name to the optional OperateListener. Cells are reused only when the
 * recycled view is this adapter's own GridItemLayout.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.PackageUtils;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.system.DeviceUtils;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swiper.widget.SafeShowView;

import java.util.ArrayList;
import java.util.List;

public class AllAppItemGridAdapter extends BaseAdapter {
	private Context mContext;
    private List<UninstallAppInfo> mAppInfoList = new ArrayList<UninstallAppInfo>();
    /**
     * Replaces the list reference without notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setAppInfoList(List<UninstallAppInfo> list){
    	this.mAppInfoList = list;
    }

	public AllAppItemGridAdapter(Context context) {
		mContext = context;
	}

	@Override
    public int getCount() {
        return mAppInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across data changes.
        return position;
    }

	private OperateListener mOperateListener;
	public void setOperateListener(OperateListener listener) {
		mOperateListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Any recycled view of another type is dropped and a fresh cell is built.
		if (convertView == null || !(convertView instanceof GridItemLayout)) {
			convertView = new GridItemLayout(mContext);
		}

		final GridItemLayout gridItemLayout = (GridItemLayout)convertView;
		final UninstallAppInfo appInfo = (UninstallAppInfo)getItem(position);

		
		// The click listener is set again on every bind, so a reused cell launches the item it
		// currently shows.
		gridItemLayout.mAppIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = PackageUtils.
						getLaunchIntentForPackage(mContext, appInfo.getPackageName());
				// When the package has no launch intent the tap does nothing and the listener is
				// not told.
				if(intent != null){
					Commons.startMainActivity(mContext, intent);
					if(mOperateListener != null) {
						mOperateListener.openApp(appInfo.getPackageName());
					}
				}

			}
		});

		// The icon is fetched by package name through BitmapLoader as an installed app.
		BitmapLoader.getInstance().loadDrawable(gridItemLayout.mAppIcon, appInfo.getPackageName(),
				BitmapLoader.TaskType.INSTALLED_APK);
		gridItemLayout.mAppName.setText(appInfo.getAppName());


		return convertView;
	}

	private class GridItemLayout extends LinearLayout {
		private ImageView mAppIcon;
		private TextView mAppName;

		public GridItemLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			getAppIconView(context);
			getAppTextView(context);
		}

		private void getAppIconView(Context context) {
			// SafeShowView fills the ImageView slot for the icon.
			mAppIcon = new SafeShowView(context);
			LinearLayout.LayoutParams mLayoutParmas = new LinearLayout.LayoutParams(DeviceUtils.dip2px(context,40),DeviceUtils.dip2px(context,40));
			mLayoutParmas.gravity = Gravity.CENTER_HORIZONTAL;
			mLayoutParmas.setMargins(0, DeviceUtils.dip2px(context,12), 0, 0);
			addView(mAppIcon, mLayoutParmas);
		}	
		
		private void getAppTextView(Context context) {
			mAppName = new TextView(context);
			// Single line with marquee ellipsis and a fading edge keeps long names inside the cell
			// width.
			mAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mAppName.setSingleLine();
			mAppName.setTextColor(Color.WHITE);
			mAppName.setTextSize(12.0f);
			mAppName.setHorizontalFadingEdgeEnabled(true);
			
			LinearLayout.LayoutParams mLayoutParmas = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mLayoutParmas.setMargins(DeviceUtils.dip2px(context,5), DeviceUtils.dip2px(context,5), DeviceUtils.dip2px(context,5), DeviceUtils.dip2px(context,15));
			mLayoutParmas.gravity = Gravity.CENTER_HORIZONTAL;
			addView(mAppName, mLayoutParmas);
		}

	}

	/**
	 * Called only after an app was actually started from a cell.
	 */
	public interface OperateListener {
		public void openApp(String packageName);
	}

}
