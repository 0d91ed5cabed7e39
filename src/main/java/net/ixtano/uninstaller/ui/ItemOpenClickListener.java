package net.ixtano.uninstaller.ui;

import android.view.View;

final class ItemOpenClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final ItemRange item;
	
	ItemOpenClickListener(ActivitySDCardCleaner cleaner, ItemRange item) {
		this.cleaner = cleaner;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view) {
		ActivitySDCardCleaner.onActionSelected(this.cleaner, this.item.end);
	}
}
