/*
 * Base activity that reports each resume and pause to MobclickAgent before running the framework's
 * own lifecycle step.
 */
package net.ixtano.common.ui;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public abstract class ActivityBase extends Activity {

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
