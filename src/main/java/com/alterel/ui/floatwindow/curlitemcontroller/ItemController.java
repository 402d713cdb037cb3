/*
 * Base for every tile controller. It holds the label, icon, package name, position, type, and edit
 * and moon-hibernate flags, with mContext taken from the application. Subclasses supply onClick,
 * setLanguage, loadIcon and needJump. Static helpers convert between item types and queue
 * positions.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dalrerio.swiper.CurlApplication;

public abstract class ItemController {
    /**
     * These fields are public and not final. The conversion methods below read them at call time.
     */
    public static int QUENE_RECENT = 0;   /* recently used apps */
    public static int QUENE_SWITCHER = 1; /* switch */
    public static int QUENE_APPLICATION = 2; /* favorite app */

    public static int QUENE_RECENT_FOR_NEW_THEME = 0;   /* recently used apps */
    public static int QUENE_SWITCHER_FOR_NEW_THEME = 1; /* switch */
    public static int QUENE_APPLICATION_FOR_NEW_THEME = 2; /* favorite app */

    /**
     * Field initializers run before a subclass constructor body, so subclasses can use mContext
     * inside their constructors.
     */
    public Context mContext = CurlApplication.getInstance().getAppContext();

    protected int mCurrentType = 0;
    protected String mName;
    protected Drawable mDrawable;
    protected String mPackageName = "";
    protected int mPosition = 0;
    public boolean mIsMessageReminder = false;
    protected boolean mIsEditMode = false;

    /**
     * Types other than 0, 1 and 2 map to 0. For example, type 1 gives QUENE_SWITCHER, which is 1.
     */
    public static int getPositionByType(int type) {
        int position = 0;
        if (type == 0) {
            position = ItemController.QUENE_RECENT;
        } else if (type == 1) {
            position = ItemController.QUENE_SWITCHER;
        } else if (type == 2) {
            position = ItemController.QUENE_APPLICATION;
        }
        return position;
    }

    /**
     * The checks run in order, and a position that matches no constant gives type 0.
     */
    public static int getTypeByPosition(int position) {
        int type = 0;
        if (ItemController.QUENE_RECENT == position) {
            type = 0;
        } else if (ItemController.QUENE_SWITCHER == position) {
            type = 1;
        } else if (ItemController.QUENE_APPLICATION == position) {
            type = 2;
        }
        return type;
    }

    /**
     * Returns the type unchanged, so type 2 gives position 2.
     */
    public static int getPositionByTypeForNewTheme(int type) {
        return type;
    }

    public boolean needShowRedDot() {
        return false;
    }

    /**
     * No-op here; subclasses may override it.
     */
    public void setNeedShowRedDot(boolean isShow) {

    }

    public abstract void onClick();

    public abstract void setLanguage();

    protected boolean mIsMoonHibernateMode = false;

    public abstract void loadIcon(ImageView intoView);

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    public void setCurrentType(int type) {
        mCurrentType = type;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Drawable getIcon() {
        return mDrawable;
    }

    public Drawable getCurrentDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public int getPositionId() {
        return mPosition;
    }

    public void setPositionId(int positionId) {
        mPosition = positionId;
    }

    public String getAppName() {
        return "";
    }

    public abstract boolean needJump();

    protected boolean isFromGuide = false;

    public boolean needShowNewIcon() {return false;}

    public boolean isMoonHibernateMode() {
        return mIsMoonHibernateMode;
    }

    public void setIsMoonHibernateMode(boolean mIsMoonHibernateMode) {
        this.mIsMoonHibernateMode = mIsMoonHibernateMode;
    }

    /**
     * A null view gives an empty Rect. Otherwise the rect holds the view's visible bounds in
     * screen coordinates.
     */
    public Rect getImageRect(View imageView) {
        Rect rect = new Rect();
        if (imageView != null) {
            imageView.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    public boolean isFromSwipeGuide() {
        return isFromGuide;
    }
}
