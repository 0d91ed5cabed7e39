package net.ixtano.uninstaller.ui;

import android.view.View;

final class ItemRemoveClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final ItemRange item;
	
	ItemRemoveClickListener(ActivitySDCardCleaner cleaner, ItemRange item) {
		this.cleaner = cleaner;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view) {
	    this.cleaner.fileAdapter.filterByMode(this.item.end);
		this.cleaner.fileAdapter.notifyDataSetChanged();
	}
}
