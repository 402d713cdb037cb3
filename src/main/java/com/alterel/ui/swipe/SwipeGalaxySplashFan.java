/*
 * Runs a splash-screen demo of a fan-shaped swipe menu. It binds themed child views from a
 * supplied root layout, scales them open from a bottom corner and starts their looping motion,
 * then later scales them closed and releases their drawables. initForSplashActivity must run
 * first, after setSwiperServiceListener, because it reads the listener without a null check; it
 * routes the fan's scroll callbacks to the earth, text, galaxy and star views and leaves the root
 * hidden. showSplashAnimImed resets the views to zero and plays the open animation, whose end
 * starts the continuous animations. hideMe closes the fan and, a second later, recycles and nulls
 * every view reference, so init must run again before reuse.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.BackItemGalaxy;
import com.dalrerio.swiper.theme.fan.BottomFanItemView;
import com.dalrerio.swiper.theme.fan.CometView;
import com.dalrerio.swiper.theme.fan.EarthView;
import com.dalrerio.swiper.theme.fan.FanBackground;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.SelectTexters;
import com.dalrerio.swiper.theme.fan.SpaceStarts;
import com.dalrerio.swiper.theme.fan.SunView;
import com.dalrerio.swiper.utils.SwipeUtils;

public class SwipeGalaxySplashFan {
	private ViewGroup mRootView;

	private CometView mComet;
	
	private FanMum mMum = null;
	private SpaceStarts mStarts;
	private EarthView mEarth;
	private SelectTexters mTexters;
	private BackItemGalaxy mBackItemGalaxy;
	private SunView mSunView ;
	private FanBackground mFanBackground = null;
	private FrameLayout mBlackBack ;
	
	private Context mContext;	
	FrameLayout mFanBody;
	BottomFanItemView mRecent;
	BottomFanItemView mTools;
	BottomFanItemView mFavourites;
	/**
	 * Delayed work posted here (the 1500 ms switch step and the post-open twinkle) is what
	 * onDestroy clears.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Written by switchType; init seeds it from the listener's last first type.
	 */
	private int mCurrentType = 0;
	/**
	 * Set by onDestroy and cleared by init; startAllAnim checks it so an open animation that ends
	 * after destroy does not restart the loops.
	 */
	private boolean mIsDestroying = false;
	/**
	 * Start value for the fan's scale animators: 0 after showFanForSplash, 1 once the open
	 * animation ends. Opening from 0 takes 100 + 1*600 = 700 ms; closing from 1 takes 100 + 1*200
	 * = 300 ms.
	 */
	private float mCurrentProgress = 0f;
	/**
	 * Kept so hideMe can cancel the open animation before it ends and starts the looping motion.
	 */
	private AnimatorSet mOpenAnimSet;

	public SwipeGalaxySplashFan(Context context) {
		mContext = context;
	}
	
	/**
	 * False while the root is GONE after init or closeOp, and after setAllViewEmpty has nulled it.
	 */
	public boolean isShowingMe() {
		return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
	}

	/**
	 * The flag is set before stopping so a pending open-animation end cannot call startAllAnim
	 * again.
	 */
	public void onDestroy() {
		mIsDestroying = true;
		stopAllAnim();
		mHandler.removeCallbacksAndMessages(null);
	}

	private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
	public void setSwiperServiceListener(
			BaseSwipeTheme.OnSwiperServiceListener l) {
		mOnSwiperServiceListener = l;
	}

	/**
	 * Does nothing while the fan is null, i.e. before init or after cleanup.
	 */
	private void setCurrentType(int type) {

		if (mMum != null) {
			mMum.setLastChild(ItemController.getPositionByTypeForNewTheme(type));
			switchType(type);
		}
	}

	/**
	 * Dereferences mMum directly, so it throws before init or after cleanup. Passing false lets
	 * the blink, comet and flicker effects run 100 ms after opening.
	 */
	public void showSplashAnimImed(boolean left) {

		setCurrentType(0);
		mMum.setTouchable(false);
		
		showFanForSplash(left);
		finishShowAnimForSplash(false);
	}
	
	/**
	 * Guides the fan to the switcher queue now, then to the application queue after 1500 ms. The
	 * second step rechecks isShowingMe because the fan may have been hidden or cleaned up in
	 * between.
	 */
	public void beginSwitchAnimation() {

		if(isShowingMe()) {
			mMum.animGuideToQuene(ItemController.QUENE_SWITCHER);
			mStarts.setSplashRotated(-30);
			mBackItemGalaxy.setSplashRotated(-30);
		}
		
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(isShowingMe()) {
					mMum.animGuideToQuene(ItemController.QUENE_APPLICATION);
					mStarts.setSplashRotated(-30);
					mBackItemGalaxy.setSplashRotated(-30);
				}
			}
		}, 1500);
	}
	
	public BottomFanItemView getFavoriteItems() {
		return mFavourites;
	}

	/**
	 * The early return keeps a second call from resetting a fan that is already showing. Otherwise
	 * it zeroes progress, stops loops, shows the root and fades the stars and black backdrop to 0,
	 * collapses the fan, sun and body, then orients every layer to the swipe side.
	 */
	private void showFanForSplash(boolean left) {

		if (mRootView == null || mRootView.getVisibility() == View.VISIBLE) {
			return;
		}
		mCurrentProgress = 0f;
		stopAllAnim();
		SwipeUtils.setViewVisibility(mRootView, View.VISIBLE);
		
		mStarts.animate().alpha(0).setDuration(0).start();
		mBlackBack.animate().alpha(0).setDuration(0).start();

		initViewAnimStat(mMum, left);
		initViewAnimStat(mSunView, left);
		initViewAnimStat(mFanBody, left);
		
		mMum.setIsLeft(left);
		mEarth.setIsLeft(left);
		mTexters.setIsLeft(left);
		mBackItemGalaxy.setIsLeft(left);
		mSunView.setIsLeft(left);
		mFanBackground.setIsLeft(left);
		mStarts.setIsLeft(left);
		
		mEarth.reset();

	}

	/**
	 * Zero-duration animate() calls apply alpha and scale at once through the view's property
	 * animator. The pivot is set only when a listener exists: the left or right edge (right when
	 * not left) and screen height, so the view grows up from a bottom corner. getWidth is 0 if the
	 * view has not been laid out yet.
	 */
	private void initViewAnimStat(View mTarget, boolean left) {

		mTarget.animate().alpha(0).setDuration(0).start();

		mTarget.animate().scaleX(0).setDuration(0).start();
		mTarget.animate().scaleY(0).setDuration(0).start();
		if (mOnSwiperServiceListener != null) {
			// scale from the bottom corner on the side the swipe came from
			mTarget.setPivotX(!left ? mTarget.getWidth() : 0f);
			mTarget.setPivotY(DimenUtils.getScreenHeight(mContext));
		}
	}

	public void finishShowAnimForSplash(final boolean immediately) {
		final long time_first = (long)(100 + Math.abs(mCurrentProgress - 1) * 600);
		
		// Only the fan's scale uses ObjectAnimators inside mOpenAnimSet, so only it can be
		// cancelled by hideMe. The other views use ViewPropertyAnimator and run to completion.
		final ObjectAnimator scaleX = ObjectAnimator.ofFloat(mMum,"scaleX", mCurrentProgress, 1);  
		final ObjectAnimator scaleY = ObjectAnimator.ofFloat(mMum, "scaleY", mCurrentProgress, 1 );
		scaleX.setInterpolator(new OvershootInterpolator(1.5f));
		scaleY.setInterpolator(new OvershootInterpolator(1.5f));
		AnimatorSet sAnimSet = new AnimatorSet();
		sAnimSet.playTogether(scaleX, scaleY);
		sAnimSet.setDuration(time_first);
		mOpenAnimSet = sAnimSet;
		sAnimSet.start(); 
		 
		mFanBody.animate().scaleX(1).setDuration(time_first).setInterpolator(new OvershootInterpolator(1.5f)).start();
		mFanBody.animate().scaleY(1).setDuration(time_first).setInterpolator(new OvershootInterpolator(1.5f)).start();
		mFanBody.animate().alpha(1).setDuration(time_first).setInterpolator(new OvershootInterpolator(1.5f)).start();  
		mStarts.animate().alpha(1).setDuration(time_first).setInterpolator(new OvershootInterpolator(1.5f)).start();  
		mMum.animate().alpha(1).setDuration(time_first).setInterpolator(new OvershootInterpolator(1.5f)).start();
		mSunView.animate().scaleX(1).setDuration(time_first).setInterpolator(new DecelerateInterpolator()).start();
		mSunView.animate().scaleY(1).setDuration(time_first).setInterpolator(new DecelerateInterpolator()).start();
		mSunView.animate().alpha(1).setDuration(time_first).setInterpolator(new LinearInterpolator()).start();
		 
		mBlackBack.animate().alpha(1).setDuration(time_first).setInterpolator(new OvershootInterpolator(1.5f)).start();

		
		// Cancelling an AnimatorSet fires onAnimationCancel and then onAnimationEnd, so this flag
		// keeps a cancelled open from starting the loops.
		sAnimSet.addListener(new Animator.AnimatorListener() {
			private boolean mCancelled = false;

			@Override
			public void onAnimationCancel(Animator arg0) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				if (mCancelled) {
					return;
				}
				 
				final float tafra = 1.0f;
				// Progress 1 makes a later close animate from full scale over 300 ms.
				mCurrentProgress = tafra;
				startAllAnim();
				if(!immediately) { 
					// Posted on mHandler so onDestroy can remove it. The views are null-checked
					// because cleanup may have run within the 100 ms.
					mHandler.postDelayed(new Runnable(){
						public void run() {
							if (mBackItemGalaxy != null) {
								mBackItemGalaxy.startBlink();
							}
							if(mComet != null)
								mComet.comet();
							if(mStarts != null)
								mStarts.flicker();
						}

					}, 100);
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationStart(Animator arg0) {
			}

		});
	}
	
	 
 
	/**
	 * Null-safe, so it can run before init and after cleanup; it also turns off the fan's child
	 * scrolling.
	 */
	private void stopAllAnim() {
		
		if (mMum != null) 
			mMum.setIsScrollChild(false);
		if (mStarts != null)
			mStarts.stopMoveAnim();
		if (mEarth != null)
			mEarth.stopMoveAnim();
		if (mBackItemGalaxy != null)
			mBackItemGalaxy.stopMoveAnim();
	}
	
	private void startAllAnim() {

		// Skips restarting the loops once this object or the service is being torn down.
		if (mIsDestroying || (mOnSwiperServiceListener != null && mOnSwiperServiceListener.isDestroying())) {
			return;
		}

		if (mMum != null) 
			mMum.setIsScrollChild(true);
		if (mStarts != null)
			mStarts.startMoveAnim();
		if (mEarth != null)
			mEarth.startMoveAnim();
		if (mBackItemGalaxy != null)
			mBackItemGalaxy.startMoveAnim();
	}

	

	public void setIGuideAnimClose(IGuideAnimClose iclose) {
		IClose = iclose;
	}

	private void switchType(int type) {
		mCurrentType = type;
	}
 

	public interface IGuideAnimClose {
	}

	private IGuideAnimClose IClose;

	 

	/**
	 * A null root returns with no state changed. The listener must already be set, because
	 * getLastFirstType is called on it directly.
	 */
	public void initForSplashActivity(ViewGroup rootView) {
		if (null == rootView) return;

		mIsDestroying = false;
		mRootView = rootView;
 
		mComet = (CometView) rootView.findViewById(R.id.comet);
		mStarts = (SpaceStarts) rootView.findViewById(R.id.starts);
		mMum = (FanMum) rootView.findViewById(R.id.fan_mum);
		mEarth = (EarthView) rootView.findViewById(R.id.earth);
		mTexters = (SelectTexters) rootView.findViewById(R.id.text_mum);
		mBackItemGalaxy = (BackItemGalaxy) rootView.findViewById(R.id.back_galaxy);
		mSunView = (SunView) rootView.findViewById(R.id.sun_view);
		mFanBackground = (FanBackground) rootView.findViewById(R.id.fan_background);
		mFanBody = (FrameLayout) rootView.findViewById(R.id.fan_body);
		mBlackBack = (FrameLayout) rootView.findViewById(R.id.black_back);
		
		// Views start oriented to the left until showFanForSplash applies the real swipe side.
		mMum.setIsLeft(true);
		mEarth.setIsLeft(true);
		mTexters.setIsLeft(true);
		mBackItemGalaxy.setIsLeft(true);
		mSunView.setIsLeft(true);
		mFanBackground.setIsLeft(true);
		mStarts.setIsLeft(true);
		mBackItemGalaxy.createGalaxy();
		mStarts.createGalaxy();
		mMum.setOnMyScroolListener(new FanMum.OnMyScroolListener(){

			@Override
			public void onScroll(float max, int direction) {
				// Callbacks can still arrive after cleanup has nulled the root.
				if (mRootView == null) {
					return;
				}
				mEarth.setRotated(max, direction);
				mTexters.setRotated(max, direction);
				mBackItemGalaxy.setRotated(max, direction,isShowingMe());
				mStarts.setRotated(max, direction,isShowingMe());
			}

			@Override
			public void onViewSwitchedAnim(int type) {
			}
			
			@Override
			public void onViewSwitched(int type) {
				mComet.comet();
				mStarts.flicker();
				switchType(type);
			}

			@Override
			public void closeMe(int closetype, int closearea) { 
				hideMe(true);
			}

			@Override
			public void onInfalted() {
			}

			@Override
			public boolean isShowingVisibleMe() {
				return isShowingMe();
			}});
		
		int lastType = mOnSwiperServiceListener.getLastFirstType();
		int pos = ItemController.getPositionByTypeForNewTheme(lastType);
		mMum.setLastChild(pos);
		mCurrentType = mOnSwiperServiceListener.getLastFirstType();
		
		
		// Three bottom items with types 0, 1 and 2 become children 0 to 2 of the fan; pos from
		// ItemController chooses which one is shown.
		mRecent = new BottomFanItemView(mContext);
		mTools = new BottomFanItemView(mContext);
		mFavourites = new BottomFanItemView(mContext);
		mRecent.setIsLeft(true);
		mTools.setIsLeft(true);
		mFavourites.setIsLeft(true);
		mRecent.setType(0);
		mTools.setType(1);
		mFavourites.setType(2);
		mRecent.setSwiperServiceListener(mOnSwiperServiceListener);
		mTools.setSwiperServiceListener(mOnSwiperServiceListener);
		mFavourites.setSwiperServiceListener(mOnSwiperServiceListener);
		
		// Clearing first keeps a repeated init from stacking duplicate items.
		mMum.removeAllViews();
		mMum.addView(mRecent,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mMum.addView(mTools,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mMum.addView(mFavourites,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mMum.showCurrentChild(pos);
		switchType(mCurrentType);
		// Hidden at the end so showFanForSplash's visibility check lets the first show proceed.
		SwipeUtils.setViewVisibility(rootView, View.GONE);

	}

	
	/**
	 * Cancelling the open set first stops its end listener from starting loops during the close.
	 * Without animation, the root is hidden at once.
	 */
	public void hideMe(boolean animation) {
		if (mOpenAnimSet != null) {
			mOpenAnimSet.cancel();
			mOpenAnimSet = null;
		}
		if (animation) {
			stopAllAnim();
			finishCloseAnim(false);
		} else {
			closeOp();
		}

		// Cleanup runs 1000 ms later, after the longest close (300 ms). It is posted on a new
		// Handler rather than mHandler, so onDestroy does not remove it.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				recycleAnimView(); 
				setAllViewEmpty();
			}}
		, 1000);
	}
	 
	/**
	 * When immediately is true, the stars keep their alpha and the root is not hidden at the end;
	 * hideMe always passes false.
	 */
	private void finishCloseAnim(final boolean immediately) {
		
		
		if (mFanBody == null) {
			return;
		}
		// Example: closing from progress 1 gives 100 + 1*200 = 300 ms; from 0, 100 ms.
		final long time_first = (long)(100 + Math.abs(mCurrentProgress) * 200);

		final ObjectAnimator scaleX = ObjectAnimator.ofFloat(mMum,"scaleX", mCurrentProgress, 0);  
		final ObjectAnimator scaleY = ObjectAnimator.ofFloat(mMum, "scaleY", mCurrentProgress, 0 );
		scaleX.setInterpolator(new AnticipateOvershootInterpolator());
		scaleY.setInterpolator(new AnticipateOvershootInterpolator()); 
		AnimatorSet sAnimSet = new AnimatorSet();
		sAnimSet.playTogether(scaleX, scaleY);
		sAnimSet.setDuration(time_first);
		sAnimSet.start();
	 
		
		mFanBody.animate().scaleX(0).setDuration(time_first).start();
		mFanBody.animate().scaleY(0).setDuration(time_first).start();
		mFanBody.animate().alpha(0).setDuration(time_first).start(); 
		mBlackBack.animate().alpha(0).setDuration(time_first).start();
		if (!immediately) {
			mStarts.animate().alpha(0).setDuration(time_first).start();
		}
		mMum.animate().alpha(0).setDuration(time_first).start();
		mSunView.animate().scaleX(0).setDuration(time_first).start();
		mSunView.animate().scaleY(0).setDuration(time_first).start();
		mSunView.animate().alpha(0).setDuration(time_first).start();
		
		sAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Hides the root and stops loops only after the fan's scale reaches 0.
				if (!immediately) {
					closeOp();
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationStart(Animator arg0) {
			}

		});
	}

	/**
	 * Used both when the close animation ends and for a hide without animation.
	 */
	private void closeOp() {
		SwipeUtils.setViewVisibility(mRootView, View.GONE);
		stopAllAnim();
	}

	private void recycleAnimView() { 
		if (mStarts != null)
			mStarts.recycle();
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

	/**
	 * After this, isShowingMe returns false and methods that dereference views directly throw
	 * until init runs again.
	 */
	private void setAllViewEmpty() {
		nullViewDrawablesRecursive(mRootView);
		if (mRecent != null) mRecent.destroy();
		if (mTools != null) mTools.destroy();
		if (mFavourites != null) mFavourites.destroy();
		
		mRootView = null;        

	    mComet = null;
	    
	    mStarts = null;
	    mMum = null;
	    mEarth  = null;
	    mTexters  = null;
	    mBackItemGalaxy  = null;
	    mSunView  = null;
	    mFanBackground  = null;
	    mFanBody = null;
	    mRecent   = null;
	    mTools  = null;
	    mFavourites    = null;
		mCurrentProgress = 0f;


	}

	/**
	 * The parent's drawable is cleared before its children; the child count is read once before
	 * the loop.
	 */
	private void nullViewDrawablesRecursive(View view) {
		if (view == null)
			return;
		if (view instanceof ViewGroup) {
			ViewGroup vgroup = (ViewGroup) view;
			int count = vgroup.getChildCount();
			nullViewDrawable(view); 
			for (int i = 0; i < count; i++) {
				View child = vgroup.getChildAt(i);
				nullViewDrawablesRecursive(child);
			}
		} else {
			nullViewDrawable(view);
		}

	}

	/**
	 * Drops the background and image drawables, the drawing cache and any hardware layer, and
	 * leaves the view GONE.
	 */
	private void nullViewDrawable(View view) { 
		if (view == null)
			return; 
		view.setBackgroundDrawable(null); 
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
			view.setBackgroundDrawable(null);
		}  
        view.destroyDrawingCache();
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        view.setVisibility(View.GONE);
		 
	}

}
