package com.dalrerio.swiper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The small corner window at the bottom left or right of the screen. It shows one thing at a time:
 * the red dot for new messages (drawn by SwipeReddot), the "swipe again" reminder of the full-screen
 * two-step open, or the camera icon.
 */
public class SwipeCorner extends FrameLayout {

    public enum SWIPE_CORNER_TYPE {
        REDDOT, CHRISTMAS_CAMERA, PALM_REJECTION_REMINID
    }

    private SWIPE_CORNER_TYPE mType;
    private View mContent;
    private boolean mIsFlip = false;

    public SwipeCorner(Context context) {
        super(context);
    }

    /**
     * Left corners are flipped, so the red dot's tail points into the screen.
     */
    public void setFlip(boolean isFlip) {
        mIsFlip = isFlip;
        if (mContent instanceof SwipeReddot) {
            ((SwipeReddot) mContent).setFlip(isFlip);
        } else if (mContent != null) {
            mContent.setScaleX(isFlip ? -1.0f : 1.0f);
        }
    }

    /**
     * Replaces the content with the one of the given type. Setting the type it already shows keeps
     * the content as it is.
     */
    public void setShowType(SWIPE_CORNER_TYPE type) {
        if (type == mType && mContent != null) {
            return;
        }
        removeAllViews();
        mContent = null;
        mType = type;
        if (type == null) {
            return;
        }
        switch (type) {
            case REDDOT:
                SwipeReddot reddot = new SwipeReddot(getContext());
                reddot.setFlip(mIsFlip);
                mContent = reddot;
                break;
            case PALM_REJECTION_REMINID:
                ImageView reminder = new ImageView(getContext());
                reminder.setImageResource(R.drawable.swipe_corner_palm_rejection);
                reminder.setScaleX(mIsFlip ? -1.0f : 1.0f);
                mContent = reminder;
                break;
            case CHRISTMAS_CAMERA:
                ImageView camera = new ImageView(getContext());
                camera.setImageResource(R.drawable.swipe_corner_camera);
                mContent = camera;
                break;
            default:
                break;
        }
        if (mContent != null) {
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * True while the corner shows nothing.
     */
    public boolean isNull() {
        return mType == null || mContent == null;
    }

    public boolean isReddot() {
        return mType == SWIPE_CORNER_TYPE.REDDOT;
    }

    public boolean isChristmasCamera() {
        return mType == SWIPE_CORNER_TYPE.CHRISTMAS_CAMERA;
    }
}
