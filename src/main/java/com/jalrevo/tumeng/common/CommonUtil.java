/*
 * Cleans out the temporary and picture cache folders, checks phone numbers and extracts JSON text
 * from a response.
 */
package com.jalrevo.tumeng.common;

import java.io.File;

public class CommonUtil {
	private static final String PHONE_PATTERN = "1[34578][0-9]{9}";

	/** 清空临时文件夹（保留文件夹本身，不存在时创建） */
	public static void deleteAllTempFile() {
		String[] dirs = { Setting.PICTURE_TEMP, Setting.POST_PICTURE_TEMP,
				Setting.REPLY_PICTURE_TEMP, Setting.SMALL_PICTURE_TEMP,
				Setting.POST_PHOTO_TEMP, Setting.POST_PHOTO_PATH };
		// Null paths are skipped, so folders not yet set in Setting are left alone.
		for (String dir : dirs) {
			if (dir != null) {
				File file = new File(dir);
				deleteFiles(file);
				file.mkdirs();
			}
		}
	}

	/** 清空图片缓存文件夹 */
	public static void cleanCacheFile() {
		if (Setting.PICTURE_PATH != null) {
			File file = new File(Setting.PICTURE_PATH);
			deleteFiles(file);
			file.mkdirs();
		}
	}

	/**
	 * Deletes files at every depth but leaves the folders themselves, so nested folders remain,
	 * empty.
	 */
	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			} else {
				file.delete();
			}
		}
	}

	public static boolean isPhoneNumeric(String str) {
		// matches needs the whole string to fit, so 11 digits with extra spaces fail.
		return str != null && str.matches(PHONE_PATTERN);
	}

	/** 取出返回内容中的 JSON 对象文本：从第一个 '{' 到最后一个 '}' */
	public static String toJsonString(String str) {
		int start = str.indexOf('{');
		int end = str.lastIndexOf('}');
		// With no brace pair the text is returned unchanged. For example, x{"a":1}y gives {"a":1}.
		// str must not be null.
		if (start < 0 || end < start) {
			return str;
		}
		return str.substring(start, end + 1);
	}
}
