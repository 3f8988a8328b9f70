/*
 * Loads a bitmap into each ImageView. A memory-cache hit is shown at once; otherwise a placeholder
 * is shown and a worker on a shared two-thread pool decodes the file at path, caches it and posts
 * it back to the main thread. mWanted records the latest data asked of each view, so a worker
 * whose view has since been given other data, or a cached bitmap, drops its result. setPauseWork
 * holds queued workers before they start decoding, and setExitTasksEarly makes them quit. After
 * closeCache drops the memory cache, loads still work but nothing is cached.
 */
package com.com.loadlocalimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local images into ImageViews off the main thread, decoding each file sampled down to the
 * requested size, with a memory cache in front.
 */
public class ImageResizer {
    /**
     * Static, so every instance shares the same two threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    protected int mImageWidth;
    protected int mImageHeight;
    private ImageCache mImageCache;
    private int mLoadingImage;
    private boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The data each ImageView waits for; a result for other data is dropped. */
    private final Map<ImageView, Object> mWanted = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void addImageCache(FragmentActivity activity, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
        initDiskCacheInternal();
    }

    public void loadImage(final Object data, final ImageView imageView, final String path) {
        if (data == null) {
            return;
        }
        // The cache key is the text of data, while mWanted compares data with equals, so two data
        // objects with the same text share one cached bitmap.
        final String key = String.valueOf(data);
        Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
        if (cached != null) {
            // Removing the view's entry makes any worker still running for this view drop its
            // result instead of overwriting this bitmap.
            mWanted.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // Put before the worker is queued and replaces any earlier data for this view, so a worker
        // for the earlier request fails the equals check and does nothing.
        mWanted.put(imageView, data);
        imageView.setImageResource(mLoadingImage);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mPauseWorkLock) {
                    // Loops because wait can return before setPauseWork(false) is called. Exiting
                    // also ends the wait, since setExitTasksEarly calls setPauseWork(false). An
                    // interrupt ends the task with nothing shown.
                    while (mPauseWork && !mExitTasksEarly) {
                        try {
                            mPauseWorkLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                // Checked again after the pause, because the view may have been given other data
                // while this task waited.
                if (mExitTasksEarly || !data.equals(mWanted.get(imageView))) {
                    return;
                }
                final Bitmap bitmap = processBitmap(data, path);
                // A null bitmap, from a missing or undecodable file, is neither cached nor shown,
                // so the placeholder stays.
                if (bitmap != null && mImageCache != null) {
                    mImageCache.addBitmapToCache(key, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked a third time on the main thread, because another loadImage for
                        // this view may have run between decoding and this post.
                        if (bitmap != null && !mExitTasksEarly && data.equals(mWanted.get(imageView))) {
                            mWanted.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Only clearing the pause wakes waiting workers. Setting it to true affects only
                // workers that reach the wait after this call.
                mPauseWorkLock.notifyAll();
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    public void flushCache() {
        flushCacheInternal();
    }

    public void closeCache() {
        closeCacheInternal();
    }

    protected void initDiskCacheInternal() {
    }

    protected void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
    }

    protected void closeCacheInternal() {
        // The cache is cleared before the reference is nulled. A later loadImage sees no cache and
        // decodes every time.
        clearCacheInternal();
        mImageCache = null;
    }

    /** Decodes the file at path sampled down to the requested size. */
    protected Bitmap processBitmap(Object data, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels, so the sample size can
        // be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, mImageWidth, mImageHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest power of two that keeps both sides at least reqWidth x reqHeight. */
    protected int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // For a 1000x800 file and a 200x200 request, 500x400 and 250x200 both stay at least 200
        // but 125x100 does not, so the result is 4. A zero request is treated as 1, and zero or
        // negative file sizes leave 1.
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= Math.max(reqWidth, 1)
                && options.outHeight / (inSampleSize * 2) >= Math.max(reqHeight, 1)) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
