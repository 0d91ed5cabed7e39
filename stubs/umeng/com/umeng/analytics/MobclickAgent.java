package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no registry here serves: only the
 * members the app calls. Page events and errors go to the log; the online
 * config holds no parameter, so every key reads as "".
 */
public final class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig: no online parameters here");
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void reportError(Context context, String error) {
		Log.e(TAG, error);
	}
}
