/*
 * Shows a half-transparent overlay holding a title and a ToolsGridView where the user picks which
 * tools to keep, then hands the outcome to an OnToolsOpCallback. The grid's listener keeps the
 * title showing the checked count against the limit. On confirm, every tool that was in the grid's
 * original list but is no longer checked is reported through the config manager, and then the
 * checked list goes to the callback. Cancel, or a tap outside the inner panel, asks the callback
 * to dismiss. Until setOnToolsOpCallback is called, none of these buttons do anything.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.dalrerio.swiper.R;

import java.util.ArrayList;

public class ToolsAddView extends LinearLayout {

    public interface OnToolsOpCallback {
        public void callSelected(ArrayList<ToolsGridView.ToolsInfo> toolsInfos);

        public void dissmis();
    }

    private TextView mTitle;
    private ToolsGridView mGridView;
    private OnToolsOpCallback mOnToolsOpCallback;

    public ToolsAddView(Context context) {
        this(context, null);
    }

    public ToolsAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 0x80000000 is black with alpha 0x80, so the content behind stays dimly visible around
        // the panel.
        setBackgroundColor(0x80000000);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.tools_add_view_layout, this);
        mTitle = (TextView) findViewById(R.id.category_name);
        mGridView = (ToolsGridView) findViewById(R.id.grid_view);
        // setOnToolsAddOpListener fires onTitleChange right away, so the title is filled in during
        // construction as well as after each toggle.
        mGridView.setOnToolsAddOpListener(new ToolsGridView.OnToolsAddOpListener() {
            @Override
            public void onTitleChange(int selctedTools, int totalCount) {
                mTitle.setText(Html.fromHtml(getContext().getString(R.string.tools_add_title,
                        selctedTools, totalCount)));
            }
        });

        // This empty listener makes the inner panel take taps for itself. Without it, a tap inside
        // the panel would reach the root listener below and dismiss the view.
        findViewById(R.id.inner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.swipe_btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, confirm does nothing at all, and deleted tools are not
                // reported either.
                if (mOnToolsOpCallback != null) {
                    ArrayList<ToolsGridView.ToolsInfo> list = mGridView.getSelectedList();
                    // 上报删除的工具
                    reportDeletedTools(list);
                    mOnToolsOpCallback.callSelected(list);
                }
            }
        });
        findViewById(R.id.swipe_btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnToolsOpCallback != null) {
                    mOnToolsOpCallback.dissmis();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnToolsOpCallback != null) {
                    mOnToolsOpCallback.dissmis();
                }
            }
        });
    }

    /**
     * Both lists hold the same ToolsInfo instances, and ToolsInfo keeps Object equality, so
     * contains matches by reference. For example, an original list [A, B, C] and a selection [A,
     * C, D] report only B; D is newly added and is not reported.
     */
    private void reportDeletedTools(ArrayList<ToolsGridView.ToolsInfo> list) {
        // If there were no original tools, nothing could have been removed.
        if (mGridView == null || mGridView.getOriginalList().isEmpty()) {
            return;
        }

        if (list == null) {
            return;
        }

        for (ToolsGridView.ToolsInfo info : mGridView.getOriginalList()) {
            if (!list.contains(info)) {
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(1, 1,
                        info.mPackageName);
            }
        }

    }

    public void setOnToolsOpCallback(OnToolsOpCallback l) {
        mOnToolsOpCallback = l;
    }

    /**
     * Only the inner panel is animated, so the dimmed background appears at once.
     */
    public void startShowAnim() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.add_app_window_in);
        findViewById(R.id.inner).startAnimation(animation);
    }
}
