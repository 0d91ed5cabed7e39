/*
 * Static helpers shared by the library: app meta-data lookups, version and device queries,
 * directory creation on external storage, error reporting through MobclickAgent, and a check that
 * ends the process when the app has nothing running. One meta-data lookup sets the debugEnabled
 * flag that Logger checks. Several lookups return a fallback such as -1, 0 or null instead of
 * throwing.
 */
package net.ixtano.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 一些通用的工具方法集合
 */
public final class CommonUtil {
	
	/**
	 * 测试模式
	 */
	public static boolean debugEnabled = false;
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 获取SDK版本
	 */
	public static int getSdkVersion() {
		try {
			return android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 获取应用程序的元数据
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	private static Object getMetaData(Context context, String name) {
		Object o = null;
		try {
			// Returns the manifest meta-data value stored under name. When the app has no
			// meta-data at all, metaData is null and the NullPointerException is caught, so the
			// result is null, the same as for a missing key.
			o = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData.getSerializable(name);
		} catch (NameNotFoundException e) {
			Logger.logError("CommonUtil", "Failed to load meta-data, NameNotFound: "
					+ e.getMessage());
		} catch (NullPointerException e) {
			Logger.logError("CommonUtil", "Failed to load meta-data, NullPointer: "
					+ e.getMessage());
		}
		return o;
	}

	/**
	 * 覆盖Activity间的切换动画.
	 * 
	 * @param activity
	 * @param enterAnim
	 * @param exitAnim
	 */
	public static void overrideActivityTransition(Activity activity, int enterAnim,
			int exitAnim) {
		// overridePendingTransition is looked up by reflection and only above SDK level DONUT. At
		// or below that level nothing is called, and any reflection error is printed and ignored.
		if (CommonUtil.getSdkVersion() > android.os.Build.VERSION_CODES.DONUT) {
			try {
				Method method = Activity.class.getMethod(
						"overridePendingTransition", new Class[] { int.class,
								int.class });
				method.invoke(activity, enterAnim, exitAnim);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据Meta-data,装载测试模式标识
	 * 
	 * @param context
	 */
	public static void loadTestMode(Context context) {
		// Only a Boolean TRUE value enables debug output; a missing key, missing meta-data or a
		// value of another type leaves the flag false.
		debugEnabled = Boolean.TRUE.equals(getMetaData(context, "IXTANO_TEST_MODE"));
	}

	/**
	 * 上报异常信息
	 * 
	 * @param context
	 */
	public static void reportError(Context context, String info, Throwable e) {		
		StringBuilder sb = new StringBuilder();
		// The report reads D: and the info text, then, when a Throwable is given, its class name,
		// its message and one stack frame per line under trace:.
		sb.append("D:").append(info).append("\n");
		if(e!=null){
			sb.append("exception:").append(e.getClass().getName()).append("\n");
			sb.append("message:").append(e.getMessage()).append("\n");
			StackTraceElement[] eArray = e.getStackTrace();
			if(eArray!=null&&eArray.length>0){
				sb.append("trace:").append("\n");
				for(StackTraceElement el:eArray){
					sb.append(el.toString()).append("\n");
				}
			}
		}
		MobclickAgent.reportError(context, sb.toString());
	}
	
	/**
	 * 闲则杀之
	 * 
	 * @param context
	 */
	public static void killSelfIfIdleSimple(Context context) {
		// Passing null skips the AppWidget check, so only running services and activities keep the
		// process alive.
		CommonUtil.killSelfIfIdle(context, null);
	}
	
	/**
	 * 如果没有活动的界面,服务也没有运行&& 桌面小部件没有被安装,则KILL自己
	 * 
	 * @param context
	 */
	public static void killSelfIfIdle(Context context, Class[] receivers) {
		Logger.logDebug(context.getPackageName(), "killSelfIfIDLE");
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		List<RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
		/*
		 * 是否有正在运行的服务
		 */
		for (RunningServiceInfo serviceBean : serviceList) {
			// Any running service of this package keeps the process alive, including one in this
			// same process; the package names are compared case-insensitively, and only the first
			// 100 services are checked.
			if (serviceBean.service.getPackageName().equalsIgnoreCase(context.getPackageName())) {
				isRunning = true;
				break;
			}
		}
		/*
		 * 是否有正在运行的ACTIVITY
		 */
		for (RunningTaskInfo taskBean : taskList) {
			// A task counts only when its top activity belongs to this package and it has at least
			// one running activity.
			if (taskBean.topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())
					&& taskBean.numRunning > 0) {
				Logger.logDebug(context.getPackageName(), "killSelfIfIDLE can't kill self, reason:has running activity");
				isRunning = true;
				break;
			}
		}
		/*
		 * 是否已安装AppWidget
		 */
		if(receivers!=null&&receivers.length>0){
			AppWidgetManager m = AppWidgetManager.getInstance(context);
			for(Class aClass:receivers){
				try{
					// An exception from a widget lookup is swallowed, so that class counts as
					// having no widgets.
					ComponentName cName = new ComponentName(context, aClass);
					int[] ids = m.getAppWidgetIds(cName);
					if(ids!=null&&ids.length>0){
						isRunning = true;
					}
				}catch(Exception e){
				}
			}
		}
		// The process is killed only when none of the three checks found anything.
		if (!isRunning) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 在SDCard上创建一个目录
	 * 
	 * @param path
	 * @return
	 */
	public static boolean makeSdcardDir(String path) {
		// The path is appended to the external storage root after a slash, so a/b becomes the
		// storage root followed by /a/b.
		String p = Environment.getExternalStorageDirectory() + "/" + path;
		return CommonUtil.makeDirs(p);
	}
	
	
	/**
	 * 获取应用程序本版号
	 * 
	 * @param context
	 * @return 版本号
	 */
	public static int getVersionCode(Context context) {
		int v = 0;
		try {
			// A package lookup failure leaves the version code at 0.
			v = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							0).versionCode;
		} catch (NameNotFoundException e) {
			
		}
		return v;
	}

	/**
	 * 多层次创建目录
	 * 
	 * @param path
	 *            示例:/a/b/c/d
	 * @return 是否创建成功
	 */
	public static boolean makeDirs(String path) {
		boolean result = true;
		String sdcard = Environment.getExternalStorageDirectory() + "";
		// For a path under external storage, an unmounted card returns false before any directory
		// is attempted.
		if (path.startsWith(sdcard)) {
			/*
			 * sdcard未挂载,返回Fasle
			 */
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return false;
			}
		}
		// Empty segments are skipped and each prefix is rebuilt with a leading slash. For example,
		// /a//b/c creates /a, /a/b and /a/b/c in turn, and the relative path a/b is treated as
		// /a/b.
		String[] pathArray = path.split("/");
		StringBuilder sb = new StringBuilder();
		for (String p : pathArray) {
			if (p != null && !p.trim().equals("")) {
				sb.append("/");
				sb.append(p);
				File f = new File(sb.toString());
				if (!f.exists()) {
					Logger.logDebug("CommonUtil", "making dir:" + sb.toString());
					// Creation stops at the first mkdir failure and returns false; directories
					// already made stay in place.
					if (!f.mkdir()) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 获得当前应用的程序版本号信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			
		}
		return versionName;
	}
	
	/**
	 * 取得IMEI
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
		
	/**
	 * 返回报错/上传/升级用的KEY.<br>
	 * 去掉Meta-data中的"id"前缀.
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {
		// An id prefix in any letter case is cut off, so ID12345 and id12345 both give 12345; a
		// key without the prefix is returned unchanged.
		String key = CommonUtil.getMetaData(context, "IXTANO_APPKEY").toString();
		if(key.toLowerCase().startsWith("id")){
			key = key.substring(2);
		}
		return key;
	}	
}
