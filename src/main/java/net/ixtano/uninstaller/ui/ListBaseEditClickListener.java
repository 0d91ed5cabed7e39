/*
 * Forwards a view click to toggleEditMode on the list fragment given at construction.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

final class ListBaseEditClickListener implements View.OnClickListener {
	final FragmentMain main;
	private final FragmentListBase base;

	ListBaseEditClickListener(FragmentMain main, FragmentListBase base) {
		this.main = main;
		this.base = base;
	}

	@Override
	public void onClick(View v) {
		base.toggleEditMode();
	}
}
