/*
 * When the splash finishes, runs PushManager.checkPush for the main fragment with 0 as the second
 * argument.
 */
package net.ixtano.uninstaller.ui;

import net.ixtano.common.push.PushManager;
import net.ixtano.splash.SplashCallback;

final class MainSplashCallback implements SplashCallback {

	final FragmentMain main;

	MainSplashCallback(FragmentMain main) {
		this.main = main;
	}

	@Override
	public void onFinished() {
		PushManager.checkPush(main, 0);
	}
}
