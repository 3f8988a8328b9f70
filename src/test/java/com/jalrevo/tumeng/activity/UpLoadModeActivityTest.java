/*
 * Checks downloading a template from channel 1's list. A tap starts the SinkingView progress, and
 * a finished download keeps the zip, unpacks it under Setting.MODE_SAVE and adds one MyMode row. A
 * later tap on the downloaded cell opens the poster editor, while a broken zip must leave its cell
 * undownloaded and the table empty. open waits for the three cells, and rows reads the table
 * through the app's database helper.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.JalrevoApplication;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.Setting;
import com.jalrevo.tumeng.dao.MyModeDao;
import com.jalrevo.tumeng.data.MyMode;
import com.jalrevo.tumeng.view.SinkingView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

public class UpLoadModeActivityTest extends AppTest {
	@Test
	public void downloadUnpacksRecordsAndOpensTemplate() throws Exception {
		UpLoadModeActivity activity = open();
		View fu = cell(activity, 1);
		waitFor(() -> ((ImageView) fu.findViewById(R.id.mode_icon)).getDrawable() instanceof BitmapDrawable);
		SinkingView sink = fu.findViewById(R.id.no_upload);
		fu.performClick();
		// The progress view switches to RUNNING as soon as the tap is handled.
		assertEquals(SinkingView.Status.RUNNING, sink.getmFlag());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		fu.performClick(); // while it downloads: no second download (one row below)
		// A hidden upload button marks the cell as downloaded.
		waitFor(() -> cell(activity, 1).findViewById(R.id.mode_upload_btn).getVisibility() == View.GONE);
		// the progress reached 100%: the fill covers the bottom of the view
		Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// Lays out and draws the view off screen at 100x100 so a pixel near its bottom edge can be
		// read.
		sink.layout(0, 0, 100, 100);
		sink.draw(new Canvas(drawn));
		assertTrue(Color.alpha(drawn.getPixel(2, 97)) > 0);

		assertTrue(new File(Setting.MODE_SAVE, "fu.zip").exists());
		assertTrue(new File(Setting.MODE_SAVE, "jierimoban/fu/PuzzleInfo.xml").exists());
		List<MyMode> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("fu", rows.get(0).getFileName());
		// side 1 marks the template as stored on the card, matching how SyntheticImgActivity opens
		// card templates.
		assertEquals(1, rows.get(0).getSide());
		assertEquals("jierimoban", rows.get(0).getModeType());

		// A fresh screen shows the downloaded state again: cell 1 stays downloaded while cell 2
		// still offers its download.
		UpLoadModeActivity again = open();
		assertEquals(View.GONE, cell(again, 1).findViewById(R.id.mode_upload_btn).getVisibility());
		assertEquals(View.VISIBLE, cell(again, 2).findViewById(R.id.mode_upload_btn).getVisibility());
		cell(again, 1).performClick();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(SyntheticImgActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("fu", next.getStringExtra("fileName"));
		assertEquals("jierimoban", next.getStringExtra("modeType"));
		assertEquals(1, next.getIntExtra("side", 0));
	}

	@Test
	public void corruptZipEndsNotDownloaded() throws Exception {
		UpLoadModeActivity activity = open();
		View broken = cell(activity, 0);
		SinkingView sink = broken.findViewById(R.id.no_upload);
		broken.performClick();
		assertEquals(SinkingView.Status.RUNNING, sink.getmFlag());
		// The broken zip ends with the progress back at NONE rather than left at RUNNING.
		waitFor(() -> sink.getmFlag() == SinkingView.Status.NONE);
		assertEquals(View.VISIBLE, cell(activity, 0).findViewById(R.id.mode_upload_btn).getVisibility());
		assertEquals(0, rows().size());
	}

	/** Opens channel 1 (节日模板) and waits for its three templates. */
	private static UpLoadModeActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpLoadModeActivity.class)
				.putExtra("id", 1).putExtra("typeName", "节日模板");
		UpLoadModeActivity activity = Robolectric.buildActivity(UpLoadModeActivity.class, intent).setup().get();
		waitFor(() -> ((GridView) activity.findViewById(R.id.uploadmode_gridview)).getChildCount() == 3);
		return activity;
	}

	private static View cell(UpLoadModeActivity activity, int i) {
		return ((GridView) activity.findViewById(R.id.uploadmode_gridview)).getChildAt(i);
	}

	private static List<MyMode> rows() throws Exception {
		// Builds a new MyModeDao over the application's database helper, so it sees the rows the
		// activity wrote.
		return new MyModeDao(JalrevoApplication.getInstance().getDatabaseHelper()).queryForAll();
	}
}
