/*
 * Draws a package's or an activity's icon onto a square ARGB_8888 bitmap and caches it in an
 * LruCache, keyed by package name or by "package/activity". Both loadDrawable overloads hand
 * load() a key and a Loader. load() tags the ImageView with the key and sets a cached bitmap at
 * once; otherwise it runs the Loader on BackgroundThread and posts the result to the main looper.
 * The view's tag is the shared state that decides whether a late result is still wanted.
 * loadIconSyncByPkgName fills the same cache and can be called directly on any thread.
 */
package com.dalrerio.bitloader;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

/**
 * Loads app icons as 48dp bitmaps and keeps them in a memory cache. loadDrawable loads on the
 * background thread and sets the icon on the main thread, unless the view was handed another
 * icon meanwhile.
 */
public class BitmapLoader {

    /**
     * What the icon belongs to. Every type is the icon of an installed package.
     */
    public enum TaskType {
        INSTALLED_APK, GCM_ICON, GUIDE_CUSTOM
    }

    private static final int ICON_SIZE_DP = 48;

    private static BitmapLoader sInstance;

    /**
     * The limit counts bytes, because sizeOf returns each bitmap's byte count; a 144x144 ARGB_8888
     * icon takes 144*144*4 = 82,944 bytes, so about 50 such icons fit before the least recently
     * used ones are evicted.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Bound to the main looper, so the posted ImageView updates run on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the single instance; synchronized so that two first calls cannot build two
     * caches.
     */
    public static synchronized BitmapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapLoader();
        }
        return sInstance;
    }

    private Context getContext() {
        return CurlApplication.getInstance().getAppContext();
    }

    /**
     * The package's icon, or null when the package is not installed.
     */
    public Bitmap loadIconSyncByPkgName(String packageName) {
        Bitmap bitmap = mCache.get(packageName);
        // A recycled bitmap can no longer be drawn, so it counts as a miss and is loaded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        try {
            Drawable icon = getContext().getPackageManager().getApplicationIcon(packageName);
            bitmap = toBitmap(icon);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is not cached, so a later call tries again.
            return null;
        }
        mCache.put(packageName, bitmap);
        return bitmap;
    }

    public void loadDrawable(ImageView imageView, final String packageName, TaskType type) {
        load(imageView, packageName, new Loader() {
            @Override
            public Bitmap load() {
                return loadIconSyncByPkgName(packageName);
            }
        });
    }

    public void loadDrawable(ImageView imageView, final ActivityInfo activityInfo) {
        if (activityInfo == null) {
            return;
        }
        // The activity name is added so that an activity icon never takes the cache slot of its
        // package's icon, which is keyed by package name alone, e.g. "com.app/com.app.Main".
        final String key = activityInfo.packageName + "/" + activityInfo.name;
        load(imageView, key, new Loader() {
            @Override
            public Bitmap load() {
                Bitmap bitmap = mCache.get(key);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = toBitmap(activityInfo.loadIcon(getContext().getPackageManager()));
                    mCache.put(key, bitmap);
                }
                return bitmap;
            }
        });
    }

    public void clearCache() {
        mCache.evictAll();
    }

    private interface Loader {
        Bitmap load();
    }

    private void load(final ImageView imageView, final String key, final Loader loader) {
        if (imageView == null || key == null) {
            return;
        }
        // The tag is set before the cache check, so a background load still running for this
        // view's older key sees a different tag and drops its result.
        imageView.setTag(R.id.bitmap_loader_key, key);
        Bitmap cached = mCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            imageView.setImageBitmap(cached);
            return;
        }
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loader.load();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been handed another key while loading, as list rows
                        // are reused; only a matching key lets the bitmap through, and a null
                        // result clears the image.
                        if (key.equals(imageView.getTag(R.id.bitmap_loader_key))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap toBitmap(Drawable drawable) {
        // Width and height are the same, so every drawable is scaled to fill this square whatever
        // its own size.
        int size = DimenUtils.dp2px(getContext(), ICON_SIZE_DP);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }
}
