/*
 * Fills a four-column grid with switch-type tools from ToolsManager. The tools currently in use
 * come first, checked, and are also kept in mOriginalList; every other valid switch tool follows,
 * unchecked. Tapping a cell flips its ToolsInfo's checked flag, up to ToolsManager.MAX_TOOLS_COUNT
 * checked at once, and reports the new count to the OnToolsAddOpListener. Those flags on the
 * shared ToolsInfo objects are the selection state that getSelectedList reads. An icon that
 * arrives without a drawable is drawn from its font glyph the first time its cell is bound.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swiper.R;

import java.util.ArrayList;

public class ToolsGridView extends GridView {

    ToolsAdapter mAdapter;
    /**
     * This list shares its instances with the adapter's list, which lets callers compare the two
     * by reference.
     */
    ArrayList<ToolsInfo> mOriginalList = new ArrayList<>();
    protected FontImageType mFontImageType = FontImageType.getInstance();
    private OnToolsAddOpListener mOnToolsAddOpListener;

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ToolsInfo> getOriginalList() {
        return mOriginalList;
    }

    /**
     * The result keeps the adapter's order: checked current tools first, then any newly checked
     * extras.
     */
    public ArrayList<ToolsInfo> getSelectedList() {
        ArrayList<ToolsInfo> list = new ArrayList<ToolsInfo>();
        for (ToolsInfo info : mAdapter.getList()) {
            if (info.mIsChecked) {
                list.add(info);
            }
        }
        return list;
    }

    private int getSelectedSize() {
        int size = 0;
        for (ToolsInfo info : mAdapter.getList()) {
            if (info.mIsChecked) {
                size++;
            }
        }
        return size;
    }

    public ToolsGridView(Context context) {
        this(context, null);
    }

    public ToolsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new ToolsAdapter();
        this.setAdapter(mAdapter);
        this.setNumColumns(4);
        // The items are loaded only here. Nothing shown reloads them afterwards.
        mAdapter.addItems(getItems());
        mAdapter.notifyDataSetChanged();
    }

    private ArrayList<ToolsInfo> getItems() {
        ArrayList<ToolsInfo> list = new ArrayList<>();
        // Cleared first so that running this again cannot duplicate the original entries.
        mOriginalList.clear();
        for (ItemController i : ToolsManager.getInstance(getContext().getApplicationContext())
                .getToolsContronllers()) {
            if (i instanceof SwitchItemController) {
                SwitchItemController item = (SwitchItemController) i;
                // A drawable is passed only when edit-tool mode is supported. Otherwise it stays
                // null and getView draws one from the glyph string.
                ToolsInfo info = ToolsInfo.CREATE(item.getPositionId(), item.getPackageName(),
                        item.getNotificationIconFontStr(), item.getName(),
                        mFontImageType.isSupportEditToolMode() ? item.getCurrentDrawable() : null);
                info.mIsChecked = true;
                list.add(info);
                mOriginalList.add(info);
            }
        }

        for (ItemController i : ToolsManager.getInstance(getContext().getApplicationContext())
                .getAllValidContronllers()) {
            if (i instanceof SwitchItemController) {
                SwitchItemController item = (SwitchItemController) i;
                // Called on each valid item before its name is read below.
                item.setLanguage();
                // Skips controllers already added by the first loop, so no tool appears twice.
                if (!ToolsManager.getInstance(getContext().getApplicationContext())
                        .getToolsContronllers().contains(i)) {
                    // A position of -1 marks a tool that is not among the current tools.
                    ToolsInfo info = ToolsInfo.CREATE(-1, item.getPackageName(),
                            item.getNotificationIconFontStr(), item.getName(),
                            mFontImageType.isSupportEditToolMode() ? item.getCurrentDrawable() : null);
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Renders a font glyph into a drawable; the background color is picked from the text color.
     */
    public BitmapDrawable getBitmapDrawableForEditToolDialog(final String typeFaceName, final String codeStr,
        final int drawableBg, final int textSize, final int floatWindowBitmapWidth,
        final int floatWindowBitmapHeight, final boolean isSafeWay) {
        BitmapDrawable bd = null;

        // If drawableBg matches neither color, both stay 0, which is transparent. For example,
        // getView passes white, so bgColor becomes #52a1ee and the stroke is transparent.
        int bgColor = 0;
        int strokeColor = 0;
        if (drawableBg == Color.parseColor("#ffffff")) {
            bgColor = Color.parseColor("#52a1ee");
            strokeColor = Color.parseColor("#00000000");
        } else if (drawableBg == Color.parseColor("#7fffffff")) {
            bgColor = Color.parseColor("#184082");
            strokeColor = Color.parseColor("#00000000");
        }
        if (isSafeWay) {
            bd = BitmapUtil.createBitmapDrawableByTypeFaceSafety(getContext(), typeFaceName,
                codeStr, drawableBg, strokeColor, bgColor, textSize, floatWindowBitmapWidth,
                floatWindowBitmapHeight);
        } else {
            bd = BitmapUtil.createBitmapDrawableByTypeFace(getContext(), typeFaceName, codeStr, drawableBg, strokeColor, bgColor,
                textSize, floatWindowBitmapWidth, floatWindowBitmapHeight);
        }
        return bd;

    }

    public void setOnToolsAddOpListener(OnToolsAddOpListener l) {
        mOnToolsAddOpListener = l;
        // Fires immediately, so a new listener gets the initial count without waiting for a tap.
        if(mOnToolsAddOpListener != null) {
            mOnToolsAddOpListener.onTitleChange(getSelectedSize(),ToolsManager.MAX_TOOLS_COUNT);
        }
    }

    public class ToolsAdapter extends BaseAdapter {
        private ArrayList<ToolsInfo> mList = new ArrayList<ToolsInfo>();

        public void addItems(ArrayList<ToolsInfo> items) {
            // Replaces the contents instead of appending to them.
            mList.clear();
            mList.addAll(items);
        }

        public ArrayList<ToolsInfo> getList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ToolsInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ToolsInfo info = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.swipe_add_app_sort_gridview_item, null);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.mImage = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.mText = (TextView) convertView.findViewById(R.id.app_name);
                holder.mCheck = (ImageView) convertView.findViewById(R.id.image_app_item_check);
            }
            // The rendered drawable is stored on the ToolsInfo, so each glyph is drawn only once.
            if (info.mDrawable == null) {
                info.mDrawable =
                        getBitmapDrawableForEditToolDialog(mFontImageType.getTypeFaceName(), info.mCodeString, Color.parseColor("#ffffff"),
                            mFontImageType.getFloatWindowTextSize(),
                            mFontImageType.getFloatWindowBitmapW(),
                            mFontImageType.getFloatWindowBitmapH(),
                            true);
            }
            holder.mImage.setImageDrawable(info.mDrawable);
            holder.mText.setText(info.mText);
            holder.mCheck.setSelected(info.mIsChecked);
            // The listener is set again on every bind, so a recycled cell always acts on the item
            // it now shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int selectedCount = getSelectedSize();
                    // Only checking past the cap is blocked; unchecking always works. With the cap
                    // N and N tools checked, tapping an unchecked cell shows the toast, while
                    // tapping a checked one drops the count to N-1.
                    if(!info.mIsChecked && selectedCount >= ToolsManager.MAX_TOOLS_COUNT) {
                        Toast.makeText(getContext(),Html.fromHtml(getContext().getString(R.string.tools_limit_toast,ToolsManager.MAX_TOOLS_COUNT)),Toast.LENGTH_SHORT).show();
                    } else {
                        if (info != null) {
                            info.mIsChecked = !info.mIsChecked;
                        }
                        // Redraws the grid so the check mark shows the new state.
                        mAdapter.notifyDataSetChanged();
                        if(mOnToolsAddOpListener != null) {
                            mOnToolsAddOpListener.onTitleChange(getSelectedSize(),ToolsManager.MAX_TOOLS_COUNT);
                        }
                    }
                }
            });
            return convertView;
        }


    }

    public interface OnToolsAddOpListener {
        public void onTitleChange(int selctedTools, int totalCount);
    }

    public class ViewHolder {
        public ImageView mImage;
        public TextView mText;
        public ImageView mCheck;
    }

    /**
     * ToolsInfo does not override equals, so list lookups on it compare references.
     */
    public static class ToolsInfo {
        public String mCodeString;
        public String mText;
        public String mPackageName;
        public int mPosition;
        public Drawable mDrawable;
        public boolean mIsChecked = false;

        /**
         * mIsChecked stays false here; callers set it when needed.
         */
        public static ToolsInfo CREATE(int position, String packageName,
                String codeString, String text, Drawable drawable) {
            ToolsInfo info = new ToolsInfo();
            info.mPackageName = packageName;
            info.mCodeString = codeString;
            info.mPosition = position;
            info.mText = text;
            info.mDrawable = drawable;
            return info;
        }
    }
}
