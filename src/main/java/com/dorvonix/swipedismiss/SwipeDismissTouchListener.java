/*
 * Turns the swipes recognized by SwipeTouchListener into OnDismissCallback calls: a finished fling
 * reports the list view with a SwipeInfo holding the item position and gesture code, and a swipe
 * that slides back reports onCancel.
 */
package com.dorvonix.swipedismiss;

import android.view.View;

import com.dorvonix.util.ListViewWrapper;
import com.dorvonix.widget.RecyclerView;

public class SwipeDismissTouchListener extends SwipeTouchListener {
    private final OnDismissCallback mCallback;

    public SwipeDismissTouchListener(ListViewWrapper listViewWrapper, OnDismissCallback callback) {
        super(listViewWrapper);
        mCallback = callback;
    }

    @Override
    protected void afterCancelSwipe(RecyclerView.ViewHolder holder) {
        mCallback.onCancel(getListViewWrapper().getListView());
    }

    @Override
    protected void afterViewFling(RecyclerView.ViewHolder viewHolder,final int type) {
        // A null holder produces no callback, so onDismiss always gets a real holder position.
        if (viewHolder != null) {
            performDismiss(viewHolder.itemView, viewHolder.getPosition(),type);
        }
    }

    protected void performDismiss(View dismissView, final int dismissPosition,int type) {
        mCallback.onDismiss(getListViewWrapper().getListView(), new SwipeInfo(dismissPosition,type));
    }


}
