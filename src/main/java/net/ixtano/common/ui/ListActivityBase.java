/*
 * Base list activity that reports each resume and pause to MobclickAgent before running the
 * framework's own lifecycle step.
 */
package net.ixtano.common.ui;

import android.app.ListActivity;

import com.umeng.analytics.MobclickAgent;

public abstract class ListActivityBase extends ListActivity {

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
