/*
 * Builds and drives a galaxy-styled fan panel: initAll inflates the layout, finds the decorative
 * views and the FanMum container, and fills FanMum with three bottom item views for types 0, 1 and
 * 2. FanMum's scroll, switch and close callbacks are passed on to the decorative views and
 * forwarded to the OnFanOpListener. Both listeners must be set before initAll, because it
 * dereferences them directly. Opening runs showInflatedFan (scale 0, pivots set), then
 * playCurrentAnim (scale follows progress), then finishShowAnim; closing uses finishCloseAnim.
 * setAllViewEmpty destroys the items and clears every view reference, after which the null-checked
 * methods do nothing.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;

import java.util.ArrayList;

public class GalaxyFaner implements BaseFaner {

	private Context mContext;

	private FanMum mMum = null;
	private FanBackground mFanBackground = null;

	private EarthView mEarth;
	private CometView mComet;
	private SpaceStarts mStarts;

	private SelectTexters mTexters;
	private BackItemGalaxy mBackItemGalaxy;

	private SunView mSunView;

	private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;

	/**
	 * Null until initAll and again after setAllViewEmpty; isShowingMe and the scroll callback use
	 * it as the "views exist" flag.
	 */
	ViewGroup mRootView;

	private CustomBottomFanItemView mRecent;
	private CustomBottomFanItemView mTools;
	private CustomBottomFanItemView mFavourites;

	private BaseFaner.OnFanOpListener mOnFanOpListener;

	private FrameLayout mFanBody;

	/**
	 * Only stores the context; no view exists until initAll is called.
	 */
	public GalaxyFaner(Context context) {
		mContext = context;
	}

	@Override
	public ViewGroup getRootView() {
		return mRootView;
	}

	@Override
	public void initAll() {
		// No parent is passed, so the root is not attached here; callers attach the view returned
		// by getRootView.
		mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.swipe_theme_fan_layout, null);

		mComet = (CometView) mRootView.findViewById(R.id.comet);
		mStarts = (SpaceStarts) mRootView.findViewById(R.id.starts);
		mMum = (FanMum) mRootView.findViewById(R.id.fan_mum);
		mEarth = (EarthView) mRootView.findViewById(R.id.earth);
		mTexters = (SelectTexters) mRootView.findViewById(R.id.text_mum);
		mBackItemGalaxy = (BackItemGalaxy) mRootView
				.findViewById(R.id.back_galaxy);
		mSunView = (SunView) mRootView.findViewById(R.id.sun_view);

		mFanBackground = (FanBackground) mRootView
				.findViewById(R.id.fan_background);

		mFanBody = (FrameLayout) mRootView.findViewById(R.id.fan_body);

		// Every view starts as right-sided; showInflatedFan later switches them all to the side
		// the touch came from.
		mMum.setIsLeft(false);
		mEarth.setIsLeft(false);
		mTexters.setIsLeft(false);
		mBackItemGalaxy.setIsLeft(false);
		mSunView.setIsLeft(false);
		mFanBackground.setIsLeft(false);
		mStarts.setIsLeft(false);

		mMum.setOnMyScroolListener(new FanMum.OnMyScroolListener() {

			@Override
			public boolean isShowingVisibleMe() {
				return isShowingMe();
			}

			@Override
			public void onScroll(float degree, int kChilds) {

				// Scroll events can arrive after setAllViewEmpty; the child fields are cleared
				// together with mRootView, so checking the root covers them.
				if (mRootView != null) {
					mEarth.setRotated(degree, kChilds);
					mTexters.setRotated(degree, kChilds);
					mBackItemGalaxy.setRotated(degree, kChilds, isShowingMe());
					mStarts.setRotated(degree, kChilds, isShowingMe());
				}

			}

			@Override
			public void onViewSwitched(int currentId) {
				if (mComet != null) {
					mComet.comet();
				}

				if (mStarts != null) {
					mStarts.flicker();
				}

				if (mOnFanOpListener != null) {
					mOnFanOpListener.onViewSwitched(currentId);
				}

			}

			@Override
			public void closeMe(int closeType, int area) {
				if (mOnFanOpListener != null) {
					mOnFanOpListener.closeMe(closeType, area);
				}

			}

			@Override
			public void onInfalted() {

				if (mOnFanOpListener != null) {
					mOnFanOpListener.onInfalted();
				}

			}

			@Override
			public void onViewSwitchedAnim(int position) {
				if (mOnFanOpListener != null) {
					mOnFanOpListener.onViewSwitchNotAnim(position);
				}

			}

		});

		// A stored type above 2 is outside the three item types, so the service's last open type
		// is reset to 0; the local value mapped to a position below is still the one read here.
		int mLastFirstType = mOnSwiperServiceListener.getLastFirstType();

		if (mLastFirstType > 2) {

			mOnSwiperServiceListener.setLastOpenType(0);
		}

		int mPostion = ItemController
				.getPositionByTypeForNewTheme(mLastFirstType);

		mMum.setLastChild(mPostion);

		mRecent = new CustomBottomFanItemView(mContext);
		mTools = new CustomBottomFanItemView(mContext);
		mFavourites = new CustomBottomFanItemView(mContext);

		mRecent.setIsLeft(false);
		mTools.setIsLeft(false);
		mFavourites.setIsLeft(false);

		// types: 0 recent, 1 tools, 2 favourites
		mRecent.setType(0);
		mTools.setType(1);
		mFavourites.setType(2);

		mRecent.setSwiperServiceListener(mOnSwiperServiceListener);
		mTools.setSwiperServiceListener(mOnSwiperServiceListener);
		mFavourites.setSwiperServiceListener(mOnSwiperServiceListener);

		// All three item views share the single click listener taken from the fan-op listener.
		mRecent.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());

		mTools.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());

		mFavourites.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());

		// Clearing first keeps child indices 0, 1 and 2 matched to recent, tools and favourites;
		// -1, -1 is MATCH_PARENT for width and height.
		mMum.removeAllViews();
		mMum.addView(mRecent, -1, -1);
		mMum.addView(mTools, -1, -1);
		mMum.addView(mFavourites, -1, -1);

		// Called only after the three children exist, so the remembered position has a child to
		// show.
		mMum.showCurrentChild(mPostion);

		mStarts.setOnCloseListener(new SpaceStarts.OnCloseListener() {

			@Override
			public void onClose(boolean forceClose) {
				// A forced close hides the panel at once. Otherwise favourites edit mode is left
				// first, then tools edit mode, and only when neither is editing is the panel
				// hidden; with favourites editing, the first non-forced close ends editing and the
				// second one hides the panel.
				if (forceClose) {

					if (mOnFanOpListener != null) {
						mOnFanOpListener.hideMe(true);
					}

				} else {

					if (null != mFavourites && mFavourites.isEditedMode()) {

						mFavourites.setEditMode(false);

					} else if (null != mTools && mTools.isEditedMode()) {
						mTools.setEditMode(false);
					} else {

						if (mOnFanOpListener != null) {
							mOnFanOpListener.hideMe(true);
						}

					}
				}

			}
		});

	}

	@Override
	public void setOnFanOpListener(BaseFaner.OnFanOpListener mOnFanOpListener) {
		this.mOnFanOpListener = mOnFanOpListener;

	}

	@Override
	public void setOnSwiperServiceListener(
			BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener) {
		this.mOnSwiperServiceListener = mOnSwiperServiceListener;

	}

	@Override
	public void setEditMode(boolean isEdit) {

		if (null != mOnFanOpListener) {

			// The type comes from the listener, not from FanMum; only tools (1) and favourites (2)
			// have edit mode, so recent and unknown types are ignored.
			switch (mOnFanOpListener.getCurrentType()) {
			case 1:
				if (null != mTools) {
					mTools.setEditMode(isEdit);
				}
				break;

			case 2:

				if (null != mFavourites) {
					mFavourites.setEditMode(isEdit);
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void setCurrentType(int mLastFirstType) {

		if (mMum != null) {
			// Unlike initAll, showCurrentChild is not called here, so only FanMum's remembered
			// child is updated.
			mMum.setLastChild(ItemController
					.getPositionByTypeForNewTheme(mLastFirstType));
		}

	}

	@Override
	public int getCurrentQuene() {

		// Returns 0 before initAll and after teardown.
		return mMum != null ? mMum.getCurrentQuene() : 0;
	}

	@Override
	public void setTouchAble(boolean touchAble) {
		if (mMum != null) {
			mMum.setTouchable(touchAble);
		}

	}

	@Override
	public void setAllViewEmpty() {

		// Items are destroyed before their references are dropped; once this method returns,
		// initAll has to run again to rebuild anything.
		if (mRecent != null) {
			mRecent.destroy();
		}

		if (mTools != null) {
			mTools.destroy();
		}

		if (mFavourites != null) {
			mFavourites.destroy();
		}

		mComet = null;
		mStarts = null;
		mMum = null;
		mEarth = null;
		mTexters = null;
		mBackItemGalaxy = null;

		mSunView = null;

		mRootView = null;
		mFanBackground = null;
		mFanBody = null;

		mRecent = null;
		mTools = null;
		mFavourites = null;

	}

	/**
	 * Null when recent is missing or empty. When isChriMas is true and the camera-at-recent
	 * setting is off, the image comes from child 1; otherwise it comes from child 0. Children are
	 * cast to CustomFanItemView.
	 */
	@Override
	public ImageView getRecentFirstImageView() {

		// In this case the image comes from the second child, and null is returned when recent
		// has no second child. Otherwise it comes from the first.
		return (null != mRecent) && mRecent.getChildCount() > 0 ? ((ComponentUtils
				.isChriMas() && ComponentUtils.isChriMas())
				&& !FlowConfigManager.getInstance(mContext)
						.isUserCarmeraAtRecent() ? (mRecent.getChildCount() > 1 ? ((CustomFanItemView) mRecent
				.getChildAt(1)).getImageView() : null) : ((CustomFanItemView) mRecent
				.getChildAt(0)).getImageView()) : null;
	}

	@Override
	public void refreshOnlyForRecent() {
		if (null != mRecent) {
			mRecent.refreshOnlyForRecent();
		}

	}

	@Override
	public void recycleAnimView() {
		if (mStarts != null) {
			mStarts.recycle();
		}

		if (mBackItemGalaxy != null) {
			mBackItemGalaxy.recycle();
		}

		if (mSunView != null) {
			mSunView.recycle();
		}

		if (mEarth != null) {
			mEarth.recycle();
		}

	}

	@Override
	public void resetLanguage() {
		if (mTexters != null) {
			mTexters.resetText();
		}

	}

	/**
	 * Open type 0 refreshes recent, 1 refreshes tools and 2 refreshes favourites; any other value
	 * does nothing.
	 */
	@Override
	public void notifyCurrentPage(int currentOpenType) {

		switch (currentOpenType) {
		case 0:
			if (null != mRecent) {
				mRecent.freshView();
			}
			break;
		case 1:
			if (null != mTools) {
				mTools.freshView();
			}
			break;
		case 2:
			if (null != mFavourites) {
				mFavourites.freshView();
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Recent is never part of this check, since only tools and favourites enter edit mode in this
	 * class.
	 */
	@Override
	public boolean isEditMode() {

		return (null != mFavourites && mFavourites.isEditedMode())
				|| (null != mTools && mTools.isEditedMode());
	}

	@Override
	public void setTouchable(boolean touchAble) {
		if (mMum != null) {
			mMum.setTouchable(touchAble);
		}

	}

	/**
	 * Exits both editable views regardless of the current type, unlike setEditMode.
	 */
	@Override
	public void forceExitEditMode() {

		if (null != mFavourites) {
			mFavourites.forceExitEditMode();
		}

		if (null != mTools) {
			mTools.forceExitEditMode();
		}

	}

	/**
	 * Paired with recycleAnimView over the same four views; the comet and texters take no part in
	 * either.
	 */
	@Override
	public void createAnimView() {
		if (mEarth != null) {
			mEarth.createGalaxy();
		}

		if (mSunView != null) {
			mSunView.createGalaxy();
		}

		if (mBackItemGalaxy != null) {
			mBackItemGalaxy.createGalaxy();
		}

		if (mStarts != null) {
			mStarts.createGalaxy();
		}

	}

	/**
	 * Runs only while views exist. The stars are hidden through alpha, and FanMum, sun and body
	 * are collapsed to scale 0 so that playCurrentAnim can grow them.
	 */
	@Override
	public void showInflatedFan(boolean isLeft) {

		if (mStarts != null) {

			if (mStarts != null) {
				mStarts.setAlpha(0f);
			}

			// Pivots read the current width and height, so before layout both are 0 and the
			// scaling would start from the top-left.
			initViewAnimStat(mMum, isLeft);
			initViewAnimStatForSun(mSunView, isLeft);
			initViewAnimStat(mFanBody, isLeft);

			mMum.setIsLeft(isLeft);
			mEarth.setIsLeft(isLeft);
			mTexters.setIsLeft(isLeft);
			mBackItemGalaxy.setIsLeft(isLeft);
			mSunView.setIsLeft(isLeft);
			mFanBackground.setIsLeft(isLeft);
			mStarts.setIsLeft(isLeft);

			mEarth.reset();

		}
	}

	@Override
	public void playCurrentAnim() {

		if (mFanBody != null) {

			// Progress is used directly as scale and star alpha: at 0.5 the fan is half-size and
			// the stars are half-transparent. mSunView, mMum and mStarts are assumed set whenever
			// mFanBody is, since they are cleared together.
			mFanBody.setScaleX(mOnFanOpListener.getCurrentProgress());
			mFanBody.setScaleY(mOnFanOpListener.getCurrentProgress());

			mSunView.setScaleX(mOnFanOpListener.getCurrentProgress());
			mSunView.setScaleY(mOnFanOpListener.getCurrentProgress());

			mMum.setScaleX(mOnFanOpListener.getCurrentProgress());
			mMum.setScaleY(mOnFanOpListener.getCurrentProgress());

			mStarts.setAlpha(mOnFanOpListener.getCurrentProgress());

		}

	}

	@Override
	public ArrayList<String> getCurrentFanItems(int currentType) {

		// Stays null for an unknown type or after teardown.
		ArrayList<String> list = null;

		switch (currentType) {
		case 0:
			if (null != mRecent) {
				list = mRecent.getFanItems();
			}
			break;
		case 1:
			if (null != mTools) {
				list = mTools.getFanItems();
			}
			break;
		case 2:
			if (null != mFavourites) {
				list = mFavourites.getFanItems();
			}
			break;

		default:
			break;

		}

		return list;
	}

	@Override
	public void finishCloseAnim(final boolean isFakeClose) {

		// Duration is 100 + 200 * |progress| ms: a fully open fan (1.0) takes 300 ms to collapse,
		// and one at 0.5 takes 200 ms.
		final long mDuration = 100 + (long) (200 * Math.abs(mOnFanOpListener
				.getCurrentProgress()));

		ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mMum, "scaleX",
				mOnFanOpListener.getCurrentProgress(), 0.0f);

		ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mMum, "scaleY",
				mOnFanOpListener.getCurrentProgress(), 0.0f);

		// The anticipate-overshoot curve moves the scale briefly past both the start and end
		// values.
		mAnimatorX.setInterpolator(new AnticipateOvershootInterpolator());
		mAnimatorY.setInterpolator(new AnticipateOvershootInterpolator());

		AnimatorSet sAnimatorSet = new AnimatorSet();
		sAnimatorSet.playTogether(mAnimatorX, mAnimatorY);

		sAnimatorSet.setDuration(mDuration);
		sAnimatorSet.start();

		mFanBody.animate().scaleX(0.0f).setDuration(mDuration).start();

		mFanBody.animate().scaleY(0.0f).setDuration(mDuration).start();

		// A fake close leaves the stars visible.
		if (!isFakeClose) {

			mStarts.animate().alpha(0.0f).setDuration(mDuration).start();

		}

		mSunView.animate().scaleX(0.0f).setDuration(mDuration).start();

		mSunView.animate().scaleY(0.0f).setDuration(mDuration).start();

		// closeAnimEnd is driven only by FanMum's scale set; the ViewPropertyAnimator runs of
		// equal length are not tracked.
		sAnimatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mOnFanOpListener != null) {
					mOnFanOpListener.closeAnimEnd(isFakeClose);
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

	}

	/**
	 * Mirrors stopAllAnim over the same views, also switching FanMum's child scrolling.
	 */
	@Override
	public void startAllAnim() {

		if (mMum != null) {
			mMum.setIsScrollChild(true);
		}

		if (mStarts != null) {
			mStarts.startMoveAnim();
		}

		if (mEarth != null) {
			mEarth.startMoveAnim();
		}

		if (mBackItemGalaxy != null) {
			mBackItemGalaxy.startMoveAnim();
		}

	}

	@Override
	public void stopAllAnim() {

		if (mMum != null) {
			mMum.setIsScrollChild(false);
		}
		if (mStarts != null) {
			mStarts.stopMoveAnim();
		}

		if (mEarth != null) {
			mEarth.stopMoveAnim();
		}
		if (mBackItemGalaxy != null) {
			mBackItemGalaxy.stopMoveAnim();
		}

	}

	/**
	 * Type 0 refreshes recent, 1 refreshes tools and 2 refreshes favourites; this relies on
	 * setAllViewEmpty clearing all three item fields together.
	 */
	@Override
	public void refreshMemory(int currentOpenType) {

		switch (currentOpenType) {
		case 0:
			if (null != mFavourites) {
				mRecent.refreshMemory();
			}
			break;
		case 1:
			if (null != mFavourites) {
				mTools.refreshMemory();
			}
			break;
		case 2:
			if (null != mFavourites) {
				mFavourites.refreshMemory();
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Null when favourites is missing or has no children.
	 */
	@Override
	public View getLastFavouriteChilld() {

		return (null != mFavourites) && mFavourites.getChildCount() != 0 ? mFavourites
				.getChildAt(mFavourites.getChildCount() - 1) : null;
	}

	@Override
	public void closeOp() {

	}

	/**
	 * The same comet and flicker effects as a view switch, plus the back galaxy blink.
	 */
	@Override
	public void showAnimEndAndPlayOther() {

		if (mBackItemGalaxy != null) {
			mBackItemGalaxy.startBlink();
		}

		if (mComet != null) {
			mComet.comet();
		}
		if (mStarts != null) {
			mStarts.flicker();

		}

	}

	@Override
	public void finishShowAnim(final boolean isFakeOpen) {

		// Duration is 100 + 200 * |progress - 1| ms: from progress 1.0 it takes 100 ms, from 0.5
		// it takes 200 ms, and from 0 it takes 300 ms.
		long mDuration = 100 + (long) (200 * Math.abs(mOnFanOpListener
				.getCurrentProgress() - 1f));

		if (mDuration < 0) {

			mDuration = 150;

		}

		// With a single value the animator starts from FanMum's current scale, the one
		// playCurrentAnim last set.
		ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mMum, "scaleX",
				1.0f);

		ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mMum, "scaleY",
				1.0f);

		mAnimatorX.setInterpolator(new OvershootInterpolator(1f));
		mAnimatorY.setInterpolator(new OvershootInterpolator(1f));

		AnimatorSet sAnimatorSet = new AnimatorSet();
		sAnimatorSet.playTogether(mAnimatorX, mAnimatorY);

		// FanMum's overshooting set runs 200 ms longer than the linear body, star and sun
		// animations; at progress 0.5 that is 400 ms against 200 ms.
		sAnimatorSet.setDuration(mDuration + 200);
		sAnimatorSet.start();

		mFanBody.animate().scaleX(1.0f).setDuration(mDuration)
				.setInterpolator(new LinearInterpolator()).start();

		mFanBody.animate().scaleY(1.0f).setDuration(mDuration)
				.setInterpolator(new LinearInterpolator()).start();

		mStarts.animate().alpha(1f).setDuration(mDuration)
				.setInterpolator(new LinearInterpolator()).start();

		mSunView.animate().scaleX(1.0f).setDuration(mDuration)
				.setInterpolator(new LinearInterpolator()).start();

		mSunView.animate().scaleY(1.0f).setDuration(mDuration)
				.setInterpolator(new LinearInterpolator()).start();

		// showAnimFinished fires when FanMum's set ends, which is the longest of the show
		// animations.
		sAnimatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mOnFanOpListener != null) {
					mOnFanOpListener.showAnimFinished(isFakeOpen);
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

	}

	/**
	 * False before initAll, after teardown, or when the root is INVISIBLE or GONE.
	 */
	public boolean isShowingMe() {
		return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
	}

	private void initViewAnimStat(View mView, boolean isTouchFromLeft) {
		if (mView != null) {
			mView.setScaleX(0f);
			mView.setScaleY(0f);

			// The pivot sits at the bottom corner on the touch side, so the view grows out of that
			// corner.
			mView.setPivotX(isTouchFromLeft ? 0 : mView.getWidth());
			mView.setPivotY(mView.getHeight());

		}

	}

	private void initViewAnimStatForSun(SunView mView, boolean isTouchFromLeft) {
		if (mMum != null) {

			// The sun's pivot is taken from FanMum's width: at a width of 720 px, mAddPad is 190,
			// used as pivot Y and as pivot X on the right side.
			float mAddPad = mMum.getWidth() * 95f / 360f;

			mView.setScaleX(0f);
			mView.setScaleY(0f);

			mView.setPivotX(isTouchFromLeft ? 0 : mAddPad);
			mView.setPivotY(mAddPad);

		}

	}

}
