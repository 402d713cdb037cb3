/*
 * Contract between the fan host and one skin. The host calls into the skin for its root view,
 * touch handling, edit mode, the current page, language, animations and memory refresh. It also
 * hands the skin an OnFanOpListener through setOnFanOpListener. The skin uses that listener to
 * report page switches, close and hide requests, inflation and the end of its open and close
 * animations. It also uses the listener to read host state such as the current type, the progress
 * and the item click listener.
 */
package com.dalrerio.swiper.theme.fan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;

import java.util.ArrayList;

/**
 * One skin of the fan theme (galaxy, Christmas, custom) as SwipeThemeFaner drives it.
 */
public interface BaseFaner {

    ViewGroup getRootView();

    void initAll();

    void setOnFanOpListener(OnFanOpListener listener);

    void setOnSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener listener);

    void setEditMode(boolean isEdit);

    void setCurrentType(int type);

    int getCurrentQuene();

    void setTouchAble(boolean touchAble);

    void setTouchable(boolean touchAble);

    void setAllViewEmpty();

    ImageView getRecentFirstImageView();

    void refreshOnlyForRecent();

    void createAnimView();

    void recycleAnimView();

    void resetLanguage();

    void notifyCurrentPage(int currentOpenType);

    boolean isEditMode();

    void forceExitEditMode();

    void showInflatedFan(boolean isLeft);

    void playCurrentAnim();

    ArrayList<String> getCurrentFanItems(int currentType);

    /**
     * The isFakeClose flag here and in closeAnimEnd, like isFakeOpen in finishShowAnim and
     * showAnimFinished, is passed along as a plain boolean; the interface gives it no further
     * meaning.
     */
    void finishCloseAnim(boolean isFakeClose);

    void startAllAnim();

    void stopAllAnim();

    void refreshMemory(int currentOpenType);

    View getLastFavouriteChilld();

    void closeOp();

    void showAnimEndAndPlayOther();

    void finishShowAnim(boolean isFakeOpen);

    /**
     * Skin to host: page switches, close requests and the end of the open/close animations.
     */
    interface OnFanOpListener {

        void onViewSwitched(int type);

        void closeMe(int reportCloseType, int closeArea);

        void hideMe(boolean anim);

        void onInfalted();

        void onViewSwitchNotAnim(int type);

        float getCurrentProgress();

        void closeAnimEnd(boolean isFakeClose);

        void showAnimFinished(boolean isFakeOpen);

        int getCurrentType();

        /**
         * The skin gets its item click listener from the host through this call instead of holding
         * its own, so item clicks are handled by whatever the host supplies.
         */
        CustomBottomFanItemView.OnItemClickListener getOnItemClickListener();
    }
}
