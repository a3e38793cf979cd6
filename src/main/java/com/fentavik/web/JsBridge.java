/*
 * Object exposed to WebView JavaScript. Its annotated methods store one string, read it back and
 * close the hosting screen. writeData and giveInformation share the "js" key in the default
 * SharedPreferences through SharedPrefsHelper, and openAndroid requires the context to be an
 * Activity.
 */
package com.fentavik.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsBridge {

	private Context context;
	private SharedPrefsHelper prefs;

	public JsBridge(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void writeData(String data) {
		prefs = SharedPrefsHelper.getInstance(context);
		prefs.putString("js", data);
	}

	@JavascriptInterface
	public String giveInformation(String data) {
		prefs = SharedPrefsHelper.getInstance(context);
		// Returns the last value written by writeData, or an empty string if nothing has been
		// saved.
		return prefs.getString("js");
	}

	@JavascriptInterface
	public void openAndroid(String data) {
		((Activity) context).finish();
	}

}
