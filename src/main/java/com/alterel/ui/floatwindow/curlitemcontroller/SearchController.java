/*
 * Tool item that opens a fixed web search page through a VIEW intent. It is always reported as on
 * and is marked as a jump before the activity start is attempted.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.net.Uri;

import com.dalrerio.swiper.R;

public class SearchController extends SwitchItemController {

    public SearchController() {
        mName = mContext.getString(R.string.swipe_search_tips);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.search;
    }

    @Override
    public int getCode() {
        return 44;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.swipe_search_tips);
    }

    @Override
    public void onClick() {
        super.onClick();
        // Set before the start attempt, so the item counts as a jump even if the start throws.
        isJjump = true;
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("https://www.google.com/");
            intent.setData(content_url);
            // NEW_TASK lets the start work from a non-Activity context; a failure, such as no app
            // handling the URL, is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
