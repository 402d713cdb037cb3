/*
 * Shows short custom toasts through a single Toast kept in a static field and guarded by a lock.
 * The first call inflates the layout and fixes logo visibility, gravity and vertical offset; later
 * calls only replace the HTML text and show it again, ignoring their logo and offset arguments.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;

public class ToastUtils {

	private static Toast mToast; 
	private static Object mSyncObject = new Object();
	
	private static void showToast(Context context, String msg, boolean isShowLogo, boolean eatVerticalSpace, int addittionOffSetY) {
		// Null or empty messages show nothing.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		synchronized (mSyncObject) {
			if (mToast == null) {
				View toastView = View.inflate(context, R.layout.swipe_toast_show, null);
				if(!isShowLogo){
					View logo = toastView.findViewById(R.id.image);
					if(logo != null){
						logo.setVisibility(View.GONE);
					}
				}
				TextView msgView = (TextView) toastView.findViewById(R.id.content);
				msgView.setText(Html.fromHtml(msg));
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				toastView.measure(widthMeasureSpec, heightMeasureSpec);
				int scrHeight = DimenUtils.getWindowHeight(context);
				int popupHeight = DimenUtils.dp2px(context, 283);
				// Example: screen 1920px, popup 849px and toast 100px give ((1920-849)/2 - 100)/2
				// = (535-100)/2 = 217px.
				int offsetY = (((scrHeight- popupHeight)/2) - toastView.getMeasuredHeight())/2 + addittionOffSetY;
				mToast = new Toast(context);
				mToast.setView(toastView);
				mToast.setDuration(Toast.LENGTH_SHORT);
				mToast.setGravity(eatVerticalSpace ? Gravity.TOP : Gravity.BOTTOM, 0, offsetY);
			}else{
				// Below API 14 the current toast is cancelled before being shown again.
				if(Build.VERSION.SDK_INT < 14){
					mToast.cancel();
				}
				View toastView = mToast.getView();
				if (toastView != null) {
					TextView msgView = (TextView) toastView.findViewById(R.id.content);
					msgView.setText(Html.fromHtml(msg));
				}
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/**
	 * Both public entry points pass eatVerticalSpace as true, so the toast is anchored to the top.
	 */
	public static void showToast(Context context, String msg) {
		 showToast(context, msg, true, true,0);
	}

	public static void showToastWithoutLogo(Context context, String msg) {
		 showToast(context, msg, false, true,0);
	}

}
