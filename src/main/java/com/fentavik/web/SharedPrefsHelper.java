/*
 * Process-wide holder that reads and writes strings in the app's default SharedPreferences. The
 * first getInstance call creates the instance and keeps that context's application context;
 * contexts passed in later calls are ignored. putString commits synchronously and returns whether
 * the write succeeded, and getString returns an empty string for an absent key.
 */
package com.fentavik.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsHelper {
	private static SharedPrefsHelper instance;
	private static Context appContext;

	SharedPrefsHelper(Context context) {
		appContext = context.getApplicationContext();
	}

	public static SharedPrefsHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefsHelper(context);
		}
		return instance;
	}

	protected SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public boolean putString(String key, String value) {
		return getPreferences().edit().putString(key, value).commit();
	}
}
