/*
 * Plays a timed cleaning animation on one View. A bitmap flies in from a tap rectangle and hovers
 * while a beam opens under it. Up to ten package icons spin and shrink as they rise toward it,
 * then the beam closes and the bitmap recedes toward a stop rectangle, or toward the tap point if
 * there is none. startUFO and onSizeChanged each post the same handler message, and only when both
 * have run does asycRealStart build the geometry, load icons on a worker thread and start a
 * ValueAnimator that only invalidates. onDraw derives every frame from elapsed time, and drawRay,
 * drawUFO and drawFlyIcon pick their phase by comparing it with a shared chain of cumulative
 * millisecond boundaries.
 */
package com.dalrerio.swiper.cleanmemory;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * UFO清理动画: UFO飞入、放出光束、小图标被吸入、UFO飞离.
 */
public class UFOView extends View {
	private long startCallTime = 0;
	private final int MAX_ICON_COUNT = 10; // 扫描中最大显示10个小图标(多余的去掉)
	private int mHeight;
	private int mWidth;
	private IUFOListener mListener;
	private Rect mOneTapRect;// 1tap位置
	/**
	 * Anchor for the exit flight and the final placement once icons finish; when null the bitmap
	 * recedes toward mOneTapRect instead.
	 */
	private Rect mStopRect;
	/**
	 * Set by the first accepted startUFO; later calls return early, so an instance animates only
	 * once.
	 */
	private boolean mbCalledStart = false;
	private boolean mbSizeInited = false;
	private boolean mbPreEnded = false;
	/**
	 * Written under the view's lock on the icon thread and read by onDraw on the UI thread; onDraw
	 * draws nothing until it is true.
	 */
	private boolean mbIconsInited;
	private ArrayList<String> mDataPackages;
	private List<IconObject> mProcessIconList;
	/**
	 * One-shot guards so onUFOStay and onFlyIconEnd each fire once however many frames land in
	 * their phase.
	 */
	private boolean isUFOStayStart = false;
	private boolean isFlyIconEnd = false;
	private int centerX, centerY;
	private Paint mUFOPaint;
	private Paint mIconPaint;
	private Bitmap mUFOBitmap;
	private Camera mUFOCamera;
	private Camera mIconCamera;
	private Matrix mUFOMatrix;
	private Matrix mIconMatrix;
	private int mUFOWidth;
	private int mUFOHeight;
	private TextPaint mPercentPaint;
	private Rect mUFORect;
	private long mAnimStartTime;
	private Paint mRayLightPaint, mRayBottomPaint, mRayCiclePaint;
	private Path mRayLightPath;
	private RectF mRayBottomRect;
	private RayCircleObject[] mRayCircleOject;
	private int mRayBottomWidth, mRayBottomHeight;
	private int mUFOStep1StopX, mUFOStep1StopY;
	/**
	 * Boundaries are offsets in ms from mAnimStartTime, each the previous one plus a duration:
	 * enter 0–200, settle 200–450, ray opens 450–750, icons fly 900–1600, ray closes 1900–2100,
	 * exit 2300–2600.
	 */
	private final static long mUFOStep1StartTime = 0;
	private long mUFOStep2StartTime = mUFOStep1StartTime + 200;
	private long mUFOStayStartTime = mUFOStep2StartTime + 250;
	private long mRayOpenStartTime = mUFOStayStartTime;
	private long mRayStayStartTime = mRayOpenStartTime + 300;
	private long mIconsFlyStartTime = mRayStayStartTime + 150;
	private long mIconsFlyEndTime = mIconsFlyStartTime + 700;
	private long mRayCloseStartTime = mIconsFlyEndTime + 300;
	private long mRayCloseEndTime = mRayCloseStartTime + 200;
	private long mUFOStep3StartTime = mRayCloseEndTime + 200;
	private long mUFOStep4StartTime = mUFOStep3StartTime + 100;
	private long mUFOStopTime = mUFOStep4StartTime + 200;
	private long mPercentStart1Time = mRayOpenStartTime +  100;
	private long mPercentStop1Time =  mRayStayStartTime ;
	private long mPercentStart2Time = mRayCloseStartTime + 100;
	private long mPercentStop2Time = mRayCloseEndTime;
	private long mAnimAllTime = mUFOStopTime;
	private final Random mRan = new Random();
	private int mRayLightAlpha = 76, mRayBottomAlpha = 179, mRayCircleAlpha = 200;
	/**
	 * Offset reached during the entry phase; the settle phase starts from whatever the last entry
	 * frame left here.
	 */
	float dUfoX = 0f;
	float dUfoY = 0f;
	float dUfoZ = 0f;
	private static final int MSG_CHECK_INIT = 1;
	// 尺寸和数据都准备好后才真正开始
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CHECK_INIT:
					if (mbCalledStart && mbSizeInited) {
						asycRealStart();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Ten underscore-separated positive durations, one per phase gap in the order initAnimTime
	 * adds them. They apply only if a caller invokes initAnimTime, giving for example settle end
	 * 650, icon flight 1100–1800 and stop 3400.
	 */
	private String cloudAnimTimes = "300_350_300_150_700_300_200_200_100_800";

	public UFOView(Context context) {
		this(context, null);
	}

	public UFOView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	/**
	 * Rebuilds every boundary as a running sum of the parsed durations and leaves the defaults if
	 * parsing fails. It must run before the start path, because ray circles, icon offsets and the
	 * animator duration copy these values when they are created.
	 */
	public void initAnimTime(){
		long[] cloudAnimTime = getNew1tapUFOAnimTime();
		if(cloudAnimTime != null && cloudAnimTime.length == 10){
			mUFOStep2StartTime = mUFOStep1StartTime+cloudAnimTime[0];
			mUFOStayStartTime = mUFOStep2StartTime+cloudAnimTime[1];
			mRayOpenStartTime = mUFOStayStartTime;
			mRayStayStartTime = mRayOpenStartTime + cloudAnimTime[2];
			mIconsFlyStartTime = mRayStayStartTime + cloudAnimTime[3];
			mIconsFlyEndTime = mIconsFlyStartTime + cloudAnimTime[4];
			mRayCloseStartTime = mIconsFlyEndTime + cloudAnimTime[5];
			mRayCloseEndTime = mRayCloseStartTime + cloudAnimTime[6];
			mUFOStep3StartTime = mRayCloseEndTime + cloudAnimTime[7];
			mUFOStep4StartTime = mUFOStep3StartTime + cloudAnimTime[8];
			mUFOStopTime =  mUFOStep4StartTime + cloudAnimTime[9];
			mPercentStart1Time = mRayOpenStartTime +  100;
			mPercentStop1Time =  mRayStayStartTime ;
			mPercentStart2Time = mRayCloseStartTime + 100;
			mPercentStop2Time = mRayCloseEndTime;
			mAnimAllTime = mUFOStopTime;
		}
	}

	/**
	 * The UFO bitmap is decoded once here, and its width and height drive all later geometry in
	 * asycRealStart.
	 */
	private void init() {
		mRayCircleOject = new RayCircleObject[6];
		mDataPackages = new ArrayList<String>();
		mProcessIconList = new ArrayList<UFOView.IconObject>();
		mUFOBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boost_tag_ufo_icon);
		mUFOCamera = new Camera();
		mUFOMatrix = new Matrix();
		mUFOPaint = new Paint();
		mUFOPaint.setDither(true);
		mUFOWidth = mUFOBitmap.getWidth();
		mUFOHeight = mUFOBitmap.getHeight();
		mIconCamera = new Camera();
		mIconMatrix = new Matrix();
		mIconPaint = new Paint();
		mRayLightPaint = new Paint();
		mRayLightPaint.setStyle(Paint.Style.FILL);
		mRayLightPaint.setStrokeWidth(2f);
		mRayLightPaint.setColor(getResources().getColor(R.color.ufo_ray_1));
		mRayBottomPaint = new Paint();
		mRayBottomPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mRayBottomPaint.setStrokeWidth(1f);
		mRayBottomPaint.setColor(getResources().getColor(R.color.ufo_ray_2));
		mRayCiclePaint = new Paint();
		mRayCiclePaint.setStrokeWidth(2f);
		mRayCiclePaint.setStyle(Paint.Style.STROKE);
		mRayCiclePaint.setColor(getResources().getColor(R.color.ufo_ray_3));
		mRayLightPath = new Path();
		mOneTapRect = new Rect();
		mPercentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    	mPercentPaint.setTextSize(DimenUtils.sp2px(getContext(), 35));
    	mPercentPaint.setColor(Color.WHITE);
    	mPercentPaint.setStrokeWidth(2);
		Typeface face = Typeface.createFromAsset(getContext().getAssets(),"fonts/cm_main_percent.ttf");
        mPercentPaint.setTypeface(face);
	}
	
