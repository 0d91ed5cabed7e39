/*
 * Serialises an ActionRequest to JSON, posts it form-encoded and parses the server's JSON array
 * reply into per-package stats. When the post or the parse fails, sendRequest caches the request
 * in default shared preferences under an install or uninstall key. It merges the request with any
 * request already cached there, so StoredRequestRetryRunnable can resend it when onNetworkChanged
 * runs. toJson and fromJson form the round trip used for that cache. mergeRequests unions the app
 * arrays, so repeated failures accumulate instead of overwriting one another.
 */
package net.ixtano.uninstaller.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class UninstallerAgent {

	/**
	 * 转换成json字符串，供本地缓存和服务器通信使用
	 */
	private static String toJson(ActionRequest request) {
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object();
			stringer.key("action")
			        .value(request.mode)
					.key("imei")
					.value(request.message);
			// isSafe is written only for mode 4; fromJson reads it with optBoolean, so every other
			// mode comes back false.
			if (request.mode == 4) {
				stringer.key("isSafe").value(request.flagged);
			}
			// A null or empty extraAppInfos omits the regularApps key entirely, and fromJson then
			// leaves the field null rather than an empty array.
			if (request.extraAppInfos  != null && request.extraAppInfos.length > 0) {
				stringer.key("regularApps").array();
				for (AppInfo appInfo : request.extraAppInfos) {
					stringer.object()
							.key("appName").value(appInfo.appName)
							.key("pkgName").value(appInfo.pkgName)
						.endObject();
				}
				stringer.endArray();
			}
			
			// appInfos maps to systemApps with the same rule: nothing is written when the array is
			// null or empty.
			if (request.appInfos   != null && request.appInfos.length > 0) {
				stringer.key("systemApps").array();
				for (AppInfo appInfo : request.appInfos) {
					stringer.object()
							.key("appName").value(appInfo.appName)
							.key("pkgName").value(appInfo.pkgName)
							.endObject();
				}
				stringer.endArray();
			}
			stringer.endObject();
		} catch (Exception e) {
			Logger.logError("UninstallerAgent", "error converting to json object", e);
		}

		return stringer.toString();
	}

	/**
	 * 本地缓存的json字符串还原为对象，供程序内部使用
	 */
	private static ActionRequest fromJson(String json) {
		ActionRequest actionRequest = null;

		// Blank input yields null, and so does any JSONException below, so callers must accept a
		// null result; mergeRequests does.
		if (json == null || json.trim().equals("")) {
			return actionRequest;
		}
		try {
			actionRequest = new ActionRequest();
			JSONObject jsonObject = new JSONObject(json);
			// action and imei are required keys; if either is missing, getInt or getString throws
			// and the partly filled object is discarded.
			actionRequest.mode = jsonObject.getInt("action");
			actionRequest.message = jsonObject.getString("imei");
			actionRequest.flagged = jsonObject.optBoolean("isSafe");

			List<AppInfo> appInfos = new ArrayList<AppInfo>();
			JSONArray appArray = jsonObject.optJSONArray("regularApps");
			if (appArray != null) {
				for (int index = 0;index < appArray .length();index++) {
					JSONObject appObject = (JSONObject) appArray.opt(index);
					AppInfo appInfo = new AppInfo();
					appInfo.appName = appObject.getString("appName");
					appInfo.pkgName = appObject.getString("pkgName");
					appInfos.add(appInfo);
				}
				actionRequest.extraAppInfos = appInfos.toArray(new AppInfo[0]);
			}
			
			// A fresh list is needed here, otherwise the system apps would be appended after the
			// regular ones already converted.
			appInfos = new ArrayList<AppInfo>();
			JSONArray appArray2 = jsonObject.optJSONArray("systemApps");
			if (appArray2 != null) {
				for (int index = 0;index < appArray2.length();index++) {
					JSONObject appObject = (JSONObject) appArray2.opt(index);
					AppInfo appInfo = new AppInfo();
					appInfo.appName = appObject.getString("appName");
					appInfo.pkgName = appObject.getString("pkgName");
					appInfos.add(appInfo);
				}
				actionRequest.appInfos = appInfos.toArray(new AppInfo[0]);
			}
		} catch (JSONException e) {
			Logger.logError("UninstallerAgent", "ERROR in converting json:" + json, e);
			actionRequest = null;
		}
		return actionRequest;
	}

	/**
	 * 向服务器提交请求；失败时把请求缓存到本地，等待重试
	 */
	public static ActionResponse sendRequest(Context context, ActionRequest request) {
		Logger.logDebug("UninstallerAgent", "enter requestAppInfos...");
		
		//转化成json
		String actionJson = toJson(request);
		Logger.logDebug("UninstallerAgent", "request json:" + actionJson);

		ActionResponse response = new ActionResponse();
		try {
			StringBuilder post = new StringBuilder();
			post.append("message=").append(URLEncoder.encode(actionJson, "gbk"));
			// submit carries the numeric mode here, while the retry path sends the literal retry
			// instead.
			post.append("&submit=").append(request.mode);//1=安装，2=删除
			String responseData = HttpTools.postData("http://cloud.service.example/app_v10/uninstall.php", post.toString());
			
			//返回json
			UninstallAppInfo[] appStats = null;
			// A null body still counts as success with null eAppInfos. An unparseable body throws
			// JSONException into the catch below, so it is cached exactly like a network failure.
			if (responseData != null) {
				ArrayList<UninstallAppInfo> uninstallAppInfos = parseUninstallAppInfos(responseData);
				// An empty parsed list also leaves appStats null rather than an empty array.
				if (uninstallAppInfos != null && uninstallAppInfos.size() > 0) {
					appStats = uninstallAppInfos.toArray(new UninstallAppInfo[0]);
				} 
			}
			response.eAppInfos = appStats;
			response.result = 1;
			response.desc = "success";
			Logger.logDebug("UninstallerAgent", "responseString=" + responseData);
		} catch (Exception e) {
			Logger.logError("UninstallerAgent", "network error", e);
			response.result = -1;
			response.desc = "post exception:" + e.getMessage();

			try {
				int mode = request.mode;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor;
				String key;
				// Modes 1 and 5 share the install key and mode 2 uses the uninstall key. Any other
				// mode is returned as failed without being cached, so it is never retried.
				if (1 == mode || 5 == mode) {
					key = "JSON_STORED_INSTALL_ACTION";
				} else if (2 == mode) {//删除之后处理
					key = "JSON_STORED_UNINSTALL_ACTION";
				} else {
					Logger.logDebug("UninstallerAgent", "ignore this storing, for action = " + mode);
					return response;
				}
				// One cached request is kept per key. Only the app arrays of the older request
				// survive the merge; mode, message and isSafe come from the new request.
				String existedJson = prefs.getString(key, "");
				if (existedJson != null && !existedJson.trim().equals("")) {
					ActionRequest existedRequest = fromJson(existedJson);
					// mergeRequests mutates request itself, so the caller's object comes back with
					// the cached apps added to it.
					mergeRequests(request, existedRequest);
					actionJson = toJson(request);
					Logger.logDebug("UninstallerAgent", "storingJson:" + actionJson);

					editor = prefs.edit();
					editor.putString(key, actionJson);
					editor.commit();
				} else {
					Logger.logDebug("UninstallerAgent", "storingJson:" + actionJson);

					editor = prefs.edit();
					editor.putString(key, actionJson);
					editor.commit();
				}
			} catch (Throwable t) {
				Logger.logError("UninstallerAgent", "store failed", t);
			}
		}
		return response;
	}

	/**
	 * 再次调度处理存储的数据
	 */
	public static void onNetworkChanged(Context context) {
			// The retry runs on a newly started HandlerThread, which keeps its network I/O off the
			// caller's thread; each call starts its own thread.
			HandlerThread dispatchThread = new HandlerThread("Do retry action Handler");
			dispatchThread.start();
			Handler dispatchHandler = new Handler(dispatchThread.getLooper());
			dispatchHandler.post(new StoredRequestRetryRunnable(context));
	}

	/**
	 * 把已缓存请求中的应用合并到目标请求里（去重）
	 */
	private static void mergeRequests(ActionRequest targetRequest, ActionRequest existedRequest) {
		// A null cached request leaves the target unchanged, so the new request simply replaces
		// the cache. This happens when the cached value is blank or unparseable.
		if (existedRequest == null) {
			return;
		}
		if (existedRequest.extraAppInfos != null) {
			// New entries come first and cached ones follow, skipping any that AppInfo.equals
			// finds in the target. For example, new B,C plus cached A,B gives B,C,A when equals
			// compares by content.
			if (targetRequest.extraAppInfos != null) {
				List<AppInfo> existedList = Arrays.asList(existedRequest.extraAppInfos);
				List<AppInfo> targetList = new ArrayList<AppInfo>();
				targetList.addAll(Arrays.asList(targetRequest.extraAppInfos));
				for (AppInfo appInfo : existedList) {
					if (!targetList.contains(appInfo)) {
						targetList.add(appInfo);
					}
				}
				targetRequest.extraAppInfos = targetList.toArray(new AppInfo[0]);
			} else {
				// When the target has no regular apps, the cached array is reused as it is.
				targetRequest.extraAppInfos = existedRequest.extraAppInfos;
			}
		}
		if (existedRequest.appInfos != null) {
			if (targetRequest.appInfos != null) {
				List<AppInfo> existedList = Arrays.asList(existedRequest.appInfos);
				List<AppInfo> targetList = new ArrayList<AppInfo>();
				targetList.addAll(Arrays.asList(targetRequest.appInfos));
				for (AppInfo appInfo : existedList) {
					if (!targetList.contains(appInfo)) {
						targetList.add(appInfo);
					}
				}
				targetRequest.appInfos = targetList.toArray(new AppInfo[0]);
			} else {
				targetRequest.appInfos = existedRequest.appInfos;
			}
		} 
	}
	
	/**
	 * 解析服务器返回的json数组
	 */
	private static ArrayList<UninstallAppInfo> parseUninstallAppInfos(String json) throws JSONException {
		// A blank reply gives an empty list. Every element must be an object holding pkg_name,
		// suggestion, unin_scale and safty_count, or the whole parse fails.
		ArrayList<UninstallAppInfo> uninstallAppInfos = new ArrayList<UninstallAppInfo>();
		if (json == null || json.trim().equals("")) {
			return uninstallAppInfos;
		}
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int index = 0;index < jsonArray.length();index++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(index);
				UninstallAppInfo appInfo = new UninstallAppInfo();
				appInfo.pkgName = jsonObject.getString("pkg_name");
				appInfo.suggestion = jsonObject.getInt("suggestion");
				appInfo.uninScale = jsonObject.getInt("unin_scale");
				appInfo.safeUserCount = jsonObject.getInt("safty_count");
				uninstallAppInfos.add(appInfo);
			}
		} catch (JSONException e) {
			Logger.logError("UninstallerAgent", "ERROR parsing json:" + json, e);
			// Rethrowing lets sendRequest treat a malformed reply as a failure and cache the
			// request.
			throw e;
		}
		return uninstallAppInfos;
	}
}
