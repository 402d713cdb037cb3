/*
 * Adapts SwipeListView to the ListViewWrapper interface so the swipe-dismiss listener can find the
 * child under a touch point, that child's view holder and the adapter. Every call delegates to the
 * wrapped list.
 */
package com.dalrerio.swiper.notify;

import android.view.View;

import com.dorvonix.util.ListViewWrapper;
import com.dorvonix.widget.RecyclerView;

public class SwipeListViewWrapper implements ListViewWrapper {
    private final SwipeListView mDynamicListView;

    public SwipeListViewWrapper(SwipeListView dynamicListView) {
        mDynamicListView = dynamicListView;
    }

    @Override
    public SwipeListView getListView() {
        return mDynamicListView;
    }

    @Override
    public View getViewUnder(int x, int y) {
        return mDynamicListView.findChildViewUnder(x, y);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolderByView(View view) {
        return mDynamicListView.getChildViewHolder(view);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mDynamicListView.getAdapter();
    }
}
