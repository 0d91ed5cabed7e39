/*
 * Builds cloud requests from app lists and sends them through UninstallerAgent, either on the
 * calling thread or posted to a worker handler. A request tags the device id as its message and
 * puts user apps in the extra slot and system apps in the main slot. The first-install reports are
 * gated by stored flags, so each category is sent only until one attempt succeeds. The instance
 * keeps the most recent response in lastResult, which the worker runnable also writes.
 */
package net.ixtano.uninstaller.logic;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.agent.ActionRequest;
import net.ixtano.uninstaller.agent.ActionResponse;
import net.ixtano.uninstaller.agent.AppInfo;
import net.ixtano.uninstaller.agent.UninstallerAgent;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.SettingsStore;
import net.ixtano.uninstaller.ui.AppCategory;

public final class CloudSubmitter {

	/**
	 * Latest response for this instance; written here on synchronous sends and by SubmitRunnable
	 * on threaded ones.
	 */
	ActionResponse lastResult = null;
	/**
	 * Holds the response from the last static submit call, shared by all callers.
	 */
	private static ActionResponse cachedResult = null;

	/**
	 * 直接提交到云端
	 */

	public static ActionResponse submit(Context context, int action,
			AppInfo[] regularApps, AppInfo[] systemApps, boolean flagged) {
		ActionRequest request = new ActionRequest();
		request.mode = action;
		// The device id travels in the message field.
		request.message = CommonUtil.getDeviceId(context);
		request.flagged = flagged;
		request.extraAppInfos = regularApps;
		request.appInfos = systemApps;
		// Synchronous: blocks until the agent returns, so callers must already be off the UI
		// thread.
		cachedResult = UninstallerAgent.sendRequest(context, request);
		return cachedResult;
	}

	/**
	 * 提交信息到网络 ,子线程运行
	 */
	private ActionResponse submitInternal(final Context context,
			final int action, final AppInfo[] regularApps,
			final AppInfo[] systemApps, boolean threadRun,
			final String firstInstallReturnKey) {
		final ActionRequest request = new ActionRequest();
		request.mode = action;
		request.message = CommonUtil.getDeviceId(context);
		// Requests built here are never flagged, unlike the static submit.
		request.flagged = false;
		request.extraAppInfos = regularApps;
		request.appInfos = systemApps;
		final SettingsStore settings = new SettingsStore(context);
		// On the threaded path the runnable sets lastResult later, so this method returns whatever
		// lastResult held before, possibly null.
		if (threadRun) {
			GlobleVar.createWorkerHandler().post(new SubmitRunnable(this, context, request,
					firstInstallReturnKey, regularApps, systemApps,
					settings));
		} else {
			lastResult = UninstallerAgent.sendRequest(context, request);
		}
		return lastResult;
	}

	/**
	 * Turns app entries into package name and label pairs; an empty list gives an empty array.
	 */
	private static AppInfo[] toAppInfos(List<AppEntry> entries) {
		List<AppInfo> result = new ArrayList<AppInfo>();
		for (AppEntry e : entries) {
			result.add(new AppInfo(e.packageName, e.getAppName()));
		}
		return result.toArray(new AppInfo[0]);
	}

	/**
	 * 将新应用安装报告提交到云端
	 */
	public void submitFirstInstall(Context context, AppCategory type,
			List<AppEntry> entries) {
		SettingsStore settings = new SettingsStore(context.getApplicationContext());
		// The stored flag stays false until a threaded submit succeeds with a nonempty user list.
		if (!settings.getBoolean("first_install_regular_app_success", false)
				&& type == AppCategory.USER) {
			AppInfo[] userAppInfo = toAppInfos(entries);
			Logger.logDebug(this, "submitPacksInstallToCloud->userAppInfo:length"
					+ userAppInfo.length);
			// Action 1 with user apps only; the key tells SubmitRunnable which flag to record.
			lastResult = submitInternal(context, 1, userAppInfo,
					null, true,
					"first_install_regular_app_success");

		}

		// Same gate for system apps; type decides which branch runs, so one call can send at most
		// one of the two lists.
		if (!settings.getBoolean("first_install_system_app_success", false)
				&& type == AppCategory.SYSTEM) {
			AppInfo[] sysAppInfo = toAppInfos(entries);
			Logger.logDebug(this, "submitPacksInstallToCloud->sysAppInfo:length"
					+ sysAppInfo.length);
			lastResult = submitInternal(context, 1,
					null, sysAppInfo, true,
					"first_install_system_app_success");
		}
	}

	/**
	 * 将应用提交到云端
	 */
	public boolean submitToCloud(Context context, int action,
			AppEntry installedApk) {
		AppInfo appInfo = new AppInfo(installedApk.packageName,
				installedApk.getAppName());
		AppInfo[] sysAppInfo = null;
		AppInfo[] userAppInfo = null;
		// appType is stored as an int, so it is matched against the SYSTEM ordinal; any other
		// value counts as a user app.
		if (installedApk.appType == AppCategory.SYSTEM.ordinal()) {
			sysAppInfo = new AppInfo[] { appInfo };
		} else {
			userAppInfo = new AppInfo[] { appInfo };
		}
		// The empty key means SubmitRunnable is not used and no first-install flag is touched.
		lastResult = submitInternal(context, action,
				userAppInfo, sysAppInfo, false, "");
		Logger.logDebug(this, "submitToCloud: isRunInThreadfalse action:" + action
				+ " result:" + lastResult.result);
		// A result code of 1 means success.
		return lastResult.result == 1;
	}

}
