/*
 * Passes the back key to a listener. With a listener set, the down event is always consumed, and
 * the up event is consumed only when onBack returns true; otherwise it goes through the normal
 * FrameLayout dispatch. Without a listener, back behaves as it does in any FrameLayout.
 */
package com.dalrerio.swiper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of the theme and tip windows: hands the back key to its listener, which decides whether
 * the press is consumed.
 */
public class KeyCatchView extends FrameLayout {

    public interface OnBackListener {
        boolean onBack();
    }

    private OnBackListener mOnBackListener;

    public KeyCatchView(Context context) {
        super(context);
    }

    public KeyCatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mOnBackListener != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Consuming the down event keeps other handlers from acting on a press that the
                // listener may take on up.
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && mOnBackListener.onBack()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
