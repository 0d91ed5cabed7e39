/*
 * Forwards a view click to the list fragment's refreshList; the FragmentMain reference is kept but
 * not used here.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

/**
 * OnClick Refresh button in current list
 */
final class ListBaseRefreshClickListener implements View.OnClickListener {
	final FragmentMain main;
	private final FragmentListBase base;

	ListBaseRefreshClickListener(FragmentMain main, FragmentListBase base) {
		this.main = main;
		this.base = base;
	}

	@Override
	public void onClick(View v) {
		base.refreshList();
	}
}
