/*
 * Checks the photo picker against a fake gallery: photos are grouped into albums by bucket and
 * listed newest first with a count and a cover, and tapping an album shows its photos in a grid
 * fragment. The list and grid are fragments tagged listImg and gridImg, and the helpers idle the
 * main looper after each step so adapters and fragment transactions have run before views are
 * read. The last test follows a poster piece to the picker and back, where the position extra
 * decides which piece takes the returned path.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.fragment.ImageGridViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class SelectImgActivityTest extends AppTest {
	private String older, shot, newer;

	@Before
	public void gallery() throws Exception {
		// By the assertions below, ids follow the order of adding (older is 1, newer is 3) and a
		// higher last argument sorts first. So Screenshots (30) leads Camera, and inside Camera
		// newer (20) leads older (10).
		GalleryProvider.install();
		older = GalleryProvider.add("Camera", 200, 100, 10);
		shot = GalleryProvider.add("Screenshots", 120, 240, 30);
		newer = GalleryProvider.add("Camera", 160, 120, 20);
	}

	/**
	 * Idles first because the list only has child views once its adapter has run. album is the row
	 * index, and 0 is the newest album.
	 */
	private static View row(SelectImgActivity picker, int album) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) picker.findViewById(R.id.album_list)).getChildAt(album);
	}

	private static void openAlbum(SelectImgActivity picker, int album) {
		ListView list = (ListView) picker.findViewById(R.id.album_list);
		// Passes the row view with position and id both equal to the index, then idles so the grid
		// fragment is shown before the caller looks.
		list.performItemClick(row(picker, album), album, album);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void albumsAreGroupedByBucketNewestFirst() {
		SelectImgActivity picker = Robolectric.buildActivity(SelectImgActivity.class).setup().get();
		assertEquals(2, ((ListView) picker.findViewById(R.id.album_list)).getCount());
		String[][] texts = { { "Screenshots", "(1)" }, { "Camera", "(2)" } };
		for (int i = 0; i < 2; i++) {
			assertEquals(texts[i][0], ((TextView) row(picker, i).findViewById(R.id.album_name)).getText());
			assertEquals(texts[i][1], ((TextView) row(picker, i).findViewById(R.id.album_count)).getText());
		}
		// the cover is the album's newest photo
		assertEquals(160, shown((ImageView) row(picker, 1).findViewById(R.id.album_cover)).getWidth());
		openAlbum(picker, 1);
		ImageGridViewFragment grid = (ImageGridViewFragment) picker.getSupportFragmentManager().findFragmentByTag("gridImg");
		assertFalse(grid.isHidden());
		// Camera holds two photos, newest first: image_id 3 is newer and 1 is older.
		assertEquals(2, grid.dataList.size());
		assertEquals("3", grid.dataList.get(0).get("image_id"));
		assertEquals(newer, grid.dataList.get(0).get("path"));
		assertEquals("1", grid.dataList.get(1).get("image_id"));
		assertEquals(older, grid.dataList.get(1).get("path"));
	}

	@Test
	public void recreatedPickerKeepsOneListAndOneGrid() {
		ActivityController<SelectImgActivity> picker = Robolectric.buildActivity(SelectImgActivity.class).setup();
		picker.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// Two children means recreation reattached the existing list and grid fragments rather
		// than adding a second pair.
		assertEquals(2, ((ViewGroup) picker.get().findViewById(R.id.img_list_content)).getChildCount());
		assertTrue(picker.get().getSupportFragmentManager().findFragmentByTag("gridImg").isHidden());
	}

	/** Taps the piece, checks the picker it opens and hands that picker back. */
	private static SelectImgActivity openPicker(SyntheticImgActivity poster, ImageView piece, int position) {
		piece.performClick();
		Intent started = shadowOf(poster).getNextStartedActivity();
		assertEquals(SelectImgActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(position, started.getIntExtra("position", -1));
		// The picker is built from the very intent the poster sent, so its getIntent carries the
		// position that receiveResult needs later.
		return Robolectric.buildActivity(SelectImgActivity.class, started).setup().get();
	}

	private static void tapPhoto(SelectImgActivity picker, int photo) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idles so the grid adapter has produced its cells. The tap goes to the cell's icon, not
		// through the grid's item click.
		GridView grid = (GridView) picker.findViewById(R.id.viewBookList);
		grid.getChildAt(photo).findViewById(R.id.sItemIcon).performClick();
	}

	@Test
	public void photoPiecesTakeThePickedPhotos() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyntheticImgActivity.class)
				.putExtra("side", 0).putExtra("fileName", "chun").putExtra("modeType", "jierimoban");
		SyntheticImgActivity poster = Robolectric.buildActivity(SyntheticImgActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) poster.findViewById(R.id.syntheticimg_content);
		// Children 1 and 2 of the poster content are the two photo pieces, and each one's first
		// child is the image that takes a picked photo.
		ImageView first = (ImageView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		ImageView second = (ImageView) ((ViewGroup) content.getChildAt(2)).getChildAt(0);

		SelectImgActivity picker = openPicker(poster, first, 0);
		picker.findViewById(R.id.cancel).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		picker = openPicker(poster, first, 0);
		openAlbum(picker, 1);
		picker.findViewById(R.id.back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picker.getSupportFragmentManager().findFragmentByTag("listImg").isHidden());
		assertTrue(picker.getSupportFragmentManager().findFragmentByTag("gridImg").isHidden());
		assertFalse(picker.isFinishing());
		// Album 0 is Screenshots, whose only photo is shot (120x240).
		openAlbum(picker, 0);
		tapPhoto(picker, 0);
		assertTrue(picker.isFinishing());
		assertEquals(shot, shadowOf(picker).getResultIntent().getStringExtra("path"));
		// Hands the picker's result to the poster as if the picker had closed. The request's
		// position 0 routes the path to the first piece, which then shows 120x240.
		shadowOf(poster).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(120, shown(first).getWidth());
		assertEquals(240, shown(first).getHeight());

		picker = openPicker(poster, second, 1);
		// Camera is newest first, so photo 1 is older (200x100). The first piece keeping its 120
		// px width shows the result went only to position 1.
		openAlbum(picker, 1);
		tapPhoto(picker, 1);
		shadowOf(poster).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(200, shown(second).getWidth());
		assertEquals(120, shown(first).getWidth());
	}
}
