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

	ActionResponse lastResult = null;
	private static ActionResponse cachedResult = null;

	/**
	 * 直接提交到云端
	 */

	public static ActionResponse submit(Context context, int action,
			AppInfo[] systemAppErrInfos, AppInfo[] appInfos, boolean flagged) {
		ActionRequest request = new ActionRequest();
		request.mode = action;
		request.message = CommonUtil.getDeviceId(context);
		request.flagged = flagged;
		request.extraAppInfos = systemAppErrInfos;
		request.appInfos = appInfos;
		cachedResult = UninstallerAgent.sendRequest(context, request);
		return cachedResult;
	}

	/**
	 * 提交信息到网络 ,子线程运行
	 */
	private ActionResponse submitInternal(final Context context,
			final int action, final AppInfo[] systemAppErrInfos,
			final AppInfo[] appInfos, boolean threadRun,
			final String firstInstallReturnKey) {
		final ActionRequest request = new ActionRequest();
		request.mode = action;
		request.message = CommonUtil.getDeviceId(context);
		request.flagged = false;
		request.extraAppInfos = systemAppErrInfos;
		request.appInfos = appInfos;
		final SettingsStore settings = new SettingsStore(context);
		if (threadRun) {
			GlobleVar.createWorkerHandler().post(new SubmitRunnable(this, context, request,
					firstInstallReturnKey, systemAppErrInfos, appInfos,
					settings));
		} else {
			lastResult = UninstallerAgent.sendRequest(context, request);
		}
		return lastResult;
	}

	private static AppInfo[] toAppInfos(List<AppEntry> es) {
		List<AppInfo> result = new ArrayList<AppInfo>();
		for (AppEntry e : es) {
			result.add(new AppInfo(e.packageName, e.getAppName()));
		}
		return result.toArray(new AppInfo[0]);
	}

	/**
	 * 将新应用安装报告提交到云端
	 */
	public void submitFirstInstall(Context context, AppCategory type,
			List<AppEntry> es) {
		SettingsStore settings2 = new SettingsStore(context.getApplicationContext());
		if (!settings2.getBoolean("first_install_regular_app_success", false)
				&& type == AppCategory.USER) {
			AppInfo[] userAppInfo = toAppInfos(es);
			Logger.logDebug(this, "submitPacksInstallToCloud->userAppInfo:length"
					+ userAppInfo.length);
			lastResult = submitInternal(context, 1, userAppInfo,
					null, true,
					"first_install_regular_app_success");

		}

		if (!settings2.getBoolean("first_install_system_app_success", false)
				&& type == AppCategory.SYSTEM) {
			AppInfo[] sysAppInfo = toAppInfos(es);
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
		if (installedApk.appType == AppCategory.SYSTEM.ordinal()) {
			sysAppInfo = new AppInfo[] { appInfo };
		} else {
			userAppInfo = new AppInfo[] { appInfo };
		}
		lastResult = submitInternal(context, action,
				userAppInfo, sysAppInfo, false, "");
		Logger.logDebug(this, "submitToCloud: isRunInThreadfalse action:" + action
				+ " result:" + lastResult.result);
		return lastResult.result == 1;
	}

}
