/*
 * Uses a menu option's action code as the filter mode of the cleaner's file adapter, then notifies
 * the adapter so the list redraws filtered.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

final class CheckOptionClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final MenuOption option;
	
	CheckOptionClickListener(ActivitySDCardCleaner cleaner, MenuOption option) {
		this.cleaner = cleaner;
		this.option = option;
	}
	
	@Override
	public final void onClick(View view) {
	    this.cleaner.fileAdapter.filterByMode(this.option.action);
		this.cleaner.fileAdapter.notifyDataSetChanged();
	}
}
