package com.dorvonix.widget;

import android.content.Context;

/**
 * The support library's LinearLayoutManager, for the lists of com.dorvonix.widget.RecyclerView.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