	private void asycRealStart() {
		// The UFO rect is centered horizontally with its bottom on the view's center line. For a
		// 1080x1920 view and a 200x100 bitmap it is (440,860,640,960).
		mUFORect = new Rect(centerX - mUFOWidth / 2, centerY - mUFOHeight, centerX + mUFOWidth / 2, centerY);
		mRayBottomWidth = mUFOWidth * 9 / 10;
		mRayBottomHeight = mUFOHeight / 2;
		// The beam's bottom oval is 90% of the UFO width and half its height, with its bottom at
		// 1.9 times the UFO center Y. In the example above that is 910+819=1729, giving
		// (450,1679,630,1729).
		mRayBottomRect = new RectF((mWidth - mRayBottomWidth) / 2, mUFORect.centerY() + mUFORect.centerY() * 9 / 10 - mRayBottomHeight, (mWidth + mRayBottomWidth) / 2, mUFORect.centerY() + mUFORect.centerY() * 9 / 10);
		// Six circles start at offsets spaced a tenth of the ray-stay span apart. With the
		// defaults the span is 1150 ms, so they start at 750, 865, 980, 1095, 1210 and 1325.
		for (int i = 0; i < mRayCircleOject.length; i++) {
			RayCircleObject rco = new RayCircleObject();
			rco.tOffset = mRayStayStartTime + i * (mRayCloseStartTime - mRayStayStartTime) / 10;
			rco.rectF = new RectF(mRayBottomRect);
			mRayCircleOject[i] = rco;
		}

		// The entry flight ends one UFO width right of center, and one UFO height below or above
		// it depending on which side of the UFO center the tap lies.
		mUFOStep1StopX = mUFORect.centerX() + mUFORect.width();
	
		if (mOneTapRect.centerY() > mUFORect.centerY()) {
			mUFOStep1StopY = mUFORect.centerY() + mUFORect.height();
		} else {
			mUFOStep1StopY = mUFORect.centerY() - mUFORect.height();
		}
		// loadIconSyncByPkgName blocks, so loading runs off the UI thread. The lock and the
		// mbIconsInited check keep the list from being built twice.
		new Thread("UFOView init Icon Thread") {

			@Override
			public void run() {
				synchronized (UFOView.this) {
					if (mbIconsInited) {
						return;
					}
					mProcessIconList.clear();
					for (String info : mDataPackages) {
						if (info == null) {
							continue;
						}
						if (mProcessIconList.size() >= MAX_ICON_COUNT) {
							break;
						}
						Bitmap loadIcon = null;
						loadIcon = loadIconOfInstalledPackage(info);
						if (loadIcon == null) {
							continue;
						}
						// scale
						int scaledWidth = loadIcon.getScaledWidth(240);
						if (Math.abs((scaledWidth - 72)) >= 72 / 2) {
							continue;
						}
						// The index is the count of icons kept so far, not the package's position.
						// The constructor reads mRayBottomRect and mUFORect, so the geometry above
						// must already exist.
						IconObject obj = new IconObject(mProcessIconList.size());
						obj.icon = loadIcon;
						mProcessIconList.add(obj);
					}
					mbIconsInited = true;
				}

				// 开始动画
				post(new Runnable() {

					@Override
					public void run() {
						if (mListener != null) {
							mListener.onStart();
						}
						// Anchors the timeline and overwrites any anchor getAnimedTime set lazily
						// if a frame was drawn before this runnable ran.
						mAnimStartTime = SystemClock.elapsedRealtime();

						// The animated values are ignored. The animator only requests a redraw
						// each frame for mAnimAllTime ms, while drawing reads the clock itself.
						ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
						valueAnimator.setDuration(mAnimAllTime);
						valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

							@Override
							public void onAnimationUpdate(ValueAnimator valueAnimator) {

								invalidate();
							}
						});

						valueAnimator.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animator) {

							}

							// A cancelled ValueAnimator also reports end, so onEnd follows a
							// cancel too.
							@Override
							public void onAnimationEnd(Animator animator) {

								if (mListener != null) {
									mListener.onEnd();
								}
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}
						});
						valueAnimator.start();
					}
				});

			}
		}.start();
	}

	/**
	 * Ignored after the first accepted call or when the tap rect or list is null; stopRect may be
	 * null. The package names are copied, but both rects are kept by reference.
	 */
	public void startUFO(ArrayList<String> pkgList, Rect oneTapRect, Rect stopRect, IUFOListener callback) {
		if (mbCalledStart || oneTapRect == null || pkgList == null) {
			return;
		}
		startCallTime = SystemClock.elapsedRealtime();
		mbCalledStart = true;
		mListener = callback;
		mOneTapRect = oneTapRect;
		mStopRect = stopRect;
		mDataPackages.clear();
		mDataPackages.addAll(pkgList);
		sendMessageStartAnimation();
	}

	private void sendMessageStartAnimation() {
		if (mHandler.hasMessages(MSG_CHECK_INIT)) {
			mHandler.removeMessages(MSG_CHECK_INIT);
		}
		mHandler.sendEmptyMessage(MSG_CHECK_INIT);
	}

	/**
	 * If no anchor is set yet, the first call sets it, so the timeline never reads from zero.
	 */
	private long getAnimedTime() {
		if (mAnimStartTime == 0) {
			mAnimStartTime = SystemClock.elapsedRealtime();
		}
		return SystemClock.elapsedRealtime() - mAnimStartTime;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;
		centerX = w / 2;
		centerY = h / 2;

		mbSizeInited = true;
		sendMessageStartAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mbIconsInited) {
			return;
		}

		if (mHeight == 0) {
			mHeight = getHeight();
		}
		if (mWidth == 0) {
			mWidth = getWidth();
		}
		centerX = mWidth / 2;
		centerY = mHeight / 2;
		
		drawRay(canvas);
		drawUFO(canvas);
		drawFlyIcon(canvas);

		// 在动画结束前300ms回调, 调用者可提前开始他的动作
		if (!mbPreEnded && mAnimAllTime - getAnimedTime() <= 300) {
			mbPreEnded = true;
			if (mListener != null) {
				mListener.onPreEnd(300);
			}
		}
	}

	/**
	 * Frees the UFO and icon bitmaps. Afterwards drawUFO skips the null UFO bitmap and drawFlyIcon
	 * skips icons whose bitmap is null.
	 */
	public void recycle() {
		if (mUFOBitmap != null && !mUFOBitmap.isRecycled()) {
			mUFOBitmap.recycle();
		}
		mUFOBitmap = null;

		if (mProcessIconList != null && !mProcessIconList.isEmpty()) {
			for (IconObject icon : mProcessIconList) {
				if (icon != null && icon.icon != null && !icon.icon.isRecycled()) {
					icon.icon.recycle();
				}
				icon.icon = null;
			}
		}
	}

	/**
	 * UFO的光束和光圈.
	 */
	private void drawRay(Canvas canvas) {
		long animedTime = getAnimedTime();
		if (animedTime < mRayOpenStartTime) {
			return;
		}
		// 光束逐渐显示
		if (animedTime >= mRayOpenStartTime && animedTime < mRayStayStartTime) {
			// Beam and oval alpha ramp linearly to their caps. At 600 ms with the defaults,
			// process is 0.5, so the beam alpha is 38 and the oval alpha is 89.
			float process = ((animedTime - mRayOpenStartTime) / Float.valueOf(mRayStayStartTime - mRayOpenStartTime));

				mRayLightPath.moveTo(mUFORect.centerX(), mUFORect.top + 15);
				mRayLightPath.lineTo(mRayBottomRect.left, mRayBottomRect.centerY());
				mRayLightPath.lineTo(mRayBottomRect.right, mRayBottomRect.centerY());
				mRayLightPath.addArc(mRayBottomRect, 180, 180);
				mRayLightPath.close();
				mRayLightPaint.setAlpha((int) (mRayLightAlpha * process));
				mRayBottomPaint.setAlpha((int) (mRayBottomAlpha * process));
				canvas.drawPath(mRayLightPath, mRayLightPaint);
				canvas.drawOval(mRayBottomRect, mRayBottomPaint);

			return;
		}
		// 光束停留, 光圈向上扩散
		if (animedTime < mRayCloseStartTime) {

			// The wobble is 0.3 px times a sine that completes one cycle over the stay span, and
			// it shifts mRayBottomRect in place.
			float process = ((animedTime - mRayStayStartTime) / Float.valueOf(mRayCloseStartTime - mRayStayStartTime));

			// mRayBottomRect 轻微抖动
			float delta = 0.3f * (float) Math.sin((360 * process * Math.PI / 180));
			 mRayBottomRect.left = mRayBottomRect.left+delta;
			 mRayBottomRect.right = mRayBottomRect.right+delta;
			 mRayBottomRect.top = mRayBottomRect.top+delta;
			 mRayBottomRect.bottom = mRayBottomRect.bottom+delta;
			 mRayLightPath.reset();
			 mRayLightPath.moveTo(mUFORect.centerX(), mUFORect.top +
			 15);
			 mRayLightPath.lineTo(mRayBottomRect.left,
			 mRayBottomRect.centerY());
			 mRayLightPath.lineTo(mRayBottomRect.right,
			 mRayBottomRect.centerY());
			 mRayLightPath.addArc(mRayBottomRect, 180, 180);
			 mRayLightPath.close();
			 canvas.drawPath(mRayLightPath, mRayLightPaint);
			 canvas.drawOval(mRayBottomRect, mRayBottomPaint);

			for (int i = 0; i < mRayCircleOject.length; ++i) {
				RayCircleObject rco = mRayCircleOject[i];
				if (rco != null) {
					// Each circle measures progress from its own start. Its bottom rises by the
					// oval-to-UFO-top distance times progress squared, and its half-width shrinks
					// by the same fraction. At progress 0.5 it has risen a quarter of the way and
					// keeps 75% of its width and half the oval height. Alpha falls from 255 to 55.
					float progress = Float.valueOf(animedTime - rco.tOffset) / Float.valueOf(mRayCloseStartTime - mRayStayStartTime);
					if (progress < 0) {
						continue;
					}
					RectF rf = rco.rectF;
					float deltaY = (mRayBottomRect.centerY() - mUFORect.top) * progress*progress;
					rf.bottom = mRayBottomRect.bottom - deltaY;
					rf.top = rf.bottom - mRayBottomHeight * (1 - progress);

					float deltaX = (mRayBottomRect.width() / 2f) - mRayBottomRect.width() / 2f * deltaY / (mRayBottomRect.centerY() - mUFORect.top);
					rf.left = mRayBottomRect.centerX() - deltaX;
					rf.right = mRayBottomRect.centerX() + deltaX;

					mRayCiclePaint.setAlpha((int) (mRayCircleAlpha * (1 - progress)) + (255 - mRayCircleAlpha));
					canvas.drawOval(rf, mRayCiclePaint);
				}
			}
			return;
		}

		// 光束收回
		if (animedTime < mRayCloseEndTime) {
			// Each frame shrinks the current rect toward its center by process/2 of its current
			// size, while both alphas fade to zero.
			float process = ((animedTime - mRayCloseStartTime) / Float.valueOf(mRayCloseEndTime - mRayCloseStartTime));

			mRayBottomRect.left = mRayBottomRect.left + mRayBottomRect.width() * process / 2f;
			mRayBottomRect.right = mRayBottomRect.right - mRayBottomRect.width() * process / 2f;
			mRayBottomRect.top = mRayBottomRect.top + mRayBottomRect.height() * process / 2f;
			mRayBottomRect.bottom = mRayBottomRect.bottom - mRayBottomRect.height() * process / 2f;
			mRayLightPath.reset();
			mRayLightPath.moveTo(mUFORect.centerX(), mUFORect.top + 15);
			mRayLightPath.lineTo(mRayBottomRect.left, mRayBottomRect.centerY());
			mRayLightPath.lineTo(mRayBottomRect.right, mRayBottomRect.centerY());
			mRayLightPath.addArc(mRayBottomRect, 180, 180);
			mRayLightPath.close();
			mRayLightPaint.setAlpha((int) ((1 - process) * mRayLightAlpha));
			mRayBottomPaint.setAlpha((int) ((1 - process) * mRayBottomAlpha));
			canvas.drawPath(mRayLightPath, mRayLightPaint);
			canvas.drawOval(mRayBottomRect, mRayBottomPaint);
			return;
		}
	}

	/**
	 * UFO动画.
	 */
	private void drawUFO(Canvas canvas) {
		long animedTime = getAnimedTime();
		if (animedTime < mUFOStep1StartTime || animedTime > mUFOStopTime) {
			return;
		}
		mUFOCamera.save();
		float scale = 1f;

		if (animedTime <= mUFOStep2StartTime && animedTime >= mUFOStep1StartTime) {
			// The entry moves from the tap point toward the step-1 stop, pushes Z to centerX,
			// grows scale from 0.5 to 1 and tilts up to 15°. Y is taken as start minus target, the
			// reverse of X, because the Camera's Y axis points up.
			float process = ((animedTime - mUFOStep1StartTime) / Float.valueOf(mUFOStep2StartTime - mUFOStep1StartTime));
			dUfoX = (mUFOStep1StopX - mOneTapRect.centerX()) * process;
			dUfoY = (mOneTapRect.centerY() - mUFOStep1StopY) * process;
			dUfoZ = centerX * process;
			scale = 0.5f + 0.5f * process;
			mUFOCamera.translate(dUfoX, dUfoY, dUfoZ);
			mUFOCamera.rotateZ(15 * process);
		} else if (animedTime <= mUFOStayStartTime ) { // 开启第二个动画
			float process = ((animedTime - mUFOStep2StartTime) / Float.valueOf(mUFOStayStartTime - mUFOStep2StartTime));
			// Eases quadratically from the entry offset toward the hover offset. X is clamped so
			// it never goes below the hover X, and the tilt unwinds to 0.
			float curX = dUfoX - (mUFOStep1StopX -  mUFORect.centerX()) * (float) Math.pow(process, 2);
			float curY = dUfoY + (mUFOStep1StopY - mUFORect.centerY()) * (float) Math.pow(process, 2);
			float curZ = dUfoZ * (1 - (float) Math.pow(process, 2));
			if (mUFORect.centerX() - mOneTapRect.centerX() > curX) {
				curX = mUFORect.centerX() - mOneTapRect.centerX();
			}
			mUFOCamera.translate(curX, curY, curZ);
			mUFOCamera.rotateZ(15 * (1 - process));
		}
		// 悬浮于空中
		else if (animedTime <= mUFOStep3StartTime) {
			if (!isUFOStayStart) {
				isUFOStayStart = true;
				if (mListener != null) {
					mListener.onUFOStay();
				}
			}
			// The hover offset puts the bitmap at mUFORect, and the wobble makes one ±3° sine
			// cycle over the hover span.
			mUFOCamera.translate(mUFORect.centerX() - mOneTapRect.centerX(), mOneTapRect.centerY() - mUFORect.centerY(), 0);
			float process = ((animedTime - mUFOStayStartTime) / Float.valueOf(mUFOStep3StartTime - mUFOStayStartTime));
			float degree = 3f * (float) Math.sin(360 * process * Math.PI / 180);
			mUFOCamera.rotateZ(degree);
		} else if (animedTime <= mUFOStopTime) {
			if (!isFlyIconEnd) {
				isFlyIconEnd = true;
				if (mListener != null) {
					mListener.onFlyIconEnd();
				}
			}

			if (isFlyIconEnd && mStopRect != null) {
				// The offset from the anchor shrinks by (1-process)² while Z grows to 4×centerX,
				// so the bitmap shrinks into the anchor point.
				float process = ((animedTime - mUFOStep3StartTime) / Float.valueOf(mUFOStopTime - mUFOStep3StartTime));
				float curX = (mUFORect.centerX() - mStopRect.centerX()) * (float) Math.pow(1 - process, 2);
				float curY = (-mUFORect.centerY() + mStopRect.centerY()) * (float) Math.pow(1 - process, 2);
				float curZ = centerX * 4 * process;
				mUFOCamera.translate(curX, curY, curZ);
			} else {
				float process = ((animedTime - mUFOStep3StartTime) / Float.valueOf(mUFOStopTime - mUFOStep3StartTime));
				float curX = (mUFORect.centerX() - mOneTapRect.centerX()) * (float) Math.pow(1 - process, 2);
				float curY = (-mUFORect.centerY() + mOneTapRect.centerY()) * (float) Math.pow(1 - process, 2);
				float curZ = centerX * 4 * process;
				mUFOCamera.translate(curX, curY, curZ);
			}
		}

		mUFOCamera.getMatrix(mUFOMatrix);
		mUFOCamera.restore();

		// During the hover the rotation pivots on the bitmap's right-edge midpoint; in other
		// phases it pivots on the scaled bitmap's center.
		if (animedTime > mUFOStayStartTime && animedTime <= mUFOStep3StartTime) {
			mUFOMatrix.preTranslate(-mUFOWidth * scale, -mUFOHeight * scale / 2);
			mUFOMatrix.postTranslate(mUFOWidth, mUFOHeight / 2f);

		} else {
			mUFOMatrix.preTranslate(-mUFOWidth * scale / 2, -mUFOHeight * scale / 2);
			mUFOMatrix.postTranslate(mUFOWidth * scale / 2, mUFOHeight * scale / 2);
		}

		if (scale != 1) {
			mUFOMatrix.preScale(scale, scale);
		}

		// 进行最后的位置调整
		float dx = 0, dy = 0;
		// Moves the canvas so the scaled bitmap is centered on the current anchor, then restores
		// it so later drawing is unaffected.
		if (isFlyIconEnd && mStopRect != null) {
			dx = mStopRect.centerX() - mUFOWidth * scale / 2;
			dy = mStopRect.centerY() - mUFOHeight * scale / 2;
		} else {
			dx = mOneTapRect.centerX() - mUFOWidth * scale / 2;
			dy = mOneTapRect.centerY() - mUFOHeight * scale / 2;
		}
		canvas.translate(dx, dy);
		if (mUFOBitmap != null) {
			canvas.drawBitmap(mUFOBitmap, mUFOMatrix, mUFOPaint);
		}
		canvas.translate(-dx, -dy);
		mUFOMatrix.reset();
	}

	/**
	 * 小图标旋转缩小并飞向UFO.
	 */
	private void drawFlyIcon(Canvas canvas) {
		long animedTime = getAnimedTime();
		if (animedTime < mIconsFlyStartTime) {
			return;
		}
		// Icons draw only from flight start until the exit begins. Progress is normalized to the
		// flight span and can pass 1 for late starters.
		if (animedTime >= mIconsFlyStartTime && animedTime < mUFOStep3StartTime) {
			for (int i = 0; i < mProcessIconList.size(); ++i) {
				IconObject obj = mProcessIconList.get(i);
				if (obj == null || obj.icon == null) {
					continue;
				}
				int iconW = obj.icon.getWidth();
				int iconH = obj.icon.getHeight();
				float progress = Float.valueOf(animedTime - obj.tOffset) / Float.valueOf(mIconsFlyEndTime - mIconsFlyStartTime);
				if (progress < 0) {
					continue;
				}
				// calculation: alpha , scale , degree, curX, curY...
				float scale = 0.8f - 0.5f * progress;
				float alpha = 55 + 200 * (1 - progress);
				float degree = 90 * obj.rotateSpeed * progress;
				float curX = (centerX - (iconW) * scale / 2 - obj.startX) * progress;
				float curY = mUFORect.centerY() * (progress * progress);

				// 未到达UFO底部才进行绘制Bitmap
				if (obj.maxDis <= curY) {
					continue;
				}

				mIconCamera.save();
				mIconCamera.translate(curX, curY, 0);
				mIconCamera.rotateZ(degree);
				mIconCamera.getMatrix(mIconMatrix);
				mIconCamera.restore();
				mIconMatrix.preTranslate(-iconW * scale / 2, -iconH * scale / 2);
				mIconMatrix.postTranslate(iconW * scale / 2, iconH * scale / 2);
				if (scale != 1) {
					mIconMatrix.preScale(scale, scale);
				}
				mIconPaint.setAlpha((int) alpha);
				float dx = obj.startX;
				float dy = obj.startY - iconH * scale / 2;
				canvas.translate(dx, dy);
				if (obj.icon != null) {
					canvas.drawBitmap(obj.icon, mIconMatrix, mIconPaint);
				}
				canvas.translate(-dx, -dy);
				mIconMatrix.reset();
			}
			return;
		}
	}

	/**
	 * Ordinary exceptions give null and the package is skipped. An OutOfMemoryError is rethrown
	 * with the package name and its APK file size, or -1 if the lookup fails.
	 */
	private Bitmap loadIconOfInstalledPackage(String packageName) {
		long nSize = -1;
		Bitmap bitmap;
		try {
			bitmap = BitmapLoader.getInstance().loadIconSyncByPkgName(packageName);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			bitmap = null;
		} catch (OutOfMemoryError e) {
			// 记录安装包大小以便排查OOM
			try {
				ApplicationInfo info = CurlApplication.getInstance().getAppContext().getPackageManager()
						.getApplicationInfo(packageName, 0);
				nSize = new File(info.publicSourceDir).length();
			} catch (Throwable e1) {
			}
			throw new OutOfMemoryError("Load Installed Icon: " + packageName + " - size:" + nSize);
		}
		return bitmap;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		disableHardwareAcce(this);
	}

	private class IconObject {
		/**
		 * Icons past half the package count start right of center and the rest start left, at a
		 * random distance up to half the oval width. Y falls within the oval's height.
		 */
		public IconObject(int index) {
			if (index > mDataPackages.size() / 2) {
				startX = centerX + mRan.nextInt((int) ((mRayBottomRect.width() / 2)));
			} else {
				startX = centerX - mRan.nextInt((int) ((mRayBottomRect.width() / 2)));
			}
			startY = mRayBottomRect.bottom - mRan.nextInt((int) mRayBottomRect.height());
			// 到UFO底部的最大距离
			maxDis = startY - mUFORect.bottom;
			int i = mRan.nextInt(2) + 2;
			// Picks a direction sign and a speed of 2 or 3.
			rotateSpeed = (mRan.nextBoolean() ? 1 : -1) * i;// 2 or 3
			// The delay is a random one of n equal slots across the flight. With 5 packages and
			// the defaults that is 900, 1040, up to 1460 ms; n is never zero here because an icon
			// exists only if a package loaded.
			tOffset = mIconsFlyStartTime + mRan.nextInt(mDataPackages.size()) * ((mIconsFlyEndTime - mIconsFlyStartTime) / mDataPackages.size());
		}
		public float tOffset, startX, startY, maxDis, rotateSpeed;
		public Bitmap icon;
	}

	/**
	 * Each instance owns its rectF, which drawRay rewrites in place every frame from its tOffset.
	 */
	private class RayCircleObject {
		public RectF rectF;
		public float tOffset;
	}

	/**
	 * All methods run on the UI thread. onUFOStay, onFlyIconEnd and onPreEnd fire from onDraw, so
	 * they depend on a frame being drawn in their window.
	 */
	public interface IUFOListener {
		public void onStart(); // UFO开始动画

		public void onPreEnd(long msec); // 动画结束前回调, msec为剩余时间

		public void onUFOStay(); // UFO开始在空中悬停

		public void onFlyIconEnd(); // 小图标飞完, UFO开始飞离

		public void onEnd(); // 整个动画结束
	}

	/**
	 * Returns null on any empty, non-positive or non-numeric token. It also returns null when the
	 * string has other than ten parts, since the array is never created.
	 */
	public long[] getNew1tapUFOAnimTime() {
		long[] animTimes = null;

		String[] srcStrings = cloudAnimTimes.split("_");
		if (srcStrings != null && srcStrings.length == 10) {
			animTimes = new long[srcStrings.length];
			int i = 0;
			for (String token : srcStrings) {
				if (TextUtils.isEmpty(token) || TextUtils.isEmpty(token.trim())) {
					return null;
				}
				try {
					long time = Long.parseLong(token);
					if (time > 0) {
						animTimes[i] = time;
					} else {
						return null;
					}
					i++;
				} catch (NumberFormatException nfe) {
					return null;
				}
			}
		}
		return animTimes;
	}

	public void disableHardwareAcce(View v) {
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Method mtdIsEnable = View.class.getMethod("isHardwareAccelerated");
				Boolean bEnable = (Boolean) mtdIsEnable.invoke(v);
				if (bEnable) {
					// 切换为软件绘制层
					Method mtd = View.class.getMethod("setLayerType", int.class, Paint.class);
					mtd.invoke(v, 1, null);
				}
			} catch (Exception e) {
			}
		}
	}

	public WindowManager.LayoutParams getUFOLayoutParams() {
		WindowManager.LayoutParams UFOLayoutParams = new WindowManager.LayoutParams();
		// The window type is chosen by API level band: above 19 and below 24, 26 and up, and all
		// others, including 24 and 25. The window is full width with wrapped height.
		if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24) {
			UFOLayoutParams.type = 2005;
		} else if (Build.VERSION.SDK_INT >= 26) {
			UFOLayoutParams.type = 2038;
		} else {
			UFOLayoutParams.type = 2003;
		}
		UFOLayoutParams.flags = 280;
		UFOLayoutParams.gravity = 3;
		UFOLayoutParams.format = 1;
		UFOLayoutParams.width = -1;
		UFOLayoutParams.height = -2;
		return UFOLayoutParams;
	}
}
