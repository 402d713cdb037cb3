/*
 * Draws an animated snowfall: a vertical gradient background, a snow texture scrolled downward in
 * two stacked copies, and 75 SnowDot flakes that fall and drift sideways. A repeating
 * ValueAnimator calls updateData on each update, which respawns flakes that leave the view or
 * enter the circular zone around one bottom corner, then moves each flake through getNextX and
 * getNextY; redraws go through an InvalidateNotifyHelper. Rotation samples passed to setRotated
 * are kept in a short queue, and their spread from getStandardDevition sets how hard flakes are
 * pushed sideways, whether they fall slower and how long their streaks are. onSizeChanged must run
 * before drawing, since it builds the rects and gives every flake its type, size, speed and
 * position, and setIsLeft chooses which bottom corner holds the zone.
 */
package com.dalrerio.swiper.theme.fan.christmas;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;
import com.dalrerio.swiper.theme.fan.SpaceStarts;
import com.dalrerio.swiper.utils.SwipeUtils;

import java.util.LinkedList;

public class SnowView extends View {
	//可以配置的控制动画的参数
	private static float MAX_MIDDLE_SNOW_STROKE = 0.009f;
	/**
	 * Stroke bounds are fractions of the view width and become the half-size of each flake's oval;
	 * at a width of 1080 px a SMALL flake gets 4.32 to 6.48 px.
	 */
	private static float MIN_MIDDLE_SNOW_STROKE = 0.008f;
	private static float MAX_SMALL_SNOW_STROKE = 0.006f;
	private static float MIN_SMALL_SNOW_STROKE = 0.004f;
	private static float MAX_BIG_SNOW_STROKE = 0.02f;
	private static float MIN_BIG_SNOW_STROKE = 0.018f;
	private static float MAX_SUPER_SMALL_SNOW_STROKE = 0.003f;
	private static float MIN_SUPER_SMALL_SNOW_STROKE = 0.002f;

	/**
	 * Alphas are scaled by 255 in doDraw, so 0.9 becomes 229.
	 */
	private static float SUPER_SMALL_SNOW_ALPHA = 0.9f;
	private static float MAX_SMALL_SNOW_ALPHA = 0.8f;
	private static float MIN_SMALL_SNOW_ALPHA = 0.6f;
	private static float MAX_MIDDLE_SNOW_ALPHA = 0.8f;
	private static float MIN_MIDDLE_SNOW_ALPHA = 0.6f;
	private static float BIG_SNOW_ALPHA = 1.0f;

	/**
	 * Fall speeds are fractions of mStandarLength added to y on every animator update; if
	 * mStandarLength is 1000 px, a BIG flake falls 5.33 to 6.0 px per update.
	 */
	private static float SNOW_Y_BIG_MAX_SPEED = 0.0059999996f;
	private static float SNOW_Y_BIG_MIN_SPEED = 0.0053333337f;
	private static float SNOW_Y_MIDDLE_MAX_SPEED = 0.004f;
	private static float SNOW_Y_MIDDLE_MIN_SPEED = 0.0026666669f;
	private static float SNOW_SMALL_Y_MAX_SPEED = 0.002f;
	private static float SNOW_SMALL_Y_MIN_SPEED = 0.0013333334f;
	private static float SNOW_SUPER_SMALL_Y_MAX_SPEED = 0.00059999997f;
	private static float SNOW_SUPER_SMALL_Y_MIN_SPEED = 0.00046666665f;

	private static float SNOW_BACK_BG_Y_MIN_SPEED = 0.0011999999f;

	private static float MAX_ROTATED = 5;
	private static float MIN_ROTATED = -5f;
	/**
	 * Fraction of the view height used as the calm sideways drift per update; a height of 1600 px
	 * gives 0.256 px.
	 */
	private static float SNOW_X_SPEED = 0.00016f;

	/**
	 * MIN_STROKE_STRENGTH caps streak length in px, and the two REDUCE values are the number of
	 * updates over which a streak and a sideways push decay to zero.
	 */
	private static float MIN_STROKE_STRENGTH = 10.0f;
	private static float LENGTH_REDUCE = 60.0f;
	private static float SPEED_REDUCE = 60.0f;
	private static float SNOW_WIDTH_OFFSET = 1.5f;

