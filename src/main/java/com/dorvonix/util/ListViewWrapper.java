package com.dorvonix.util;

import android.view.View;
import android.view.ViewGroup;

import com.dorvonix.widget.RecyclerView;

/**
 * What the swipe listeners need of the list they watch.
 */
public interface ListViewWrapper {

    ViewGroup getListView();

    View getViewUnder(int x, int y);

    RecyclerView.ViewHolder getViewHolderByView(View view);

    RecyclerView.Adapter getAdapter();
}
