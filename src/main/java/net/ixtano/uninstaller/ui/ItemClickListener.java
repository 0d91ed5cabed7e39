package net.ixtano.uninstaller.ui;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final ItemRange item;
	
	ItemClickListener(ActivitySDCardCleaner cleaner, ItemRange item) {
		this.cleaner = cleaner;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view) {
		ActivitySDCardCleaner.onActionSelected(this.cleaner, this.item.end);
	}
}
