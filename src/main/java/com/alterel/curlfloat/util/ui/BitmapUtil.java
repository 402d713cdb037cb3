/*
 * Renders short text into circular badge bitmaps by laying out an off-screen view over a
 * SwitchBackgroundView and reading its drawing cache. One path uses a font from the assets "fonts"
 * folder with text given as code points; the other uses literal text and the view's own font. The
 * font path keeps one loaded Typeface in static fields and reloads it only for a different name.
 * The other helpers crop a bitmap to an oval, test for null or recycled bitmaps, and decode files
 * with power-of-two subsampling or density scaling.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.CurlApplication;

/**
 * 图标工具类
 */
public final class BitmapUtil {

	private static Typeface cacheTypeface = null;
	/**
	 * Name and font of the last load, shared by all calls; the name is stored even when the load
	 * returned null.
	 */
	private static String cacheTypefaceName = "";

	private static Bitmap createBitmapByTypeFace(Context con, String typeface, String text, int textColor, int strokeColor, int color, int textSize, int w, int h) {

		boolean changeTypeFace = !TextUtils.isEmpty(typeface) && !cacheTypefaceName.equals(typeface); // 判断是是否发现了切换字体

		// A null cache forces a reload, so a failed load is retried; an empty name keeps a cached
		// font.
		if (cacheTypeface == null || changeTypeFace) {
			cacheTypeface = getTypefaceFromAsset(con, typeface);
			cacheTypefaceName = typeface;
		}

		SwitchTextView img = new SwitchTextView(con);
		img.setTypeface(cacheTypeface);
		// The text is a code-point string decoded by unicode2String.
		img.setText(unicode2String(text));
		img.setTextColor(textColor);
		img.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// The circle is sized from w for both sides; h only bounds the measure and layout.
		img.setBackgroundDrawable(new SwitchBackgroundView(con, DimenUtils.dp2px(con, w), DimenUtils.dp2px(con, w), color, strokeColor));
		img.setGravity(Gravity.CENTER);
		img.measure(MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(con, w), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(con, h), MeasureSpec.AT_MOST));
		img.layout(0, 0, DimenUtils.dp2px(con, w), DimenUtils.dp2px(con, h));
		img.setDrawingCacheEnabled(true);
		// Renders the laid-out view through its drawing cache, which is then turned off and
		// destroyed.
		Bitmap bitmap = img.getDrawingCache();
		bitmap = Bitmap.createBitmap(bitmap);
		img.setDrawingCacheEnabled(false);
		img.destroyDrawingCache();
		return bitmap;
	}

	private static Bitmap createBitmapWithString(Context con , String text, int textColor, int strokeColor, int color, int textSize, int w, int h){
		TextView img = new ContactTextView(con);
		img.setText(text);
		img.setTextColor(textColor);
		img.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		img.setBackgroundDrawable(new SwitchBackgroundView(con, DimenUtils.dp2px(con, w), DimenUtils.dp2px(con, w), color, strokeColor));
		img.setGravity(Gravity.CENTER);
		img.measure(MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(con, w), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(con, h), MeasureSpec.AT_MOST));
		img.layout(0, 0, DimenUtils.dp2px(con, w), DimenUtils.dp2px(con, h));
		img.setDrawingCacheEnabled(true);
		Bitmap bitmap = img.getDrawingCache();
		bitmap = Bitmap.createBitmap(bitmap);
		img.setDrawingCacheEnabled(false);
		img.destroyDrawingCache();
		return bitmap;
	}


	private static Typeface getTypefaceFromAsset(Context context, String typeface) {
		Typeface tf = null;
		try {
			// Fonts are looked up under assets/fonts by file name; any exception yields null.
			tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + typeface);
		} catch (Exception e) {
			tf = null;
		}
		return tf;
	}

	/**
	 * Exceptions are caught and ignored, giving a drawable around a null bitmap.
	 */
	public static BitmapDrawable createBitmapDrawableByTypeFaceSafety(Context con , String typeface, String text, int textColor, int strokeColor, int color, int textSize, int w, int h){
		Bitmap bitmap = null;
		try {
			bitmap = createBitmapByTypeFace(con, typeface, text, textColor,
					strokeColor, color, textSize, w, h);
		}catch (Exception e){

		}
		return new BitmapDrawable(con.getResources(), bitmap);
	}

	public static BitmapDrawable createBitmapDrawableWithString(Context con , String text, int textColor, int strokeColor, int color, int textSize, int w, int h){
		Bitmap bitmap = null;
		try{
			bitmap = createBitmapWithString(con, text, textColor, strokeColor, color, textSize, w, h);
		}catch (Exception e){

		}
		return new BitmapDrawable(con.getResources() ,bitmap);
	}

	/**
	 * Exceptions reach the caller, and a null bitmap becomes a NullPointerException naming the
	 * font and code string.
	 */
	public static BitmapDrawable createBitmapDrawableByTypeFace(Context con , String typeface, String text, int textColor, int strokeColor, int color, int textSize, int w, int h) {
		Bitmap bitmap = createBitmapByTypeFace(con, typeface, text, textColor, strokeColor, color, textSize, w, h);
		if (bitmap == null) {
			throw new NullPointerException("get typeface icon fail typefaceName:" + typeface + " codeStr: " + text);
		}
		BitmapDrawable drawable = new BitmapDrawable(con.getResources(), bitmap);
		return drawable;
	}
	
	public static String unicode2String(String unicodeStr) {
		String rtn = "";
		try {
			StringBuffer string = new StringBuffer();
			// Upper-casing makes "u" and "U" both separators. Example: "u41u42" splits to "",
			// "41", "42" and yields "AB"; the empty leading piece is skipped.
			String[] hex = unicodeStr.toUpperCase().split("U");

			// Each value is cast to char, so code points above 0xFFFF keep only their low 16 bits.
			for (int i = 0; i < hex.length; i++) {
				if (hex[i].equals("")) {
					continue;
				}
				// 转换出每一个代码点
				int data = Integer.parseInt(hex[i].trim(), 16);

				// 追加成string
				string.append((char) data);
			}

			rtn = string.toString();
		} catch (NumberFormatException e) {
			// A malformed piece makes the method return the empty string, dropping pieces already
			// decoded.
			e.printStackTrace();
		}
		return rtn;
	}

	public static Bitmap generalCircleBitmap(Bitmap bitmap, int desiredWidth, int desiredHeight) {

		Bitmap output = Bitmap.createBitmap(desiredWidth,
				desiredHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xffff0000;
		final Paint paint = new Paint();
		final RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The opaque oval is a mask: SRC_IN then draws the scaled source only where the oval is
		// painted.
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), rectF, paint);

		// The input is recycled, so callers must not use it afterwards.
		bitmap.recycle();
		return output;
	}

	public static boolean isInValidBitmap(Bitmap bitmap){
		if (bitmap == null || bitmap.isRecycled()) {
			return true;
		}
		return false;
	}

	public static Bitmap getSmallBitmap(String filePath, int reWidth, int reHeight) {
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Bounds-only pass that fills outWidth and outHeight without loading pixels.
		BitmapFactory.decodeFile(filePath, opt);
		// Calculate inSampleSize
		opt.inSampleSize = calculateInSampleSize(opt, reWidth, reHeight);
		opt.inJustDecodeBounds = false;
		// Decode bitmap with inSampleSize set
		Bitmap retBitmap = BitmapFactory.decodeFile(filePath, opt);
		return retBitmap;
	}

	private static int calculateInSampleSize(BitmapFactory.Options opt, int reWidth, int reHeight) {
		// Raw height and width of image
		final int height = opt.outHeight;
		final int width = opt.outWidth;
		int inSampleSize = 1;

		if (height > reHeight || width > reWidth) {

			// Example: 4000x3000 with a 1000x750 request halves to 2000x1500; 2000 > 1000 and 1500
			// > 750 double the size to 2, then 1000 is not above 1000, so 2 is returned.
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reHeight && (halfWidth / inSampleSize) > reWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap createBitmapFromLoaclResource(String imagePath, int sampleSize){
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(imagePath)){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The file is treated as 320 dpi and scaled to the display density, e.g. 1.5x per side
			// at 480 dpi, combined with the 1/sampleSize reduction; an empty path returns null.
			options.inDensity = 320;
			options.inTargetDensity = CurlApplication.getInstance()
				                          .getAppContext().getResources()
				                          .getDisplayMetrics().densityDpi;
			options.inScaled = true;
			options.inSampleSize = sampleSize;
			options.inDither = false;

			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;

	}
}
