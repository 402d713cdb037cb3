/*
 * Builds and drives a fan panel. initAll inflates the layout, fills a FanMum pager with three
 * BottomFanItemView pages, and sends each scroll and page switch to the snow view, the selector
 * labels and the background. Opening and closing scale the body layout about a bottom corner,
 * using the progress reported by OnFanOpListener. setOnSwiperServiceListener and
 * setOnFanOpListener must be called before initAll, which uses both without null checks.
 * setAllViewEmpty destroys the pages and drops every view reference, after which the null-guarded
 * methods do nothing.
 */
package com.dalrerio.swiper.theme.fan.christmas;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.BaseFaner;
import com.dalrerio.swiper.theme.fan.BottomFanItemView;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.SpaceStarts;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.widget.CmTestFrameLayout;

import java.util.ArrayList;

public class ChristmasFaner implements BaseFaner{
	private ViewGroup mRootView;
	private FanMum mMum = null;
	private BottomFanItemView mRecent;
	private BottomFanItemView mTools;
	private BottomFanItemView mFavourites;
	private SnowThemeBackground mSnowThemeBackground;
	private SnowView mSnowSurfaceView;
	private Context mContext;
	private SnowSelectTexters mSelectors;
	private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
	private OnFanOpListener mOnFanOpListener;
	private CmTestFrameLayout mBodyLayout;

	public ChristmasFaner(Context context) {
		mContext = context;
	}
	public ViewGroup getRootView() {
		return mRootView;
	}
	/**
	 * Needs both listeners set first. The type getter at 215 is only read later, but 282 and 302
	 * use the listeners at once.
	 */
	public void initAll() {
		mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.swipe_theme_fan_christmas_layout,null);
		mBodyLayout = (CmTestFrameLayout) mRootView.findViewById(R.id.fan_body);
		mMum = (FanMum) mRootView.findViewById(R.id.fan_mum);
		mSnowSurfaceView = (SnowView) mRootView.findViewById(R.id.back_snow);
		mSnowThemeBackground = (SnowThemeBackground) mRootView.findViewById(R.id.fan_background);
		mSelectors = (SnowSelectTexters) mRootView.findViewById(R.id.text_mum);

		// Starts on the right side; showInflatedFan later sets the side from where the touch
		// began.
		boolean isLeft = false;

		mMum.setIsLeft(isLeft);
		mSnowThemeBackground.setIsLeft(isLeft);
		mSelectors.setIsLeft(isLeft);
		mSelectors.setOnTypeGetter(new SnowSelectTexters.OnTypeGetter() {
			@Override
			public int getCurrentType() {
				return mOnSwiperServiceListener.getLastFirstType();
			}
		});
		// A forced close hides the fan at once. Otherwise each close first leaves edit mode on
		// favourites, then on tools, and hides only when neither page is editing.
		mSnowSurfaceView.setOnCloseListener(new SpaceStarts.OnCloseListener() {

			@Override
			public void onClose(boolean isFroce) {
				if (isFroce) {
					if (mOnFanOpListener != null)
						mOnFanOpListener.hideMe(true);
				} else {
					if (mFavourites != null && mFavourites.isEditedMode()) {
						mFavourites.setEditMode(false);
					} else if (mTools != null && mTools.isEditedMode()) {
						mTools.setEditMode(false);
					} else {
						if (mOnFanOpListener != null)
							mOnFanOpListener.hideMe(true);
					}
				}
			}
		});
		mMum.setOnMyScroolListener(new FanMum.OnMyScroolListener() {

			@Override
			public void onScroll(float rotation,int currentQuene) {
				// One null check covers all three views because setAllViewEmpty clears them
				// together.
				if (mSnowSurfaceView != null) {
					mSnowSurfaceView.setRotated(rotation,currentQuene);
					mSelectors.setRotated(rotation,currentQuene);
					mSnowThemeBackground.setRotated(rotation,currentQuene);
				}
			}

			@Override
			public void onViewSwitched(int currentQuene) {
				// The switch is forwarded only when both the listener and the snow view exist, so
				// the selectors can fall out of step after teardown.
				if(mOnFanOpListener != null && mSnowSurfaceView != null){
					mOnFanOpListener.onViewSwitched(currentQuene);
					mSnowSurfaceView.onViewSwitched(currentQuene);
					mSelectors.onViewSwitched(currentQuene);
				}
			}

			@Override
			public void closeMe(int orientation,int currentQuene) {
				if(mOnFanOpListener != null){
					mOnFanOpListener.closeMe(orientation,currentQuene);
				}
			}

			@Override
			public void onInfalted() {
				if(mOnFanOpListener != null){
					mOnFanOpListener.onInfalted();
				}
			}
			@Override
			public void onViewSwitchedAnim(int currentQuene) {
				if(mOnFanOpListener != null){
					mOnFanOpListener.onViewSwitchNotAnim(currentQuene);
				}

			}
			@Override
			public boolean isShowingVisibleMe() {
				return isShowingMe();
			}
		});
		// Maps the service's last type to a pager position before the pages are added. The same
		// position is then shown by the pager at 310 and by the selectors at 311.
		int currentChild = ItemController.getPositionByTypeForNewTheme(mOnSwiperServiceListener.getLastFirstType());
		mMum.setLastChild(currentChild);

