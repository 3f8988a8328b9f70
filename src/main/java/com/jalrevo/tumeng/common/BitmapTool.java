/*
 * Decodes image files at reduced size, either as a small preview or at about screen size, and
 * scales bitmaps to exact dimensions.
 */
package com.jalrevo.tumeng.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapTool {
	/** 预览图的最长边 */
	private static final int PREVIEW_SIZE = 160;

	/** 缩放到正好 newWidth x newHeight */
	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		// Stretches the bitmap to the given size without keeping the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/** 小预览图 */
	public static Bitmap relizeBitmap(String path) {
		return decode(path, PREVIEW_SIZE, PREVIEW_SIZE);
	}

	/** 按屏幕尺寸缩小解码，文件不存在或无法解码时返回 null */
	public static Bitmap getBitmap(String path) {
		return decode(path, Setting.DISPLAY_WIDTH, Setting.DISPLAY_HEIGHT);
	}

	private static Bitmap decode(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The size is unreadable when the file is missing or is not an image, so nothing is
		// decoded.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample until both sides fit within the bounds. For example, 4000x3000 into
		// 160x160 gives 32, because 4000/32 = 125 and 3000/32 = 93 both fit.
		while (options.outWidth / sampleSize > Math.max(maxWidth, 1)
				|| options.outHeight / sampleSize > Math.max(maxHeight, 1)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
