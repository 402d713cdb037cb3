/*
 * Supplies the memory tool item for the floating tool window, whose icon is a generated square
 * bitmap with a coloured circle, an overlay drawable and the current memory figure as text.
 * getMemoryBitmap reads the figure from mSwipeConfigManagerInterface, stores it in mMemorySize and
 * draws the icon. getIcon and refreshMemorySize pair that figure with the bitmap in a
 * MemorySizeInfo and put it into the ToolsManager cache. getIcon and getMemorySize read that cache
 * first, so the figure and the picture stay together.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swiper.R;

public class MemoryController extends SwitchItemController {

    /**
     * Last figure read by getMemoryBitmap; it stays 0 until a bitmap has been drawn, and
     * getMemorySize returns it only when the cache is empty.
     */
    private   int     mMemorySize = 0;

    public MemoryController() {
        mName = mContext.getString(R.string.notif_memory_txt);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {

    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.notif_memory_txt);
    }

    @Override
    public int getCode() {
        return 9;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.memory;
    }

    @Override
    public String getAppName() {
         return mContext.getString(R.string.notif_memory_txt);
    }

    @Override
    public String getPackageName() {
        return "APPLICATION_CLEAN_APP_PKG";
    }

    @Override
    public boolean needJump() {
        return false;
    }

    @Override
    public Drawable getIcon() {
        // Once mDrawable is set, this method returns it without consulting the cache again.
        if (mDrawable == null) {
            MemorySizeInfo memorySizeInfo = ToolsManager.getInstance(mContext).getBitmapFromCache();
            // The cached entry is rebuilt when there is none or when BitmapUtil reports its bitmap
            // as invalid.
            if (memorySizeInfo == null || (memorySizeInfo != null && BitmapUtil.isInValidBitmap(memorySizeInfo.mMemorySizeBitmap))) {
                memorySizeInfo = new MemorySizeInfo();
                // getMemoryBitmap assigns mMemorySize as a side effect, so the figure must be
                // copied after this call, not before.
                memorySizeInfo.mMemorySizeBitmap = getMemoryBitmap(false);
                memorySizeInfo.mMemorySize = mMemorySize;
                ToolsManager.getInstance(mContext).putBitmapToCache(memorySizeInfo);
            }
            mDrawable = new BitmapDrawable(mContext.getResources(), memorySizeInfo.mMemorySizeBitmap);
        }
        return mDrawable;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        // Any exception while building or setting the icon falls back to the static clean icon
        // resource.
        try {
            imageView.setImageDrawable(getIcon());
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.swipe_onetap_clean_icon);
            e.printStackTrace();
        }
    }

    /**
     * Always draws a new bitmap and replaces the cached entry; the drawable already held by
     * getIcon is not rebuilt here.
     */
    public void refreshMemorySize(boolean isRefresh){
        Bitmap bm = getMemoryBitmap(isRefresh);
        MemorySizeInfo memorySizeInfo = new MemorySizeInfo();
        memorySizeInfo.mMemorySize = mMemorySize;
        memorySizeInfo.mMemorySizeBitmap = bm;
        ToolsManager.getInstance(mContext).putBitmapToCache(memorySizeInfo);
    }

    public int getMemorySize() {
        MemorySizeInfo memorySizeInfo = ToolsManager.getInstance(mContext).getBitmapFromCache();
        return (memorySizeInfo != null) ? memorySizeInfo.mMemorySize:mMemorySize;
    }

    private Bitmap getMemoryBitmap(boolean isRefresh) {
        Paint paint = new Paint();
        // The figure is stored in the field so that callers can put it next to the bitmap
        // afterwards.
        mMemorySize = mSwipeConfigManagerInterface.getMemorySize(isRefresh);
        String text = String.valueOf(mMemorySize);
        paint.setAntiAlias(true);
        // Side of the square bitmap in pixels; if the dp conversion gives 0 or less, the raw value
        // is used as a pixel count.
        int h = DimenUtils.dp2px(mContext,fontImageType.getFloatWindowBitmapW());
        if (h <= 0) {
            h = fontImageType.getFloatWindowBitmapW();
        }
        final Bitmap bitmapAltered = Bitmap.createBitmap(h, h, Bitmap.Config.ARGB_8888);
        bitmapAltered.eraseColor(Color.TRANSPARENT);
        final Canvas canvas = new Canvas(bitmapAltered);
        // Half the side serves as both centre and radius, so the circle touches all four edges;
        // for h = 120 it is centred at (60, 60) with radius 60.
        int bgCX = h / 2;
        canvas.save();
        int textColor = 0;
        Shader shader = null;
        // Red gradient when memory usage is high, blue otherwise
        if (mMemorySize >= 80) {
            textColor = Color.parseColor("#FF9F041B");
            // The gradient runs vertically from y = 0 to y = h, so the top colour fades into the
            // bottom one across the circle.
            shader = new LinearGradient(0, 0, 0, h, new int[]{Color.parseColor("#FFF5515F"), Color.parseColor("#FF9F041B")}, null, Shader.TileMode.REPEAT);
        } else {
            textColor = Color.parseColor("#FF1F7CE3");
            shader = new LinearGradient(0, 0, 0, h, new int[]{Color.parseColor("#FF37A4FF"), Color.parseColor("#FF1F7CE3")}, null, Shader.TileMode.REPEAT);
        }
        paint.setShader(shader);
        canvas.drawCircle(bgCX, bgCX, bgCX, paint);
        paint.setColor(Color.parseColor("#FFFFFF"));

        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.swipe_onetap_clean_memory);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each axis is scaled on its own so the overlay fills exactly h by h; a 60 by 40 drawable
        // with h = 120 gets factors 2.0 and 3.0.
        float scaleWidth = ((float) h) / width;
        float scaleHeight = ((float) h) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(resizedBitmap, 0, 0, paint);
        // Reset drops the gradient shader so the text is drawn in plain textColor.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(DimenUtils.dp2px(mContext, 12.0F));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        float fontWidth = paint.measureText(text);
        // Centres the text: for h = 120 and a text width of 20, x = 60 - 10 = 50, and the baseline
        // sits half the font height below the centre, raised by fm.bottom.
        canvas.drawText(text,(h / 2) - (fontWidth / 2) , (h / 2) + (fontHeight / 2) - fm.bottom, paint);
        paint.reset();
        canvas.restore();
        return bitmapAltered;
    }

    /**
     * Cache entry that keeps the figure and the bitmap drawn from it together.
     */
    public static class MemorySizeInfo {
        public int mMemorySize;
        public Bitmap mMemorySizeBitmap;
    }
}
