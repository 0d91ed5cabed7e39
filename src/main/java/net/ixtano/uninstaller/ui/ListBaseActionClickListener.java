/*
 * Forwards a view click to the list fragment's performAction; the FragmentMain reference is kept
 * but not used here.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

/**
 * OnClick All button in current list
 */
final class ListBaseActionClickListener implements View.OnClickListener {
	final FragmentMain main;
	private final FragmentListBase base;

	ListBaseActionClickListener(FragmentMain main, FragmentListBase base) {
		this.main = main;
		this.base = base;
	}

	@Override
	public void onClick(View v) {
		base.performAction();
	}
}
