/*
 * Keeps decoded bitmaps in memory under string keys and evicts the least recently used ones once
 * the total size passes the limit. ImageCacheParams sets that limit in kilobytes, either as the
 * default or as a share of the runtime's maximum heap. The constructor reads the limit once, so
 * later changes to the params have no effect on an existing cache.
 */
package com.com.loadlocalimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded thumbnails, sized as a share of the app's memory.
 */
public class ImageCache {
    private LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(ImageCacheParams cacheParams) {
        mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are counted in kilobytes to match memCacheSize. The floor of 1 stops
                // bitmaps under 1 KB from counting as free, so a 600-byte bitmap still takes 1.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // Null keys or bitmaps are ignored, because LruCache rejects nulls.
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    public void clearCache() {
        mMemoryCache.evictAll();
    }

    public static class ImageCacheParams {
        /** Size in kilobytes */
        public int memCacheSize = 5 * 1024;

        public ImageCacheParams(Context context, String uniqueName) {
        }

        /** percent of the app's maximum memory */
        public void setMemCacheSizePercent(float percent) {
            // For example, 0.25 with a 64 MB maximum heap gives 0.25 * 67108864 / 1024 = 16384 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
