/*
 * A FrameLayout that carries a caller-set string id, empty until setMyId is called; the id is
 * stored and returned as given, with no checks.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NotificationItemLayout extends FrameLayout {
    private String mMyId = "";

    public NotificationItemLayout(Context context) {
        this(context, null);
    }

    public NotificationItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getMyId() {
        return mMyId;
    }

    public void setMyId(String myId) {
        this.mMyId = myId;
    }
}
