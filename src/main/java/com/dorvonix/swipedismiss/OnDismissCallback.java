package com.dorvonix.swipedismiss;

import android.view.ViewGroup;

/**
 * Told when a row was swiped away or tapped (onDismiss), or when a swipe was let go (onCancel).
 */
public interface OnDismissCallback {

    void onDismiss(ViewGroup listView, SwipeInfo info);

    void onCancel(ViewGroup listView);
}
