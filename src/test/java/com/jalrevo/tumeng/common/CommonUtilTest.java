package com.jalrevo.tumeng.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonUtilTest {
	@Test
	public void phoneNumberIsAMainlandMobile() {
		for (String ok : new String[] { "13800138000", "14712345678", "15012345678", "17712345678", "18912345678" })
			assertTrue(ok, CommonUtil.isPhoneNumeric(ok));
		for (String bad : new String[] { "16612345678", "19912345678", "12012345678", "23800138000",
				"1380013800", "138001380000", "1380013800a", "+8613800138000", "" })
			assertFalse(bad, CommonUtil.isPhoneNumeric(bad));
	}

	@Test
	public void jsonStringIsFromFirstToLastBrace() {
		assertEquals("{\"a\":1}", CommonUtil.toJsonString("<p>cb({\"a\":1});</p>\n"));
		assertEquals("{\"a\":{\"b\":[{}]}}", CommonUtil.toJsonString("x{\"a\":{\"b\":[{}]}}y"));
	}
}
