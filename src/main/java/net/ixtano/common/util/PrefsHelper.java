/*
 * Reads and writes the app's default SharedPreferences; each put method commits synchronously and
 * returns whether the write was stored.
 */
package net.ixtano.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

	private SharedPreferences prefs;

	/**
	 * Instances created from any context of the same app share one default preferences file.
	 */
	public PrefsHelper(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public final boolean putInt(String key, int value) {
		return prefs.edit().putInt(key, value).commit();
	}

	public final int getInt(String key) {
		// A key that was never stored reads as 5, not 0.
		return prefs.getInt(key, 5);
	}
	
	public final boolean putString(String key, String value){
		return prefs.edit().putString(key, value).commit();
	}
	
	public final String getString(String key, String def) {
		return prefs.getString(key, def);
	}
	
	public final boolean putBoolean(String key, boolean value){
		return prefs.edit().putBoolean(key, value).commit();
	}

	public final boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}
}
