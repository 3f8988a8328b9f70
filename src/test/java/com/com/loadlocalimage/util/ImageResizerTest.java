/*
 * Tests image loading with a Resizer whose decode is faked: an Integer n becomes an n x 1 bitmap,
 * so the width of a view's bitmap shows which data reached it. The tests cover three things. They
 * check the power-of-two sample size. They check ImageFetcher on an EXIF-turned photo when the
 * gallery has no thumbnail. They check that a paused loader lets a reused view keep only its
 * latest request, and that a later request for the same data is served from memory.
 */
package com.com.loadlocalimage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageResizerTest extends AppTest {
	/** "Decodes" data n into an n x 1 bitmap and records each decode. */
	private static class Resizer extends ImageResizer {
		/**
		 * In the load test processBitmap runs away from the test thread while the test reads the
		 * list, so the list is synchronized.
		 */
		final List<Object> decoded = Collections.synchronizedList(new ArrayList<Object>());

		Resizer(Context context) {
			super(context, 100);
		}

		@Override
		protected Bitmap processBitmap(Object data, String path) {
			decoded.add(data);
			return Bitmap.createBitmap((Integer) data, 1, Bitmap.Config.ARGB_8888);
		}
	}

	private static int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSides() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 1000;
		o.outHeight = 800;
		Resizer resizer = new Resizer(RuntimeEnvironment.getApplication());
		// For 1000 x 800 and a 100 x 100 request, 8 gives 125 x 100, with both sides still at
		// least 100. 16 would give 62 x 50, which is too small.
		assertEquals(8, resizer.calculateInSampleSize(o, 100, 100));
		// For a 300-wide request, 2 gives 500 x 400, and 4 would give a width of 250, under 300.
		assertEquals(2, resizer.calculateInSampleSize(o, 300, 100));
		// For a 200-high request, 4 gives 250 x 200, and 8 would give a height of 100, under 200.
		assertEquals(4, resizer.calculateInSampleSize(o, 100, 200));
		// A requested width larger than the image means no power of two above 1 keeps the width,
		// so the result is 1.
		assertEquals(1, resizer.calculateInSampleSize(o, 1001, 10));
	}

	@Test
	public void turnedPhotoWithoutThumbnailGivesNoBitmap() throws Exception {
		File photo = File.createTempFile("turned", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		// EXIF orientation 6 marks the JPEG as a turned photo, which sends processBitmap down its
		// rotation path.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		// no gallery here: MediaStore has no thumbnail for id 5
		assertNull(new ImageFetcher(RuntimeEnvironment.getApplication(), 100).processBitmap((Object) "5", photo.getPath()));
	}

	@Test
	public void loaderSetsOnlyTheWantedBitmapAndKeepsItInMemory() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Resizer resizer = new Resizer(app);
		// The loading image is what a view shows while its request is still pending; the check
		// below expects it to be 64 wide.
		resizer.setLoadingImage(R.drawable.empty_photo);
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(app, "thumbs");
		params.setMemCacheSizePercent(0.25f);
		resizer.addImageCache(null, params);
		ImageView view = new ImageView(app), other = new ImageView(app);
		resizer.setPauseWork(true); // holds both loads, as while the grid flings
		resizer.loadImage(7, view, "a");
		// Both requests are queued against the same view; only the last one should ever be set on
		// it.
		resizer.loadImage(9, view, "b"); // the view is reused for other data
		assertEquals(64, width(view)); // the loading image
		resizer.setPauseWork(false);
		// Resuming lets the queued work run; waitFor drives the main looper until the decoded
		// bitmap is posted back.
		waitFor(() -> width(view) == 9);
		// Only 9 was decoded, so the request for 7 was dropped rather than decoded and then
		// discarded.
		assertEquals(Collections.singletonList(9), resizer.decoded);
		resizer.loadImage(9, other, "b");
		assertEquals(9, width(other)); // from the memory cache, not decoded again
		// The memory-cache hit for 9 added nothing to the decode list.
		assertEquals(1, resizer.decoded.size());
	}
}
