/*
 * Builds its search TextView lazily in init and ties its visibility to the IThemeLayout given
 * through setIThemeLayout; with no theme set, the bar stays hidden. init reads the theme when it
 * applies visibility, so a theme set afterwards needs another setSearchBarStatus call. A click
 * notifies the optional listener, asks the theme to close, and then starts a web search with an
 * empty query in a new task.
 */
package com.dalrerio.swiper.search;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.utils.SwipeUtils;

/**
 * Search bar at the top of the theme. It shows while the theme shows and wants a search bar; it
 * is dimmed over an empty message list. A click closes the theme and opens the web search.
 */
public class SwipeSearchLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Called first on a click, before the theme closes and the search activity starts.
     */
    public interface clickSearchListener {
        void searchClick();
    }

    private IThemeLayout mIThemeLayout;
    private clickSearchListener mClickSearchListener;
    private TextView mSearchBar;

    public SwipeSearchLayout(Context context) {
        super(context);
    }

    public SwipeSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIThemeLayout(IThemeLayout themeLayout) {
        mIThemeLayout = themeLayout;
    }

    /**
     * A repeated call adds no second bar; it only resets the hint and reapplies visibility.
     */
    public void init() {
        if (mSearchBar == null) {
            mSearchBar = new TextView(getContext());
            mSearchBar.setGravity(Gravity.CENTER_VERTICAL);
            mSearchBar.setSingleLine(true);
            mSearchBar.setBackgroundResource(R.drawable.swipe_search_bar_bg);
            mSearchBar.setTextColor(getResources().getColor(R.color.swipe_search_bar_text));
            // 12dp of horizontal and 6dp of vertical padding; at density 3.0 that is 36px and
            // 18px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mSearchBar.setPadding(padding, padding / 2, padding, padding / 2);
            addView(mSearchBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mSearchBar.setOnClickListener(this);
        }
        resetSwipeSearchLanguage();
        setSearchBarStatus();
    }

    public void setonSearchListener(clickSearchListener listener) {
        mClickSearchListener = listener;
    }

    public TextView getSearchbar() {
        return mSearchBar;
    }

    public void setSearchBarStatus() {
        // Visible only when a theme is set, wants a search bar and is showing; every other case
        // hides the layout.
        if (mIThemeLayout != null && mIThemeLayout.themeIsShowSearchBar() && mIThemeLayout.themeIsShowing()) {
            SwipeUtils.setViewVisibility(this, View.VISIBLE);
        } else {
            SwipeUtils.setViewVisibility(this, View.GONE);
        }
    }

    public void hideSearchBar() {
        SwipeUtils.setViewVisibility(this, View.GONE);
    }

    public void weakenSearchBar() {
        // Sets the alpha of the whole layout, bar included, to half; recoverySearchBar restores
        // full alpha.
        setAlpha(0.5f);
    }

    public void recoverySearchBar() {
        setAlpha(1.0f);
    }

    /**
     * Reloads the hint from resources, picking up the current locale's string; before init there
     * is no bar, and nothing happens.
     */
    public void resetSwipeSearchLanguage() {
        if (mSearchBar != null) {
            mSearchBar.setText(R.string.swipe_search_hint);
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickSearchListener != null) {
            mClickSearchListener.searchClick();
        }
        if (mIThemeLayout != null) {
            // The theme is asked to close before startActivity runs.
            mIThemeLayout.themeCloseInvalidate();
        }
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, "");
        // NEW_TASK lets the search start even when the view's context is not an Activity, since
        // starting from a non-activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
