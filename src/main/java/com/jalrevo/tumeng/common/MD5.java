/*
 * Hashes bytes with MD5 into 32 lowercase hex characters, or returns null on failure.
 */
package com.jalrevo.tumeng.common;

import java.security.MessageDigest;

public class MD5 {
	/** 小写十六进制的 MD5 值 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte 0 to 255, so it prints as exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
