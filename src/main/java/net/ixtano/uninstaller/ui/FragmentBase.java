/*
 * Base list fragment that reports each pause and resume of its host activity to MobclickAgent
 * before the standard lifecycle handling.
 */
package net.ixtano.uninstaller.ui;

import android.support.v4.app.ListFragment;

import com.umeng.analytics.MobclickAgent;

public abstract class FragmentBase extends ListFragment {

	@Override
	public void onPause() {
        MobclickAgent.onPause(getActivity());
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(getActivity());
		super.onResume();
	}
	
}
