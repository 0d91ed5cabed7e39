/*
 * Replays failed submissions cached in default shared preferences under two keys. Each non-empty
 * cached JSON is URL-encoded as GBK and posted with submit=retry. The key is removed when the post
 * returns without throwing, or when its value is blank. All removals go through one editor that is
 * committed only if something changed, so a failed post leaves its key for the next run.
 */
package net.ixtano.uninstaller.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.URLEncoder;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.Logger;

/**
 * 重新提交本地缓存的请求数据，提交成功或数据为空时清除缓存
 */
final class StoredRequestRetryRunnable implements Runnable {

	private final Context context;

	StoredRequestRetryRunnable(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String[] jsonKeys = new String[] {
					"JSON_STORED_INSTALL_ACTION",       		//安装或新增
					"JSON_STORED_UNINSTALL_ACTION"         	//删除
			};

			boolean needCommit = false;
			SharedPreferences.Editor editor = prefs.edit();
			for (int i=0; i<jsonKeys.length; i++) {
				String jsonKey = jsonKeys[i];
				if (!prefs.contains(jsonKey)) {
					continue;
				}
				String actionJson = prefs.getString(jsonKey, "");
				// A blank value has nothing to resend, so it is dropped from the cache instead of
				// posted.
				if (actionJson == null || actionJson.trim().equals("")) {
					editor.remove(jsonKey);
					needCommit = true;
					continue;
				}

				try {
					StringBuilder form = new StringBuilder();
					form.append("message=").append(URLEncoder.encode(actionJson, "gbk"));
					form.append("&submit=").append("retry");
					Logger.logDebug("UninstallerAgent", "storedInstallJson:" + actionJson);
					String responseString = HttpTools.postData("http://cloud.service.example/app_v10/uninstall.php", form.toString());
					Logger.logDebug("UninstallerAgent", "responseString:" + responseString);
				} catch (Exception e) {
					Logger.logError("UninstallerAgent", "retry error", e);
					// Skipping the removal keeps the cached request for a later retry. The
					// response body is never inspected; only the absence of an exception counts as
					// success.
					continue;
				}
				editor.remove(jsonKey);
				needCommit = true;
			}
			if (needCommit) {
				editor.commit();
			}
		} catch (Throwable t) {
			Logger.logError("UninstallerAgent", "Do retry action error", t);
		}
	}
}
