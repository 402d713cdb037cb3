/*
 * Builds a full-screen popup whose centred card holds a title, the check boxes added by addOption
 * and a seek bar, and passes user changes to one IOnAreaCallback. Options must be added before
 * show, because show matches checked[i] to the i-th check box. show writes the given states while
 * mBinding is set, so the listeners stay silent, and then shows the popup over the activity's
 * decor view. The callback can be set or replaced at any time, and each call to it checks for null
 * first.
 */
package com.dalrerio.swipe.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.cm.base.util.system.DimenUtils;
import com.dalrerio.swipe.util.PhonePadUtils;

/**
 * Popup with a check box per option and a 0-100 seek bar. Every user change goes to the callback;
 * OK reports onPositiveButton and closes, and each close reports onDialogDismiss.
 */
public class SwipeSettingMultiOptionDlg extends PopupWindow {

	private final Activity mActivity;
	private final View mLayout;
	private final LinearLayout mOptionList;
	private final SeekBar mSeekBar;
	private IOnAreaCallback mCallback;
	/**
	 * Set only inside show while states are written from code; the check box and progress
	 * listeners skip reporting while it is true.
	 */
	private boolean mBinding = false;

	public SwipeSettingMultiOptionDlg(Activity activity, String title) {
		super(LayoutInflater.from(activity).inflate(R.layout.swipe_setting_multi_option_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mActivity = activity;
		mLayout = getContentView();
		LinearLayout card = (LinearLayout) mLayout.findViewById(R.id.setting_option);
		// Card width is the screen width times a ratio for the requested orientation; a 1080 px
		// screen and a ratio of 0.8 give 864 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (DimenUtils.getScreenWidth(activity) * PhonePadUtils.getInstance()
						.getDialogWidthRatio(activity.getRequestedOrientation())),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		card.setLayoutParams(params);
		((TextView) mLayout.findViewById(R.id.option_title)).setText(title);
		mOptionList = (LinearLayout) mLayout.findViewById(R.id.multi_option_list);
		mSeekBar = (SeekBar) mLayout.findViewById(R.id.multi_option_seekbar);
		// Progress runs from 0 to 100.
		mSeekBar.setMax(100);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!mBinding && mCallback != null) {
					mCallback.onSeekbarChanged(fromUser, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Stop-of-touch is reported without the mBinding check, since only a touch
				// triggers it.
				if (mCallback != null) {
					mCallback.onSeekbatStopTrackingTouch(seekBar.getProgress());
				}
			}
		});
		// A tap on the popup's background closes it, just as Cancel does.
		mLayout.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mLayout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK reports onPositiveButton before dismissing, so the callback sees
				// onPositiveButton and then onDialogDismiss.
				if (mCallback != null) {
					mCallback.onPositiveButton();
				}
				dismiss();
			}
		});
		// Runs on every close (Cancel, background tap, OK or any other dismiss), so
		// onDialogDismiss is the single close signal.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mCallback != null) {
					mCallback.onDialogDismiss();
				}
			}
		});
		// Lets the popup take input focus.
		setFocusable(true);
	}

	public void addOption(String name, final int id) {
		CheckBox box = new CheckBox(mActivity);
		box.setText(name);
		// The tag also holds the id, while the listener reports the captured final id.
		box.setTag(Integer.valueOf(id));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!mBinding && mCallback != null) {
					mCallback.onCheckStatusChanged(id, isChecked);
				}
			}
		});
		// The order of adding fixes the index that show uses for each option.
		mOptionList.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setCallback(IOnAreaCallback callback) {
		mCallback = callback;
	}

	/**
	 * checked[i] is the state of the i-th option added; the states and the progress are set
	 * without reporting them.
	 */
	public void show(boolean[] checked, int progress) {
		mBinding = true;
		// Stops at the shorter of the child count and the array length; extra options keep their
		// current state, and an empty array changes none.
		for (int i = 0; i < mOptionList.getChildCount() && i < checked.length; i++) {
			((CheckBox) mOptionList.getChildAt(i)).setChecked(checked[i]);
		}
		// ProgressBar keeps the value within 0 to max; mBinding keeps this change from being
		// reported.
		mSeekBar.setProgress(progress);
		mBinding = false;
		View anchor = mActivity.getWindow().getDecorView();
		// Centred at offset 0, 0 with MATCH_PARENT size, so the popup covers the activity window.
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public interface IOnAreaCallback {
		void onSeekbatStopTrackingTouch(int progress);

		void onSeekbarChanged(boolean fromUser, int progress);

		void onPositiveButton();

		void onDialogDismiss();

		void onCheckStatusChanged(int id, boolean checked);
	}
}
