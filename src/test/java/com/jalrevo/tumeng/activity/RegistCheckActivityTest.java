/*
 * Drives the verification-code screen in Robolectric. It opens with a phone number, runs the send
 * button's countdown in real time, and checks that finishing needs an entered code before it
 * returns RESULT_OK.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegistCheckActivityTest extends AppTest {
	@Test
	public void showsPhoneCountsDownAndFinishesOk() throws Exception {
		// The screen reads the number from the phoneNum extra, and the assertion below only needs
		// the label to contain it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), registCheckActivity.class)
				.putExtra("phoneNum", "13800138000");
		registCheckActivity a = Robolectric.buildActivity(registCheckActivity.class, intent).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.phone_num)).getText().toString().contains("13800138000"));
		assertEquals("验证码", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		Button send = a.findViewById(R.id.send);
		send.performClick();
		// waitFor, from AppTest, polls until the condition holds. Sending disables the button and
		// starts the label at 10.
		waitFor(() -> !send.isEnabled());
		assertEquals("重新获取验证码(10)", send.getText().toString());
		// the timer ticks once a second in real time: wait for the second half, then the end
		waitFor(() -> send.getText().toString().matches(".*\\([1-5]\\)|立即获取"));
		waitFor(send::isEnabled);
		assertEquals("立即获取", send.getText().toString());
		a.findViewById(R.id.finish).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast()); // no code entered
		assertFalse(a.isFinishing());
		// Spaces the second tap on finish a second after the first on the shadow clock.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		((EditText) a.findViewById(R.id.check_num)).setText("1234");
		a.findViewById(R.id.finish).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
