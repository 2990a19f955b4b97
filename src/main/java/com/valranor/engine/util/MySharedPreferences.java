/*
 * The shared preferences instance is resolved once, when the class is loaded, from
 * BaseActivity.instance or else MainTabActivity.instance, so one of them must exist before the
 * first call. Getters return fixed defaults for missing keys: an empty string, false, 0L and -1
 * for ints. Every write opens its own editor, so batch puts are the way to store several keys in
 * one commit.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valranor.engine.BaseActivity;
import com.valranor.tab.MainTabActivity;

/**
 * Static wrapper over the "valranor" preferences file. Every put commits synchronously on the calling
 * thread.
 */
public final class MySharedPreferences {
	/**
	 * Public, so callers can also read or edit the file directly, bypassing these helpers.
	 */
	public static SharedPreferences My_ShareData;

	static {
		if (BaseActivity.instance != null)
			My_ShareData = BaseActivity.instance.getSharedPreferences("valranor", Context.MODE_PRIVATE);
		else
			My_ShareData = MainTabActivity.instance.getSharedPreferences("valranor",
					Context.MODE_PRIVATE);
	}

	public static void putInt(String key, int value) {
		SharedPreferences.Editor e = My_ShareData.edit();
		e.putInt(key, value);
		e.commit();
	}

	/**
	 * key and value are parallel arrays and key's length drives the loop, so a shorter value array
	 * throws before commit and nothing is stored.
	 */
	public static void putInts(String[] key, int[] value) {
		SharedPreferences.Editor e = My_ShareData.edit();
		for (int i = 0, length = key.length; i < length; i++) {
			e.putInt(key[i], value[i]);
		}
		e.commit();
	}

	public static void putString(String key, String value) {
		SharedPreferences.Editor e = My_ShareData.edit();
		e.putString(key, value);
		e.commit();
	}

	public static void putLong(String key, long time) {
		SharedPreferences.Editor e = My_ShareData.edit();
		e.putLong(key, time);
		e.commit();
	}

	public static void putStrings(String[] key, String[] value) {
		SharedPreferences.Editor e = My_ShareData.edit();
		for (int i = 0, length = key.length; i < length; i++) {
			e.putString(key[i], value[i]);
		}
		e.commit();
	}

	public static void putBoolean(String key, boolean really) {
		SharedPreferences.Editor e = My_ShareData.edit();
		e.putBoolean(key, really);
		e.commit();
	}

	public static String getString(String key) {
		return My_ShareData.getString(key, "");
	}

	public static boolean getBoolean(String key) {
		return My_ShareData.getBoolean(key, false);
	}

	/**
	 * The primitive from SharedPreferences is autoboxed into a Long.
	 */
	public static Long getLong(String key) {
		return My_ShareData.getLong(key, 0l);
	}

	/**
	 * Because the default is -1, a stored -1 cannot be told apart from a missing key.
	 */
	public static int getInt(String key) {
		return My_ShareData.getInt(key, -1);
	}
	/**
	 * Removes every key in the file, the token included.
	 */
	public static void clearAllData(){
		SharedPreferences.Editor e = My_ShareData.edit();
		e.clear();
		e.commit();
	}
}