	/**
	 * Queue limit for mDegrees; because the head is removed only when the size is above 8 before
	 * adding, the queue holds at most 9 samples.
	 */
	private static int ROTATED_SIZE = 8;
	private static float DEVTION_LIMIT = 3.0f;

	public enum SNOW_TYPE {
		BIG, SMALL, MIDDLE, SUPER_SMALL
	};

	private float mStandarLength = 100f;
	Paint mPaint = null;
	Paint mBackPaint = null;
	private GestureDetectorCompat mDetector;
	/**
	 * Filled in init, but mType stays null until onSizeChanged assigns it.
	 */
	SnowDot[] mSnows = new SnowDot[75];
	float mWidth = 0, mHeight = 0;
	Bitmap mSnowBack;
	LinearGradient mLinearGradient;
	Rect mFirstSnowRect, mSecondSnowRect;
	Bitmap mBigSnow;
	private float mOriginSnowXSpeed = 0.0f;
	/**
	 * Held by the view, not by each flake, so every flake reads and decays the same push within
	 * one update.
	 */
	private float mSnowXSpeed = 0.0f;
	private float mOutLimitRadius = 0.0f;
	/**
	 * Spread of recent rotation samples, clamped to 0..500 in updateData; above DEVTION_LIMIT
	 * flakes streak and are pushed sideways.
	 */
	private float mCurrentDevition = 0.0f;
	private boolean mIsLeft = false;
	private float mCurrentBgY = 0.0f;
	LinkedList<Float> mDegrees = new LinkedList<>();
	private float mDegree = 0.0f;

	private InvalidateNotifyHelper mInvalidateHelper;
	private SpaceStarts.OnCloseListener mOnCloseListener;
	private VelocityTracker mTraker;
	private int mCurrentType = 0;
	/**
	 * Direction of the push and of the streak, set by setRotated only for non-zero degrees.
	 */
	private boolean mIsTruningLeft = false;

	public SnowView(Context context) {
		this(context, null);
	}

	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inner class, so every flake reads the view's deviation, push speed and side flags directly.
	 */
	public class SnowDot {
		public int mCurrentXCount = 0;
		public int mXCount = 0;
		public int mCurrentSnowDirect = 1;
		public float mSnowYSpeed = 0.0f;
		public float mX;
		public float mY;
		public float mRotatedDegree = 0.0f;
		public RectF mRectF = new RectF();
		public float mSnowLength = 0.0f;
		public float mAlpha;
		public SNOW_TYPE mType;
		public float mStroke;
		private float mSpeedReducer = 0.0f;
		private float mLengthReducer = 0.0f;

		public SnowDot() {
			mXCount = (int) (Math.random() * 35) + 15;
			mCurrentSnowDirect = Math.random() > 0.5 ? 1 : -1;
		}

		public float getNextX() {
			// Because the reset needs the counter to exceed mXCount, a calm drift direction holds
			// for mXCount + 1 updates, that is 16 to 50.
			if (mCurrentXCount > mXCount) {
				mCurrentXCount = 0;
				mXCount = (int) (Math.random() * 35) + 15;
				mCurrentSnowDirect = Math.random() > 0.5 ? 1 : -1;
			}
			mCurrentXCount++;
			if (mCurrentDevition < DEVTION_LIMIT) {
				if (mSnowXSpeed != 0.0f) {
					mX = mX + mSnowXSpeed;
					if (mSnowXSpeed > 0.0f) {
						// Each flake subtracts its own reducer, so with many flakes the shared
						// push shrinks by the sum of their reducers in one update.
						mSnowXSpeed -= mSpeedReducer;
						if (mSnowXSpeed < 0.0) {
							mSnowXSpeed = 0.0f;
						}
					} else if (mSnowXSpeed < 0.0f) {
						mSnowXSpeed += mSpeedReducer;
						if (mSnowXSpeed > 0.0f) {
							mSnowXSpeed = 0.0f;
						}
					}
				} else {
					mX = mX + mOriginSnowXSpeed * mCurrentSnowDirect;
				}

				// The streak shrinks only while the spread is below the limit; a negative length
				// is reset to zero on the next call.
				if (mSnowLength < 0.0f) {
					mSnowLength = 0.0f;
				} else {
					mSnowLength -= mLengthReducer;
				}

			} else {
				// With mOriginSnowXSpeed 0.256 and spread 10 this gives 3.07 px per update and a
				// reducer of 0.051; a weaker push never replaces a stronger one.
				float currentSpeed = mCurrentDevition * mOriginSnowXSpeed * 1.2f * (mIsTruningLeft ? -1 : 1);
				if (Math.abs(currentSpeed) > Math.abs(mSnowXSpeed)) {
					mSnowXSpeed = currentSpeed;
					mSpeedReducer = Math.abs(mSnowXSpeed / SPEED_REDUCE);
				}
				mX = mX + mSnowXSpeed;
			}

			return mX;
		}

