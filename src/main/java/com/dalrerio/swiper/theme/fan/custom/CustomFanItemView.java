/*
 * A single fan slot: an icon with a one-line white label below it, plus three hidden overlays
 * pinned to the icon's corners (a settings badge, a red dot and a remove button). An
 * ItemController supplies the icon, name, edit mode and red-dot state, and refreshView pushes them
 * into the child views. In normal mode, touches reach the standard click handling, which forwards
 * to OnItemClickListener.onClick. In edit mode, onTouchEvent hands touches to a gesture detector
 * instead. There, a tap in the top-left square sends onRemove, and any tap on an empty slot sends
 * onClick. Icon and overlay sizes come from the item width or the window width.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwipeSettingController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.dalrerio.swiper.widget.SwipeSnowImageView;

public class CustomFanItemView extends RelativeLayout {
    /**
     * onClick is sent for normal taps and for edit-mode taps on an empty slot; onRemove is sent
     * for edit-mode taps on the remove corner of a non-empty slot.
     */
    public interface OnItemClickListener {
        public void onClick(ItemController controller, View view);

        public void onRemove(ItemController controller, View view);
    };


    protected GestureDetectorCompat mDetector;
    protected ItemController mController;
    protected SwipeSnowImageView mImage;
    protected TextView mTextView;
    protected View mRemove;

    /**
     * Reused for every edit-mode tap instead of being allocated each time.
     */
    protected RectF mRemoveRect = new RectF();
    /**
     * Item width in pixels, which sizes the icon. It is 0 when built from XML until setWidth is
     * called.
     */
    protected float mWidth = 0;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Builds no child views, detector or click listener, so methods that touch mImage, mTextView
     * or the overlays need one of the other constructors.
     */
    public CustomFanItemView(Context context) {
        super(context);
    }

    public CustomFanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    /**
     * Order matters: the controller and width must be set before initView so the icon size and red
     * dot drawable use them.
     */
    public CustomFanItemView(Context context, ItemController itemController, int width,
            Bitmap bitmap) {
        super(context);
        this.mController = itemController;
        this.mWidth = width;
        initView();
        initListener();
        refreshView();
    }
    
    public String getText() {
    	return mController != null ? mController.getName() : "";
    }

    public ItemController getItemController() {
        return mController;
    }


    /**
     * Example: width 260 gives an icon of 260 × 0.5769231 = 150 px square.
     */
    public void setWidth(int width) {
        this.mWidth = width;
        if (mImage != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImage
                    .getLayoutParams();
            if (params != null) {
                params.width = (int) (mWidth * 0.5769231f);
                params.height = (int) (mWidth * 0.5769231f);
                mImage.setLayoutParams(params);
            }
        }
    }

    /**
     * Registers the click listener and the edit-mode gesture detector.
     */
    protected void initListener() {
        // Setting a click listener also makes the view clickable. The listener only fires in
        // normal mode, because onTouchEvent skips super in edit mode.
        setOnClickListener(mOnClickListener);
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Reached only with a controller in edit mode, since onTouchEvent routes here only
                // then. Example: a 220 px wide item gives a 100 × 100 px remove square at its
                // top-left; taps elsewhere on a non-empty slot do nothing.
                if (mController.isEditMode() && !(mController instanceof EmptyAppItemController)) {
                    mRemoveRect.set(0, 0, getWidth() / 2.2f, getWidth() / 2.2f);
                    if (mRemoveRect.contains(e.getX(), e.getY()) && mOnItemClickListener != null) {
                        mOnItemClickListener.onRemove(mController, CustomFanItemView.this);
                    }
                } else if(mController.isEditMode() && mController instanceof EmptyAppItemController) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(mController, CustomFanItemView.this);
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                return false;
            }


            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }


    /**
     * Detaches the icon drawable's callback, so the drawable no longer asks the image view to
     * redraw.
     */
    public void setDrawableCallbackNull() {
        if (mImage != null && mImage.getDrawable() != null) {
            mImage.getDrawable().setCallback(null);
        }
    }


    private View mSwipeSetting;
    protected View mRedDot;
    
    /**
     * All three overlays align to the icon's id and start GONE; refreshView decides which ones to
     * show.
     */
    protected void initOtherView() {
        RelativeLayout.LayoutParams param;
        
        mSwipeSetting = new View(getContext());  
        mSwipeSetting.setId(R.id.fl_item_swipe_setting);
        
        mSwipeSetting.setBackgroundResource(R.drawable.swipe_theme_setting_icon);
        int length = Commons.dip2px(getContext(),16f);
        param = new RelativeLayout.LayoutParams(length,length);
        param.addRule(RelativeLayout.ALIGN_RIGHT,R.id.fan_item_image);
        param.addRule(RelativeLayout.ALIGN_TOP,R.id.fan_item_image);
        // A negative margin pushes the badge about a third of its size past the icon's right edge.
        // Example: 16 dp at density 3 is 48 px, giving a margin of -15.
        param.rightMargin = -(int)(length/3.2f);
        addView(mSwipeSetting,param);
        mSwipeSetting.setVisibility(View.GONE);
        
        // red dot 
        mRedDot = new View(getContext());
        mRedDot.setBackgroundResource(mController instanceof QrcodeController ? 
            R.drawable.swipe_1_tap_hibernate_guide_new : R.drawable.swipe_widget_icon_notification);
        // Example: a 1080 px window gives a 36 px dot; a 480 px window gives 15 px. Without a
        // known window width, 10 dp is used.
        if(SwiperService.mWindowWidth > 0){
            length = (int)(SwiperService.mWindowWidth / (SwiperService.mWindowWidth<=480 ? 31f : 30f));
        } else {
            length = Commons.dip2px(getContext(), 10f);
        }
        
        // QR items get a larger marker: 1080 / 20 = 54 px, or 16 dp without a window width.
        if(mController instanceof QrcodeController){
            if(SwiperService.mWindowWidth > 0){
                length = (int)(SwiperService.mWindowWidth / (SwiperService.mWindowWidth<=480 ? 21f : 20f));
            } else {
                length = Commons.dip2px(getContext(),16f);
            }
        }
        
        param = new RelativeLayout.LayoutParams(length,length);
        param.addRule(RelativeLayout.ALIGN_RIGHT, R.id.fan_item_image);
        param.addRule(RelativeLayout.ALIGN_TOP, R.id.fan_item_image);
        param.topMargin = 0;
        param.rightMargin = -(int)(length/3.2f);
        addView(mRedDot, param);
        mRedDot.setVisibility(View.GONE);
        
        // delete button
        mRemove = new View(getContext()); 
        mRemove.setId(R.id.fl_item_remove);
         
        mRemove.setBackgroundResource(R.drawable.swipe_remove_icon);
        // Example: a 1080 px window gives a 63 px remove button, shifted left by 19 px past the
        // icon's left edge.
        if(SwiperService.mWindowWidth > 0){
            length = (int)(SwiperService.mWindowWidth / 17f);
        } else {
            length = Commons.dip2px(getContext(),23f);
        }
        
        param =new RelativeLayout.LayoutParams(length,length);
        param.addRule(RelativeLayout.ALIGN_LEFT,R.id.fan_item_image);
        param.addRule(RelativeLayout.ALIGN_TOP,R.id.fan_item_image);
        param.leftMargin = -(int)(length/3.2f);
        addView(mRemove,param);
        mRemove.setVisibility(View.GONE);   
    }

    /**
     * Builds the icon and label views.
     */
    protected void initView() {
        mImage = new SwipeSnowImageView(getContext());
        mImage.setId(R.id.fan_item_image);
        mTextView = new TextView(getContext());
        mTextView.setId(R.id.fan_item_text);
        // Uses mWidth as set at this point, which is 0 for the XML constructor until setWidth
        // resizes it.
        int imageWidth = (int) (mWidth * 0.5769231f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
        params.addRule(CENTER_HORIZONTAL, -1);

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = DimenUtils.dp2px(getContext(), 1.0f);
        textViewParams.addRule(CENTER_HORIZONTAL, -1);
        // RelativeLayout resolves this BELOW rule by id, so it holds even though the label is
        // added before the icon.
        textViewParams.addRule(BELOW, R.id.fan_item_image);
        mTextView.setPadding(DimenUtils.dp2px(getContext(), 3.0f), DimenUtils.dp2px(getContext(), 3.0f),
                DimenUtils.dp2px(getContext(), 3.0f), 0);

        mTextView.setMaxLines(1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(Color.WHITE);
        addView(mTextView, textViewParams);

        addView(mImage, params);

        // Runs after the icon has its id, because each overlay's alignment rules refer to it.
        initOtherView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != mController && mController.isEditMode()) {
            // In edit mode the detector takes every event and super is bypassed, so normal click
            // handling and its listener don't run.
            return mDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    public void refreshView() {
        if (mController == null) {
            return;
        }

        mController.loadIcon(mImage);
        mTextView.setText(mController.getName());

        // Empty slots never show a remove button, matching the tap handling, which sends onClick
        // rather than onRemove for them.
        if (mController.isEditMode() && !(mController instanceof EmptyAppItemController)) {
            SwipeUtils.setViewVisibility(mRemove, View.VISIBLE);
        } else {
            SwipeUtils.setViewVisibility(mRemove, View.GONE);
        }
        if (mController instanceof SwipeSettingController) {
            mSwipeSetting.setVisibility(VISIBLE);
        } else {
            mSwipeSetting.setVisibility(GONE);
        }
        // The dot's drawable was chosen when the view was built, so only its visibility follows
        // the current controller.
        if (mController.needShowRedDot()) {
            mRedDot.setVisibility(VISIBLE);
        } else {
            mRedDot.setVisibility(GONE);
        }
    }

    /**
     * Swaps the controller without rebuilding child views, then re-syncs icon, label and overlay
     * visibility.
     */
    public void reload(ItemController itemController) {
        this.mController = itemController;
        refreshView();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(mController, v);
            }
        }
    };

    public void playClickAnim() {
        // Both axes dip to 80% and return to full size together over 60 ms, at a linear rate.
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(this, "scaleX", new float[] { 1.0f, 0.8f, 1.0f});
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(this, "scaleY", new float[] { 1.0f, 0.8f, 1.0f});
        scaleAnimX.setInterpolator(new LinearInterpolator());
        scaleAnimY.setInterpolator(new LinearInterpolator());
        
        AnimatorSet sAnimSet = new AnimatorSet();
        sAnimSet.playTogether(scaleAnimX, scaleAnimY);
        sAnimSet.setDuration(60);
        sAnimSet.start();
    }

    public ImageView getImageView() {
        return mImage;
    }

}
