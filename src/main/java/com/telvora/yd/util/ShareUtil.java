/*
 * Key-value store over one private SharedPreferences file, opened through the application object.
 * getInstance returns a new wrapper on each call, but every wrapper reads and writes the same
 * file.
 */
package com.telvora.yd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvora.yd.main.MyApplication;

/**
 * 本地缓存：所有实例共用同一个 SharedPreferences 文件，值由调用方自行编码。
 */
public class ShareUtil {

	private static final String FILE_NAME = "yd_cache";
	private final SharedPreferences preferences;

	public ShareUtil() {
		// Needs MyApplication.getInstance() to return the live application before any wrapper is
		// made.
		preferences = MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static ShareUtil getInstance() {
		return new ShareUtil();
	}

	public void saveString(String key, String value) {
		// commit writes on the calling thread before returning; its result is not checked.
		preferences.edit().putString(key, value).commit();
	}

	// 没有该键时返回 null
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
