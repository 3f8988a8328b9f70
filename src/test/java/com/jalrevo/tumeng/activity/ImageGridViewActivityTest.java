/*
 * Drives ImageGridViewActivity against GalleryProvider's fake gallery. open adds three photos and
 * passes them as "id&path" strings, along with how many photos were chosen before. Clicking cells
 * toggles their selection, and back returns copies of the chosen photos, scaled down. The tests
 * also check that a thumbnail follows its EXIF orientation, and that the ninth photo is the last
 * allowed.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class ImageGridViewActivityTest extends AppTest {
	private ImageGridViewActivity open(int chosenBefore) throws Exception {
		GalleryProvider.install();
		String[] data = { "1&" + GalleryProvider.add("Camera", 1200, 1600, 1),
				"2&" + GalleryProvider.add("Camera", 300, 200, 2),
				"3&" + GalleryProvider.add("Camera", 1600, 1200, 3) };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridViewActivity.class)
				.putExtra("data", data).putExtra("picPathList", chosenBefore);
		return Robolectric.buildActivity(ImageGridViewActivity.class, intent).setup().get();
	}

	private static ImageView cell(Activity activity, int i) {
		GridView grid = (GridView) activity.findViewById(R.id.viewBookList);
		// getChildAt counts visible children only; all three cells are on screen here.
		return (ImageView) grid.getChildAt(i).findViewById(R.id.sItemIcon);
	}

	@Test
	public void backCopiesTheSelectedPhotosScaled() throws Exception {
		final ImageGridViewActivity activity = open(0);
		// the MediaStore thumbnail (512 x 384 kind) replaces the loading image
		waitFor(() -> ((BitmapDrawable) cell(activity, 0).getDrawable()).getBitmap().getWidth() == 300);
		cell(activity, 0).performClick();
		cell(activity, 1).performClick();
		cell(activity, 1).performClick(); // deselected again
		cell(activity, 2).performClick();
		// Back with a selection starts the copy; the activity finishes once the copies are
		// written.
		activity.onBackPressed();
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		List<String> paths = shadowOf(activity).getResultIntent().getStringArrayListExtra("postPath");
		assertEquals(2, paths.size());
		// 1200 x 1600 is sampled by 2, then its long side scaled to 780; 1600 x 1200 by 2, then its width to 640
		int[][] sizes = { { 585, 780 }, { 640, 480 } };
		for (int i = 0; i < 2; i++) {
			// The path is the failure message, so a missing copy names itself.
			assertTrue(paths.get(i), new File(paths.get(i)).exists());
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Bounds-only decoding reads the size without loading pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(paths.get(i), o);
			assertEquals(sizes[i][0], o.outWidth);
			assertEquals(sizes[i][1], o.outHeight);
		}
	}

	@Test
	public void thumbnailTurnsByItsExifOrientation() throws Exception {
		GalleryProvider.install();
		String path = GalleryProvider.add("Camera", 300, 200, 1);
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3"); // upside down: turned by 180
		exif.saveAttributes();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridViewActivity.class)
				.putExtra("data", new String[] { "1&" + path });
		ImageGridViewActivity activity = Robolectric.buildActivity(ImageGridViewActivity.class, intent).setup().get();
		// 64 is the loading image's height, so any other height means a thumbnail has replaced it.
		waitFor(() -> ((BitmapDrawable) cell(activity, 0).getDrawable()).getBitmap().getHeight() != 64);
		Bitmap shown = ((BitmapDrawable) cell(activity, 0).getDrawable()).getBitmap();
		// A half turn keeps 300 x 200; a 90-degree turn would have given 200 x 300.
		assertEquals("300x200", shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void ninthPhotoIsTheLastAndBackWithNoneSelectedJustCloses() throws Exception {
		// Eight already chosen leaves room for one more, the ninth.
		ImageGridViewActivity activity = open(8);
		cell(activity, 0).performClick();
		cell(activity, 1).performClick(); // a tenth is refused
		assertEquals(1, activity.pathList.size());
		cell(activity, 0).performClick(); // deselecting still works
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		// Back with nothing selected cancels without a result intent.
		assertNull(shadowOf(activity).getResultIntent());
	}
}
