/*
 * Shows a themed result dialog with an optional title, a custom content view and up to two
 * buttons, all configured through a Builder. The Builder fills a ShowDialogParams object that the
 * dialog keeps by reference, and onCreate inflates the layout and has setupView read those params
 * to fill or hide each region. A button tap is turned into two ButtonHandler messages, one that
 * delivers the click to the stored listener and one that dismisses the dialog, so both run after
 * onClick returns. show does nothing while the owning activity is finishing, and both show and
 * dismiss swallow exceptions.
 */
package com.dalrerio.swiper.qrcode.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.utils.DimenUtils;

import java.lang.ref.WeakReference;

/**
 * 
 * A custom show dialog.
 *
 */
public class ShowDialog extends Dialog implements
		DialogInterface.OnDismissListener, View.OnClickListener {
	
	View 		mRootView;
	/**
	 * Created without a looper argument, so it is bound to the thread that constructs the dialog,
	 * and it holds the dialog only weakly.
	 */
	ButtonHandler mButtonHandler = new ButtonHandler(this);
	private Button				mPositiveButton;
	private Button				mNegativeButton;
	/**
	 * The same instance the Builder filled, so Builder changes made before onCreate still reach
	 * setupView.
	 */
	final ShowDialogParams mParams;
	private LinearLayout		mCustomView;
    
    
    private ShowDialog(Context context, ShowDialogParams params) {
        super(context, R.style.ResultDialog);
        mParams = params;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {}

    /**
     * Hides the title after the dialog is built: posted to the UI thread, it sets the flag that a
     * later setupView reads and hides the title region that is already there.
     */
    public void hideTitle() {
        mButtonHandler.post(new Runnable() {
            @Override
            public void run() {
                mParams.mHideTitle = true;
                if (mRootView != null) {
                    mRootView.findViewById(R.id.qrcode_dialog_title_region).setVisibility(View.GONE);
                }
            }
        });
    }
    
	@Override
	public void onClick(View v) 
	{
		Message m = null;
		boolean bDismiss = true;
		// A button only reaches here when its listener is non-null, because setupView attaches
		// this click listener only in that case.
		if (v == mPositiveButton) {
			m = mButtonHandler.obtainMessage(DialogInterface.BUTTON_POSITIVE);
			m.obj = mParams.mPositiveClickListener;
			bDismiss = true;
		}else if (v == mNegativeButton) {
			m = mButtonHandler.obtainMessage(DialogInterface.BUTTON_NEGATIVE);
			m.obj = mParams.mNegativeClickListener;
			bDismiss = true;
		}
		// The click message is queued before the dismiss message, so the listener runs before the
		// dialog is dismissed.
		if (m != null) {
			m.sendToTarget();
		}
		if (bDismiss) {
			// what == 1 asks the handler to dismiss the dialog
			mButtonHandler.obtainMessage(1, this).sendToTarget();
		}
	}
	
	private static final class ButtonHandler extends Handler {
		
		/**
		 * A weak reference: once the dialog has been collected, get returns null and click
		 * messages are dropped.
		 */
		private WeakReference<DialogInterface> mDialog;
		
		public ButtonHandler(DialogInterface dialog) {
			mDialog = new WeakReference<DialogInterface>(dialog);
		}
		

		@Override
		public void handleMessage(Message msg) {
			if (msg == null || msg.obj == null)
				return;
			
			switch (msg.what) {
			
				case DialogInterface.BUTTON_POSITIVE:
				case DialogInterface.BUTTON_NEGATIVE:
				case DialogInterface.BUTTON_NEUTRAL:
					if (mDialog != null) {
						final DialogInterface dialog = mDialog.get();
						if (dialog != null && msg.obj != null) {
							((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
						}
					}
					break;
					
				// The dialog button constants are negative (-1, -2, -3), so what == 1 cannot clash
				// with a click message; obj carries the dialog to dismiss.
				case 1:
					try {
						((DialogInterface) msg.obj).dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
    
	/**
	 * Runs once from onCreate, adding the title and custom views to the inflated layout and
	 * setting each region's visibility from mParams.
	 */
	private void setupView(View rootView)
	{
    	int nVisible = 0;
    	// >>top view
    	if (!mParams.mHideTitle) {
    		LinearLayout titleregion = (LinearLayout)rootView.findViewById(R.id.qrcode_dialog_title_region);
    		// Here nVisible is a flag, so the title region is shown when an icon, a name or both
    		// were given, and is GONE otherwise.
    		nVisible = 0;
    		if (mParams.mTitleIcon != null) {
    			nVisible = 1;
    			titleregion.addView(mParams.mTitleIcon);
    		}
    		if (mParams.mTitleName != null) {
    			nVisible |= 1;
    			TextView name = new TextView(getContext());
    			name.setTextColor(Color.argb(255, 70, 158, 255));
    			name.setText(mParams.mTitleName);
    			name.setLines(1);
    			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    			titleregion.addView(name);
    	    }
    		titleregion.setVisibility((nVisible > 0) ? View.VISIBLE : View.GONE);
    	}
    	
    	// >>middle view
    	nVisible = 0;
    	// Unlike the title region, the content region is always looked up, and it is hidden when
    	// no custom view was set.
    	mCustomView = (LinearLayout)rootView.findViewById(R.id.qrcode_dialog_content_region);
    	if (mParams.mCustomView != null) {
    		nVisible = 1;
    		mCustomView.addView(mParams.mCustomView);
    	}
    	mCustomView.setVisibility((nVisible > 0) ? View.VISIBLE : View.GONE);
    	
    	// >>bottom view
    	LinearLayout buttonregion = (LinearLayout)rootView.findViewById(R.id.qrcode_dialog_button_region);
    	int buttonvisible = 0;
    	
    	// left button
    	mNegativeButton = (Button)buttonregion.findViewById(R.id.qrcode_dialog_button_negative);
    	// For the buttons, nVisible holds a View visibility constant. A button is shown if it has
    	// a name or a listener, and bit 1 (negative) or bit 2 (positive) of buttonvisible records
    	// that it is shown.
    	nVisible = View.GONE;
    	if (mParams.mNegativeName != null) {
    		nVisible = View.VISIBLE;
    		mNegativeButton.setText(mParams.mNegativeName);
    		buttonvisible |= 1;
    	}
    	// A button with a name but no listener is shown without a click listener, so tapping it
    	// neither notifies nor dismisses.
    	if (mParams.mNegativeClickListener != null) {
    		nVisible = View.VISIBLE;
    		mNegativeButton.setOnClickListener(this);
    		buttonvisible |= 1;
    	}
    	mNegativeButton.setVisibility(nVisible);
    	
    	// Right button
    	mPositiveButton = (Button)buttonregion.findViewById(R.id.qrcode_dialog_button_positive);
    	nVisible = View.GONE;
    	if (mParams.mPositiveName != null) {
    		nVisible = View.VISIBLE;
    		mPositiveButton.setText(mParams.mPositiveName);
    		buttonvisible |= 2;
    	}
    	if (mParams.mPositiveClickListener != null) {
    		nVisible = View.VISIBLE;
    		mPositiveButton.setOnClickListener(this);
    		buttonvisible |= 2;
    	}
    	// Example: setting only setPositiveButton("OK", l) gives buttonvisible 2, and since 2 & 3
    	// is not 3, the divider below is hidden.
    	mPositiveButton.setVisibility(nVisible);
    	
    	// Hide the divider unless both buttons are shown
    	if ((buttonvisible & 3) != 3) {
    		((ImageView)buttonregion.findViewById(R.id.qrcode_dialog_button_divider)).setVisibility(View.GONE);
    	}
    	
    	if (mParams.mOnCancelListener != null) {
    		setOnCancelListener(mParams.mOnCancelListener);
    	}
    	if (mParams.mOnDismissListener != null) {
    		setOnDismissListener(mParams.mOnDismissListener);
    	}
    	
    	// Set last, so hideTitle only touches the title region once the view has been built.
    	mRootView = rootView;
	}
    
    /**
     * Returns false only when the context is an Activity that is finishing, and any other context
     * counts as valid.
     */
    private boolean isActivityValid() {
		Context context = getContext();
		if (context != null && (context instanceof Activity)) {
			Activity activity = (Activity)context;
			if (activity.isFinishing()) {
				return false;
			}
		}
		return true;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.swipe_qrcode_result_dialog, null);
        super.setContentView(layout);
        setupView(layout);
        
    	// Screen width minus a 10dp margin on each side
        try {
            Context context = getContext();
            // Example: if getScreenWidth returns 1080 and dp2px(context, 10) returns 30, the width
            // is 1080 − 60 = 1020, and passing height 0 keeps the window's height. Any exception
            // is ignored and the default width stays.
            int width = DimenUtils.getScreenWidth(context) - DimenUtils.dp2px(context, 10) * 2;
            setDialogSize(width, 0);
        } catch (Exception e) {
        }
    }
    
    public void setDialogSize(int width, int height) {
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			// A height of 0 or less leaves the current height untouched, while the width is always
			// applied.
			if (height > 0) {
				lp.height = height;
			}
			window.setAttributes(lp);
		}
	}
    
    @Override
	public void show() {
		if (!isActivityValid()) return;
		try {
			super.show();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void dismiss() {
		// Any Exception from dismissing is swallowed, so both direct calls and the handler's
		// dismiss message return normally.
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}
    
    
	/**
	 * A plain holder of the Builder's settings, where a null field means the matching part is left
	 * out or hidden.
	 */
	static class ShowDialogParams {
		public CharSequence mTitleName;
		public View mTitleIcon;
		public View mCustomView;
		public boolean mHideTitle;
		public CharSequence mPositiveName;
		public DialogInterface.OnClickListener mPositiveClickListener;
		public CharSequence mNegativeName;
		public DialogInterface.OnClickListener mNegativeClickListener;
		public DialogInterface.OnCancelListener mOnCancelListener;
		public DialogInterface.OnDismissListener mOnDismissListener;

		private ShowDialogParams() {
		}
    }
	
	public static class Builder 
	{
		private final ShowDialogParams	mParams;
		private final Context			mContext;
		public Builder(Context context) {
			mContext = context;
			mParams = new ShowDialogParams();
		}

		public Builder hideTitle() {
			mParams.mHideTitle = true;
			return this;
		}
		
		public Builder setCustomView(View view) {
			mParams.mCustomView = view;
			return this;
		}
		
		public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getText(textId), listener);
		}
		
		public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
			mParams.mPositiveName = text;
			mParams.mPositiveClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getText(textId), listener);
		}
		
		public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
			mParams.mNegativeName = text;
			mParams.mNegativeClickListener = listener;
			return this;
		}
		
		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			mParams.mOnCancelListener = listener;
			return this;
		}
		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			mParams.mOnDismissListener = listener;
			return this;
		}
		
		/**
		 * Hands over the Builder's own params object rather than a copy, so two create calls on
		 * one Builder give dialogs that share their settings.
		 */
		public ShowDialog create() {
			ShowDialog dialog = new ShowDialog(mContext, mParams);
			return dialog;
		}
	}
	
}
