/*
 * Shows a full-screen popup that lists single-choice options as radio buttons and reports the
 * picked option's integer value through OnFinishListener. Callers set a title, add options with
 * addOption, then mark the current value with checkOriValue. Each option gets the next id from 0,
 * which is also its child index in the radio group. A tap goes from OptionClickListener to the
 * group's change listener, which stores the value and calls onFinish before the popup closes. The
 * back key closes it and re-checks the remembered option; a click on the root layout closes it
 * without doing so.
 */
package com.dalrerio.swipe.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.cm.base.util.system.DimenUtils;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.util.PhonePadUtils;

public class SwipeSettingOptionDlg extends PopupWindow {

	private Context mContext = null;
	private RadioGroup mRadioGroup = null;
	private View mLayout = null;
	/**
	 * Next id for addOption, so it always equals the number of options added so far.
	 */
	private int mId = 0;
	private int mSelectValue = -1;
	private OnFinishListener mOnFinishListener = null;
	/**
	 * Id, and so index, of the option found by checkOriValue; the back key checks it again, and
	 * while it is -1 that check clears the group instead.
	 */
	private int mOriSelect = -1;
	private int mCurSelectId = 0;

	public SwipeSettingOptionDlg(Activity activity) {
		super(LayoutInflater.from(SwipeApplication.getAppContext().getApplicationContext()).inflate(
						R.layout.swipe_setting_option_layout, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mContext = SwipeApplication.getAppContext().getApplicationContext();

		mLayout = super.getContentView();
		LinearLayout lineLayout = (LinearLayout) mLayout.findViewById(R.id.setting_option);
		// The panel width is the screen width times a ratio picked for the activity's requested
		// orientation; for example, 1080 px at a ratio of 0.8 gives 864 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (DimenUtils.getScreenWidth(mContext) * PhonePadUtils
						.getInstance().getDialogWidthRatio(activity.getRequestedOrientation())),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		lineLayout.setLayoutParams(params);

		// Focus here, plus focusable-in-touch-mode in initView, lets the back key reach the
		// content view's key listener.
		setFocusable(true);
		initView();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	public void setTitle(String title) {
		TextView titleView = (TextView) mLayout.findViewById(R.id.option_title);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setText(title);
	}

	public void addOption(String optionName, int value) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.swipe_setting_option_item,
				null);
		RadioButton rBtn = (RadioButton) view.findViewById(R.id.option_btn);
		// Sequential ids let the lookups by findViewById(i) find each button, while the option's
		// value rides in the tag.
		rBtn.setId(mId);
		rBtn.setText(optionName);
		rBtn.setTag(Integer.valueOf(value));
		rBtn.setOnClickListener(new OptionClickListener());
		mRadioGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mId++;
	}

	/**
	 * The first button whose tag equals the value is checked and remembered. With no match nothing
	 * is checked and mOriSelect stays -1.
	 */
	public void checkOriValue(int value) {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			View view = mRadioGroup.findViewById(i);
			if (null != view && view instanceof RadioButton) {
				if (null != view.getTag() && (Integer) view.getTag() == value) {
					// Checking runs GroupCheckedChangeListener, so a listener set before this call
					// also gets onFinish with the original value.
					mRadioGroup.check(i);
					mOriSelect = i;
					break;
				}
			}
		}
	}

	private void initView() {
		mRadioGroup = (RadioGroup) mLayout.findViewById(R.id.option_rg);
		mRadioGroup.setOnCheckedChangeListener(new GroupCheckedChangeListener());
		mLayout.findViewById(R.id.root_layout).setOnClickListener(new ClickListener());
		mLayout.setFocusableInTouchMode(true);
		mLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
					// After dismissing, this re-check reports the original value to onFinish
					// again.
					mRadioGroup.check(mOriSelect);
					handled = true;
				}
				return handled;
			}
		});
	}

	private class ClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (R.id.root_layout == id) {
				dismiss();
			}
		}
	}

	private class GroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id of -1 comes from clearing the group, and then every button is unchecked
			// one by one.
			if (-1 == checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					View view = group.findViewById(i);
					if (null != view && view instanceof RadioButton) {
						((RadioButton) view).setChecked(false);
					}
				}
			} else {
				View view = group.findViewById(checkedId);
				if (null == view) {
					return;
				}
				if (view instanceof RadioButton) {
					RadioButton rBtn = (RadioButton) view;
					rBtn.setChecked(true);
					mCurSelectId = rBtn.getId();
					if (null != rBtn.getTag()) {
						// Every button made by addOption has an Integer tag, so each pick updates
						// mSelectValue and notifies the listener.
						mSelectValue = (Integer) rBtn.getTag();
						if (null != mOnFinishListener) {
							mOnFinishListener.onFinish(mSelectValue);
						}
					}
				}
			}
		}
	}

	private class OptionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clearing first makes the tapped option become checked anew, so its value is reported
			// even if it was already selected.
			mRadioGroup.clearCheck();
			((RadioButton) v).setChecked(true);
			mRadioGroup.check(v.getId());
			dismiss();
		}
	}

	public interface OnFinishListener {
		void onFinish(int value);
	}
}