		public float getNextY() {
			// A small non-zero spread slows the fall to a third, while zero or a large spread
			// keeps full speed.
			mY = mY + (mCurrentDevition > 0.0f && mCurrentDevition < DEVTION_LIMIT ? mSnowYSpeed / 3.0f : mSnowYSpeed);
			return mY;
		}

		@Override
		public String toString() {
			return "getX\t" + getX() + "\t" + "getY()\t" + getY();
		}

		public void setStroke(float stroke) {
			mStroke = stroke;
			// mType must be set first, as onSizeChanged does, because a switch on a null enum
			// throws.
			switch (mType) {
				case BIG:
					mSnowYSpeed = (float) (mStandarLength * (Math.random() * (SNOW_Y_BIG_MAX_SPEED - SNOW_Y_BIG_MIN_SPEED) + SNOW_Y_BIG_MIN_SPEED));
					break;
				case MIDDLE:
					mSnowYSpeed = (float) (mStandarLength * (Math.random() * (SNOW_Y_MIDDLE_MAX_SPEED - SNOW_Y_MIDDLE_MIN_SPEED) + SNOW_Y_MIDDLE_MIN_SPEED));
					break;
				case SMALL:
					mSnowYSpeed = (float) (mStandarLength * (Math.random() * (SNOW_SMALL_Y_MAX_SPEED - SNOW_SMALL_Y_MIN_SPEED) + SNOW_SMALL_Y_MIN_SPEED));
					break;
				case SUPER_SMALL:
					mSnowYSpeed = (float) (mStandarLength * (Math.random() * (SNOW_SUPER_SMALL_Y_MAX_SPEED - SNOW_SUPER_SMALL_Y_MIN_SPEED) + SNOW_SUPER_SMALL_Y_MIN_SPEED));
					break;
			}
		}

		public RectF getRectF() {
			// Target streak is spread times stroke, capped at 10 px; a longer target resets the
			// length and a 60-update decay step.
			float currentLength = Math.min(mCurrentDevition * mStroke, MIN_STROKE_STRENGTH);
			if (mSnowLength < currentLength) {
				mSnowLength = currentLength;
				mLengthReducer = mSnowLength / LENGTH_REDUCE;
			}

			// The streak trails on the side away from the push, and above the limit the oval's
			// height is divided by 1.5.
			if (mIsTruningLeft) {
				mRectF.left = mX - mStroke;
				mRectF.top = mY - mStroke / (mCurrentDevition > DEVTION_LIMIT ? SNOW_WIDTH_OFFSET : 1.0f);
				mRectF.right = mX + mStroke + (mCurrentDevition > DEVTION_LIMIT ? mSnowLength : 0);
				mRectF.bottom = mY + mStroke / (mCurrentDevition > DEVTION_LIMIT ? SNOW_WIDTH_OFFSET : 1.0f);
			} else {
				mRectF.left = mX - mStroke - (mCurrentDevition > DEVTION_LIMIT ? mSnowLength : 0);
				mRectF.top = mY - mStroke / (mCurrentDevition > DEVTION_LIMIT ? SNOW_WIDTH_OFFSET : 1.0f);
				mRectF.right = mX + mStroke;
				mRectF.bottom = mY + mStroke / (mCurrentDevition > DEVTION_LIMIT ? SNOW_WIDTH_OFFSET : 1.0f);
			}

			return mRectF;
		}

		public void setRotatedDegree() {
			// Tilt magnitude is between 5 and 15 degrees; random 0.5 gives -10 for the right side
			// and +10 when mIsLeft.
			mRotatedDegree = (float) ((mIsLeft ? -1 : 1)*-((MAX_ROTATED - MIN_ROTATED) * Math.random() + MAX_ROTATED));
		}
	}

	private void init() {
		// Reference length for fall and background speeds, so motion scales with density and not
		// with view size.
		mStandarLength = DimenUtils.dp2px(getContext(), 500f);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mTraker = VelocityTracker.obtain();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mBackPaint = new Paint();
		mBackPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mSnows.length; i++) {
			mSnows[i] = new SnowDot();
		}

