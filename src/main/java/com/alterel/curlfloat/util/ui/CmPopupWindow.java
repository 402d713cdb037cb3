/*
 * PopupWindow that closes on a touch outside its content view or on a Back or Menu key press,
 * using touch and key listeners set on the content view. Only the four-argument constructor
 * installs them; the attribute constructor keeps plain PopupWindow behaviour, and the no-argument
 * one passes a null view, which skips the listeners.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalrerio.swiper.R;

/**
 * 标题 : 为系统的popupwindow增加了包括按下back键消失,菜单外消失等功能
 */
public class CmPopupWindow extends PopupWindow {

	public CmPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CmPopupWindow() {
		this(null, 0, 0);
	}

	public CmPopupWindow(View contentView, int width, int height) {
		this(contentView, width, height, false);
	}

	public CmPopupWindow(final View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		// With no background drawable, closing is left to the listeners attached below.
		this.setBackgroundDrawable(null);
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setTouchable(true);
		setOutsideTouchable(true);
		if (contentView != null) {
			// Lets the content view take focus so its key listener receives Back and Menu presses.
			contentView.setFocusableInTouchMode(true);
			setOutSideTouch(contentView);
		}
		setAnimationStyle(R.style.menushow);
		update();
	}

	/**
	 * 点击空白处，处理消除事件
	 * @param contentView
	 */
	private void setOutSideTouch(final View contentView) {
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only ACTION_DOWN outside the content view is consumed; other events fall
					// through.
					if (!isInMenu(event.getX(), event.getY(), contentView)) {
						dismiss();
						result = true;
					}
					break;
				}
				return result;
			}

		});
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Back and Menu presses are consumed even when the popup is no longer showing.
				if ((keyCode == KeyEvent.KEYCODE_MENU ||
						keyCode == KeyEvent.KEYCODE_BACK
						)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (CmPopupWindow.this.isShowing()) {
						CmPopupWindow.this.dismiss();
					}
					result = true;
				}

				return result;
			}
		});
	}

	private boolean isInMenu(float x, float y, View contentView) {
		// Strict comparisons count points on an edge as outside.
		return contentView.getLeft() < x && contentView.getRight() > x && contentView.getTop() < y && contentView.getBottom() > y;
	}
}
