package com.dalrerio.bitloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;

import java.util.Locale;

public class GridBitmapLoader {
    private String[] mImagePaths;

    private int mViewWidth;
    private float mIconSpace;
    private float mIconWidth;

    public GridBitmapLoader(String[] imagePaths, int viewWidth) {
        mImagePaths = imagePaths;
        mViewWidth = viewWidth;
    }

    public Bitmap LoadBitmap(Context context) {
        final int COUNT = 4;
        if (mImagePaths == null || mImagePaths.length == 0) {
            return null;
        }
        // Only the first four paths are used; any extra paths are ignored.
        int size = mImagePaths.length <= COUNT ? mImagePaths.length : COUNT;
        String[] images = new String[size];
        for (int i = 0; i < images.length; i ++) {
            images[i] = mImagePaths[i];
        }
        // The division is done on ints before the float store, e.g. width 150 gives a 10 px gap
        // and, for two or more images, tiles of (150 - 30) / 2 = 60 px; a single image fills the
        // whole square.
        mIconSpace = mViewWidth / 15;

        if (images.length == 1) {
            mIconWidth = mViewWidth;
        } else {
            mIconWidth = (mViewWidth - 3 * mIconSpace) / 2;
        }
        return LoadBmpIntern(context, images);
    }

    /**
     * 根据指定的图像路径和大小来获取缩略图
     * 先只读取宽度和高度，再按比例压缩加载图像。
     *
     * @param imagePath 图像的路径
     * @param width 指定输出图像的宽度
     * @param height 指定输出图像的高度
     * @return 生成的缩略图
     */
    public static Bitmap decodeBitmap(String imagePath,
            int width, int height) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, op); //获取尺寸信息
        // The sample size is the larger ratio, and it is set only when both sides exceed the
        // target; e.g. a 4000x3000 image for a 150x150 target gives ratios 27 and 20 and samples
        // by 27, while a 100x3000 image is decoded at full size.
        int widthRatio = (int) Math.ceil(op.outWidth / (float) width);
        int heightRatio = (int) Math.ceil(op.outHeight / (float) height);
        if (widthRatio > 1 && heightRatio > 1) {
            if (widthRatio > heightRatio) {
                op.inSampleSize = widthRatio;
            } else {
                op.inSampleSize = heightRatio;
            }
        }
        //设置好缩放比例后，加载图像返回
        op.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, op);
    }

    public Bitmap getScaleBitmap(String imagePath) {
        Bitmap bitmap;
        switch (OtherScheme.ofUri(imagePath)) {
            case VIDEO:
                imagePath = OtherScheme.VIDEO.crop(imagePath);
                bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, 1);
                break;
            default:
                bitmap = decodeBitmap(imagePath, mViewWidth, mViewWidth);
        }
        return bitmap;
    }

    /**
     * Tile placement in the 150 px example (gap 10, tile 60): two images sit at lefts 10 and 80
     * with top 45; three put the first centered at left 45, top 10 and the others at lefts 10 and
     * 80, top 80; four form a 2x2 grid at 10 and 80 on both axes.
     */
    private RectF getDstRect(int index, int picCount) {
        if (picCount == 1) {
            RectF rectF = new RectF(0, 0, mViewWidth, mViewWidth);
            return rectF;
        } else if (picCount == 2) {
            // two pic
            float left = mIconSpace + index * (mIconWidth + mIconSpace);
            float top = (mViewWidth - mIconWidth) / 2;
            RectF rectF = new RectF(left, top, left + mIconWidth, top + mIconWidth);
            return rectF;

        } else if (picCount == 3) {
            // three pic
            float left, top;
            if (index == 0) {
                left = (mViewWidth - mIconWidth) / 2;
                top = mIconSpace;
                RectF rectF = new RectF(left, top, left + mIconWidth, top + mIconWidth);
                return rectF;
            } else {
                left = mIconSpace + (index - 1) * (mIconWidth + mIconSpace);
                top = mIconSpace + (mIconSpace + mIconWidth);
                RectF rectF = new RectF(left, top, left + mIconWidth, top + mIconWidth);
                return rectF;
            }
        } else {
            float left = mIconSpace + (index % 2) * (mIconWidth + mIconSpace);
            float top = mIconSpace + (index / 2) * (mIconWidth + mIconSpace);
            RectF rectF = new RectF(left, top, left + mIconWidth, top + mIconWidth);
            return rectF;
        }
    }

    private Rect dstBGRect() {
        Rect rect = new Rect(0, 0, mViewWidth, mViewWidth);
        return rect;
    }

    private Rect srcRect(Bitmap bitmap) {
         Rect  rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    private Bitmap LoadBmpIntern(Context context, String[] images) {
        Bitmap bitmap = Bitmap.createBitmap(mViewWidth, mViewWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        BitmapDrawable bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.icon_view_background));
        // The background bitmap is scaled from its full size to cover the whole square.
        canvas.drawBitmap(bitmapDrawable.getBitmap(), srcRect(bitmapDrawable.getBitmap()), dstBGRect(), null);
        int picCount = images.length;
        for (int i = 0; i < picCount; i ++) {
            String url = images[i];
            Bitmap bitmapIcon;
            bitmapIcon = getScaleBitmap(url);
            // Falls back to the placeholder resource when the path decodes to null, for example a
            // missing or unreadable file.
            if (bitmapIcon == null) {
                bitmapIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.junk_tag_photo_scolled_empty);
            }
            if (bitmapIcon != null) {
                canvas.drawBitmap(bitmapIcon, srcRect(bitmapIcon), getDstRect(i, picCount), null);
                // Each source icon is recycled once drawn, since the composite keeps its own copy
                // of the pixels.
                bitmapIcon.recycle();
            }
        }
        return bitmap;
    }

    public enum OtherScheme {
        VIDEO("video"),
        UNKNOWN("");

        private String scheme;
        private String uriPrefix;

        OtherScheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        /**
         * VIDEO is tested first; UNKNOWN's prefix is just "://", and null or unmatched input also
         * yields UNKNOWN.
         */
        public static OtherScheme ofUri(String uri) {
            if (uri != null) {
                for (OtherScheme s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(
                        String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
