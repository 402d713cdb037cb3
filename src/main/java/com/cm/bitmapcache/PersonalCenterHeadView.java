/*
 * Renders the view's drawable as a circular avatar, with an optional drop shadow and a colored
 * ring border. onDraw gets a bitmap from the current drawable through getMyBitmap, which draws
 * nine-patch drawables onto a fixed 89dp square. It passes that bitmap to getRoundedCornerBitmap
 * and scales the result into iconRect, which onMeasure keeps equal to the measured size. The
 * setters' stroke width, shadow flag, shadow color and border color are read on every draw, so
 * changes appear on the next redraw.
 */
package com.cm.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.cm.base.util.system.DimenUtils;
import com.dalrerio.bitmapcache.AppIconImageView;

public class PersonalCenterHeadView extends AppIconImageView {
	
	private int mHeight = 0;
	private int mWidth = 0;
	private int mColor = 0;
	private int mStrokeWidth = 0;
	private boolean mIsDrawerWithConer = true;
	private boolean mHasShadow = false;
	private int mShadowColor = Color.GRAY;
	private Bitmap bitmap = null;
	/**
	 * Set on the canvas in onDraw so the scaled circular bitmap is drawn with anti-aliasing and
	 * bitmap filtering.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);
	protected Rect iconRect = new Rect(0, 0, 0, 0);

    public PersonalCenterHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a new ARGB bitmap of the source's size on each call, taking all circle geometry from
     * the width alone. For example, a bitmap 178px wide with stroke 4 gives center (89,89) and
     * image radius 85. The border stroke then spans radius 83 to 87, and the shadow circle has
     * radius 88 and center (89,90).
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
    	// Half the bitmap width serves as both circle center and radius
    	final int width = bitmap.getWidth() / 2;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The shader places source pixels at their own coordinates, so the circle shows the bitmap
        // unscaled.
        BitmapShader shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);

        // Drawn first so the image circle covers it, leaving a rim 3px wider that is shifted 1px
        // down.
        if (mHasShadow) {
            Paint shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(mShadowColor);
            canvas.drawCircle(width, width+1, width-mStrokeWidth+3, shadowPaint);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        canvas.drawCircle(width, width, width-mStrokeWidth, paint);

        Paint paintBorder = new Paint();
        paintBorder.setStyle(Style.STROKE);
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(this.mColor);
        paintBorder.setStrokeWidth(mStrokeWidth);
        canvas.drawCircle(width, width, width-mStrokeWidth, paintBorder);
        return output;
    }

    public void setStrokeWidth(int width) {
        this.mStrokeWidth = width;
    }

    public void setShadow(boolean hasShadow) {
        mHasShadow = hasShadow;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    public void setColour(int color) {
        this.mColor = color;
    }
    
    private void initPaint() {
        paint = new Paint(257);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.CENTER);
    }
    
    @Override
    protected void onDraw(Canvas c) {
        // The paint is created on first draw, set to white with centered text alignment.
        if (null == paint) {
            initPaint();
        }
        if (iconRect == null || paint == null) {
            return;
        }
        c.setDrawFilter(drawFilter);
        if (getMyBitmap() != null && !getMyBitmap().isRecycled()) {
        	// The circular bitmap is rebuilt on every draw and not kept between draws.
        	Bitmap bitmap = getRoundedCornerBitmap(getMyBitmap());
        	if (bitmap != null) {
        		c.drawBitmap(bitmap, null, iconRect, paint);
        	}
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        iconRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    private Bitmap getMyBitmap() {
    	if (getDrawable() != null) {
    		if (getDrawable() instanceof BitmapDrawable) {
    			return ((BitmapDrawable) getDrawable()).getBitmap();
    		} else if (getDrawable() instanceof NinePatchDrawable) {
    			// A nine-patch has no single backing bitmap, so it is stretched onto an 89dp
    			// square.
    			return getNinePatch(DimenUtils.dp2px(getContext(), 89.0F), DimenUtils.dp2px(getContext(), 89.0F), (NinePatchDrawable) getDrawable());
    		}
    	}
    	return null;
    }
    
    public static Bitmap getNinePatch(int x, int y, NinePatchDrawable np_drawable) {
        // Bounds must be set before drawing so the nine-patch stretches to fill x by y. The
        // RGB_565 output has no alpha channel.
        np_drawable.setBounds(0, 0, x, y);
        Bitmap output_bitmap = Bitmap.createBitmap(x, y, Config.RGB_565);
        Canvas canvas = new Canvas(output_bitmap);
        np_drawable.draw(canvas);
        return output_bitmap;
    }
    
}
