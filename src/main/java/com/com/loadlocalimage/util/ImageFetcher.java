/*
 * Turns a MediaStore image id into a mini thumbnail bitmap, turned to match the EXIF orientation
 * of the image file, through the base class's processBitmap(Object, String) hook. The thumbnail is
 * decoded in two passes: first for bounds, to pick a sample size against picSize, then for pixels.
 * The overridden cache hooks only pass through to ImageResizer, and the HTTP-named members do no
 * network fetching. The mContext set by init is needed because the thumbnail lookup goes through
 * its ContentResolver.
 */
package com.com.loadlocalimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;

public class ImageFetcher extends ImageResizer {
    private static final String TAG = "ImageFetcher";
    private Context mContext;
    /**
     * Target edge length in pixels for sampling, used for both width and height; only the
     * single-size constructor sets it, so after the width/height constructor it stays 0.
     */
    private int picSize = 0;

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        init(context);
        this.picSize = imageSize;
    }

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void initDiskCacheInternal() {
        super.initDiskCacheInternal();
        initHttpDiskCache();
    }

    /**
     * Empty, so disk cache setup is only what the base class does.
     */
    private void initHttpDiskCache() {
    }

    @Override
    protected void clearCacheInternal() {
        super.clearCacheInternal();
    }

    @Override
    protected void flushCacheInternal() {
        super.flushCacheInternal();
    }

    @Override
    protected void closeCacheInternal() {
        super.closeCacheInternal();

    }

    /**
     * data must be the decimal MediaStore image id, because Integer.parseInt throws
     * NumberFormatException otherwise. path is the file whose EXIF is read.
     */
    private Bitmap processBitmap(String data, String path) {
        ExifInterface exif = null;
        int degree = 0;
        //判断图片旋转角度
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            // EXIF orientation values 6, 8 and 3 map to turns of 90, 270 and 180 degrees. Any
            // other value, a missing tag or a file that could not be read keeps degree at 0 and
            // gives no turn.
            if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                degree = 90;
            } else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                degree = 270;

            } else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                degree = 180;

            }
        }
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (degree == 0) {
            // The first pass only fills outWidth and outHeight, so the sample size is chosen
            // before any pixels are decoded.
            options.inJustDecodeBounds = true;
            MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(data), MediaStore.Images.Thumbnails.MINI_KIND, options);
            options.inSampleSize = calculateInSampleSize(options, picSize, picSize);
            options.inJustDecodeBounds = false;

            // The second pass decodes pixels at that sample size. getThumbnail may return null,
            // for instance when no thumbnail exists for the id, and that null is returned as is.
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(data), MediaStore.Images.Thumbnails.MINI_KIND, options);
        } else {
            options.inJustDecodeBounds = true;
            MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(data), MediaStore.Images.Thumbnails.MINI_KIND, options);
            options.inSampleSize = calculateInSampleSize(options, picSize, picSize);
            options.inJustDecodeBounds = false;

            Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(data), MediaStore.Images.Thumbnails.MINI_KIND, options);

            // The rotated result is a new bitmap. Filter is false, so pixels are not smoothed.
            // Without a thumbnail there is nothing to turn, and null is returned as above.
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            bitmap = bmp == null ? null : Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, false);
        }

        return bitmap;
    }

    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
                                    int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios against the requested size
            final int heightRatio = (int) Math.floor((double) height
                    / (double) reqHeight);
            final int widthRatio = (int) Math.floor((double) height
                    / (double) reqHeight);

            // Choose the larger ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    @Override
    protected Bitmap processBitmap(Object data, String path) {
        // String.valueOf turns a null data into the text "null", which then makes Integer.parseInt
        // throw NumberFormatException.
        return processBitmap(String.valueOf(data), path);
    }

    public boolean downloadUrlToStream(String urlString) {
        return true;
    }

    /**
     * Sets the JVM-wide http.keepAlive property to false only below API level 8 (FROYO); on later
     * versions it does nothing.
     */
    public static void disableConnectionReuseIfNecessary() {
        // Disable HTTP keep-alive below API 8
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

}
