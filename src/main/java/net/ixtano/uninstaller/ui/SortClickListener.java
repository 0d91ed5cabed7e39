/*
 * Click listener that re-sorts the cleaner's list by the SortField fixed at construction, passing
 * true where CleanerHandler's date sort after a scan passes false.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

final class SortClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final SortField field;
	
	SortClickListener(ActivitySDCardCleaner cleaner, SortField field) {
		this.cleaner = cleaner;
		this.field = field;
	}
	
	@Override
	public final void onClick(View view) {
		this.cleaner.sortBy(this.field, true);
	}
}
