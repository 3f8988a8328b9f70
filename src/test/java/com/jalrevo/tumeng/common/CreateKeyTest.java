package com.jalrevo.tumeng.common;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.jalrevo.tumeng.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CreateKeyTest extends AppTest {
	@Test
	public void upKeyCarriesPolicySignedWithSecret() throws Exception {
		String[] parts = CreateKey.createUpKey("YOUR_BUCKET_NAME", 1700003625L).split(":");
		assertEquals(3, parts.length);
		assertEquals("YOUR_ACCESS_KEY", parts[0]);
		JSONObject policy = new JSONObject(new String(Base64.decode(parts[2], Base64.URL_SAFE), "UTF-8"));
		assertEquals("YOUR_BUCKET_NAME", policy.getString("scope"));
		assertEquals(1700003625L, policy.getLong("deadline"));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("YOUR_SECRET_KEY".getBytes("UTF-8"), "HmacSHA1"));
		assertEquals(java.util.Base64.getUrlEncoder().encodeToString(mac.doFinal(parts[2].getBytes("UTF-8"))),
				parts[1]);
	}
}
