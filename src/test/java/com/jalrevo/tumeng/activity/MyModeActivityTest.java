/*
 * Tests the template categories. MyModeActivity counts templates per category in an AsyncTask and
 * shows the counts in its grid. Opening a category with templates starts TypeModeActivity, which
 * lists that category's templates. Clicking a template passes its side, fileName and modeType on
 * to SyntheticImgActivity. The counts combine folders on the card with database rows, so a new row
 * plus its folder raises the count on the next opening.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.JalrevoApplication;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.Setting;
import com.jalrevo.tumeng.dao.MyModeDao;
import com.jalrevo.tumeng.data.MyMode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MyModeActivityTest extends AppTest {
	private static View cell(Activity a, int grid, int i) {
		// Running the main looper first applies posted adapter and layout updates before the
		// children are read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((GridView) a.findViewById(grid)).getChildAt(i);
	}

	private static String label(Activity a, int i) {
		View c = cell(a, R.id.mymode_gridview, i);
		// A cell that is not laid out yet yields an empty label, so waitFor can keep polling.
		return c == null ? "" : ((TextView) c.findViewById(R.id.mode_typeName)).getText().toString();
	}

	@Test
	public void countsReachTheGridOnlyWhenItIsTold() throws Exception {
		List<Runnable> background = new ArrayList<Runnable>();
		// Background tasks are collected in the list instead of running, so the test decides when
		// the counting happens.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		GridView grid = Robolectric.buildActivity(MyModeActivity.class).setup().get().findViewById(R.id.mymode_gridview);
		background.remove(0).run(); // the counting, here; its result waits on the main looper
		// The counting has run, but its result has not been delivered to the grid.
		assertEquals(0, grid.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Once the main looper runs, the result reaches the grid with all eight categories.
		assertEquals(8, grid.getAdapter().getCount());
	}

	@Test
	public void firstOpeningCountsTemplatesAndOpensCategory() throws Exception {
		// a template already on the SD card for 活动模板
		new File(Setting.MODE_SAVE + "/huodongmoban/kaiye").mkdirs();
		MyModeActivity my = Robolectric.buildActivity(MyModeActivity.class).setup().get();
		// The festival category already counts 1, the bundled "chun" that TypeModeActivity lists
		// first.
		waitFor(() -> label(my, 0).equals("节 日 模 板 ( 1 )"));
		assertEquals("活 动 模 板 ( 1 )", label(my, 1));
		assertEquals("导 购 模 板 ( 0 )", label(my, 2));
		cell(my, R.id.mymode_gridview, 2).performClick();
		// A category with no templates opens nothing.
		assertNull(shadowOf(my).getNextStartedActivity());

		// a template downloaded afterwards: UpLoadModeActivity unpacks it and records this row
		File fu = new File(Setting.MODE_SAVE + "/jierimoban/fu");
		fu.mkdirs();
		// Gives the new template a real thumbnail, taken from the stub server's data.
		Files.copy(Paths.get("stubs/server/data/templates/1/fu.png"), new File(fu, "thumb.png").toPath());
		MyMode row = new MyMode();
		row.setFileName("fu");
		row.setModeType("jierimoban");
		row.setSide(1);
		// With the row saved, a new MyModeActivity counts the template.
		new MyModeDao(JalrevoApplication.getInstance().getDatabaseHelper()).create(row);

		// A fresh activity counts again, and now sees 2 festival templates.
		MyModeActivity again = Robolectric.buildActivity(MyModeActivity.class).setup().get();
		assertEquals("节 日 模 板 ( 2 )", label(again, 0));
		cell(again, R.id.mymode_gridview, 0).performClick();
		Intent open = shadowOf(again).getNextStartedActivity();
		assertEquals(TypeModeActivity.class.getName(), open.getComponent().getClassName());

		TypeModeActivity tm = Robolectric.buildActivity(TypeModeActivity.class, open).setup().get();
		// The title has no spaces, unlike the grid labels.
		assertEquals("节日模板", ((TextView) tm.findViewById(R.id.title_text)).getText().toString());
		assertEquals(2, ((GridView) tm.findViewById(R.id.mode_gridview)).getCount());
		String[] names = { "chun", "fu" };
		for (int i = 0; i < 2; i++) {
			View c = cell(tm, R.id.mode_gridview, i);
			ImageView icon = (ImageView) c.findViewById(R.id.mode_icon);
			assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
			c.performClick();
			Intent make = shadowOf(tm).getNextStartedActivity();
			assertEquals(SyntheticImgActivity.class.getName(), make.getComponent().getClassName());
			// The side follows the template: 0 for chun and 1 for fu, the side saved in the row.
			assertEquals(i, make.getIntExtra("side", -1));
			assertEquals(names[i], make.getStringExtra("fileName"));
			assertEquals("jierimoban", make.getStringExtra("modeType"));
		}
	}
}
