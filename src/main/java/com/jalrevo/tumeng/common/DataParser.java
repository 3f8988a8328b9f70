/*
 * Fills a bean by reflection, walking from its class up through each superclass. It sets every
 * non-static field whose name is a key in the JSON with a non-null value. Strings, the primitive
 * numeric and boolean types and their wrappers are read directly. A List field is filled by
 * building one element per array item and parsing it recursively. Fields of any other type are
 * left as they are.
 */
package com.jalrevo.tumeng.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 按字段名把 JSONObject 的值填入 bean（含父类字段）
 */
public class DataParser {
	public static void parseJSONObject(JSONObject json, Object bean) throws Exception {
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				// Missing or null keys keep the bean's current value.
				if (Modifier.isStatic(field.getModifiers()) || !json.has(name) || json.isNull(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(bean, json.getString(name));
				} else if (type == int.class || type == Integer.class) {
					// A value that cannot be read as this type throws JSONException out of the
					// whole call, and fields set earlier keep their new values.
					field.set(bean, json.getInt(name));
				} else if (type == long.class || type == Long.class) {
					field.set(bean, json.getLong(name));
				} else if (type == float.class || type == Float.class) {
					field.set(bean, (float) json.getDouble(name));
				} else if (type == double.class || type == Double.class) {
					field.set(bean, json.getDouble(name));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(bean, json.getBoolean(name));
				} else if (List.class.isAssignableFrom(type)
						&& field.getGenericType() instanceof ParameterizedType) {
					// Needs a declared element class, as in a field declared List<X>, whose no-arg
					// constructor builds each element. Every array item must be a JSON object.
					Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType())
							.getActualTypeArguments()[0];
					JSONArray array = json.getJSONArray(name);
					List<Object> list = new ArrayList<Object>();
					for (int i = 0; i < array.length(); i++) {
						Object item = itemType.getDeclaredConstructor().newInstance();
						parseJSONObject(array.getJSONObject(i), item);
						list.add(item);
					}
					field.set(bean, list);
				}
			}
		}
	}
}