		// No duration is set, so the default applies; every update moves flakes by fixed
		// per-update steps, not by elapsed time.
		mValueMator = new ValueAnimator();
		mValueMator.setFloatValues(0, 1);
		mValueMator.setRepeatCount(ValueAnimator.INFINITE);
		mValueMator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				updateData();
				if (mInvalidateHelper != null) {
					mInvalidateHelper.add(false);
				}
			}
		});

		mInvalidateHelper = new InvalidateNotifyHelper(24) {
			@Override
			protected void onNeedNotify() {
				SnowView.this.invalidate();
			}
		};

		mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent event) {

				// Distance is measured from the bottom corner on the mIsLeft side, the same corner
				// as the snow-free zone.
				float x = (mIsLeft ? event.getX() : getWidth() - event.getX());
				float y = getHeight() - event.getY();

				float radius = (float) Math.sqrt(x * x + y * y);
				if (radius > mOutLimitRadius) {
					if (mOnCloseListener != null) {
						mOnCloseListener.onClose(false);
					}
				}
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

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

			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps later events of the gesture coming to this view.
				return true;
			}
		});
	}

	/**
	 * Loads only when the bitmap is absent or recycled, so repeated calls reuse the loaded bitmaps
	 * until recycleAnimView.
	 */
	public void createAnimView() {
		if (null == mSnowBack || mSnowBack.isRecycled()) {
			mSnowBack = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.bg_snow, 3);
			mBigSnow = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_big_snow);
			postInvalidate();
		}
	}

	public void recycleAnimView() {
		if (null != mSnowBack && !mSnowBack.isRecycled()) {
			mSnowBack.recycle();
		}
		mSnowBack = null;

		if (null != mBigSnow && !mBigSnow.isRecycled()) {
			mBigSnow.recycle();
		}
		mBigSnow = null;
	}

	/**
	 * Cancel stops updates; startAllAnim sets the repeat count back to infinite.
	 */
	public void stopAllAnim() {
		if (null != mValueMator) {
			mValueMator.setRepeatCount(1);
			mValueMator.cancel();
		}
	}

	public void startAllAnim() {
		if (null != mValueMator && !mValueMator.isStarted()) {
			mValueMator.setRepeatCount(-1);
			mValueMator.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (null != mTraker) {
			mTraker.addMovement(event);
		}

		if (mDetector != null && mDetector.onTouchEvent(event)) {
			return true;
		}

		// Velocity is in px per second and the threshold is the view width per second.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mTraker.computeCurrentVelocity(1000);
			float vx = mTraker.getXVelocity();
			float vy = mTraker.getYVelocity();
			if (mIsLeft) {
				// This closes when vy exceeds the width and vx exceeds minus the width; at width
				// 1080, vx -500 with vy 2000 closes, while vx -1500 does not.
				if ((Math.abs(vx) < getWidth() && vy > getWidth()) || (vx < -getWidth() && vy > getWidth())) {
					if (null != mOnCloseListener) {
						mOnCloseListener.onClose(true);
					}
				}
			} else {
				// Mirror rule: vx must be below the width; vx 500 with vy 2000 closes at width
				// 1080.
				if ((Math.abs(vx) < getWidth() && vy > getWidth()) || (vx > getWidth() && vy > getWidth())) {
					if (null != mOnCloseListener) {
						mOnCloseListener.onClose(true);
					}
				}
			}
			mTraker.clear();
		}
		return super.onTouchEvent(event);
	}

	public void setOnCloseListener(SpaceStarts.OnCloseListener l) {
		mOnCloseListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width keeps the previous sizes and flake setup.
		if (w == 0) {
			return;
		}

		mWidth = w;
		mHeight = h;
		mLinearGradient = new LinearGradient(mWidth / 2, 0, mWidth / 2, mHeight, 0xFF00226D, 0xFF0080FF, Shader.TileMode.CLAMP);
		mBackRect = new Rect(0, 0, (int) mWidth, (int) mHeight);
		mBackPaint.setShader(mLinearGradient);
		mFirstSnowRect = new Rect(0, 0, (int) mWidth, (int) mHeight);
		// The second texture copy sits one height above the first, so after translating by
		// mCurrentBgY the pair still covers the view.
		mSecondSnowRect = new Rect(0, -h, (int) mWidth, 0);
		mRect = new Rect(0, 0, w, (int) mHeight);
		mOriginSnowXSpeed = mHeight * SNOW_X_SPEED;
		// Radius of the snow-free zone around the bottom corner; width 1080 gives 960.
		mOutLimitRadius = mWidth * 320 / 360;
		for (int i = 0; i < mSnows.length; i++) {
			double sizeR = Math.random();
			// Gives about 1% BIG, 52% SMALL, 32% SUPER_SMALL and 15% MIDDLE flakes.
			if (sizeR <= 0.01) {
				mSnows[i].mType = SNOW_TYPE.BIG;
				mSnows[i].setStroke(mWidth * (float) (Math.random() * (MAX_BIG_SNOW_STROKE - MIN_BIG_SNOW_STROKE) + MIN_BIG_SNOW_STROKE));
				mSnows[i].mAlpha = BIG_SNOW_ALPHA;
			} else if (sizeR > 0.01 && sizeR < 0.53) {
				mSnows[i].mType = SNOW_TYPE.SMALL;
				mSnows[i].setStroke(mWidth * (float) (Math.random() * (MAX_SMALL_SNOW_STROKE - MIN_SMALL_SNOW_STROKE) + MIN_SMALL_SNOW_STROKE));
				mSnows[i].mAlpha = (float) (Math.random() * (MAX_SMALL_SNOW_ALPHA - MIN_SMALL_SNOW_ALPHA) + MIN_SMALL_SNOW_ALPHA);
			} else if (sizeR >= 0.53 && sizeR < 0.85) {
				mSnows[i].mType = SNOW_TYPE.SUPER_SMALL;
				mSnows[i].setStroke(mWidth * (float) (Math.random() * (MAX_SUPER_SMALL_SNOW_STROKE - MIN_SUPER_SMALL_SNOW_STROKE) + MIN_SUPER_SMALL_SNOW_STROKE));
				mSnows[i].mAlpha = SUPER_SMALL_SNOW_ALPHA;
			} else {
				mSnows[i].mType = SNOW_TYPE.MIDDLE;
				mSnows[i].setStroke(mWidth * (float) (Math.random() * (MAX_MIDDLE_SNOW_STROKE - MIN_MIDDLE_SNOW_STROKE) + MIN_MIDDLE_SNOW_STROKE));
				mSnows[i].mAlpha = (float) (Math.random() * (MAX_MIDDLE_SNOW_ALPHA - MIN_MIDDLE_SNOW_ALPHA) + MIN_MIDDLE_SNOW_ALPHA);
			}
			mSnows[i].mX = ((float) (Math.random() * mWidth));

			mSnows[i].mY = ((float) (Math.random() * mHeight));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		doDraw(canvas);
	}

	Rect mRect, mBackRect;

	public void doDraw(Canvas canvas) {
		canvas.drawRect(mBackRect, mBackPaint);
		canvas.save();
		// Advances on every draw, not on every animator update, and resets once a full height has
		// scrolled.
		mCurrentBgY += (mStandarLength * SNOW_BACK_BG_Y_MIN_SPEED);
		canvas.translate(0, mCurrentBgY);

		if (null != mSnowBack && !mSnowBack.isRecycled()) {
			mPaint.setAlpha(0x99);
			canvas.drawBitmap(mSnowBack, null, mFirstSnowRect, mPaint);
			canvas.drawBitmap(mSnowBack, null, mSecondSnowRect, mPaint);

		}
		canvas.restore();

		if (mCurrentBgY >= mFirstSnowRect.height()) {
			mCurrentBgY = 0;
		}

		if (null != mPaint) {
			for (int i = 0; i < SnowView.this.mSnows.length; i++) {
				mPaint.setAlpha((int) (255 * mSnows[i].mAlpha));
				canvas.save();
				// Rotating around the flake's centre tilts its streak without moving it.
				canvas.rotate(mSnows[i].mRotatedDegree, mSnows[i].mX, mSnows[i].mY);
				switch (mSnows[i].mType) {
					case BIG:
						if (null != mBigSnow && !mBigSnow.isRecycled()) {
						}
						break;
					case MIDDLE:
					case SMALL:
					case SUPER_SMALL:
						canvas.drawOval(mSnows[i].getRectF(), mPaint);
						break;
				}
				canvas.restore();
			}
		}

	}

	ValueAnimator mValueMator;

	private void updateData() {
		if (mDegrees.size() > 0) {
			// With no samples the spread is forced to zero, so flakes return to calm drift.
			mCurrentDevition = Math.max(0.0f, Math.min(getStandardDevition(), 500.0f));
		} else {
			mCurrentDevition = 0.0f;
		}

		for (SnowDot snow : mSnows) {
			// Flakes below the view, above it, or inside the zone restart at the top with a random
			// x.
			if (snow.mY > mHeight + snow.mStroke * 2 || isDirty(snow) || snow.mY < -snow.mStroke * 2) {
				snow.mY = 0;
				snow.mX = ((float) (Math.random() * mWidth));
			} else if (snow.mX < -snow.mStroke * 2) {
				snow.mY = ((float) (Math.random() * mHeight));
				// A flake leaving one side reappears at the far side at a random height, or on the
				// zone's arc when that height lies within the zone band.
				snow.mX = (mIsLeft ? mWidth : (snow.mY < mHeight - mOutLimitRadius ? mWidth : getCalculX(snow)));
			} else if (snow.mX > mWidth + snow.mStroke * 2) {
				snow.mY = ((float) (Math.random() * mHeight));
				snow.mX = (mIsLeft ? (snow.mY < mHeight - mOutLimitRadius ? 0 : getCalculX(snow)) : 0);
			}
			snow.getNextX();
			snow.getNextY();
		}
	}

	/**
	 * A type equal to mCurrentType negates the stored sample and flips how the sign maps to the
	 * turning direction.
	 */
	public void setRotated(float degree, int type) {
		mDegree = degree;
		if (mCurrentType == type) {
			mDegree = -1f * degree;
			if (degree != 0) {
				mIsTruningLeft = mIsLeft ? degree < 0 : degree > 0;
			}
		} else {
			if (degree != 0) {
				mIsTruningLeft = mIsLeft ? degree > 0 : degree < 0;
			}
		}
		if (mDegrees.size() > ROTATED_SIZE) {
			mDegrees.remove();
		}
		mDegrees.add(mDegree);
		// A zero degree is added and then the queue is cleared, which drops the spread to zero on
		// the next update.
		if (0.0f == degree) {
			mDegrees.clear();
		}
	}

	public void onViewSwitched(int type) {
		mCurrentType = type;
	}

	public void setIsLeft(boolean isLeft) {
		mIsLeft = isLeft;
		for (int i = 0; i < SnowView.this.mSnows.length; i++) {
			mSnows[i].setRotatedDegree();
		}
	}

	public float getAverage() {
		float sum = 0;
		for (float degree : mDegrees) {
			sum += degree;
		}
		// An empty queue gives 0 instead of dividing by zero.
		return mDegrees.size() == 0 ? 0 : sum / (mDegrees.size() > 0 ? mDegrees.size() : 1);
	}

	public float getStandardDevition() {
		float sum = 0;
		// An exact zero mean returns 0 even when samples differ, as with 2 and -2.
		if (0 == getAverage()) {
			return 0.0f;
		}
		for (float degree : mDegrees) {
			// The square root of a square is the absolute difference, so this sums absolute
			// deviations from the mean.
			sum += Math.sqrt((degree - getAverage()) * (degree - getAverage()));
		}
		// Samples 2 and 4 give mean 3, sum 2 and result 2; a single sample gives 0.
		return mDegrees.size() > 1 ? sum / (mDegrees.size() - 1) : 0.0f;
	}

	// True when the snow lies inside the arc of radius mOutLimitRadius around the bottom corner.
	private boolean isDirty(SnowDot snow) {
		float rX = mIsLeft ? snow.mX : mWidth - snow.mX;
		float rY = mHeight - snow.mY;
		double currentRadius = Math.sqrt(rX * rX + rY * rY);
		return currentRadius < mOutLimitRadius;
	}

	// X position on the limit arc at the snow's current height.
	private float getCalculX(SnowDot snow) {
		float y = mHeight - snow.mY;
		float r = mOutLimitRadius;
		// Callers pass only flakes with mY at or below mHeight - mOutLimitRadius, so y never
		// exceeds r and the square root stays real.
		return mIsLeft ? (float) Math.sqrt(r * r - y * y) : mWidth - (float) Math.sqrt(r * r - y * y);
	}
}