		mRecent = new BottomFanItemView(mContext);
		mTools = new BottomFanItemView(mContext);
		mFavourites = new BottomFanItemView(mContext);

		mRecent.setIsLeft(isLeft);
		mTools.setIsLeft(isLeft);
		mFavourites.setIsLeft(isLeft);
		mSnowSurfaceView.setIsLeft(isLeft);

		// Types 0, 1 and 2 are the recent, tools and favourites pages, and they match the switch
		// cases in notifyCurrentPage and getCurrentFanItems. setEditMode only handles 1 and 2.
		mRecent.setType(0);
		mTools.setType(1);
		mFavourites.setType(2);

		mRecent.setSwiperServiceListener(mOnSwiperServiceListener);
		mTools.setSwiperServiceListener(mOnSwiperServiceListener);
		mFavourites.setSwiperServiceListener(mOnSwiperServiceListener);

		mRecent.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
		mTools.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
		mFavourites.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
		// Clearing first keeps the pager's children exactly recent, tools, favourites. Each is
		// added with width and height -1, which is MATCH_PARENT.
		mMum.removeAllViews();

		mMum.addView(mRecent, -1, -1);
		mMum.addView(mTools, -1, -1);
		mMum.addView(mFavourites, -1, -1);
		mMum.showCurrentChild(currentChild);
		mSelectors.onViewSwitched(currentChild);
	}
	public void setOnFanOpListener(OnFanOpListener l) {
		mOnFanOpListener = l;
	}
	public void setOnSwiperServiceListener(
			BaseSwipeTheme.OnSwiperServiceListener onSwiperServiceListener) {
		mOnSwiperServiceListener = onSwiperServiceListener;
	}
	/**
	 * The page is chosen by the listener's current type, not by the pager's position. Type 0 and
	 * unknown types are ignored.
	 */
	public void setEditMode(boolean isEdit) {
		if(mOnFanOpListener != null){
			switch (mOnFanOpListener.getCurrentType()) {
				case 1:
					if (mTools != null) {
						mTools.setEditMode(isEdit);
					}
					break;
				case 2:
					if (mFavourites != null) {
						mFavourites.setEditMode(isEdit);
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Converts the type to a position the same way initAll does.
	 */
	public void setCurrentType(int type) {
		if(mMum != null){
			mMum.setLastChild(ItemController.getPositionByTypeForNewTheme(type));
		}
	}
	@Override
	public int getCurrentQuene() {
		// Returns 0 once setAllViewEmpty has run.
		return mMum != null ? mMum.getCurrentQuene() : 0;
	}
	@Override
	public void setTouchAble(boolean canTouch) {
		if(mMum != null){
			mMum.setTouchable(canTouch);
		}
	}
	@Override
	public void setAllViewEmpty() {
		if(mRecent != null){
			mRecent.destroy();
		}
		if(mTools != null){
			mTools.destroy();
		}
		if(mFavourites != null){
			mFavourites.destroy();
		}
		mMum = null;
		mRecent = null;
		mRootView = null;
		mTools = null;
		mFavourites = null;
		mSelectors = null;
		mSnowSurfaceView = null;
		mSnowThemeBackground = null;
		mBodyLayout = null;
	}
	@Override
	public ImageView getRecentFirstImageView() {
		// Returns child 1 when isChriMas is true and isUserCarmeraAtRecent is false, otherwise
		// child 0. Returns null when the recent page has no child at that index.
		return mRecent.getChildCount() > 0 ? (ComponentUtils.isChriMas() && !FlowConfigManager.getInstance(mContext).isUserCarmeraAtRecent()) ?(mRecent.getChildCount() > 1 ? ((CustomFanItemView) mRecent.getChildAt(1)).getImageView() : null): ((CustomFanItemView) mRecent.getChildAt(0)).getImageView() : null;
	}
	public void refreshOnlyForRecent(){
		if(mRecent != null){
			mRecent.refreshOnlyForRecent();
		}
	}
	@Override
	public void createAnimView() {
		if (mSnowSurfaceView != null) {
			mSnowSurfaceView.createAnimView();
		}
		if (mSnowThemeBackground != null) {
			mSnowThemeBackground.createAnimView();
		}
		if (mSelectors != null) {
			mSelectors.createAnimView();
		}
	}
	@Override
	public void recycleAnimView() {
		if (mSnowSurfaceView != null) {
			mSnowSurfaceView.recycleAnimView();
		}
		if (mSnowThemeBackground != null) {
			mSnowThemeBackground.recycleAnimView();
		}
		if (mSelectors != null) {
			mSelectors.recycleAnimView();
		}
	}
	@Override
	public void resetLanguage() {
		if(mSelectors != null){
			mSelectors.resetText();
		}
	}
	@Override
	public void notifyCurrentPage(int type) {
		switch (type) {
		case 0:
			if (mRecent != null) {
				mRecent.freshView();
			}
			break;
		case 1:
			if (mTools != null) {
				mTools.freshView();
			}
			break;
		case 2:
			if (mFavourites != null) {
				mFavourites.freshView();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void setTouchable(boolean touch) {
		if(mMum != null)
			mMum.setTouchable(touch);
	}
	@Override
	public void forceExitEditMode() {
		if (mFavourites != null) {
			mFavourites.forceExitEditMode();
		}
		if (mTools != null) {
			mTools.forceExitEditMode();
		}
	}
	@Override
	public void showInflatedFan(boolean isTouchFromLeft) {
		// Hides the snow and collapses the body to scale 0, pivoting on the bottom corner of the
		// touched side, then moves every part to that side. The pivot reads the body's current
		// size, so the body must already be laid out.
		if(mMum != null){
			if(mSnowSurfaceView != null){
				mSnowSurfaceView.setAlpha(0F);
			}
			initViewAnimStat(mBodyLayout, isTouchFromLeft);
			mMum.setIsLeft(isTouchFromLeft);
			mSnowSurfaceView.setIsLeft(isTouchFromLeft);
			mSnowThemeBackground.setIsLeft(isTouchFromLeft);
			mSelectors.setIsLeft(isTouchFromLeft);
		}
	}
	@Override
	public void playCurrentAnim() {
		// Scale and snow alpha follow progress directly; for example, progress 0.5 gives a
		// half-size body over half-transparent snow.
		if(mBodyLayout != null){
			mBodyLayout.setScaleX(mOnFanOpListener.getCurrentProgress());
			mBodyLayout.setScaleY(mOnFanOpListener.getCurrentProgress());
			mSnowSurfaceView.setAlpha(mOnFanOpListener.getCurrentProgress());
		}
	}
	@Override
	public ArrayList<String> getCurrentFanItems(int currentType) {
		// Returns null for an unknown type or a destroyed page.
		ArrayList<String> result = null;
		switch (currentType) {
		case 0:
			if (mRecent != null) {
				result = mRecent.getFanItems();
			}
			break;
		case 1:
			if (mTools != null) {
				result = mTools.getFanItems();
			}
			break;
		case 2:
			if (mFavourites != null) {
				result = mFavourites.getFanItems();
			}
			break;
		default:
			break;
		}
		return result;
	}
	@Override
	public void finishCloseAnim(final boolean isFakeClose) {
		// Duration is 100 + 200 * |progress| ms; for example, progress 0.6 gives 220 ms. The body
		// shrinks from its current scale to 0.
		long anim_during = 100 + (long) (200 * Math.abs(mOnFanOpListener.getCurrentProgress()));
		ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mBodyLayout, "scaleX",mOnFanOpListener.getCurrentProgress(), 0.0f);
		ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mBodyLayout, "scaleY", mOnFanOpListener.getCurrentProgress(), 0.0f);
		scaleAnimX.setInterpolator(new AnticipateOvershootInterpolator());
		scaleAnimY.setInterpolator(new AnticipateOvershootInterpolator());
		AnimatorSet sAnimSet = new AnimatorSet();
		sAnimSet.playTogether(scaleAnimX, scaleAnimY);
		sAnimSet.setDuration(anim_during);
		sAnimSet.start();
		// A fake close keeps the snow visible and only shrinks the body.
		if(!isFakeClose){
			mSnowSurfaceView.animate().alpha(0).setDuration(anim_during).start();
		}
		sAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Passes the same isFakeClose flag on so the listener can tell a real close from a
				// fake one.
				if(mOnFanOpListener != null){
					mOnFanOpListener.closeAnimEnd(isFakeClose);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
	@Override
	public void startAllAnim() {
		if(mMum != null){
			mMum.setIsScrollChild(true);
			mSnowSurfaceView.startAllAnim();
		}
	}
	@Override
	public void stopAllAnim() {
		if(mMum != null){
			mMum.setIsScrollChild(false);
			mSnowSurfaceView.stopAllAnim();
		}
	}
	@Override
	public void showAnimEndAndPlayOther() {

	}
	@Override
	public void closeOp() {

	}
	@Override
	public boolean isEditMode() {
		// The recent page is never counted, since it is never put into edit mode here.
		return (mFavourites != null && mFavourites.isEditedMode() )|| (mTools != null && mTools.isEditedMode());
	}
	@Override
	public void refreshMemory(int currentType) {
		switch (currentType) {
		case 0:
			if (mFavourites != null) {
				mRecent.refreshMemory();
			}
			break;
		case 1:
			if (mFavourites != null) {
				mTools.refreshMemory();
			}
			break;
		case 2:
			if (mFavourites != null) {
				mFavourites.refreshMemory();
			}
			break;
		default:
			break;
		}
	}
	public boolean isShowingMe(){
		// FanMum reads this through isShowingVisibleMe.
		return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
	}
	@Override
	public View getLastFavouriteChilld() {
		// Returns null when the favourites page has no children.
		return mFavourites.getChildCount() == 0 ? null : mFavourites.getChildAt(mFavourites.getChildCount() - 1);
	}
	@Override
	public void finishShowAnim(final boolean isFakeOpen) {
		// The snow fade takes 50 + 200 * |progress - 1| ms; for example, progress 0.6 gives 130
		// ms, while the body scales for 200 + 130 = 330 ms.
		long anim_during = 50 + (long) (200 *Math.abs((mOnFanOpListener.getCurrentProgress() - 1)));
		if(anim_during < 0){
			anim_during = 150;
		}
		// With only one value given, each animator runs from the body's current scale up to 1.
		ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mBodyLayout, "scaleX", 1.0f);
		ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mBodyLayout, "scaleY", 1.0f);
		AnimatorSet sAnimSet = new AnimatorSet();
		sAnimSet.setInterpolator(new OvershootInterpolator(1.0f));
		sAnimSet.playTogether(scaleAnimX, scaleAnimY);
		sAnimSet.setDuration(200 + anim_during);
		sAnimSet.start();
		// A fake open scales the body but leaves the snow alpha unchanged.
		if(!isFakeOpen){
			mSnowSurfaceView.animate().alpha(1).setDuration(anim_during).start();
		}
		sAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(mOnFanOpListener != null){
					mOnFanOpListener.showAnimFinished(isFakeOpen);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
	/**
	 * Pivot is the bottom-left corner for a left touch and the bottom-right corner otherwise. A
	 * null view is ignored.
	 */
	private void initViewAnimStat(View view,boolean isFromLeft){
		if(view != null){
			view.setScaleX(0);
			view.setScaleY(0);

			view.setPivotX(isFromLeft ? 0 : view.getWidth());
			view.setPivotY(view.getHeight());
		}
	}
}
