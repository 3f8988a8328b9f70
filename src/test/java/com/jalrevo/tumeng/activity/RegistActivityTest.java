/*
 * Tests registration from the login screen. The register link ignores a second click within half a
 * second and starts registActivity for request code 102. Registering a new phone finishes with
 * RESULT_OK, and handing that result back switches the login screen to logged in. An unticked
 * clause and a digit-only password are refused locally, a taken phone by the server, and the title
 * bar's back button cancels.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegistActivityTest extends AppTest {
	private static void regist(registActivity a, String phone, String password) {
		((EditText) a.findViewById(R.id.phone_num)).setText(phone);
		((EditText) a.findViewById(R.id.passw)).setText(password);
		a.findViewById(R.id.regist).performClick();
	}

	@Test
	public void newPhoneRegistersFromLoginScreen() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(loading);
		View link = loading.findViewById(R.id.regist);
		link.performClick();
		link.performClick(); // within half a second: ignored
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		// The ignored second click started nothing, so only one start was recorded.
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(registActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(102, started.requestCode);
		// After a second the link answers again and starts the same request.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		link.performClick();
		assertEquals(102, shadow.getNextStartedActivityForResult().requestCode);

		registActivity a = Robolectric.buildActivity(registActivity.class, started.intent).setup().get();
		// Ticking the clause shows the check mark, and registration needs it.
		a.findViewById(R.id.can_check).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.check).getVisibility());
		// A phone number the stub server does not know yet, so registration succeeds.
		regist(a, "14712345678", "abc123");
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Hands the result to the login screen, which then shows the logged-in state.
		shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, loading.findViewById(R.id.start).getVisibility());
		assertEquals(View.GONE, loading.findViewById(R.id.login_layout).getVisibility());
	}

	@Test
	public void refusesUntickedClauseDigitOnlyPasswordAndTakenPhone() throws Exception {
		registActivity a = Robolectric.buildActivity(registActivity.class).setup().get();
		// With the clause unticked, registration is refused before anything is sent.
		regist(a, "13800138000", "abc123");
		assertEquals("没有同意隐私条款哦！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.can_check).performClick();
		regist(a, "13800138000", "123456");
		assertEquals("密码不能包含空格或者是纯数字！", ShadowToast.getTextOfLatestToast());
		// No dialog shows that neither refusal reached the server.
		assertNull(ShadowDialog.getLatestDialog()); // nothing sent
		regist(a, "13800138000", "abc123");
		// The taken phone is refused by the server; the test then waits for the progress dialog to
		// close.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		// the title bar's back button leaves without a result
		a.findViewById(R.id.title_back).performClick();
		assertTrue(a.isFinishing());
		// Leaving by the title bar gives RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
