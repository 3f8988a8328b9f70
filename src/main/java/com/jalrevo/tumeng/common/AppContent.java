/*
 * Wraps a private SharedPreferences file that holds the login flag, which reads as false until it
 * is first set.
 */
package com.jalrevo.tumeng.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用状态，保存在 SharedPreferences 中，重启后仍在
 */
public class AppContent {
	private static final String PREFS_NAME = "app_content";
	private static final String KEY_LOGIN = "isLogin";

	private SharedPreferences mPreferences;

	public AppContent(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isLogin() {
		return mPreferences.getBoolean(KEY_LOGIN, false);
	}

	public void setLogin(boolean login) {
		// commit writes synchronously, so the flag is on disk when setLogin returns.
		mPreferences.edit().putBoolean(KEY_LOGIN, login).commit();
	}
}
