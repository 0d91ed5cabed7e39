/*
 * On a connectivity-change broadcast, notifies the uninstaller agent, starts a push check and
 * re-evaluates the low-space warning. Any other action is only logged.
 */
package net.ixtano.uninstaller.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import net.ixtano.common.push.PushManager;
import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.agent.UninstallerAgent;

public class ConnectionReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Logger.logDebug(context, "ConnectionReceiver action:" + intent.getAction());
		
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            UninstallerAgent.onNetworkChanged(context);
            PushManager.checkPush(context, 1);
            UninstallUtils.notifySpaceWarning(context);
        }
	}

}
