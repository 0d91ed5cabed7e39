/*
 * Base list screen that calls UninstallUtils.hideHeader on every resume.
 */
package net.ixtano.uninstaller.ui;

import android.os.Bundle;

import net.ixtano.common.ui.ListActivityBase;
import net.ixtano.uninstaller.logic.UninstallUtils;

public class ActivityListBase extends ListActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume, so the header is hidden before the activity finishes
		// resuming.
		UninstallUtils.hideHeader(this);
		
		super.onResume();
	}
}
