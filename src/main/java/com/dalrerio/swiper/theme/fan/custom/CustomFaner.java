/*
 * Builds and drives a fan-shaped panel. initAll inflates a layout, links its views to each other
 * and to two outside listeners, and fills mMum with three pages of type 0, 1 and 2.
 * setOnFanOpListener and setOnSwiperServiceListener must both be called before initAll, because
 * initAll dereferences both without a null check. Scroll and switch events from mMum go out to the
 * op listener and into the selector. Opening and closing are scale animations on mBodyLayout, and
 * their length depends on the listener's current progress. setAllViewEmpty destroys the pages and
 * nulls every view reference, so the null-checked methods then do nothing.
 */
package com.dalrerio.swiper.theme.fan.custom;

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

import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.BaseFaner;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.SpaceStarts;
import com.dalrerio.swiper.widget.CmTestFrameLayout;

import java.util.ArrayList;

public class CustomFaner implements BaseFaner{
    private Context mContext;
    /**
     * Holds the three pages in insertion order. It is null until initAll runs and null again after
     * setAllViewEmpty.
     */
    private FanMum mMum = null;
    private ViewGroup mRootView;

    // 存放各个item的
    private CustomBottomFanItemView mRecent;
    private CustomBottomFanItemView mTools;
    private CustomBottomFanItemView mFavourites;

    //选择器
    private CustomSelectTexters mSelectors;

    //内容
    private CmTestFrameLayout mBodyLayout;
    private CustomBackground mCustomBackground;
    private CustomThemeBackground mCustomThemeBackground;

    /**
     * Receives hide, close, switch and animation-end events. It also supplies the progress read by
     * the animations and the item click listener given to every page.
     */
    private BaseFaner.OnFanOpListener mOnFanOpListener;
    /**
     * Supplies the last first type, which picks the starting page, and is handed to each page.
     */
    private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;

    /**
     * Only stores the context; no view exists until initAll runs.
     */
    public CustomFaner(Context context) {
        mContext = context;
    }

