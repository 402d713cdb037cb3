/*
 * Draws one star bitmap whose size and opacity follow a bouncing fade from 1 to 0. It stays
 * invisible until its first flicker, because its target rectangle starts empty. Each star has its
 * own start delay, and it asks its owner to redraw on every animation frame.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.BounceInterpolator;

public class StartsDrawable extends Drawable {
	private int mX, mY;//start point
	private int mS;//size
	private Bitmap bitmap;
	private Paint paint;

	private ValueAnimator flickerAnimator;

	private DrawableCallBackInvalidate mCallBack;

	private RectF rectF;
	private long mDelay;
	public StartsDrawable(int x, int y, int s, long delay, Bitmap btp, DrawableCallBackInvalidate r){
		mX = x;
		mY = y;
		// Random size in [s/4, s/4 + 1.75·s); for example, s = 8 gives 2 up to just under 16, then
		// truncated to an int.
		mS = (int) (s/4 + (s + 3.0f*s/4.0f)*Math.random());

		bitmap = btp;
		mCallBack = r;
		mDelay = delay;
		rectF = new RectF();
		paint = new Paint();
		paint.setAlpha(255);
	}
	@Override
	public void draw(Canvas canvas) {
		if(bitmap!=null && !bitmap.isRecycled()) {
			// Skips drawing once the shared bitmap has been recycled by its owner.
			canvas.drawBitmap(bitmap, null, rectF, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	/**
	 * Scales alpha and side length by progress around the star's fixed centre; for example, mS =
	 * 12 at 0.5 gives alpha 127 and a 6 px square. At 0 the square is empty and nothing shows.
	 */
	private void alphaPaint(float progress){

		int alpha = (int) (255 * progress);
		paint.setAlpha(alpha);
		int centerX = mX+ mS/2;
		int centerY = mY + mS/2;
		int s = (int) (mS * progress);
		int left = centerX - s/2;
		int top  = centerY - s/2;
		int right = centerX + s/2;
		int bottom = centerY + s/2;
		rectF.set(left,top,right,bottom);
	}

	public void flicker(){
		// Built once; later calls restart the same animator with the same delay.
		if(flickerAnimator==null) {
			flickerAnimator = ObjectAnimator.ofFloat(new float[] { 1, 0 });
			flickerAnimator.setDuration(300);
			flickerAnimator.setStartDelay(mDelay);
			flickerAnimator.setInterpolator(new BounceInterpolator());
			flickerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					alphaPaint((Float) animation.getAnimatedValue());
					if(mCallBack!=null){
						mCallBack.invalidate();
					}
				}
			});
		}
		flickerAnimator.start();
	}

	public void cancel(){
		if(flickerAnimator!=null){
			flickerAnimator.cancel();
		}
	}
}
