/*
 * Builds one item of the expanded fan: an image with a single-line label below it, in one of two
 * layouts chosen by a theme value of 0 or 1. Any other value adds no children. The theme comes
 * either from the swipe_theme attribute, which defaults to 0, or from a constructor argument, and
 * in both paths the children are added before initListener runs.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.widget.SwipeSnowImageView;

/**
 * 
 * 展开后Item的View
 * 
 */
public class FanItemView extends CustomFanItemView {
	
	public FanItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.swipe_fan_item);
		
		// An unset attribute yields 0, which selects the first layout.
		switch (tArray.getInt(R.styleable.swipe_fan_item_swipe_theme, 0)) {
            case 0:
                initView();
                break;
            case 1:
                initSnowView(null);
                break;
            default:
                break;
		}
		// The TypedArray is recycled once the theme has been read, and it must not be read after
		// this point.
		tArray.recycle();
		
		initListener();
	}
	
	public FanItemView(Context context, ItemController controller,int theme,int width,Bitmap bitmap) {
		super(context);
		// mWidth is assigned before the layout is built because both layouts size the image from
		// it, and refreshView runs only after the children exist.
		mController = controller;
		mWidth = width;
		switch (theme) {
		case 0:
			initView();
			break;
		case 1:
			initSnowView(bitmap);
			break;
		default:
			break;
		}
		
		initListener();
		refreshView();
	}

    @Override
    protected void initView() {
        mImage = new SwipeSnowImageView(getContext());
        mImage.setId(R.id.fan_item_image);
        
        mTextView = new TextView(getContext());
        mTextView.setId(R.id.fan_item_text);
        
        // The image side is 150/260 of mWidth: a width of 260 gives 150 px, and 200 gives 115
        // after truncation.
        int width = (int) (mWidth * (150 / 260.0f));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DimenUtils.dp2px(getContext(), 1);
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textLayoutParams.addRule(RelativeLayout.BELOW, R.id.fan_item_image);
        mTextView.setPadding(DimenUtils.dp2px(getContext(), 3), DimenUtils.dp2px(getContext(), 3),
                DimenUtils.dp2px(getContext(), 3), 0);
        mTextView.setMaxLines(1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xFFFFFFFF);
        // Placement relies on the BELOW rule and the view ids, not on add order; adding the image
        // last only makes it draw over the label where the two overlap.
        addView(mTextView,textLayoutParams);
        addView(mImage, layoutParams);
        
        initOtherView();
    }

    private void initSnowView(Bitmap bitmap) {
        // The passed bitmap becomes the item's background, and the hardware layer renders the
        // whole item through one offscreen layer.
        setBackgroundDrawable(new BitmapDrawable(bitmap));
        mImage = new SwipeSnowImageView(getContext());
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mImage.setId(R.id.fan_item_image);

        mTextView = new TextView(getContext());
        mTextView.setId(R.id.fan_item_text);

        int width = (int) (mWidth * (150 / 260.0f));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        // Unlike the default layout, the image is centred both ways, and the label below it has
        // black text and no top padding.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DimenUtils.dp2px(getContext(), 1);
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textLayoutParams.addRule(RelativeLayout.BELOW, R.id.fan_item_image);
        mTextView.setPadding(DimenUtils.dp2px(getContext(), 3), 0,
                DimenUtils.dp2px(getContext(), 3), 0);
        mTextView.setMaxLines(1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xFF000000);
        addView(mTextView, textLayoutParams);
        addView(mImage, layoutParams);

        initOtherView();
    }
}
