package net.ixtano.uninstaller.ui;

import android.view.View;

final class SortClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final SortField sortOrder;
	
	SortClickListener(ActivitySDCardCleaner cleaner, SortField sortOrder) {
		this.cleaner = cleaner;
		this.sortOrder = sortOrder;
	}
	
	@Override
	public final void onClick(View view) {
		this.cleaner.sortBy(this.sortOrder, true);
	}
}
