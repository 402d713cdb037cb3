package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.Commons;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.R;

import java.util.List;

/**
 * Guide in the swipe panel asking for notification access, with the icons of the messaging apps
 * installed on the phone. Its OK button opens the notification access settings.
 */
public class SwipeNotificationGLayout extends LinearLayout {

    private static final int MAX_ICON_COUNT = 5;

    private LinearLayout mIconLayout;
    private boolean mIsShowed = false;

    public SwipeNotificationGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.swipe_notification_guide_content, this, true);
        mIconLayout = (LinearLayout) findViewById(R.id.swipe_notification_guide_icons);
    }

    /**
     * Shows the guide with the icons of the installed messaging apps.
     */
    public void addAppIconToNotificationGuideTip() {
        mIconLayout.removeAllViews();
        PackageManager pm = getContext().getPackageManager();
        List<String> pkgs = NotificationServiceUtil.getDefaultMsgAlertPkg(getContext());
        int size = Commons.dip2px(getContext(), 32);
        int margin = Commons.dip2px(getContext(), 4);
        int count = 0;
        for (String pkg : pkgs) {
            if (count >= MAX_ICON_COUNT) {
                break;
            }
            Drawable icon;
            try {
                icon = pm.getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            ImageView view = new ImageView(getContext());
            view.setImageDrawable(icon);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mIconLayout.addView(view, lp);
            count++;
        }
        setVisibility(View.VISIBLE);
        mIsShowed = true;
    }

    /**
     * Whether the guide has been shown to the user and is not yet marked done (the themes mark it
     * done when they close after showing it).
     */
    public boolean isNotificationGuideShowed() {
        return mIsShowed && !FlowConfigManager.getInstance(getContext()).getNotificationGuideDone();
    }

    /**
     * The first time, fills the message-alert list with the messaging apps installed.
     */
    public static void initDefaultMsgAlertPkg() {
        Context context = SwipeApplication.getAppContext();
        SwipeConfigManager configManager = SwipeConfigManager.getInstanse(context);
        if (!configManager.getSwipeMsgAlertDefault()) {
            configManager.setSwipeMsgAlert(NotificationServiceUtil.getDefaultMsgAlertPkg(context));
            configManager.setSwipeMsgAlertDefault(true);
        }
    }
}
