/*
 * Checks the template channel screens against the stub server on port 80 that AppTest keeps in
 * server. It covers the channel grid, its sub-channels and a channel's template list, each opened
 * by an item click that starts the next activity. The last two tests stop that server to cover a
 * refused connection and one that never answers. They restart it in finally so later tests find it
 * running.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.JalrevoApplication;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.Setting;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class TypeActivityTest extends AppTest {
	@Test
	public void startOpensChannels() {
		((JalrevoApplication) RuntimeEnvironment.getApplication()).mAppContent.setLogin(true);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		activity.findViewById(R.id.start).performClick();
		assertEquals(TypeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void channelsOpenSubChannelsOrTemplates() throws Exception {
		TypeActivity activity = Robolectric.buildActivity(TypeActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gridView1);
		// channel pictures arrive (96 px) in place of the 64 px placeholder
		waitFor(() -> grid.getChildCount() == 3 && width(grid, 1) == 96 && width(grid, 2) == 96);
		assertEquals("我的模板", label(grid, 0));
		assertEquals("节日模板", label(grid, 1));
		assertEquals("商务模板", label(grid, 2));

		// Cell 1 has no sub-channels and goes straight to the template list with its id and name.
		Intent next = click(activity, grid, 1);
		assertEquals(UpLoadModeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", -1));
		assertEquals("节日模板", next.getStringExtra("typeName"));

		next = click(activity, grid, 2);
		// Cell 2 has sub-channels, and its intent is passed unchanged to build
		// TypeClassifyActivity.
		TypeClassifyActivity classify = Robolectric.buildActivity(TypeClassifyActivity.class, next).setup().get();
		GridView sub = classify.findViewById(R.id.gridView1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, sub.getChildCount());
		// Sub-channel labels carry their template count in brackets.
		assertEquals("活动模板 (1)", label(sub, 0));
		assertEquals("名片模板 (1)", label(sub, 1));

		next = click(classify, sub, 1);
		assertEquals(22, next.getIntExtra("id", -1));
		UpLoadModeActivity templates = Robolectric.buildActivity(UpLoadModeActivity.class, next).setup().get();
		assertEquals("名片模板", ((TextView) templates.findViewById(R.id.title_text)).getText().toString());
		GridView cells = templates.findViewById(R.id.uploadmode_gridview);
		waitFor(() -> cells.getChildCount() == 1
				&& ((ImageView) cells.getChildAt(0).findViewById(R.id.mode_icon)).getDrawable() instanceof BitmapDrawable);
		// Loading the template icon also stores it under Setting.PICTURE_PATH.
		assertTrue(new File(Setting.PICTURE_PATH, "mingpian.png").exists());
	}

	@Test
	public void serverStoppedLeavesOnlyMyTemplates() throws Exception {
		server.stop();
		try {
			TypeActivity activity = Robolectric.buildActivity(TypeActivity.class).setup().get();
			// The loading dialog closes once the request fails, and only then is the toast
			// checked.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("网络异常，请重新尝试", ShadowToast.getTextOfLatestToast());
			GridView grid = activity.findViewById(R.id.gridView1);
			shadowOf(Looper.getMainLooper()).idle();
			// Only the local 我的模板 entry is left when no channels arrive.
			assertEquals(1, grid.getChildCount());
			assertEquals("我的模板", label(grid, 0));
		} finally {
			server = StubServer.start(80);
		}
	}

	@Test
	public void closingWhileLoadingClosesTheDialog() throws Exception {
		server.stop();
		// a server that takes the request and never answers
		try (ServerSocket silent = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.1"))) {
			ActivityController<TypeActivity> screen = Robolectric.buildActivity(TypeActivity.class).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Destroying the screen mid-request must dismiss the dialog it opened.
			screen.pause().stop().destroy();
			assertFalse(loading.isShowing());
		} finally {
			server = StubServer.start(80);
		}
	}

	private static String label(GridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.mode_typeName)).getText().toString();
	}

	private static int width(GridView grid, int i) {
		Drawable d = ((ImageView) grid.getChildAt(i).findViewById(R.id.mode_icon)).getDrawable();
		// Returns 0 when the icon holds no bitmap, so a wait on its width keeps polling.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	private static Intent click(Activity activity, GridView grid, int i) {
		// Position and id are both the index, and the started intent is popped from the shadow
		// activity.
		grid.performItemClick(grid.getChildAt(i), i, i);
		return shadowOf(activity).getNextStartedActivity();
	}
}
