/*
 * Draws a galaxy bitmap that turns slowly around one bottom corner of the view, with twenty
 * twinkling stars over it, and reports gestures that should close it. The looping spaceAnima moves
 * degree from 0 to -90 over 75 seconds and repeats. setRotated lets an outside drag take over that
 * angle, stopping the loop while the drag is away from zero and restarting it at zero.
 * setSplashRotated plays a short 300 ms turn instead. A tap outside the galaxy radius, or a fast
 * downward fling, calls OnCloseListener. The star bitmap loads in init, the galaxy loads on a
 * background thread through createGalaxy, and recycle frees both.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.utils.SwipeUtils;

import java.util.ArrayList;
import java.util.List;

public class SpaceStarts extends View {
	private List<StartsDrawable> drawables;
	private Paint paint;
	private ValueAnimator spaceAnima;
	private GestureDetectorCompat mDetector;

	/**
	 * Current rotation in degrees. Every path that writes it folds it back into [-90, 0]: the loop
	 * stays in that range, setRotated and setSplashRotated remap values above zero, and onDraw
	 * adds 90 below -90.
	 */
	private float degree;

	private ValueAnimator splashAnim;
	private boolean mIsLeft = false;

	private Bitmap starts;

	private Bitmap star;

	private VelocityTracker mTraker;

	/**
	 * Distance of the rotation centre from the side and bottom edges, 16/360 of the width; for
	 * example, a 360 px wide view gives 16 px.
	 */
	private float mCenterOffset;

	private int starS;

	private int mW, mH;

	/**
	 * Edge length of the square the galaxy is drawn into, twice the decoded bitmap width; it stays
	 * 0 until createGalaxy finishes.
	 */
	private int bitmapW;

	private RectF rectF;

	private OnCloseListener mOnCloseListener;

	private InvalidateNotifyHelper invalidateNotifyHelper;


	/**
	 * True while the last setRotated angle was exactly zero, meaning no drag offset.
	 */
	private boolean mIsBackToZero = true;

	/**
	 * Angle saved when the loop is stopped; setRotated adds the drag angle to it, so the galaxy
	 * continues from where it paused.
	 */
	private float startDegree = 0;

	/**
	 * Tap-to-close radius, measured from the bottom corner on the active side.
	 */
	private float mOutLimitRadius = 0;

	public SpaceStarts(Context context) {
		super(context);
		init(context);
	}

	public SpaceStarts(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpaceStarts(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Redraws go through this helper instead of calling invalidate directly.
		invalidateNotifyHelper = new InvalidateNotifyHelper(24) {
			@Override
			protected void onNeedNotify() {
				SpaceStarts.this.invalidate();
			}
		};
		star = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.swipe_small_star, 1);

		mTraker = VelocityTracker.obtain();

		paint = new Paint();
		paint.setAntiAlias(true);
		rectF = new RectF();
		// The repeat count doubles as a state flag: INFINITE while looping, RESTART once stopped.
		// setRotated checks it to decide whether to start or stop the loop.
		spaceAnima = new ValueAnimator();
		spaceAnima.setFloatValues(0, -90);
		spaceAnima.setDuration(75 * 1000);
		spaceAnima.setInterpolator(new LinearInterpolator());
		spaceAnima.setRepeatCount(ValueAnimator.INFINITE);
		spaceAnima.setRepeatMode(ValueAnimator.RESTART);

		spaceAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				degree = (float) animation.getAnimatedValue();
				invalidateNotifyHelper.add(false);
			}
		});

		spaceAnima.start();

		mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture from ACTION_DOWN, so the following events
				// reach this view.
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				float x;
				if (mIsLeft) {
					x = event.getX();
				} else {
					x = getWidth() - event.getX();
				}

				float y = getHeight() - event.getY();

				float radius = (float) Math.sqrt(x * x + y * y);
				if (radius > mOutLimitRadius) {
					if (mOnCloseListener != null) {
						mOnCloseListener.onClose(false);
					}
				}

				// Returning false lets ACTION_UP continue to the fling check in onTouchEvent.
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}
		});

	}

	public void setOnCloseListener(OnCloseListener l) {
		mOnCloseListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTraker != null) {
			mTraker.addMovement(event);
		}
		// The detector returns true on ACTION_DOWN, because onDown does. Its tap and fling
		// callbacks return false, so ACTION_UP still falls through to the velocity check below.
		if(mDetector != null && mDetector.onTouchEvent(event)){
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Velocities are in px per second. A close needs downward speed above one view width
			// per second, with horizontal speed either small or pointing outward (left on the left
			// side, right on the right side).
			mTraker.computeCurrentVelocity(1000);
			float vx = mTraker.getXVelocity();
			float vy = mTraker.getYVelocity();

			if (mIsLeft) {
				if (((Math.abs(vx) < getWidth()) && (vy > getWidth())) || ((vx < -getWidth()) && (vy > getWidth()))) {
					if (mOnCloseListener != null) {
						mOnCloseListener.onClose(true);

					}
				}

			} else {
				if (((Math.abs(vx) < getWidth()) && (vy > getWidth())) || ((vx > getWidth()) && (vy > getWidth()))) {
					if (mOnCloseListener != null) {
						mOnCloseListener.onClose(true);
					}
				}
			}

			mTraker.clear();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mW = w;
		mH = h;
		mCenterOffset = mW * 16 / 360f;
		starS = DimenUtils.dp2px(getContext(), 8);
		mOutLimitRadius = mW * 348 / 360.0f;
		createDrawables();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (drawables != null && !drawables.isEmpty()) {
			for (StartsDrawable drawable : drawables) {
				drawable.cancel();
			}
		}

		if(spaceAnima != null){
			// Puts the repeat count in the stopped state, matching stopMoveAnim.
			spaceAnima.setRepeatCount(ValueAnimator.RESTART);
			spaceAnima.cancel();
		}

	}

	/**
	 * Rebuilds twenty stars with start delays of 30, 60 … 600 ms, so a flicker ripples across
	 * them. One group sits near the outer top corner and one lower group sits in the right half,
	 * with the layout mirrored by side. It runs again on each size or side change, because
	 * positions depend on mW and mH.
	 */
	private void createDrawables() {
		if (drawables == null) {
			drawables = new ArrayList<>();
		}
		drawables.clear();
		long delay = 0;
		int starX, starY;
		if(mIsLeft){
			//10 starts
			for(int i = 0; i < 10; i++){
				starX = (int) (Math.random()* mW / 3.0f);
				starY = (int) (Math.random()* mH / 3.0f);
				delay += 30;
				drawables.add(createDrawable(starX, starY, delay));
			}
			//10 starts
			for(int i = 0; i < 10; i++){
				starX = (int) (Math.random()* mW / 2.0f) + mW / 2 - starS;
				starY = (int) (Math.random()* (2.0f / 3.0f * mH - starS));
				delay += 30;
				drawables.add(createDrawable(starX, starY, delay));
			}

		}else{
			//10 starts
			for(int i = 0; i < 10; i++){
				starX = (int) (Math.random()* mW / 3.0f);
				starY = (int) (Math.random() * (2.0f / 3.0f * mH - starS));
				delay += 30;
				drawables.add(createDrawable(starX, starY, delay));
			}
			//10 starts
			for(int i = 0; i < 10; i++){
				starX = (int) (Math.random()* mW / 2.0f) + mW / 2 - starS;
				starY = (int) (Math.random() * mH / 3.0f);
				delay += 30;
				drawables.add(createDrawable(starX, starY, delay));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mIsLeft) {
			float centerX = mCenterOffset;
			float centerY = mH - mCenterOffset;
			rectF.set(centerX, centerY - bitmapW, centerX + bitmapW, centerY);
			// The two copies are the same bitmap drawn 90 degrees apart, so shifting by 90 gives
			// an identical picture. The wrap keeps the angle in range without a visible jump.
			if (degree < -90) {
				degree += 90;
			}
			canvas.save();
			canvas.rotate(degree, centerX, centerY);
			if(starts!=null && !starts.isRecycled()){
				canvas.drawBitmap(starts, null, rectF, paint);
			}
			canvas.restore();

			canvas.save();
			canvas.rotate(degree + 90, centerX, centerY);
			if(starts!=null && !starts.isRecycled()) {
				canvas.drawBitmap(starts, null, rectF, paint);
			}
			canvas.restore();
		} else {
			float centerX = mW - mCenterOffset;
			float centerY = mH - mCenterOffset;
			rectF.set(centerX, centerY - bitmapW, centerX + bitmapW, centerY);
			if (degree < -90) {
				degree += 90;
			}
			canvas.save();
			// On the right side the rotation is mirrored and offset, so the galaxy turns the
			// opposite way around the bottom-right corner.
			canvas.rotate(-90 - degree, centerX, centerY);
			if(starts!=null && !starts.isRecycled()) {
				canvas.drawBitmap(starts, null, rectF, paint);
			}
			canvas.restore();

			canvas.save();
			canvas.rotate(-180 - degree, centerX, centerY);
			if(starts!=null && !starts.isRecycled()) {
				canvas.drawBitmap(starts, null, rectF, paint);
			}
			canvas.restore();

		}

		for (int i = 0; i < drawables.size(); i++) {
			drawables.get(i).draw(canvas);
		}

	}

	public void flicker() {
		if (drawables != null && !drawables.isEmpty()) {
			for (StartsDrawable drawable : drawables) {
				drawable.flicker();
			}
		}
	}

	public void setIsLeft(boolean isLeft) {
		mIsLeft = isLeft;
		createDrawables();
		requestLayout();
	}

	public void startMoveAnim() {
		if (spaceAnima != null && !spaceAnima.isStarted()) {
			// Resumes from the current angle rather than from 0, so the motion does not jump.
			spaceAnima.setFloatValues(degree, degree - 90);
			spaceAnima.setRepeatCount(ValueAnimator.INFINITE);
			spaceAnima.start();
		}
	}

	public void stopMoveAnim() {
		if (spaceAnima != null) {
			spaceAnima.setRepeatCount(ValueAnimator.RESTART);
			spaceAnima.cancel();

		}
		// Keeps the stop angle so later setRotated calls build on it.
		startDegree = degree;
	}

	public void setSplashRotated(float totalDegree) {
		splashAnim = ValueAnimator.ofFloat(degree, degree + totalDegree);
		splashAnim.setDuration(300);
		splashAnim.setInterpolator(new DecelerateInterpolator());
		splashAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cDegree = (float) animation.getAnimatedValue();
				degree = cDegree;
				if (degree > 0) {
					// Folds values above zero back below it; for example, 30 becomes -60 and 100
					// becomes -10.
					degree = -Math.abs(90 - degree);
				}

				invalidate();
			}
		});
		splashAnim.start();
	}

	public void setRotated(float dg, int type, boolean showingMe) {
		// Any nonzero drag stops the loop. Returning exactly to 0 restarts it, but only when
		// showingMe is true.
		mIsBackToZero = dg == 0f ? true : false;

		if (mIsBackToZero && spaceAnima.getRepeatCount() != ValueAnimator.INFINITE && showingMe) {
			startMoveAnim();
		} else if (!mIsBackToZero && spaceAnima.getRepeatCount() != ValueAnimator.RESTART) {
			stopMoveAnim();
		}

		degree = startDegree + dg;
		if (degree > 0) {
			degree = -Math.abs(90 - degree);
		}
		invalidateNotifyHelper.add(true);

	}

	private StartsDrawable createDrawable(int x, int y, long delay) {
		return new StartsDrawable(x, y, starS, delay, star, new DrawableCallBackInvalidate() {
			@Override
			public void invalidate() {
				invalidateNotifyHelper.add(false);
			}
		});
	}

	public interface OnCloseListener {
		void onClose(boolean fling);
	}


	public void recycle(){
		if(starts!=null && !starts.isRecycled()){
			starts.recycle();
		}
		starts = null;

		if(star!=null && !star.isRecycled()){
			star.recycle();
		}
		star = null;
	}

	public void createGalaxy() {
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				// Decodes only when no usable galaxy bitmap exists. The field and size are set on
				// the main thread, so onDraw sees them together.
				if(starts==null || (starts!=null && starts.isRecycled())) {
					final Bitmap galaxy = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.swipe_space_starts, 2);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							starts = galaxy;
							bitmapW = galaxy.getWidth() * 2;
							invalidate();
						}
					});
				}
			}
		});
	}
}
