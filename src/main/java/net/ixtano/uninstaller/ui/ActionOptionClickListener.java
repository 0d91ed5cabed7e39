/*
 * Forwards a click on one menu option to ActivitySDCardCleaner.onActionSelected with that option's
 * action code.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

final class ActionOptionClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final MenuOption option;
	
	ActionOptionClickListener(ActivitySDCardCleaner cleaner, MenuOption option) {
		this.cleaner = cleaner;
		this.option = option;
	}
	
	@Override
	public final void onClick(View view) {
		ActivitySDCardCleaner.onActionSelected(this.cleaner, this.option.action);
	}
}
