/*
 * Stand-in for the Volley image cache: a plain in-memory bitmap cache.
 */
package com.dalrerio.bitmapcache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Nothing here fills the cache, so clearCache only empties an empty cache.
 */
public class MyVolley {

    private static final MyVolley sInstance = new MyVolley();

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static MyVolley getInstance() {
        return sInstance;
    }

    public void clearCache() {
        mCache.evictAll();
    }
}
