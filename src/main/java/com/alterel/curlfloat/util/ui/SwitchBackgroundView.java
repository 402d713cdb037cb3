/*
 * Drawable that paints a filled circle in the first colour and a 1dp ring in the second, used as
 * the badge background by BitmapUtil.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.alterel.curlfloat.util.system.DimenUtils;

public class SwitchBackgroundView extends Drawable {
	private Paint paint;
	private Paint mStrokePaint;
	private int mWidth;
	private int mHeight;
	private Context mContext;
	public SwitchBackgroundView(Context context, int width, int height, int leftcolor, int rightcolor) {
		super();
		mWidth = width;
		mHeight = height;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(leftcolor);

		mContext = context;

		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(DimenUtils.dp2px(context, 1));
		mStrokePaint.setColor(rightcolor);
		
	}

	@Override
	public void draw(Canvas canvas) {

		// Both circles are centred in the stored size but take their radius from width alone; the
		// ring is inset by half its stroke so it stays inside the fill.
		canvas.drawCircle(mWidth/2, mHeight/2, mWidth/2, paint);
		
		canvas.drawCircle(mWidth/2, mHeight/2, mWidth/2 - mStrokePaint.getStrokeWidth()/2, mStrokePaint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// 0 is PixelFormat.UNKNOWN; alpha and colour filters are ignored.
		return 0;
	}
    
    

}
