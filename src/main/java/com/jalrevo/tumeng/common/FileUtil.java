/*
 * Extracts file names from a URL or path.
 */
package com.jalrevo.tumeng.common;

public class FileUtil {
	/** 路径的最后一段，如 ".../x/fu.zip" 得 "fu.zip" */
	public static String getFileFullNameByUrl(String url) {
		// With no slash the whole string is returned, since lastIndexOf gives -1.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** 去掉扩展名的文件名，如 ".../x/fu.zip" 得 "fu" */
	public static String getFileNameByUrl(String url) {
		String name = getFileFullNameByUrl(url);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
