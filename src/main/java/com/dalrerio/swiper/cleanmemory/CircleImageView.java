/*
 * Plays a one-shot circular "clean" animation over an inflated icon layout, and tells a caller
 * before the whole animation ends. The constructor inflates the layout and looks up its views,
 * then builds one reusable AnimatorSet on those views. updateView sizes the icon container around
 * a badge rectangle and picks a background by level, and startCleanAnim runs the set. The view is
 * shown when the set starts and set to GONE when it ends. The listener passed to startCleanAnim is
 * the only state shared between a call and its callback.
 */
package com.dalrerio.swiper.cleanmemory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrerio.swiper.R;

public class CircleImageView extends LinearLayout {

	private ImageView mOneTapIconBg;
	private ImageView mOneTapLineView;
	private ImageView mOneTapIconView;
	private View mOneTapIconContainer;

	/**
	 * Built once in the constructor and reused by every startCleanAnim call, so it is not null
	 * after construction.
	 */
	private AnimatorSet mCleanAnim = null;
	private CircleViewListener mCircleViewListener;

	public interface CircleViewListener {

		void endCircleAnimation();
	}

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// init must run before initAnim, since the animators are bound to the views that init
		// finds.
		init();
		initAnim();
	}

	private void init() {

		LayoutInflater.from(getContext()).inflate(R.layout.circle_image_view,
				this);

		mOneTapIconContainer = findViewById(R.id.onetap_icon_container);
		mOneTapLineView = (ImageView) findViewById(R.id.onetap_line);
		mOneTapIconView = (ImageView) findViewById(R.id.onetap_icon);
		mOneTapIconBg = (ImageView) findViewById(R.id.onetap_bg);

	}

	private void initAnim() {
		// Stage one pulses the container in X and Y together over 400 ms, going 0.9 to 0.8,
		// holding at 0.8 and returning to 0.9.
		ObjectAnimator scaleAnimXBG = ObjectAnimator.ofFloat(mOneTapIconContainer, "scaleX",
				0.9f, 0.8f, 0.8f, 0.9f);
		scaleAnimXBG.setDuration(400);

		ObjectAnimator scaleAnimYBG = ObjectAnimator.ofFloat(mOneTapIconContainer, "scaleY",
				0.9f, 0.8f, 0.8f, 0.9f);
		scaleAnimYBG.setDuration(400);

		AnimatorSet bgLineAnim = new AnimatorSet();
		bgLineAnim.playTogether(scaleAnimXBG, scaleAnimYBG);

		ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mOneTapLineView,
				"rotation", 0, 10000000);
		rotationAnim.setDuration(1200);

		ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mOneTapIconView, "scaleX",
				0.9f, 0.8f, 0.8f, 0.9f);
		scaleAnimX.setDuration(800);

		ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mOneTapIconView, "scaleY",
				0.9f, 0.8f, 0.8f, 0.9f);
		scaleAnimY.setDuration(800);

		// Timer animation that notifies the listener once it ends
		ValueAnimator ufoStartAnim = new ValueAnimator();
		ufoStartAnim.setFloatValues(0.0f, 1.0f);
		ufoStartAnim.setDuration(600);
		ufoStartAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCircleViewListener != null) {
					mCircleViewListener.endCircleAnimation();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// The 150 ms delay covers both the icon pulse and the timer. The listener therefore fires
		// about 150 + 600 = 750 ms into stage two, or 1150 ms after start, while the 1200 ms
		// rotation is still running.
		AnimatorSet iconAnimSet = new AnimatorSet();
		iconAnimSet.playTogether(scaleAnimX, scaleAnimY, ufoStartAnim);
		iconAnimSet.setStartDelay(150);

		AnimatorSet iconBGAnimSet = new AnimatorSet();
		iconBGAnimSet.playTogether(rotationAnim, iconAnimSet);

		mCleanAnim = new AnimatorSet();
		// Stage two starts only after the 400 ms pulse ends and lasts max(1200, 150 + 800) = 1200
		// ms, so one full run takes about 1600 ms.
		mCleanAnim.playSequentially(bgLineAnim, iconBGAnimSet);

		mCleanAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
				showCircleImageView();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// On end, the layer type goes back to none and the whole view is hidden, undoing
				// the show done at start.
				setLayerType(View.LAYER_TYPE_NONE, null);
				hideCircleImageView();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

	}

	/**
	 * A level of 80 or above picks the red circle. When rcBadgeIcon is given, the container
	 * becomes 1.5 times the badge size and is centered on it. For example, a 40x40 badge at left
	 * 100, top 200 gives a 60x60 container with left margin 100 + (40 - 60) / 2 = 90 and top
	 * margin 190. A null rect keeps the current size and place. The container's layout params must
	 * be LinearLayout params, or the cast fails.
	 */
	public void updateView(int level, Rect rcBadgeIcon) {
		LayoutParams nContainerParam = (LayoutParams) mOneTapIconContainer
				.getLayoutParams();
		if (level >= 80) {
			mOneTapIconBg.setBackgroundResource(R.drawable.boost_tag_onetap_circle_red_bg);
		} else {
			mOneTapIconBg.setBackgroundResource(R.drawable.boost_tag_onetap_circle_bg);
		}

		if (rcBadgeIcon != null) {
			nContainerParam.width = rcBadgeIcon.width()
					+ rcBadgeIcon.width() / 2;
			nContainerParam.height = rcBadgeIcon.height()
					+ rcBadgeIcon.height() / 2;

			nContainerParam.topMargin = rcBadgeIcon.top
					+ (rcBadgeIcon.height() - nContainerParam.height) / 2;
			nContainerParam.leftMargin = rcBadgeIcon.left
					+ (rcBadgeIcon.width() - nContainerParam.width) / 2;

			mOneTapIconContainer.setLayoutParams(nContainerParam);

		}
	}

	public void showCircleImageView() {
		setVisibility(View.VISIBLE);
	}

	public void hideCircleImageView() {
		setVisibility(View.GONE);
	}

	public void startCleanAnim(CircleViewListener circleViewListener) {

		mCircleViewListener = null;

		// A running animation is restarted from the beginning. Its listener is cleared before the
		// cancel and set afterwards, so later callbacks go to the new caller.
		if (mCleanAnim.isRunning()) {
			mCleanAnim.cancel();
			mOneTapIconContainer.clearAnimation();
		}
		mCircleViewListener = circleViewListener;
		mCleanAnim.start();

	}

	public boolean isRunningAnim() {
		// True from start() until the set ends or is cancelled.
		return mCleanAnim.isStarted() || mCleanAnim.isRunning();
	}
}
