/*
 * Tests JalrevoApplication's start-up. Folder constants are derived from the mounted card.
 * startProgram(1) leaves the temp and cache folders alone, while startProgram(0) empties them but
 * keeps the folders. A separate test checks the ongoing upload notification posted by
 * LoadingActivity.
 */
package com.jalrevo.tumeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.jalrevo.tumeng.activity.LoadingActivity;
import com.jalrevo.tumeng.common.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class JalrevoApplicationTest extends AppTest {
	@Test
	public void startPutsFilesOnTheCardAndEmptiesTempAndCacheOnlyOnFirstStart() throws Exception {
		JalrevoApplication app = JalrevoApplication.getInstance();
		String card = Environment.getExternalStorageDirectory().getPath();
		// Both paths are built from the card root, so they follow whatever directory Environment
		// reports.
		assertEquals(card + "/.com.jalrevo.tumeng/tmp/post", Setting.POST_PICTURE_TEMP);
		assertEquals(card + "/dcim/save", Setting.PICTURE_SAVE);
		File temp = new File(Setting.SMALL_PICTURE_TEMP, "a.jpg");
		File cache = new File(Setting.PICTURE_PATH, "b.png");
		// createNewFile throws if the parent folder is missing, so this also shows that booting
		// the app created both folders.
		assertTrue(temp.createNewFile() && cache.createNewFile());

		app.startProgram(1);
		assertTrue(temp.exists() && cache.exists());

		// The 0 start is the one that clears files; the folders themselves must remain, as the
		// last two assertions check.
		app.startProgram(0);
		assertFalse(temp.exists());
		assertFalse(cache.exists());
		assertTrue(new File(Setting.SMALL_PICTURE_TEMP).isDirectory());
		assertTrue(new File(Setting.PICTURE_PATH).isDirectory());
	}

	@Test
	public void setNotificationPostsUploadProgressWithId1() {
		// setup drives the activity through create, start and resume before the notification is
		// posted.
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		activity.setNotification();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertNotNull(notification);
		// The ticker is the notify_title_post text formatted with 0, the progress at the moment of
		// posting.
		assertEquals(activity.getString(R.string.notify_title_post, 0), notification.tickerText.toString());
		// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear action.
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
	}
}
