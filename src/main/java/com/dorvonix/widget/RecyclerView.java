package com.dorvonix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's RecyclerView, with an adapter setter that says whether the list is being
 * attached or detached, and a scroll listener typed to this class.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * attach is true when the list is bound to its data and false when it is let go.
     */
    public void setAdapter(Adapter adapter, boolean attach) {
        setAdapter(adapter);
    }

    public abstract static class OnScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
            onScrollStateChanged((RecyclerView) recyclerView, newState);
        }

        @Override
        public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerView) recyclerView, dx, dy);
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