    @Override
    public ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    public void initAll() {
        // Inflated without a parent, so the root's own layout attributes from XML are not turned
        // into layout params here.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.swipe_theme_fan_layout_common, null);

        mBodyLayout = (CmTestFrameLayout) mRootView.findViewById(R.id.fan_body);

        mMum = (FanMum) mRootView.findViewById(R.id.fan_mum);
        mCustomBackground = (CustomBackground) mRootView.findViewById(R.id.back_snow);
        mCustomThemeBackground = (CustomThemeBackground) mRootView.findViewById(R.id.fan_background);
        mSelectors = (CustomSelectTexters) mRootView.findViewById(R.id.text_mum);

        // Starts on the right side; showInflatedFan later sets the side again on mMum, the theme
        // background and the selector.
        final boolean isLeft = false;

        mMum.setIsLeft(isLeft);
        mCustomThemeBackground.setIsLeft(isLeft);
        mSelectors.setIsLeft(isLeft);

        // The selector asks for the type through this callback, so the swiper listener is read at
        // call time rather than now.
        mSelectors.setOnTypeGetter(new CustomSelectTexters.OnTypeGetter() {
            @Override
            public int getCurrentType() {
                return mOnSwiperServiceListener.getLastFirstType();
            }
        });

        // A forced close hides at once. A normal close first leaves favourites edit mode, or else
        // tools edit mode, and hides only when neither page is editing.
        mCustomBackground.setOnCloseListener(new SpaceStarts.OnCloseListener() {
            @Override
            public void onClose(boolean isFroce) {
                if(isFroce) {
                    if(mOnFanOpListener != null) {
                        mOnFanOpListener.hideMe(true);
                    }
                } else {
                    if (mFavourites != null && mFavourites.isEditedMode()) {
                        mFavourites.setEditMode(false);
                    } else if (mTools != null && mTools.isEditedMode()) {
                        mTools.setEditMode(false);
                    }
                    else {
                        if (mOnFanOpListener != null) {
                            mOnFanOpListener.hideMe(true);
                        }
                    }
                }
            }
        });

        mMum.setOnMyScroolListener(new FanMum.OnMyScroolListener() {
            @Override
            public void onScroll(float degree, int type) {
                // mCustomBackground is nulled together with mSelectors in setAllViewEmpty, so this
                // check drops scroll events that arrive after teardown.
                if(mCustomBackground == null) return;
                mSelectors.setRotated(degree, type);
            }

            @Override
            public void onViewSwitched(int type) {
                if (mOnFanOpListener != null) {

                    // The same teardown check, placed so that the listener and the selector are
                    // both skipped together.
                    if(mCustomBackground == null) return;
                    mOnFanOpListener.onViewSwitched(type);
                    // 选择器设置当前view
                    mSelectors.onViewSwitched(type);
                }
            }

            @Override
            public void closeMe(int closeStat, int closeArea) {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.closeMe(closeStat, closeArea);
                }
            }

            @Override
            public void onInfalted() {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.onInfalted();
                }
            }

            @Override
            public boolean isShowingVisibleMe() {
                return isShowingMe();
            }

            @Override
            public void onViewSwitchedAnim(int type) {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.onViewSwitchNotAnim(type);
                }
            }
        });

        // Maps the last first type to a child position. That position is marked as the last child,
        // shown once the pages exist, and given to the selector.
        int currentChild = ItemController
                .getPositionByTypeForNewTheme((mOnSwiperServiceListener.getLastFirstType()));
        mMum.setLastChild(currentChild);

        mRecent = new CustomBottomFanItemView(mContext);
        mTools = new CustomBottomFanItemView(mContext);
        mFavourites = new CustomBottomFanItemView(mContext);
        mRecent.setIsLeft(isLeft);
        mTools.setIsLeft(isLeft);
        mFavourites.setIsLeft(isLeft);
        // These types 0, 1 and 2 are the values switched on in notifyCurrentPage,
        // getCurrentFanItems and refreshMemory. setEditMode switches on 1 and 2.
        mRecent.setType(0);
        mTools.setType(1);
        mFavourites.setType(2);

        mRecent.setSwiperServiceListener(mOnSwiperServiceListener);
        mTools.setSwiperServiceListener(mOnSwiperServiceListener);
        mFavourites.setSwiperServiceListener(mOnSwiperServiceListener);

        mRecent.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        mTools.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        mFavourites.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        // Clearing first makes the three pages children 0, 1 and 2 whatever the layout held, which
        // is the order showCurrentChild relies on.
        mMum.removeAllViews();
        mMum.addView(mRecent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMum.addView(mTools, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMum.addView(mFavourites, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Must follow the addView calls, because the chosen child does not exist before them.
        mMum.showCurrentChild(currentChild);

        mSelectors.onViewSwitched(currentChild);
    }

    @Override
    public void setOnFanOpListener(BaseFaner.OnFanOpListener l) {
        mOnFanOpListener = l;
    }

    @Override
    public void setOnSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener l) {
        mOnSwiperServiceListener = l;
    }

    @Override
    public void setEditMode(boolean isEdit) {
        // Only tools (1) and favourites (2) have an edit mode. The type comes from the op
        // listener, so recents (0) or any other value does nothing.
        if(mOnFanOpListener != null) {
            switch (mOnFanOpListener.getCurrentType()) {
                case 2:
                    if(mFavourites != null) {
                        mFavourites.setEditMode(isEdit);
                    }
                    break;
                case 1:
                    if(mTools != null) {
                        mTools.setEditMode(isEdit);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setCurrentType(int type) {
        // Only records the target position in mMum. It neither calls showCurrentChild nor updates
        // the selector.
        if(mMum != null) {
            mMum.setLastChild(ItemController
                    .getPositionByTypeForNewTheme(type));
        }
    }

    @Override
    public int getCurrentQuene() {
        // Returns 0 before initAll and after setAllViewEmpty.
        return mMum != null ? mMum.getCurrentQuene() : 0;
    }

    @Override
    public void setTouchAble(boolean touchable) {
        // Has the same effect as setTouchable.
        if (mMum != null) {
            mMum.setTouchable(touchable);
        }
    }

    @Override
    public void setAllViewEmpty() {
        // Destroys each page, then drops every view reference, so initAll must run again before
        // the fan can be used. Both listeners are kept.
        if(mRecent != null) mRecent.destroy();
        if(mTools != null) mTools.destroy();
        if(mFavourites != null) mFavourites.destroy();
        // 手动清空
        mMum = null;
        mRecent = null;
        mRootView = null;
        mTools = null;
        mFavourites = null;
        mSelectors = null;
        mCustomBackground = null;
        mCustomThemeBackground = null;
        mBodyLayout = null;
    }

    @Override
    public ImageView getRecentFirstImageView() {
        // Casts the first child of the recents page to CustomFanItemView. It returns null when the
        // page is absent or empty.
        return (mRecent != null && mRecent.getChildCount() > 0) ? ((CustomFanItemView) mRecent.getChildAt(0)).getImageView() : null;
    }

    @Override
    public void refreshOnlyForRecent() {
        if(mRecent != null) mRecent.refreshOnlyForRecent();
    }

    @Override
    public void createAnimView() {
        // Pairs with recycleAnimView, which releases the same two views' animation views.
        if(mCustomBackground != null) {
            mCustomBackground.createAnimView();
        }
        if(mSelectors != null) {
            mSelectors.createAnimView();
        }
    }

    @Override
    public void recycleAnimView() {
        if(mCustomBackground != null) {
            mCustomBackground.recycleAnimView();
        }
        if(mSelectors != null) {
            mSelectors.recycleAnimView();
        }
    }

    @Override
    public void resetLanguage() {
        if(mSelectors != null) {
            mSelectors.resetText();
        }
    }

    @Override
    public void notifyCurrentPage(int type) {
        // Refreshes only the page of the given type; other values are ignored.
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
    public void setTouchable(boolean isTouch) {
        if(mMum != null)  mMum.setTouchable(isTouch);
    }

    @Override
    public void forceExitEditMode() {
        // Clears edit mode on both editable pages, whatever the current type is.
        if(mFavourites != null) mFavourites.forceExitEditMode();
        if(mTools != null) mTools.forceExitEditMode();
    }

    @Override
    public void showInflatedFan(boolean isLeft) {
        // Prepares an opening. It hides the background, collapses mBodyLayout to scale 0 with its
        // pivot on the touched side, then sets all three views to that side. playCurrentAnim and
        // finishShowAnim grow it back.
        if(mMum != null) {
            if(mCustomBackground != null) mCustomBackground.setAlpha(0);
            initViewAnimStat(mBodyLayout, isLeft);

            mMum.setIsLeft(isLeft);
            mCustomThemeBackground.setIsLeft(isLeft);
            mSelectors.setIsLeft(isLeft);
        }
    }

    @Override
    public void playCurrentAnim() {
        // Follows the gesture. Scale and background alpha both equal the listener's progress, so a
        // progress of 0.5 gives a half-size body at half alpha.
        if(mBodyLayout != null) {
            mBodyLayout.setScaleX(mOnFanOpListener.getCurrentProgress());
            mBodyLayout.setScaleY(mOnFanOpListener.getCurrentProgress());
            mCustomBackground.setAlpha(mOnFanOpListener.getCurrentProgress());
        }
    }

    @Override
    public ArrayList<String> getCurrentFanItems(int currentType) {
        ArrayList<String> itemList = null;
        switch (currentType) {
            case 0:
                if (mRecent != null) {
                    itemList = mRecent.getFanItems();
                }
                break;
            case 1:
                if (mTools != null) {
                    itemList = mTools.getFanItems();
                }
                break;
            case 2:
                if (mFavourites != null) {
                    itemList = mFavourites.getFanItems();
                }
                break;
            default:
                break;
        }
        return itemList;
    }

    @Override
    public void finishCloseAnim(final boolean isFakeClose) {
        // The closer the fan is to fully open, the longer the close takes. Progress 1 gives 100 +
        // 200 = 300 ms, and progress 0.25 gives 100 + 50 = 150 ms.
        final long during = 100 + (long)(200 * Math.abs(mOnFanOpListener.getCurrentProgress()));

        // Shrinks from the current progress to 0. The anticipate-overshoot interpolator first
        // swells above the start value, then passes below 0 and settles.
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mBodyLayout, "scaleX", mOnFanOpListener.getCurrentProgress(), 0);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mBodyLayout, "scaleY", mOnFanOpListener.getCurrentProgress(), 0);
        scaleAnimX.setInterpolator(new AnticipateOvershootInterpolator());
        scaleAnimY.setInterpolator(new AnticipateOvershootInterpolator());

        AnimatorSet sAnimSet = new AnimatorSet();
        sAnimSet.playTogether(scaleAnimX, scaleAnimY);
        sAnimSet.setDuration(during);
        sAnimSet.start();

        // When both scale animators end, the op listener gets closeAnimEnd with the same
        // isFakeClose flag.
        sAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                if(mOnFanOpListener != null) {
                    mOnFanOpListener.closeAnimEnd(isFakeClose);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void startAllAnim() {
        // Turns child scrolling in mMum on; stopAllAnim turns it off.
        if(mMum != null)  mMum.setIsScrollChild(true);
    }

    @Override
    public void stopAllAnim() {
        if(mMum != null)  mMum.setIsScrollChild(false);
    }

    @Override
    public void refreshMemory(int currentType) {
        // Refreshes memory on the page matching the type; other values do nothing.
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

    @Override
    public View getLastFavouriteChilld() {
        // Returns the last child of the favourites page, or null when that page is empty.
        return  mFavourites.getChildCount() == 0 ? null :  mFavourites.getChildAt(mFavourites.getChildCount() - 1);
    }

    @Override
    public void finishShowAnim(final boolean isFakeOpen) {
        // The distance still left to fully open sets the extra time. Progress 0.4 gives 50 + 120 =
        // 170 ms, so the scale runs for 370 ms and the background fade for 170 ms.
        long during = 50 + (long)(200 * Math.abs(mOnFanOpListener.getCurrentProgress() - 1));
        if(during < 0) {
            during = 150;
        }

        // Only end values are given, so the scale starts from wherever playCurrentAnim left it.
        // OvershootInterpolator(1) goes slightly past 1 before it settles.
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mBodyLayout, "scaleX",  1);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mBodyLayout, "scaleY", 1);

        AnimatorSet sAnimSet = new AnimatorSet();
        sAnimSet.setInterpolator(new OvershootInterpolator(1));
        sAnimSet.playTogether(scaleAnimX, scaleAnimY);
        sAnimSet.setDuration(200 + during);
        sAnimSet.start();

        // On a fake open the background keeps its current alpha.
        if(!isFakeOpen) {
            mCustomBackground.animate().alpha(1).setDuration(during).start();
        }

        sAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(mOnFanOpListener != null) {
                    // Reports the end of the show animation with the same isFakeOpen flag.
                    mOnFanOpListener.showAnimFinished(isFakeOpen);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void showAnimEndAndPlayOther() {

    }

    @Override
    public void closeOp() {
    }

    /**
     * Also reached through mMum's isShowingVisibleMe. INVISIBLE and GONE both count as hidden, and
     * so does an uninitialized or cleared fan.
     */
    public boolean isShowingMe() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isEditMode() {
        // True while either the favourites page or the tools page is editing; recents is never
        // checked.
        return (mFavourites != null && mFavourites.isEditedMode()) || (mTools != null && mTools.isEditedMode());
    }

    /**
     * Collapses the view to zero scale with its pivot at a bottom corner: bottom-left when
     * isTouchFromLeft, bottom-right otherwise. Width and height are read now, so a view that has
     * not been laid out gets pivot (0, 0).
     */
    private void initViewAnimStat(View v, boolean isTouchFromLeft) {
        if(v != null) {
            v.setScaleX(0);
            v.setScaleY(0);
            v.setPivotX(isTouchFromLeft ? 0 : v.getWidth());
            v.setPivotY(v.getHeight());
        }
    }
}
