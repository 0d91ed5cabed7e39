package net.ixtano.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

	private SharedPreferences prefs;

	public PrefsHelper(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public final boolean putInt(String key, int value) {
		return prefs.edit().putInt(key, value).commit();
	}

	public final int getInt(String string) {
		return prefs.getInt(string, 5);
	}
	
	public final boolean putString(String key, String value){
		return prefs.edit().putString(key, value).commit();
	}
	
	public final String getString(String string, String def) {
		return prefs.getString(string, def);
	}
	
	public final boolean putBoolean(String key, boolean value){
		return prefs.edit().putBoolean(key, value).commit();
	}

	public final boolean getBoolean(String string, boolean def) {
		return prefs.getBoolean(string, def);
	}
}
