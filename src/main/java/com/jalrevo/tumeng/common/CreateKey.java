/*
 * Builds an upload token from a JSON policy of scope and deadline. The policy is URL-safe Base64
 * encoded without line breaks, the encoded text is signed with HMAC-SHA1 under the secret key, and
 * the signature is encoded the same way.
 */
package com.jalrevo.tumeng.common;

import android.util.Base64;

import org.json.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成云存储的上传凭证：accessKey:签名:编码后的上传策略
 */
public class CreateKey {
	private static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";

	public static String createUpKey(String bucket, long deadline) {
		try {
			JSONObject policy = new JSONObject();
			policy.put("scope", bucket);
			policy.put("deadline", deadline);
			String encodedPolicy = encode(policy.toString().getBytes("UTF-8"));
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "HmacSHA1"));
			String sign = encode(mac.doFinal(encodedPolicy.getBytes("UTF-8")));
			return ACCESS_KEY + ":" + sign + ":" + encodedPolicy;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields null, so callers must check the result.
			return null;
		}
	}

	private static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
