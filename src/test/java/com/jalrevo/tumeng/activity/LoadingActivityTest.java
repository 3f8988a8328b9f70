package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.JalrevoApplication;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AppTest {
	@Test
	public void launcherShowsLoginFormWhenLoggedOut() {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.start).getVisibility());
		assertTrue(Setting.PICTURE_TEMP.contains("/.com.jalrevo.tumeng/tmp"));
		assertTrue(JalrevoApplication.getInstance() != null);
	}
}
