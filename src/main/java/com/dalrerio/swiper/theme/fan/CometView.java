/*
 * Draws two comet animations over this view. Both CometDrawable instances are built in init from
 * one decoded comet bitmap and the screen size, and each reports redraw needs to a shared
 * InvalidateNotifyHelper whose onNeedNotify invalidates this view. comet() starts them one after
 * the other by posting two runnables, and each runnable reads mIsLeft only when it runs.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;

public class CometView extends View {

    private CometDrawable one;
    private CometDrawable two;
    private InvalidateNotifyHelper invalidateNotifyHelper;
    private boolean mIsLeft = false;

    public CometView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CometView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The helper is assigned before the drawables are created, so any invalidate callback they
     * make already finds it set.
     */
    private void init(Context context){
        invalidateNotifyHelper = new InvalidateNotifyHelper() {
            @Override
            protected void onNeedNotify() {
                CometView.this.invalidate();
            }
        };
        randomComets(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (one != null){
            one.draw(canvas);
        }
        if (two != null){
            two.draw(canvas);
        }
    }
    
    /**
     * Both drawables share the single bitmap decoded here and are sized from the screen rather
     * than from this view's bounds.
     */
    private void randomComets(Context context){
        Bitmap comet = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_comet);
        int cometW = comet.getWidth();
        int cometH = comet.getHeight();
        int screenW = DimenUtils.getScreenWidth(context);
        int screenH = DimenUtils.getScreenHeight(context);
        one = new CometDrawable(screenW, screenH, cometW, cometH, comet, new DrawableCallBackInvalidate() {
            @Override
            public void invalidate() {
                invalidateNotifyHelper.add(false);
            }

        });
        two = new CometDrawable(screenW, screenH, cometW, cometH, comet, new DrawableCallBackInvalidate() {
            @Override
            public void invalidate() {
                invalidateNotifyHelper.add(false);
            }

        });
    }

    /**
     * Removing both runnables first makes repeated calls restart the stagger instead of queuing
     * extra launches; the first comet fires after 100 ms and the second after 200 ms.
     */
    public void comet(){
        this.removeCallbacks(oneComet);
        this.removeCallbacks(twoComet);
        this.postDelayed(oneComet, 100);
        this.postDelayed(twoComet, 200);
    }

    private Runnable oneComet = new Runnable() {
        @Override
        public void run() {
            if (one != null){
                one.comet(mIsLeft);
            }
        }
    };

    private Runnable twoComet = new Runnable() {
        @Override
        public void run() {
            if (two != null){
                two.comet(mIsLeft);
            }
        }
    };

    /**
     * This only affects launches whose runnable has not run yet, because mIsLeft is read inside
     * run().
     */
    public void setIsLeft(boolean isLeft) {
        this.mIsLeft = isLeft;
    }
}
