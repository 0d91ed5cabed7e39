/*
 * Sends one prepared request on a worker thread and stores the response in its owner's lastResult.
 * When a first-install key is given and either app list holds entries, it saves whether the send
 * succeeded under that key. Any exception, including one raised while reading the response, is
 * caught and printed, and the flag is then left as it was.
 */
package net.ixtano.uninstaller.logic;

import android.content.Context;
import android.text.TextUtils;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.agent.ActionRequest;
import net.ixtano.uninstaller.agent.AppInfo;
import net.ixtano.uninstaller.agent.UninstallerAgent;
import net.ixtano.uninstaller.dao.SettingsStore;

final class SubmitRunnable implements Runnable {
	private final Context context;
	private final ActionRequest request;
	private final String firstRunKey;
	private final AppInfo[] regularApps;
	private final AppInfo[] systemApps;
	private final SettingsStore prefs;
	final CloudSubmitter owner;

	SubmitRunnable(CloudSubmitter owner, Context context,
			ActionRequest request, String firstRunKey,
			AppInfo regularApps[], AppInfo systemApps[], SettingsStore prefs) {
		this.owner = owner;
		this.context = context;
		this.request = request;
		this.firstRunKey = firstRunKey;
		this.regularApps = regularApps;
		this.systemApps = systemApps;
		this.prefs = prefs;
	}

	public final void run() {
		try {

			// The owner's field is written from this worker thread.
			owner.lastResult = UninstallerAgent.sendRequest(context, request);
			// The synchronous path in CloudSubmitter passes an empty key, so it never gets here.
			if(!TextUtils.isEmpty(firstRunKey)){
				boolean hasRegular = regularApps != null && regularApps.length>0;
				boolean hasSystem = systemApps != null && systemApps.length > 0;
				// Stores true only for result 1; a failure writes false, so the next first-install
				// call sends again.
				if(hasRegular || hasSystem)
					prefs.putBoolean(firstRunKey, owner.lastResult.result==1);
			}
			Logger.logDebug(
					this,
					"submitToCloud: action"
							+ request.mode
							+ "结果"
							+ owner.lastResult.result
							+ "firstRunKey"
							+ firstRunKey
							+ "regularApps size:");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
