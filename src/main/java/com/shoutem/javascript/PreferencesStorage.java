/*
 * Page-callable key/value store on the app's default SharedPreferences, so items outlive the
 * activity; getItem gives null for an unknown key, and setItem commits synchronously.
 */
package com.shoutem.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

public class PreferencesStorage {

	private final SharedPreferences preferences;

	public PreferencesStorage(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@JavascriptInterface
	public String getItem(String key) {
		return preferences.getString(key, null);
	}

	@JavascriptInterface
	public void setItem(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
