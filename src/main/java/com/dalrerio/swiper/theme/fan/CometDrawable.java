/*
 * Animates one comet bitmap near the top right of the screen. Each call to comet picks new random
 * offsets and replays a shared animator set that slides the draw rect and fades the paint in and
 * out, asking the callback to invalidate on every frame.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

public class CometDrawable extends Drawable{
    private int screenW;
    private int screenH;
    private int cometW;
    private int cometH;
    private Paint paint;
    private Bitmap comet = null;
    private AnimatorSet cometSet;
    private RectF rectf;
    private DrawableCallBackInvalidate callBack;
    
    /**
     * Random insets from the right edge and from the top, each below a quarter of the screen size;
     * they are redrawn on each comet call and read by the move listener.
     */
    private int randomRight;
    private int randomTop;
    public CometDrawable(int screenW ,int screenH , int cometW , int cometH ,Bitmap b , DrawableCallBackInvalidate v ) {
        this.screenW = screenW;
        this.screenH = screenH ;
        this.cometW = cometW ;
        this.cometH = cometH ;
        this.comet = b ;
        this.callBack = v; 
        paint = new Paint();
        rectf = new RectF();
        
    }
    @Override
    public void draw(Canvas canvas) {
        // The rect starts empty, so nothing shows until the first move frame sets it.
        canvas.drawBitmap(comet, null, rectf, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        
    }

    @Override
    public int getOpacity() {
        return 0;
    }
    
    public  void comet(boolean isLeft){ 
        randomRight = (int) ((screenW / 4.0f) * Math.random());
        randomTop = (int) ((screenH / 4.0f) * Math.random());
        // The set is built once and reused; later calls only refresh the random offsets before
        // starting it again.
        if(null == cometSet){
            cometSet = new AnimatorSet();
            ValueAnimator move = ObjectAnimator.ofFloat(0f,1f);
            move.setDuration(300);
            move.setInterpolator(new DecelerateInterpolator());
            move.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    // Over 300 ms the comet slides down by its height and left by its width, e.g.
                    // with screenW 1080, randomRight 100 and cometW 200 the right edge moves from
                    // 980 to 780.
                    float top = randomTop + cometH * val;
                    float right = screenW - cometW * val - randomRight;
                    float left = right - cometW;
                    float bottom = top + cometH;
                    rectf.set(left, top, right, bottom);
                    callBack.invalidate();
                }
            });
            
            // The alpha rises to 255 and falls back to 0 over 400 ms, so the comet fades out after
            // the 300 ms slide ends.
            ValueAnimator dis = ObjectAnimator.ofFloat(0f,1f,0f);
            dis.setDuration(400);
            dis.setInterpolator(new DecelerateInterpolator());
            dis.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    paint.setAlpha((int)(value * 255));
                    callBack.invalidate();
                }
            });
            
            cometSet.playTogether(move,dis);
        }
        
        cometSet.start();
    }
}
