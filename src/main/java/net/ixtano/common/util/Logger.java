/*
 * Wraps android.util.Log so that every method writes only while CommonUtil.debugEnabled is true.
 * CommonUtil.loadTestMode sets that flag from the app's meta-data, and with the flag false all
 * calls do nothing. The overloads taking an Object reporter derive the tag from the caller's
 * class.
 */
package net.ixtano.common.util;

import android.util.Log;

/**
 * 封装的日志输出类，当 {@link CommonUtil#debugEnabled} 为false时，将不会输出日志
 */
public final class Logger {
	
	/**
	 * DEBUG日志.
	 * @param message 
	 */
	public static void logDebug(Object reporter, String message) {
		if (CommonUtil.debugEnabled) {
			// A null reporter logs under MyLog. Otherwise the tag is the simple class name, so a
			// call from DownloadServiceConnection is tagged DownloadServiceConnection.
			String tag = "MyLog";
			if (reporter != null) {
				tag = reporter.getClass().getSimpleName();
			}
			Log.d(tag, message);
		}
	}

	/**
	 * <b>DEBUG日志.</b><br>
	 * @param message 使用指定tag输出的DEBUG日志
	 */
	public static void logDebug(String tag, String message) {
		if (CommonUtil.debugEnabled) {
			Log.d(tag, message);
		}
	}	
	
	/**
	 * 使用指定tag输出的Error日志.<br>
	 * @param message
	 * @param t
	 */
	public static void logError(String tag, String message, Throwable t) {
		if (CommonUtil.debugEnabled) {
			Log.e(tag, message, t);
		}
	}
	
	/**
	 * INFO日志.
	 * @param message 
	 */
	public static void logInfo(Object reporter, String message) {
		if (CommonUtil.debugEnabled) {
			String tag = "MyLog";
			if (reporter != null) {
				tag = reporter.getClass().getSimpleName();
			}
			Log.i(tag, message);
		}
	}
	/**
	 * Error日志.<br>
	 * @param message
	 * @param t
	 */
	public static void logError(Object reporter, String message, Throwable t) {
		if (CommonUtil.debugEnabled) {
			String tag = "MyLog";
			if (reporter != null) {
				tag = reporter.getClass().getSimpleName();
			}
			// A null Throwable is logged with the message only, without a stack trace.
			if (t == null) {
				Log.e(tag, message);
			} else {
				Log.e(tag, message, t);
			}
		}
	}
	
	/**
	 * Error日志.<br>
	 * @param message
	 */	
	public static void logError(String tag, String message) {
		if (CommonUtil.debugEnabled) {
			Log.e(tag, message);
		}
	}
	
	
	/**
	 * WARNING日志.
	 * @param message 
	 */
	public static void logWarn(Object reporter, String message) {
		if (CommonUtil.debugEnabled) {
			String tag = "MyLog";
			if (reporter != null) {
				tag = reporter.getClass().getSimpleName();
			}
			Log.w(tag, message);
		}
	}
}
