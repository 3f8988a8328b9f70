/*
 * Tests the login screen against the stub server. The login form and the start button are
 * exclusive: whichever is visible shows whether the user is logged in. A seed member logs in, and
 * the login survives a fresh AppContent. An empty phone is refused without a request, a wrong
 * password gets the server's refusal, and a stopped server shows the network-error toast.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.AppContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.StubServer;

public class LoadingActivityTest extends AppTest {
	private static LoadingActivity launch() {
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	private static void login(LoadingActivity a, String phone, String password) {
		((EditText) a.findViewById(R.id.phone_num)).setText(phone);
		((EditText) a.findViewById(R.id.password)).setText(password);
		// The click starts the login, with a progress dialog while the request runs.
		a.findViewById(R.id.login).performClick();
	}

	private static void assertLoggedIn(LoadingActivity a, boolean in) {
		// Logged in means the start button is visible and the form is gone; logged out is the
		// reverse.
		assertEquals(in ? View.VISIBLE : View.GONE, a.findViewById(R.id.start).getVisibility());
		assertEquals(in ? View.GONE : View.VISIBLE, a.findViewById(R.id.login_layout).getVisibility());
	}

	private static boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launcherShowsLoginFormWhenLoggedOut() {
		assertLoggedIn(launch(), false);
	}

	@Test
	public void seedMemberLogsInAndStaysLoggedIn() throws Exception {
		LoadingActivity a = launch();
		login(a, "13800138000", "abc123");
		// Taken right after the click, because that is when the progress dialog appears; the check
		// below expects it closed again.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> a.findViewById(R.id.start).getVisibility() == View.VISIBLE);
		assertLoggedIn(a, true);
		assertFalse(progress.isShowing());
		// the next start of the app reads the flag again and skips the form
		BaseFragmentActivity.mApplication.mAppContent = new AppContent(a.getApplication());
		assertLoggedIn(launch(), true);
	}

	@Test
	public void emptyPhoneAndWrongPasswordAreRefused() throws Exception {
		LoadingActivity a = launch();
		login(a, "", "abc123");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// No dialog means the empty phone was refused before any request went out.
		assertNull(ShadowDialog.getLatestDialog());
		// Moves the clock on a second so this click is not within half a second of the previous
		// one.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		login(a, "13800138000", "abc124");
		waitFor(() -> toastIs("密码错误"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertLoggedIn(a, false);
		// A fresh launch still shows the form, so the failed login stored nothing.
		assertLoggedIn(launch(), false);
	}

	@Test
	public void serverDownShowsNetworkError() throws Exception {
		LoadingActivity a = launch();
		// Stops the shared server, so the login request cannot connect.
		server.stop();
		try {
			login(a, "13800138000", "abc123");
			waitFor(() -> toastIs(a.getString(R.string.error2)));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertLoggedIn(a, false);
		} finally {
			// Restarted in finally so the following tests have a server even if an assertion
			// fails.
			server = StubServer.start(80);
		}
	}
}
