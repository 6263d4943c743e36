/*
 * Reads and writes string and boolean values in the app-private SharedPreferences file
 * "com.synevik", opening it on every call. The setters commit synchronously, and the getters fall
 * back to defaults.
 */
package com.synevik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Title: pvtgShared.java
 * @Package com.synevik.util
 * @Description: 保存本地数据
 * 
 */
public class pvtgShared {
	static final String regularEx = "|";// 设置值的分隔符。

	/**
	 * All accessors share the private "com.synevik" file. commit() writes synchronously, yet this
	 * always returns true whatever commit reports.
	 */
	public static boolean SetStringShared(Context contx, String key, String item) {
		SharedPreferences user = contx.getSharedPreferences("com.synevik",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user.edit();
		editor.putString(key, item);
		editor.commit();
		return true;
	}

	public static boolean SetBooleanShared(Context contx, String key,
			Boolean item) {
		SharedPreferences user = contx.getSharedPreferences("com.synevik",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user.edit();
		editor.putBoolean(key, item);
		editor.commit();
		return true;
	}

	public static String GetStringShared(Context contx, String key) {
		SharedPreferences user = contx.getSharedPreferences("com.synevik",
				Context.MODE_PRIVATE);
		// A missing key yields the empty string, so an absent value and a stored empty value look
		// the same.
		return user.getString(key, "");
	}

	public static Boolean GetBooleanShared(Context contx, String key) {
		SharedPreferences user = contx.getSharedPreferences("com.synevik",
				Context.MODE_PRIVATE);
		// A missing key reads as false, the same as a stored false.
		return user.getBoolean(key, false);
	}

}
