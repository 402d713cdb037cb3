/*
 * Fills the fan with one FanItemView per item of the current type, up to nine, with sizes and
 * theme taken from the service listener.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.util.AttributeSet;

import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;

import java.util.ArrayList;

public class BottomFanItemView extends CustomBottomFanItemView {

    public BottomFanItemView(Context context) {
        this(context, null);
    }
    
    public BottomFanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 通过数据，动态添加子view<BR>
     * 保证数量<=9
     */
    @Override
    protected void addItems(){
        // Nothing is added without a listener or when it returns no list; types 1 and 2 may first
        // gain an empty controller through addEmptyControllerIfNeeded.
        if(mOnSwiperServiceListener != null){
            ArrayList<ItemController> items =  mOnSwiperServiceListener.getDataByType(mType);
            if(items != null){
                if(mType == 2 || mType == 1){ 
                    addEmptyControllerIfNeeded(items);
                }
                if (items != null && !items.isEmpty() ) {
                    sortItems(items);
                    // The loop stops at nine views even when more items are sorted in.
                    for(int i = 0,j = 0; i < items.size() && j < 9 ; j++ , i++){
                        int theme = 0;
                        // Theme ids other than the two listed fall back to theme index 0.
                        switch (mOnSwiperServiceListener.getCurrentTheme()) {
                            case 20303001:
                                theme = 0;
                                break;
                            case 20404001:
                                theme = 1;
                                break;

                            default:
                                break;
                        }
                        // The radius is 0.95555556 × 0.4 / 2 of the window width, e.g. 1080 gives
                        // (int) 206.4 = 206.
                        int r = (int) ((mOnSwiperServiceListener.getWindowWidth() * 0.95555556f ) * 0.4f / 2);
                        FanItemView fanItemView = new FanItemView(getContext(), items.get(i),theme,r,mItemBackground);
                        fanItemView.setOnLongClickListener(mOnLongClickListener);
                        fanItemView.setOnItemClickListener(mMyOnItemClickListener);
                        addView(fanItemView);
                    }
                    
                    // A list holding only one empty controller switches edit mode off.
                    if(items.size() == 1 && items.get(0) instanceof EmptyAppItemController){
                        setEditMode(false);
                    }
                }
            }
        }
    }
    
}
