package com.jalrevo.tumeng.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.tumeng.bean.Bean;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class DataParserTest {
	public static class Item {
		String name;
		int n = -1;
	}

	public static class Sample extends Bean {
		int i;
		long l;
		float f;
		double d;
		boolean b;
		Integer boxed;
		String kept = "kept";
		String nulled = "old";
		List<Item> items;
	}

	@Test
	public void fillsEachTypeIncludingSuperclassFields() throws Exception {
		Sample s = new Sample();
		DataParser.parseJSONObject(new JSONObject("{\"i\":7,\"l\":12345678901,\"f\":1.5,\"d\":2.25,"
				+ "\"b\":true,\"boxed\":3,\"success\":true,\"msg\":\"ok\",\"nulled\":null,\"unknown\":1}"), s);
		assertEquals(7, s.i);
		assertEquals(12345678901L, s.l);
		assertEquals(1.5f, s.f, 0);
		assertEquals(2.25, s.d, 0);
		assertTrue(s.b);
		assertEquals(Integer.valueOf(3), s.boxed);
		assertTrue(s.isSuccess());
		assertEquals("ok", s.getMsg());
		// absent keys and JSON null leave the field alone
		assertEquals("kept", s.kept);
		assertEquals("old", s.nulled);
		assertNull(s.getEnumOkOrError());
		assertNull(s.items);
	}

	@Test
	public void fillsListOfBeans() throws Exception {
		Sample s = new Sample();
		DataParser.parseJSONObject(new JSONObject("{\"items\":[{\"name\":\"a\",\"n\":1},{\"name\":\"b\"}]}"), s);
		assertEquals(2, s.items.size());
		assertEquals("a", s.items.get(0).name);
		assertEquals(1, s.items.get(0).n);
		assertEquals("b", s.items.get(1).name);
		assertEquals(-1, s.items.get(1).n);
	}
}
